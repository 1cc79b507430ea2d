/*
 * Waits for at least 12 bytes of the remote version handshake, then replies with the local
 * handshake. If the connection accepts the remote version, it switches to the standard decoder and
 * encoder; otherwise it disconnects.
 */
package com.dradavex.secondscreen.client.net.codec;

import android.util.Log;

import com.dradavex.secondscreen.client.net.VersionHandshake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class VersionDecoder implements PacketDecoder {

  private static final String TAG = "PacketDecoder";

  private final Connection connection;

  public VersionDecoder(Connection connection) {
    this.connection = connection;
  }

  @Override
  public boolean decode(ByteBuffer buffer) {
    // With fewer than 12 bytes nothing is read or sent, and false asks for more data.
    if (buffer.remaining() >= 12) {
      Log.v(TAG, "Got version");

      VersionHandshake localVersion = VersionHandshake.LOCAL_HANDSHAKE;
      // The local handshake is sent before the remote one is parsed or checked, so it goes out
      // even when the check fails.
      connection.sendSynchronous(localVersion.toByteBuffer());

      // The byte order set here stays on this buffer object for any later reads of it.
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      VersionHandshake remoteVersion = VersionHandshake.fromBuffer(buffer);

      if (connection.checkVersionHandshake(remoteVersion)) {
        connection.setDecoder(new StandardDecoder(connection));
        connection.setEncoder(new StandardEncoder());
      } else {
        connection.disconnect();
        return false;
      }

      return true;
    } else {
      return false;
    }
  }
}
