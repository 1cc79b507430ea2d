/*
 * Fans each connect callback out to every registered listener, in the order they were added. A
 * listener added twice is called twice, and remove drops only its first equal entry.
 */
package com.dradavex.secondscreen.client;

import java.util.ArrayList;

class CompositeConnectListener implements ConnectListener {

	private final ArrayList<ConnectListener> mListeners = new ArrayList<ConnectListener>();

	void add(ConnectListener listener) {
		mListeners.add(listener);
	}

	void remove(ConnectListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onHostConnected(HostSession session) {
		for (ConnectListener listener: mListeners) {
			listener.onHostConnected(session);
		}
	}

	@Override
	public void onHostConnectFailed(ConnectFailureType failureType) {
		for (ConnectListener listener: mListeners) {
			listener.onHostConnectFailed(failureType);
		}
	}
}
