/*
 * Connects a page loaded in a WebView with the native session. `injectMe` returns the script that
 * builds the page-side bridge. The page sends messages to native through `sendToHost` and
 * `sendButton`, which forward them through `RpcSender.sendInvoke`. Native-to-page messages wait in
 * the shared `PendingMessageQueue` until the page pulls them as one JSON string through
 * `pollMessages`. `onBridgeReady` reaches the delegate only once, and it does so through a
 * Handler, so the delegate runs on the Handler's Looper thread and not on the thread that called
 * the bridge.
 */
package com.dradavex.secondscreen.client.controls.web;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dradavex.secondscreen.client.channel.RpcSender;
import com.dradavex.secondscreen.client.model.Invoke;
import com.dradavex.secondscreen.client.session.MessageToJs;

import java.lang.ref.WeakReference;

class ExposedJsInterface {
    /**
     * The only `what` code that `InternalHandler` acts on.
     */
    private static final int BRIDGE_READY = 1;

    private static final String TAG = "ExposedJsInterface";

    private final PendingMessageQueue mMessages;
    private final JsonFactory mJsonFactory;
    private final InternalHandler mHandler;
    private final RpcSender mSender;

    /**
     * Every run of the injected script calls `onBridgeReady`, and this flag lets only the first
     * call reach the delegate for the life of this object.
     */
    private boolean mReady = false;

    ExposedJsInterface(RpcSender sender, PendingMessageQueue messages, Delegate delegate) {
        mSender = sender;
        mMessages = messages;
        mHandler = new InternalHandler(delegate);
        mJsonFactory = new JsonFactory();
    }

    @JavascriptInterface
    public String injectMe() {
        // The script registers `addCallback`, `sendToHost`, `sendButton` and `testLatency` on
        // `window`. Messages that arrive for a name with no callback are stored and replayed to
        // the first callback added for that name. `pollNativeMessages` expects
        // `[[name,[args]],...]`, and online/offline events poll with `fromOnline` true.
        // `encodeParameter` turns objects into JSON strings, turns null into `''` and throws on
        // undefined, so `sendToHost` below receives only scalars. Finally the script schedules one
        // poll and the `onBridgeReady` call.
        return "(function(env) {\n" +
                "console.log('I have been injected');\n" +
                "\n" +
                "var bmnative = env.bmnative,\n" +
                "    callbacks = {},\n" +
                "    unhandledMessages = {};\n" +
                "\n" +
                "\n" +
                "var addCallback = function(name, cb) {\n" +
                "  if(callbacks[name] === undefined) {\n" +
                "    callbacks[name] = [];\n" +
                "  }\n" +
                "\n" +
                "  callbacks[name].push(cb);\n" +
                "\n" +
                "  var messages = unhandledMessages[name];\n" +
                "  if(messages !== undefined) {\n" +
                "    for(var i = 0; i < messages.length; ++i) {\n" +
                "      cb.apply(null, messages[i]);\n" +
                "    }\n" +
                "    unhandledMessages[name] = undefined;\n" +
                "  }\n" +
                "};\n" +
                "\n" +
                "var handleMessageFromNative = function(name, args) {\n" +
                "  console.log(name, args);\n" +
                "  var cb = callbacks[name];\n" +
                "\n" +
                "  if(cb !== undefined) {\n" +
                "    for(var i = 0; i < cb.length; ++i) {\n" +
                "      try {\n" +
                "    \t  cb[i].apply(null, args);\n" +
                "      } catch(e) {\n" +
                "    \t  console.error('error running callback', e);\n" +
                "      }\n" +
                "    }\n" +
                "  } else {\n" +
                "    if(unhandledMessages[name] === undefined) {\n" +
                "      unhandledMessages[name] = [];\n" +
                "    }\n" +
                "    unhandledMessages[name].push(args);\n" +
                "  }\n" +
                "};\n" +
                "\n" +
                "function pollNativeMessages(fromOnline) {\n" +
                "\tconsole.log('polling for messages');\n" +
                "\tvar encoded = bmnative.pollMessages(fromOnline || false);\n" +
                "\tif(encoded) {\n" +
                "\t\tconsole.log(encoded);\n" +
                "\t\tvar messages = JSON.parse(encoded);\n" +
                "\t\tfor(var i = 0; i < messages.length; ++i) {\n" +
                "\t\t\tvar message = messages[i];\n" +
                "\t\t\thandleMessageFromNative(message[0], message[1]);\n" +
                "\t\t}\n" +
                "\t}\n" +
                "}\n" +
                "\n" +
                "function pollNativeMessagesFromOnline() {\n" +
                "\tpollNativeMessages(true);\n" +
                "}\n" +
                "\n" +
                "window.addEventListener('online', pollNativeMessagesFromOnline, false);\n" +
                "window.addEventListener('offline', pollNativeMessagesFromOnline, false);\n" +
                "\n" +
                "function encodeParameter(param) {\n" +
                "  if(typeof param === 'undefined') {\n" +
                "    throw 'undefined is not valid parameter';\n" +
                "  }\n" +
                "  else if(param instanceof Object) {\n" +
                "    // if non-scalar, use json encoded string\n" +
                "    return JSON.stringify(param);\n" +
                "  }\n" +
                "  else if(param === null) {\n" +
                "    // null is represented by the empty string\n" +
                "    return '';\n" +
                "  }\n" +
                "  else {\n" +
                "    return param;\n" +
                "  }\n" +
                "}\n" +
                "\n" +
                "function sendToHost(messageName) {\n" +
                "  // TODO: consider using params inline\n" +
                "  var params = Array.prototype.splice.call(arguments, 1);\n" +
                "  for(var i = 0; i < params.length; ++i) {\n" +
                "    params[i] = encodeParameter(params[i]);\n" +
                "  }\n" +
                "  bmnative.sendToHost(messageName, params.length, JSON.stringify(params));\n" +
                "}\n" +
                "\n" +
                "env.sendToHost = sendToHost;\n" +
                "env.addCallback = addCallback;\n" +
                "\n" +
                "env.sendButton = function(button, state) {\n" +
                "\tbmnative.sendButton(button, state);\n" +
                "};\n" +
                "\n" +
                "var startTime;\n" +
                "\n" +
                "addCallback('latencyReply', function() {\n" +
                "  var elapsed = new Date() - startTime;\n" +
                "  console.log(elapsed);\n" +
                "});\n" +
                "\n" +
                "env.testLatency = function() {\n" +
                "  startTime = new Date();\n" +
                "  bmnative.testLatency();\n" +
                "};\n" +
                "\n" +
                "/// TODO: is this the right timing?\n" +
                "env.setTimeout(pollNativeMessages, 0);\n" +
                "env.setTimeout(function(){bmnative.onBridgeReady()}, 0);\n" +
                "\n" +
                "})(window);";
    }

