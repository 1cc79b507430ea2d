/*
 * Reads the HTTP upgrade request one CRLF-terminated line at a time, skips the request line and
 * collects headers with case-insensitive names. On the blank line it checks the WebSocket upgrade
 * headers, answers 101 with Sec-WebSocket-Accept, and installs a WebsocketHandler as both decoder
 * and encoder. A malformed line, an overlong line or unacceptable headers get a 400 response and a
 * disconnect.
 */
package com.dradavex.secondscreen.client.net.codec;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

class WebsocketHandshaker implements PacketDecoder {

  private static final int MAX_LINE_LENGTH = 2048;

  private static final byte CR = 13;
  private static final byte LF = 10;
  private static final byte SPACE = 32;
  private static final byte TAB = 9;

  private static final byte[] MAGIC_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11".getBytes();
  private static final Pattern CONTAINS_WEBSOCKET = Pattern.compile("websocket", Pattern.CASE_INSENSITIVE);
  private static final Pattern CONTAINS_UPGRADE = Pattern.compile("Upgrade", Pattern.CASE_INSENSITIVE);

  private final Connection connection;
  /**
   * Lookups ignore case, and a repeated header name keeps its last value.
   */
  private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private boolean firstLine = true;

  public WebsocketHandshaker(Connection connection) {
    this.connection = connection;
  }

  @Override
  public boolean decode(ByteBuffer buffer) {
    byte[] array = buffer.array();

    int doublePosition = buffer.arrayOffset() + buffer.position();
    int loopLimit = buffer.limit() - 1;

    // Only one line is handled per call; the position moves past its CRLF, and the line passed on
    // excludes it.
    for (int i = doublePosition; i < loopLimit; ++i) {
      if (array[i] == CR && array[i + 1] == LF) {
        buffer.position(i + 2);
        return parseLine(array, doublePosition, i);
      }
    }

    // If no CRLF is found within more than 2048 pending bytes, the request is refused.
    if (buffer.remaining() > MAX_LINE_LENGTH) {
      invalid();
    }

    return false;
  }

  private void invalid() {
    connection.sendSynchronous(ByteBuffer.wrap(("HTTP/1.1 400 Bad Request\r\n" + "Sec-WebSocket-Version: 13\r\n" + "\r\n")
        .getBytes()));
    connection.disconnect();
  }

  private void error() {
    invalid();
  }

  private boolean isWebsocketRequest() {
    String header = headers.get("Upgrade");
    // find() looks for the word anywhere in the value, ignoring case, so "keep-alive, Upgrade"
    // passes the Connection check.
    if (header != null && CONTAINS_WEBSOCKET.matcher(header).find()) {
      header = headers.get("Connection");
      return header != null && CONTAINS_UPGRADE.matcher(header).find();
    }

    return false;
  }

  private boolean parseHeader() {
    if (!isWebsocketRequest()) {
      error();
      return false;
    }

    String version = headers.get("Sec-WebSocket-Version");
    // Only protocol version 13 is accepted, which the 400 reply also advertises.
    if (version == null || !version.equals("13")) {
      error();
      return false;
    }

    String key = headers.get("Sec-WebSocket-Key");
    if (key == null) {
      error();
      return false;
    }

    MessageDigest md;
    try {
      md = MessageDigest.getInstance("SHA1");
    } catch (NoSuchAlgorithmException e) {
      error();
      return false;
    }

    // update(key) followed by digest(GUID) hashes the key with the GUID appended, and the SHA-1
    // result is Base64-encoded into the accept value, as RFC 6455 defines.
    md.update(key.getBytes());
    String accept = Base64.encodeToString(md.digest(MAGIC_GUID), Base64.NO_WRAP);

    String response = "HTTP/1.1 101 Web Socket Protocol Handshake\r\n"
        + "Upgrade: Websocket\r\n"
        + "Connection: Upgrade\r\n"
        + "Sec-WebSocket-Accept: "
        + accept
        + "\r\n\r\n";

    // The 101 response is sent before the decoder switch, and frames that follow are decoded by
    // the new handler.
    connection.sendSynchronous(ByteBuffer.wrap(response.getBytes()));

    WebsocketHandler handler = new WebsocketHandler(connection);
    connection.setDecoder(handler);
    connection.setEncoder(handler);

    return true;
  }

  private static boolean isWhitespace(byte c) {
    return c == SPACE || c == TAB;
  }

  private boolean parseLine(byte[] arr, int offset, int eol) {
    // An empty line ends the headers; if it comes first, the empty header map fails validation.
    if (offset == eol) {
      return parseHeader();
    }

    if (firstLine) {
      firstLine = false;
      return true;
    }

    int pos = offset;
    while (pos < eol && arr[pos] != ':') {
      ++pos;
    }

    // A line with no colon, or one starting with a colon, is rejected.
    if (pos == eol || pos == offset) {
      invalid();
      return false;
    }

    String name = new String(arr, offset, pos - offset);

    ++pos;

    // Spaces and tabs are trimmed from both ends of the value, and the name is kept as is.
    // Example: "Upgrade:  websocket " stores the name "Upgrade" with the value "websocket".
    while (pos < eol && isWhitespace(arr[pos])) {
      ++pos;
    }

    while (eol > pos && isWhitespace(arr[eol - 1])) {
      --eol;
    }

    String value = new String(arr, pos, eol - pos);
    headers.put(name, value);

    return true;
  }
}
