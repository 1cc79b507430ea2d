/*
 * Adapts a GameSession to HostSession: start, end and setRpcHandler pass straight through.
 * bindToView lets a non-null view bind itself to the session, and on null clears the session's
 * controls view. sendRpc checks the name and every argument before forwarding.
 */
package com.dradavex.secondscreen.client;

import com.dradavex.secondscreen.client.session.GameSession;

class HostSessionImpl implements HostSession {

	private final GameSession mSession;

	HostSessionImpl(GameSession session) {
		mSession = session;
	}

	void start() {
		mSession.start();
	}

	void end() {
		mSession.end();
	}

	@Override
	public void bindToView(SecondScreenView view) {
		if (view != null) {
			view.bindToSession(mSession);
		} else {
			mSession.setControlsView(null);
		}
	}

	@Override
	public void sendRpc(String methodName, Object... args) {
		if (methodName == null) {
			throw new IllegalArgumentException("method name cannot be null"); //$NON-NLS-1$
		}
		// A null argument fails all three instanceof tests and reaches getClass(), so it throws
		// NullPointerException.
		for (Object arg: args) {
			if (!(arg instanceof String) && !(arg instanceof Boolean) && !(arg instanceof Number)) {
				throw new IllegalArgumentException("unsupported parameter type: " + arg.getClass().getSimpleName()); //$NON-NLS-1$
			}
		}
		mSession.sendSdkRpc(methodName, args);
	}

	@Override
	public void setRpcHandler(RpcTarget rpcTarget) {
		mSession.setSdkRpcHandler(rpcTarget);
	}
}
