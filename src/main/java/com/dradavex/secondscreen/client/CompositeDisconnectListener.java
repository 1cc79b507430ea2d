/*
 * Forwards each disconnect callback to the registered listeners in order of addition; remove drops
 * only the first equal entry.
 */
package com.dradavex.secondscreen.client;

import java.util.ArrayList;

class CompositeDisconnectListener implements DisconnectListener {

	private final ArrayList<DisconnectListener> mListeners = new ArrayList<DisconnectListener>();

	void add(DisconnectListener listener) {
		mListeners.add(listener);
	}

	void remove(DisconnectListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onHostDisconnected() {
		for (DisconnectListener listener: mListeners) {
			listener.onHostDisconnected();
		}
	}
}
