/*
 * Looks at the first bytes a client sends and chooses how the rest of the connection is decoded. A
 * policy-file request gets the fixed XML reply and the connection is dropped. Data starting with
 * "GET " hands off to the WebSocket handshake decoder, and anything else hands off to the version
 * decoder. When a new decoder is installed, the buffer position is left where it was, so the same
 * bytes stay available to it.
 */
package com.dradavex.secondscreen.client.net.codec;

import java.nio.ByteBuffer;

public class InitialDecoder implements PacketDecoder {

  private static final byte[] POLICY_REQUEST = "<policy-file-request/>".getBytes();
  private static final byte[] POLICY_RESPONSE = ("<?xml version=\"1.0\"?>" +
      "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"*\" /></cross-domain-policy>\0").getBytes();

  private final Connection connection;

  public InitialDecoder(Connection connection) {
    this.connection = connection;
  }

  private boolean isPolicyRequest(ByteBuffer buffer) {
    buffer.mark();
    // At most 16 bytes are compared, or fewer when less has arrived; with 4 to 15 bytes remaining,
    // a matching prefix counts as a policy request. mark and reset leave the position unchanged
    // either way.
    int len = Math.min(16, buffer.remaining());
    for (int i = 0; i < len; ++i) {
      if (POLICY_REQUEST[i] != buffer.get()) {
        buffer.reset();
        return false;
      }
    }

    buffer.reset();
    return true;
  }

  private boolean isGet(ByteBuffer buffer) {
    int pos = buffer.position();
    if (buffer.get(pos) == 'G' && buffer.get(pos + 1) == 'E' && buffer.get(pos + 2) == 'T' && buffer.get(pos + 3) == ' ') {
      return true;
    }

    return false;
  }

  @Override
  public boolean decode(ByteBuffer buffer) {
    // isGet reads four absolute positions, so four bytes must be present before either check runs.
    if (buffer.remaining() < 4) {
      return false;
    }

    if (isPolicyRequest(buffer)) {
      // The reply goes out before the disconnect, and false reports that nothing more is decoded
      // here.
      connection.sendSynchronous(ByteBuffer.wrap(POLICY_RESPONSE));
      connection.disconnect();
      return false;
    }

    if (isGet(buffer)) {
      connection.setDecoder(new WebsocketHandshaker(connection));
    } else {
      connection.setDecoder(new VersionDecoder(connection));
    }
    return true;
  }
}
