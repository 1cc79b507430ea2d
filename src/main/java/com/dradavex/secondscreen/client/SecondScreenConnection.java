package com.dradavex.secondscreen.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A ServiceConnection convenience class for binding to the SecondScreenService.
 */
public abstract class SecondScreenConnection implements ServiceConnection {
	private SecondScreenService mService;
	/**
	 * Set when bindService succeeds and in onServiceConnected. Cleared by unbind.
	 */
	private boolean mBound;

	/**
	 * @return the bound Service, or null if not yet bound
	 */
	public final SecondScreenService getService() {
		return mService;
	}

	public final boolean hasService() {
		return mService != null;
	}

	/**
	 * Bind to the backing service. Must be unbound later.
	 */
	public final void bind(Context context) {
		Intent intent = new Intent(context, SecondScreenService.class);
		// Asynchronous: the service becomes available only when onServiceConnected runs.
		mBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbind from the backing service.
	 */
	public final void unbind(Context context) {
		if (mBound) {
			// Subclasses are notified before the reference is cleared. After an unexpected
			// disconnect, mService is already null here.
			onUnbound(mService);
			mService = null;
			context.unbindService(this);
			mBound = false;
		}
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// This cast only succeeds when the binder is the in-process SecondScreenBinder.
		SecondScreenService.SecondScreenBinder binder = (SecondScreenService.SecondScreenBinder) service;
		mService = binder.getService();
		// onBound runs before mBound becomes true.
		onBound(mService);
		mBound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// The service process went away without unbind. mBound stays true, so a later unbind still
		// calls unbindService, and it calls onUnbound again, passing null.
		if (mService != null) {
			onUnbound(mService);
		}
		mService = null;
	}

	/** Subclasses should implement. */
	protected abstract void onBound(SecondScreenService service);

	/** Subclasses should implement. */
	protected abstract void onUnbound(SecondScreenService service);
}
