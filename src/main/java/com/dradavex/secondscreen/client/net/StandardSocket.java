/*
 * Owns one UDP worker and one reliable worker and routes each packet by its reliability:
 * UNRELIABLE goes to the UDP worker, and every other level goes to the reliable one. Both workers
 * are created in start, so sendData and the port getters need start to have run first.
 */
package com.dradavex.secondscreen.client.net;

import com.dradavex.secondscreen.client.device.Address;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.util.ExecutorUtils;

class StandardSocket {
	
	private final WorkerDelegate mWorkerDelegate;
	private UnreliableWorker unreliableWorker;
	private ReliableWorker reliableWorker;
	
	public StandardSocket(BMConnection deviceDelegate, VersionFailureHandler versionFailureHandler) {
		mWorkerDelegate = new WorkerDelegateImpl(deviceDelegate, versionFailureHandler);
	}
	
	public void sendData(Packet p, Address remoteAddress) {
		if (p.getReliability() == Reliability.UNRELIABLE) {
			unreliableWorker.addPacket(remoteAddress, p);
		} else {
			reliableWorker.addPacket(remoteAddress, p);
		}
	}
	
	public void start() {
		unreliableWorker = new UnreliableWorker();
		ExecutorUtils.execute(unreliableWorker);
		reliableWorker = new ReliableWorker(mWorkerDelegate);
		ExecutorUtils.execute(reliableWorker);
	}
	
	int getUnreliablePort() {
		return unreliableWorker.getLocalPort();
	}
	
	int getReliablePort() {
		return reliableWorker.getLocalPort();
	}
	
	/**
	 * Setting the workers to null makes a second close do nothing.
	 */
	public void close() {
		if (unreliableWorker != null) {
			unreliableWorker.close();
			unreliableWorker = null;
		}
		if (reliableWorker != null) {
			reliableWorker.close();
			reliableWorker = null;
		}
	}
	
	public void disconnectFromAddress(Address remoteAddress) {
		// The field is read once, so a concurrent close that sets it to null cannot come between
		// the check and the call.
		ReliableWorker worker = reliableWorker;
		if ((worker != null) && (remoteAddress != null)) {
			worker.disconnectFromAddress(remoteAddress);
		}
	}
	
}
