/*
 * Server side of WebSocket framing. A three-stage state machine (frame header, masking key,
 * payload) decodes incoming frames, unmasks their payloads, reassembles fragmented messages and
 * answers pings and close frames. The first data message is taken as the remote version handshake;
 * it is answered with the local handshake and checked by the connection, after which text messages
 * are parsed as JSON packets and binary ones with BinaryReader. Outgoing packets are encoded as
 * single unmasked text frames of JSON.
 */
package com.dradavex.secondscreen.client.net.codec;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.dradavex.secondscreen.client.io.BinaryReader;
import com.dradavex.secondscreen.client.io.JsonReader;
import com.dradavex.secondscreen.client.io.JsonWriter;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.net.VersionHandshake;
import com.dradavex.secondscreen.client.util.ByteBufferOutputStream;
import com.dradavex.secondscreen.client.util.floatconversion.FloatJsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class WebsocketHandler implements PacketDecoder, PacketEncoder {

  private static final String TAG = "WebsocketHandler";

  private static final byte OPCODE_CONT = 0;
  private static final byte OPCODE_TEXT = 1;
  private static final byte OPCODE_BINARY = 2;
  private static final byte OPCODE_CLOSE = 8;
  private static final byte OPCODE_PING = 9;
  private static final byte OPCODE_PONG = 10;

  private static final JsonFactory jsonFactory = new FloatJsonFactory();
  /**
   * Empty payload for the reply to a close frame.
   */
  private static final byte[] EMPTY = new byte[0];

  private enum State {
    FRAME_START, MASKING_KEY, PAYLOAD
  }

  /**
   * The state and the frame fields below persist across decode calls, because one frame can arrive
   * over several buffers.
   */
  private State state = State.FRAME_START;

  private boolean frameFinalFlag;
  private boolean frameMasked;
  private int frameOpcode;
  private int framePayloadLength;
  private final byte[] mask = new byte[4];

  /**
   * The fragment fields are set while a fragmented message is open: the opcode of its first frame,
   * how many pieces have arrived and the bytes so far.
   */
  private int fragmentOpcode;
  private int fragmentedFramesCount;
  private ByteArrayOutputStream fragmentedOutput;

  private final Connection connection;
  /**
   * False until the first data message, which is read as the version handshake rather than as a
   * packet.
   */
  private boolean gotVersion;

  public WebsocketHandler(Connection connection) {
    this.connection = connection;
  }

  private void error() {
    connection.disconnect();
  }

  private void close() {
    connection.disconnect();
  }

  private void sendFrameSync(byte[] data) {
    connection.sendSynchronous(ByteBuffer.wrap(data));
  }

  private void sendFrame(byte[] data) {
    connection.sendAsync(ByteBuffer.wrap(data));
  }

  private void sendVersionHandshake() throws IOException {
    ByteBufferOutputStream output = new ByteBufferOutputStream();
    JsonGenerator generator = jsonFactory.createGenerator(output);
    // Two bytes are reserved for the FIN/opcode byte and the length byte, which are filled in once
    // the JSON size is known.
    output.position(2);
    VersionHandshake.LOCAL_HANDSHAKE.write(generator);
    generator.close();

    int length = output.position() - 2;
    byte[] buff = output.getArray();

    buff[0] = (byte) (0x80 | OPCODE_TEXT);
    buff[1] = (byte) length;

    // flip turns the written region into the readable range that is sent.
    ByteBuffer buf = output.getBuffer();
    buf.flip();
    connection.sendSynchronous(buf);
  }

  private boolean handlePayload(byte[] data, int start, int length) {
    try {
      JsonParser parser = jsonFactory.createParser(data, start, length);

      // The first message's handshake is answered before it is checked, so the peer gets the local
      // version even when it is then rejected. Any parse failure is logged and disconnects,
      // returning false.
      if (gotVersion) {
        JsonReader reader = new JsonReader(parser);
        Packet packet = (Packet) reader.readObject();
        reader.close();
        connection.processPacket(packet);
      } else {
        gotVersion = true;
        VersionHandshake version = VersionHandshake.fromJson(parser);
        parser.close();

        sendVersionHandshake();

        if (!connection.checkVersionHandshake(version)) {
          close();
          return false;
        }
      }

      return true;
    } catch (Exception e) {
      Log.w(TAG, "Error parsing packet", e);
      error();
      return false;
    }
  }

  private boolean handleBinaryPayload(byte[] data, int start, int length) {
    try {
      // The wrapped buffer's position and limit cover only this payload, and little-endian order
      // is used for its binary fields.
      ByteBuffer buffer = ByteBuffer.wrap(data, start, length);
      buffer.order(ByteOrder.LITTLE_ENDIAN);

      if (gotVersion) {
        BinaryReader reader = new BinaryReader(buffer);
        Packet packet = (Packet) reader.readObject();
        connection.processPacket(packet);
      } else {
        gotVersion = true;
        VersionHandshake version = VersionHandshake.fromBuffer(buffer);

        sendVersionHandshake();

        if (!connection.checkVersionHandshake(version)) {
          close();
          return false;
        }
      }

      return true;
    } catch (Exception e) {
      Log.w(TAG, "Error parsing packet", e);
      error();
      return false;
    }
  }

  /**
   * Reassembly has already replaced a continuation opcode with the message's first opcode, and
   * FRAME_START rejects opcodes 3 to 7 and above 10, so only text, binary, ping, pong and close
   * arrive here.
   */
  private boolean handleFrame(byte[] data, int start, int length) {
    if (OPCODE_TEXT == frameOpcode) {
      return handlePayload(data, start, length);
    } else if (OPCODE_BINARY == frameOpcode) {
      return handleBinaryPayload(data, start, length);
    } else if (OPCODE_PING == frameOpcode) {
      // A ping's payload is echoed back in a pong, sent asynchronously.
      sendFrame(buildFrame(OPCODE_PONG, data, start, length));
    } else if (OPCODE_PONG == frameOpcode) {
      // pongs need no reply
    } else if (OPCODE_CLOSE == frameOpcode) {
      // The empty close reply is sent synchronously before the disconnect.
      sendFrameSync(buildFrame(OPCODE_CLOSE, EMPTY, 0, 0));
      close();
      return false;
    }

    return true;
  }

  /**
   * Opcodes 11 to 15 are rejected here; 3 to 7 are rejected separately in FRAME_START.
   */
  private boolean isReserved(int opcode) {
    return opcode > 0x0a;
  }

  /**
   * Builds an unmasked frame with FIN set. A length up to 125 fits in the second byte; up to 65535
   * uses marker 126 and a 16-bit big-endian length; beyond that uses marker 127 and a 64-bit
   * length whose upper four bytes are zero. Example: 300 bytes gives the header 126, 0x01, 0x2C.
   */
  private byte[] buildFrame(byte frameOpcode, byte[] data, int offset, int length) {
    byte[] buffer;

    if (length <= 125) {
      buffer = new byte[length + 2];
      buffer[0] = (byte) (frameOpcode | 0x80);
      buffer[1] = (byte) length;
      System.arraycopy(data, offset, buffer, 2, length);
    } else if (length <= 65535) {
      buffer = new byte[length + 4];
      buffer[0] = (byte) (frameOpcode | 0x80);
      buffer[1] = (byte) 126;
      buffer[2] = (byte) (length >> 8);
      buffer[3] = (byte) (length);
      System.arraycopy(data, offset, buffer, 4, length);
    } else {
      buffer = new byte[length + 10];
      buffer[0] = (byte) (frameOpcode | 0x80);
      buffer[1] = (byte) 127;
      buffer[2] = (byte) 0;
      buffer[3] = (byte) 0;
      buffer[4] = (byte) 0;
      buffer[5] = (byte) 0;
      buffer[6] = (byte) (length >> 24);
      buffer[7] = (byte) (length >> 16);
      buffer[8] = (byte) (length >> 8);
      buffer[9] = (byte) (length);
      System.arraycopy(data, offset, buffer, 10, length);
    }

    return buffer;
  }

  /**
   * Returns true when a full frame is handled or a non-final fragment is stored. It returns false
   * when more data is needed, on a protocol error or after a close.
   */
  private boolean decodeInternal(ByteBuffer buffer) {
    // decode resets to the latest mark, so this mark makes an incomplete header be re-read from
    // its first byte.
    buffer.mark();

    switch (state) {
      case FRAME_START:
        if (buffer.remaining() < 2) {
          return false;
        }

        byte b = buffer.get();
        frameFinalFlag = (b & 0x80) != 0;
        int reserved = (b & 0x70) >> 4;
        frameOpcode = b & 0x0f;

        b = buffer.get();
        frameMasked = (b & 0x80) != 0;
        int payloadLength = b & 0x7f;

        // Reserved bits must be zero, and a client's frames must be masked, as RFC 6455 requires.
        if (reserved != 0 || !frameMasked) {
          error();
          return false;
        }

        // Opcodes 8 and above are control frames, which may not be fragmented and carry at most
        // 125 bytes.
        boolean controlFrame = frameOpcode > 0x07;

        if (controlFrame && (!frameFinalFlag || payloadLength > 125)) {
          error();
          return false;
        }

        if (isReserved(frameOpcode)) {
          error();
          return false;
        }

        if (!controlFrame) {
          if (!(OPCODE_CONT == frameOpcode || OPCODE_TEXT == frameOpcode || OPCODE_BINARY == frameOpcode)) {
            error();
            return false;
          }

          // A continuation needs an open fragmented message, and a new text or binary frame may
          // not begin while one is open.
          if (fragmentedFramesCount == 0 && OPCODE_CONT == frameOpcode) {
            error();
            return false;
          } else if (fragmentedFramesCount != 0 && OPCODE_CONT != frameOpcode && OPCODE_PING != frameOpcode) {
            error();
            return false;
          }
        }

        // Extended payload lengths are in network byte order.
        buffer.order(ByteOrder.BIG_ENDIAN);

        if (payloadLength == 126) {
          if (buffer.remaining() < 2) {
            return false;
          }

          framePayloadLength = (buffer.get() & 0xff) << 8 | (buffer.get() & 0xff);
        } else if (payloadLength == 127) {
          if (buffer.remaining() < 8) {
            return false;
          }

          // A 64-bit length is only accepted when it fits in an int.
          long longPayloadLength = buffer.getLong();
          if (longPayloadLength < 0 || longPayloadLength > Integer.MAX_VALUE) {
            error();
            return false;
          }

          framePayloadLength = (int) longPayloadLength;
        } else {
          framePayloadLength = payloadLength;
        }

        // The mark moves past the header, and the missing break lets processing fall through to
        // the next stage right away.
        buffer.mark();
        state = State.MASKING_KEY;

      // frameMasked is always true by now because unmasked frames were rejected; the mark after
      // the key makes a short payload resume at the payload.
      case MASKING_KEY:
        if (frameMasked) {
          if (buffer.remaining() < 4) {
            return false;
          }

          buffer.get(mask);
          buffer.mark();
        }

        state = State.PAYLOAD;

      case PAYLOAD:
        if (buffer.remaining() >= framePayloadLength) {
          // The payload is read and unmasked in place in the backing array, so the buffer must be
          // array-backed; start includes arrayOffset because it indexes that array.
          int start = buffer.arrayOffset() + buffer.position();
          int length = framePayloadLength;
          int end = length + buffer.position();
          byte[] data = buffer.array();
          // The position moves past the frame and is marked before handling, so decode's reset
          // lands after this frame even when handling fails.
          buffer.position(end);
          buffer.mark();
          state = State.FRAME_START;

          if (frameMasked) {
            applyMask(start, data);
          }

          // A non-final data frame opens a fragmented message with its bytes, and each
          // continuation appends its bytes, the final one included. Example: text "ab" (FIN 0),
          // continuation "cd" (FIN 0), continuation "e" (FIN 1) give handleFrame opcode 1 and
          // "abcde".
          if (frameOpcode != OPCODE_CONT && !frameFinalFlag) {
            fragmentedFramesCount = 1;
            fragmentedOutput = new ByteArrayOutputStream();
            fragmentedOutput.write(data, start, length);
            fragmentOpcode = frameOpcode;
          } else if (frameOpcode == OPCODE_CONT && fragmentedFramesCount > 0) {
            fragmentedFramesCount++;
            fragmentedOutput.write(data, start, length);
          }

          // A control frame between fragments is final and not a continuation, so it is handled
          // directly and leaves the fragment state alone.
          if (frameFinalFlag) {
            boolean ret;

            if (frameOpcode == OPCODE_CONT) {
              frameOpcode = fragmentOpcode;
              fragmentOpcode = 0;
              fragmentedFramesCount = 0;
              data = fragmentedOutput.toByteArray();
              ret = handleFrame(data, 0, data.length);
              fragmentedOutput = null;
            } else {
              ret = handleFrame(data, start, length);
            }

            return ret;
          } else {
            return true;
          }
        } else {
          return false;
        }

      default:
        return true;
    }
  }

  /**
   * The reset returns the buffer to the last mark: after a complete frame that is its end, and
   * otherwise the end of the last completed stage.
   */
  @Override
  public boolean decode(ByteBuffer buffer) {
    boolean ret = decodeInternal(buffer);
    buffer.reset();
    return ret;
  }

  /**
   * XORs the payload with the 4-byte key, cycling through it. Example: with 6 bytes, the loop
   * handles bytes 0 to 3, and the tail applies key bytes 0 and 1 to bytes 4 and 5 through (i -
   * start) & 3. The length comes from framePayloadLength.
   */
  private void applyMask(int start, byte[] buffer) {
    byte mask0 = mask[0];
    byte mask1 = mask[1];
    byte mask2 = mask[2];
    byte mask3 = mask[3];

    int end = start + framePayloadLength;
    int loopEnd = end - 3;
    int i;

    for (i = start; i < loopEnd; i += 4) {
      buffer[i] ^= mask0;
      buffer[i + 1] ^= mask1;
      buffer[i + 2] ^= mask2;
      buffer[i + 3] ^= mask3;
    }

    for (; i < end; ++i) {
      buffer[i] ^= mask[(i - start) & 3];
    }
  }

  @Override
  public ByteBuffer encode(Packet packet) {
    int start;
    ByteBufferOutputStream output = new ByteBufferOutputStream();
    // Ten bytes, the largest header size, are reserved so the header can be written right before
    // the JSON body without copying it.
    output.position(10);

    try {
      JsonWriter writer = new JsonWriter(output, jsonFactory);
      writer.writeObject(packet);
      writer.close();
    } catch (Exception e) {
      Log.e(TAG, "Error writing packet", e);
      // A packet that fails to serialize yields null instead of a frame.
      return null;
    }

    int bodySize = output.position() - 10;
    byte[] array = output.getArray();

    // The header always ends at index 9 and its start varies. Example: a 200-byte body puts 0x81,
    // 126, 0x00, 0xC8 at indexes 6 to 9, and the frame starts at 6.
    if (bodySize <= 125) {
      array[8] = (byte) (0x80 | 0x01);
      array[9] = (byte) bodySize;
      start = 8;
    } else if (bodySize <= 65535) {
      array[6] = (byte) (0x80 | 0x01);
      array[7] = (byte) 126;
      array[8] = (byte) (bodySize >> 8);
      array[9] = (byte) bodySize;
      start = 6;
    } else {
      array[0] = (byte) (0x80 | 0x01);
      array[1] = (byte) 127;
      array[2] = (byte) 0;
      array[3] = (byte) 0;
      array[4] = (byte) 0;
      array[5] = (byte) 0;
      array[6] = (byte) (bodySize >> 24);
      array[7] = (byte) (bodySize >> 16);
      array[8] = (byte) (bodySize >> 8);
      array[9] = (byte) bodySize;
      start = 0;
    }

    ByteBuffer buf = output.getBuffer();
    buf.flip();
    // The position skips the unused part of the reserved space, so the frame begins at its first
    // header byte.
    buf.position(start);
    return buf;
  }
}
