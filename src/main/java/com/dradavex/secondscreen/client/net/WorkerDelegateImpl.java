/*
 * Hands connection events from the thread that calls the WorkerDelegate methods over to the thread
 * that built this object. Each call wraps its argument in a Message with its own what code and
 * posts it. handleMessage later unpacks the Message on the Handler's thread and forwards it to the
 * BMConnection or to the VersionFailureHandler.
 */
package com.dradavex.secondscreen.client.net;

import android.os.Handler;
import android.os.Message;

import com.dradavex.secondscreen.client.io.Packet;

class WorkerDelegateImpl implements Handler.Callback, WorkerDelegate {

  private static final int DISCONNECT_DEVICE = 2;
  private static final int GOT_PACKET = 3;
  private static final int DEVICE_TOO_OLD = 4;
  private static final int REMOTE_TOO_OLD = 5;

  private final BMConnection delegate;

  private final Handler mHandler;
  private final VersionFailureHandler versionHandler;

  WorkerDelegateImpl(BMConnection delegate, VersionFailureHandler versionHandler) {
    this.delegate = delegate;
    this.versionHandler = versionHandler;
    // A Handler built without a Looper binds to the constructing thread's Looper, so this
    // constructor must run on a thread that has one; every forwarded call then runs on that
    // thread.
    this.mHandler = new Handler(this);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // The what codes match the ones posted below; any other code does nothing but is still
    // reported as handled.
    switch (msg.what) {
      case DISCONNECT_DEVICE:
        delegate.disconnectDeviceWithID((String) msg.obj);
        break;

      case GOT_PACKET:
        // obj carries the Packet posted by processPacket, so the cast matches what was sent.
        delegate.processPacket((Packet) msg.obj);
        break;

      case DEVICE_TOO_OLD:
        versionHandler.deviceWasTooOld();
        break;

      case REMOTE_TOO_OLD:
        versionHandler.remoteWasTooOld();
        break;
    }

    return true;
  }

  @Override
  public void processPacket(Packet packet) {
    mHandler.sendMessage(mHandler.obtainMessage(GOT_PACKET, packet));
  }

  @Override
  public void disconnectDeviceWithID(String id) {
    mHandler.sendMessage(mHandler.obtainMessage(DISCONNECT_DEVICE, id));
  }

  @Override
  public void remoteWasTooOld() {
    // The version failures carry no data, so an empty message with only the what code is enough.
    mHandler.sendEmptyMessage(REMOTE_TOO_OLD);
  }

  @Override
  public void deviceWasTooOld() {
    mHandler.sendEmptyMessage(DEVICE_TOO_OLD);
  }
}
