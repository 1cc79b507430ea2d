// Stand-in for the Easemob IM 2.x SDK (not served by any registry): callback of an asynchronous call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
