/*
 * Decodes frames made of a 4-byte length prefix followed by that many payload bytes. Each complete
 * frame is parsed with BinaryReader and the resulting packet is passed to the connection.
 */
package com.dradavex.secondscreen.client.net.codec;

import android.util.Log;

import com.dradavex.secondscreen.client.io.BinaryReader;
import com.dradavex.secondscreen.client.io.Packet;

import java.nio.ByteBuffer;

class StandardDecoder implements PacketDecoder {

  private static final String TAG = "StandardDecoder";

  private final Connection connection;

  public StandardDecoder(Connection connection) {
    this.connection = connection;
  }

  @Override
  public boolean decode(ByteBuffer buffer) {
    if (buffer.remaining() < 4) {
      return false;
    }

    int start = buffer.position();
    int payloadLength = buffer.getInt();
    // The prefix is only peeked; rewinding makes BinaryReader start at the prefix itself.
    buffer.position(start);

    // Example: a prefix of 10 needs at least 14 bytes remaining; with fewer, false is returned and
    // nothing is consumed.
    if (payloadLength >= 0 && buffer.remaining() - 4 >= payloadLength) {
      try {
        BinaryReader reader = new BinaryReader(buffer);
        Packet packet = reader.readPacket();

        connection.processPacket(packet);
      } catch (Exception e) {
        Log.w(TAG, "Packet parse failed", e);
      }

      // The position is set from the prefix, not from where the reader stopped, so a failed parse
      // (logged, packet dropped) still skips exactly one frame; start 0 and length 10 move it to
      // 14.
      buffer.position(start + payloadLength + 4);
      return true;
    } else {
      return false;
    }
  }
}