    @JavascriptInterface
    public void sendButton(String controlId, String state) {
        // A call with a null argument is dropped without sending anything.
        if(controlId != null && state != null) {
            mSender.sendInvoke(controlId, state);
        }
    }

    @JavascriptInterface
    public void onBridgeReady() {
        if(!mReady) {
            mReady = true;
            // Posting to the Handler moves the delegate call onto the Looper thread that created
            // `InternalHandler`, so it does not run on the thread that called the bridge.
            mHandler.sendEmptyMessage(BRIDGE_READY);
        }
    }

    @JavascriptInterface
    public String pollMessages(boolean fromOnline) {
        // Returns null when nothing is pending, and the script's `if(encoded)` check skips that
        // case; `fromOnline` flips the queue's online flag.
        return mMessages.popEncodedMessages(fromOnline);
    }

    @JavascriptInterface
    public void testLatency() {
        // Queues a `latencyReply` with no arguments, and the page's `latencyReply` callback logs
        // the time elapsed since its `testLatency` call.
        mMessages.addMessage(new MessageToJs("latencyReply", new Object[] {}));
    }

    @JavascriptInterface
    public void sendToHost(String messageName, int numParams, String jsonParams) {
        if(numParams == 0) {
            // With no parameters the JSON is not parsed at all, and an empty array is sent.
            mSender.sendInvoke("messageFromJs", new Invoke(messageName, new Object[0]));
        }

        else {
            // every parameter takes at least one character of the encoded array
            if(numParams < 0 || jsonParams == null || numParams > jsonParams.length()) {
                Log.e(TAG, "sendToHost: invalid parameter count " + numParams);
                return;
            }
            try {
                Object[] params = new Object[numParams];
                JsonParser parser = mJsonFactory.createParser(jsonParams);
                // This first token is the opening `[`, and each later `nextToken` in the loop
                // reads one element; for example `'["a",2,1.5,true]'` with `numParams` 4 gives
                // `"a"`, `2`, `1.5f` and `true`.
                parser.nextToken();
                JsonToken token;
                for(int i=0;i<numParams;i++) {
                    // Elements beyond `numParams` are ignored. If there are fewer, the token is
                    // END_ARRAY, which falls to `default`, or null at the end of input, which
                    // throws when switched on and is caught below.
                    token = parser.nextToken();
                    switch(token) {
                        case VALUE_STRING:
                            params[i] = parser.getText();
                            break;
                        case VALUE_NUMBER_INT:
                            // A whole number outside the int range makes Jackson throw, and the
                            // catch below handles that.
                            params[i] = parser.getIntValue();
                            break;
                        case VALUE_NUMBER_FLOAT:
                            // Fractional numbers are narrowed to `float`.
                            params[i] = parser.getFloatValue();
                            break;
                        case VALUE_TRUE:
                            params[i] = true;
                            break;
                        case VALUE_FALSE:
                            params[i] = false;
                            break;
                        case VALUE_NULL:
                            // JSON null becomes `""`, which is the same value the script uses to
                            // encode a JavaScript null.
                            params[i] = "";
                            break;
                        default:
                            // Any other token, including nested containers or an early END_ARRAY,
                            // abandons the call without sending anything.
                            Log.e(TAG,  "sendToHost: unhandled parameter type " + parser.getCurrentToken() + " in " + jsonParams);
                            return;
                    }
                }
                parser.close();

                // Every page message travels under the fixed method name `messageFromJs`, wrapping
                // the page's own name and its decoded parameters.
                mSender.sendInvoke("messageFromJs", new Invoke(messageName, params));
            } catch(Exception e) {
                // On any parse failure the message is logged and dropped.
                Log.e(TAG, "error parsing json", e);
            }
        }
    }

    interface Delegate {
        void onBridgeReady();
    }

    private static class InternalHandler extends Handler {
        /**
         * A weak reference lets a queued message be delivered without keeping the delegate
         * reachable.
         */
        private final WeakReference<Delegate> mReference;

        private InternalHandler(Delegate delegate) {
            mReference = new WeakReference<Delegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            Delegate delegate = mReference.get();
            if(delegate != null) {
                // Any other `what` code is ignored.
                if(BRIDGE_READY == msg.what) {
                    delegate.onBridgeReady();
                }
            }
        }
    }
}
