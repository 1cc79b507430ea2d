/*
 * The concrete service class: it fills in both helper fields and moves the two success callbacks
 * onto the main thread. The check and the download run on background threads. Posting through a
 * main-looper Handler lets checkingVersionSuccess start activities and downloadApkSuccess start
 * the installer on the UI thread. IntentBuilder_ builds intents that target this class.
 */
package com.lorritix.pianostave.service.version;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorritix.pianostave.service.version.impl.CheckingVersionServiceImpl_;
import com.lorritix.pianostave.service.version.impl.DownloadVersionServiceImpl_;

import java.io.File;

import net.sf.json.JSONObject;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class VersionService_ extends VersionService {
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		// init_ must run before super.onCreate, which calls init on both helper fields.
		init_();
		super.onCreate();
	}

	private void init_() {
		downloadVersionService = DownloadVersionServiceImpl_.getInstance_(this);
		checkingVersionService = CheckingVersionServiceImpl_.getInstance_(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void checkingVersionSuccess(final JSONObject jsonObject) {
		// The call returns at once; the parent method runs later on the main thread with the same
		// JSON object.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VersionService_.super.checkingVersionSuccess(jsonObject);
			}
		});
	}

	@Override
	public void downloadApkSuccess(final File file) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VersionService_.super.downloadApkSuccess(file);
			}
		});
	}

	public static class IntentBuilder_
			extends ServiceIntentBuilder<VersionService_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, VersionService_.class);
		}

	}

}
