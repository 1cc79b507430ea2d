/*
 * Builds anonymous views over one fake IView whose callbacks append to a shared event list.
 * Replies go either straight into responseResult or through HttpUtils_2.post to a local server.
 * The tests then compare the recorded order of success, error and tokenFail calls. The open flag
 * plays a screen that may no longer want replies; each view base differs in which states count as
 * success.
 */
package com.lorritix.pianostave.utils.http;

import static org.junit.Assert.assertEquals;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.ErrorCodeBaseView;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How a reply reaches a screen: the transport, the envelope rules of each view base, token failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {

    /**
     * Every view in a test appends here, so the assertions see the order of calls across separate
     * replies.
     */
    private final List<String> events = new ArrayList<>();
    private boolean open = true;

    private final IView screen = new IView() {
        @Override
        public boolean isResponseResult() {
            return open;
        }

        @Override
        public void tokenFail() {
            events.add("tokenFail");
        }
    };

    private BaseView strict() {
        return new BaseView(screen) {
            @Override
            public void responseError(String message) {
                events.add("error:" + message);
            }

            @Override
            public void responseSuccess(JSONObject result) {
                events.add("success:" + result.optString("data"));
            }
        };
    }

    private UserBaseView lenient() {
        return new UserBaseView(screen) {
            @Override
            public void responseError(String message) {
                events.add("error:" + message);
            }

            @Override
            public void responseSuccess(JSONObject result) {
                events.add("success:" + result.optString("state"));
            }
        };
    }

    @Test
    public void signedPostReachesTheServerAndItsReplyTheScreen() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final Map<String, String> received = new HashMap<>();
        server.createContext("/v1/User/ShowUserInfo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // Parses the form body by hand: it splits on & and then on the first =, and
            // URL-decodes each value. The nickname therefore comes back whole only if the client
            // encoded it.
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                received.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] reply = "{\"state\":0,\"message\":\"\",\"data\":\"hello\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("accountid", "42");
            // The space, the ampersand and the non-ASCII characters exercise the client's form
            // encoding.
            params.put("nickname", "李 雷&co");
            params.put("fun", "ShowUserInfo");
            params.put("time", "1700000000");
            // The sign is computed before it is added, so it covers the other four fields; the
            // server handler removes it and recomputes it over what arrived.
            params.put("sign", EncryptionMD5.postMd5(params));
            HttpUtils_2.post("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/User/ShowUserInfo",
                    params, strict());
        } finally {
            // The server is stopped in finally so the port is freed even if post throws. The event
            // check below relies on post having delivered the reply before it returns.
            server.stop(0);
        }
        assertEquals("李 雷&co", received.get("nickname"));
        String sign = received.remove("sign");
        assertEquals(EncryptionMD5.postMd5(received), sign);
        assertEquals("[success:hello]", events.toString());
    }

    @Test
    public void strictViewsAcceptOnlyStateZero() {
        // The string state "0" counts as success. Other states become errors carrying the reply's
        // message, and -1005 adds tokenFail after the error. Text that is not JSON gives a fixed
        // network error.
        strict().responseResult("{\"state\":\"0\",\"data\":\"a\"}");
        strict().responseResult("{\"state\":1,\"message\":\"no such book\"}");
        strict().responseResult("{\"state\":-1005,\"message\":\"token expired\"}");
        strict().responseResult("not json");
        assertEquals("[success:a, error:no such book, error:token expired, tokenFail, error:数据异常,请检查你的网络]",
                events.toString());
    }

    @Test
    public void userViewsLeaveBusinessErrorsToTheScreen() {
        // This base passes -15 and a missing state to responseSuccess for the screen to handle.
        // Only -16 and -1008 become errors, and -1008 also fires tokenFail.
        lenient().responseResult("{\"state\":-15,\"message\":\"wrong code\"}");
        lenient().responseResult("{\"message\":\"no state\"}");
        lenient().responseResult("{\"state\":-16,\"message\":\"refused\"}");
        lenient().responseResult("{\"state\":-1008,\"message\":\"signed in elsewhere\"}");
        assertEquals("[success:-15, success:, error:refused, error:signed in elsewhere, tokenFail]", events.toString());
    }

    @Test
    public void errorCodeViewsGetTheCodeAndLiveRepliesUseCapitalKeys() {
        ErrorCodeBaseView codes = new ErrorCodeBaseView(screen) {
            @Override
            public void responseError(String message, int code) {
                events.add(code + ":" + message);
            }

            @Override
            public void responseSuccess(JSONObject result) {
                events.add("success");
            }
        };
        // For state 1 the message passed on is null even though the reply has one; state -3 passes
        // both its message and its code.
        codes.responseResult("{\"state\":1,\"message\":\"empty\"}");
        codes.responseResult("{\"state\":-3,\"message\":\"bad id\"}");
        // responseResultTx reads the capitalised Code and Message. The second reply also has a
        // lower-case data key, so strict's handler shows that the whole reply object reaches
        // responseSuccess.
        ResponseResult.responseResultTx("{\"Code\":-140,\"Message\":\"kicked\"}", strict());
        ResponseResult.responseResultTx("{\"Code\":0,\"Data\":{},\"data\":\"live\"}", strict());
        assertEquals("[1:null, -3:bad id, error:kicked, tokenFail, success:live]", events.toString());
    }

    @Test
    public void aClosedScreenGetsNothing() {
        // With the screen closed, a token failure, a success and a refused connection all produce
        // no event.
        open = false;
        strict().responseResult("{\"state\":-1008}");
        lenient().responseResult("{\"state\":0}");
        HttpUtils_2.post("http://127.0.0.1:1/nothing-listens", new HashMap<String, String>(), strict());
        assertEquals("[]", events.toString());
    }
}
