/*
 * Holds messages from native to the page until the page pulls them, and encodes them as one JSON
 * string `[[name,[params]],...]`. Because the page cannot be called directly, every `addMessage`
 * posts to a Handler, and on that Handler's thread `notifyOnline` changes the WebView's network
 * availability. That change fires an online or offline event, the injected script then calls
 * `popEncodedMessages(true)`, and the call flips `online`, so the next notification changes the
 * state again. Access to the list and the flag is synchronized on this object.
 */
package com.dradavex.secondscreen.client.controls.web;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.dradavex.secondscreen.client.session.MessageToJs;
import com.dradavex.secondscreen.client.util.floatconversion.FloatJsonFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class PendingMessageQueue {
    private static final String TAG = "PendingMessageQueue";
    private static final int TOGGLE_ONLINE = 1;

    private final ArrayList<MessageToJs> mMessages = new ArrayList<>();
    private final WebView mWebView;
    private final JsonFactory mJsonFactory;
    private final Handler mHandler;

    /**
     * This is the value the next `notifyOnline` will set. It starts opposite to the WebView's
     * initial `true`, so the first set is a real change.
     */
    private boolean online = false;

    PendingMessageQueue(WebView webView) {
        mHandler = new InternalHandler(this);
        mWebView = webView;
        mJsonFactory = new FloatJsonFactory();
        // After this, state is true and `online` is false. A first message sets the WebView to
        // false, which fires `offline`; the poll flips `online` to true, so the next message fires
        // `online`.
        mWebView.setNetworkAvailable(true);
    }

    void addMessage(MessageToJs message) {
        synchronized (this) {
            mMessages.add(message);
            // `addMessage` can be called from other threads, so the WebView update is posted to
            // the Handler's Looper thread.
            mHandler.sendEmptyMessage(TOGGLE_ONLINE);
        }
    }

    // changing network availability fires an online/offline event, which makes the page poll for messages
    private void notifyOnline() {
        synchronized (this) {
            // An empty queue gives the page nothing to poll, so no event is fired.
            if(!mMessages.isEmpty()) {
                mWebView.setNetworkAvailable(online);
            }
        }
    }

    private void outputParam(Object param, JsonGenerator generator) throws IOException {
        if(param instanceof  String) {
            generator.writeString((String) param);
        }
        else if(param instanceof  Integer) {
            generator.writeNumber((Integer) param);
        }
        else if(param instanceof  Boolean) {
            generator.writeBoolean((Boolean)param);
        }
        else if(param instanceof Float) {
            generator.writeNumber((Float)param);
        }
        else if(param instanceof Double) {
            generator.writeNumber((Double)param);
        }
        else if(param instanceof Short) {
            generator.writeNumber((Short)param);
        }
        else if(param instanceof Long) {
            generator.writeNumber((Long)param);
        }
        else {
            // Unknown types, including null, write a null, so later params keep their positions.
            Log.w(TAG, "unknown parameter type: " + param);
            generator.writeNull();
        }
    }

    private void outputMessage(MessageToJs message, JsonGenerator generator) throws IOException {
        // Writes one message as a two-element array, for example `["ready",[1,"x"]]`.
        generator.writeStartArray();
        generator.writeString(message.getMessageName());

        generator.writeStartArray();
        Object[] params = message.getParams();
        for(Object param : params) {
            outputParam(param, generator);
        }
        generator.writeEndArray();

        generator.writeEndArray();
    }

    String popEncodedMessages(boolean toggleOnline) {
        synchronized (this) {
            if(toggleOnline) {
                // Only polls triggered by online/offline events flip the flag; the script's first
                // poll after injection passes false and leaves it unchanged.
                online = !online;
            }

            if(mMessages.isEmpty()) {
                // Null tells the script there is nothing to parse.
                return null;
            }

            StringWriter writer = new StringWriter();
            try {
                JsonGenerator generator = mJsonFactory.createGenerator(writer);
                generator.writeStartArray();
                for(MessageToJs message : mMessages) {
                    outputMessage(message, generator);
                }
                generator.writeEndArray();
                generator.flush();
                generator.close();

                return writer.getBuffer().toString();
            } catch (Exception e) {
                Log.w(TAG, "Error encoding messages", e);
                return null;
            } finally {
                // The list is cleared after every encoding attempt, including one that fails and
                // returns null.
                mMessages.clear();
            }
        }
    }

    private static class InternalHandler extends Handler {
        private final WeakReference<PendingMessageQueue> mReference;

        private InternalHandler(PendingMessageQueue queue) {
            // A weak reference means a posted message does not keep the queue reachable.
            mReference = new WeakReference<>(queue);
        }

        @Override
        public void handleMessage(Message msg) {
            PendingMessageQueue reference = mReference.get();
            if(reference != null && TOGGLE_ONLINE == msg.what) {
                reference.notifyOnline();
            }
        }
    }
}
