/*
 * Checks the network layer's own rules: the request envelope and its MD5 signature, the platform
 * fields and phone masking, and how ApiCallback turns server replies and transport failures into
 * codes. Outcome records what ApiCallback reports, code 0 for success or the error number
 * otherwise. The live tests enqueue calls against TestServer and poll those fields with waitUntil.
 * The 401 case also listens on the default EventBus, so the test class registers itself only
 * inside a try/finally.
 */
package com.valvora.xjh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.AppUtils;
import app.image.PrefUtils;
import app.net.api.ApiCallback;
import app.net.api.ApiService;
import app.net.api.ErrorCode;
import app.net.api.RetrofitClient;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The network layer's own rules: the signed request envelope, the platform fields, and how ApiCallback reports. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onLogout while this instance is registered on the bus in serverRepliesMapToCodes.
     */
    private final List<LogoutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts.add(event);
    }

    @Test
    public void requestIsSignedWithParamAndToken() throws Exception {
        Map<String, String> param = new HashMap<>();
        param.put("mobileno", "13800010001");
        Request<Map<String, String>> request = new Request<>("abc123", param);
        // The expected signature is md5(paramJson + md5(token)), recomputed here with Gson and the
        // local md5 helper.
        String sign = md5(new Gson().toJson(param) + md5("abc123"));
        assertEquals(sign, request.getRequest_sign());
        // The request's toString must be JSON holding the same param object and the same
        // request_sign.
        JsonObject body = JsonParser.parseString(request.toString()).getAsJsonObject();
        assertEquals("13800010001", body.getAsJsonObject("param").get("mobileno").getAsString());
        assertEquals(sign, body.get("request_sign").getAsString());
    }

    @Test
    public void platformInfoAndPhoneMask() {
        Map<String, String> params = AppUtils.putPlatformInfo(app, null);
        // The platform string is "Android V1.0.0 " followed by brand, model and release, run
        // together with no separators.
        assertEquals("Android V1.0.0 " + Build.BRAND + Build.MODEL + Build.VERSION.RELEASE, params.get("platform"));
        String device = params.get("device");
        // The device id is 32 lowercase hex digits, stored under "local_imei" and reused: a second
        // call with a fresh map returns the same value.
        assertTrue(device.matches("[0-9a-f]{32}"));
        assertEquals(device, PrefUtils.getString(app, "local_imei"));
        assertEquals(device, AppUtils.putPlatformInfo(app, new HashMap<>()).get("device"));

        // Eleven digits keep the first three and last four, so 13812345678 becomes 138****5678. A
        // seven-character input comes back unchanged, and null gives an empty string.
        assertEquals("138****5678", AppUtils.maskPhone("13812345678"));
        assertEquals("1381234", AppUtils.maskPhone("1381234"));
        assertEquals("", AppUtils.maskPhone(null));
    }

    @Test
    public void serverRepliesMapToCodes() {
        TestServer.reset();
        ApiService api = RetrofitClient.createService(ApiService.class);
        Map<String, String> param = AppUtils.putPlatformInfo(app, new HashMap<>());
        param.put("mobileno", "13600000009");
        Outcome sent = new Outcome();
        // Asks for a check code so the server has one on record for this number before register is
        // tried.
        api.sendCheckCode("application/json", "0", new Request<>("0", param)).enqueue(sent);
        TestServer.waitUntil(() -> sent.code != null);
        assertEquals(0, (int) sent.code);

        // a refused request: the server's own code and message, and no logout
        param.put("checkcode", "000000".equals(TestServer.start().checkCode("13600000009")) ? "111111" : "000000");
        Outcome refused = new Outcome();
        api.register("application/json", "0", new Request<>("0", param)).enqueue(refused);
        TestServer.waitUntil(() -> refused.code != null);
        // A refusal in the reply body reaches onFailure with the server's own code, 2 here, and
        // its message, and does not log the app out.
        assertEquals(2, (int) refused.code);
        assertEquals("验证码错误", refused.message);

        // a user call with a token the server does not know: 401, its message, and the app logs out
        EventBus.getDefault().register(this);
        try {
            Outcome info = new Outcome();
            api.getUserInfo("application/json", "unknown", new Request<>("unknown", param)).enqueue(info);
            // Waits for both the callback and the LogoutEvent, as they need not arrive in the same
            // order.
            TestServer.waitUntil(() -> info.code != null && !logouts.isEmpty());
            assertEquals(401, (int) info.code);
            assertEquals("登录已失效，请重新登录", info.message);
            assertTrue(logouts.get(0).isLogout());
        } finally {
            // Unregistering in finally keeps this test instance off the shared default bus even
            // when an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void transportFailuresMapToErrorCodes() {
        // Each exception type maps to its own code: timeout, refused connection, JSON parse error,
        // IllegalStateException, then any other IOException.
        assertEquals(ErrorCode.ERROR_TIMEOUT, failure(new SocketTimeoutException()));
        assertEquals(ErrorCode.ERROR_CONNECT, failure(new ConnectException()));
        assertEquals(ErrorCode.ERROR_PARSE, failure(new JsonSyntaxException("bad")));
        assertEquals(ErrorCode.ERROR_UNAVAILABLE, failure(new IllegalStateException()));
        assertEquals(ErrorCode.ERROR_NETWORK, failure(new IOException()));

        Outcome empty = new Outcome();
        // A successful HTTP response with no body is reported as a parse error.
        empty.onResponse(null, Response.success(null));
        assertEquals(ErrorCode.ERROR_PARSE, (int) empty.code);
        Outcome refused = new Outcome();
        // A non-2xx status, 500 here, is reported as a network error.
        refused.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(ErrorCode.ERROR_NETWORK, (int) refused.code);
    }

    /**
     * Feeds the throwable straight to ApiCallback with a null Call and returns the code it
     * reported; unboxing throws if nothing was reported.
     */
    private static int failure(Throwable t) {
        Outcome outcome = new Outcome();
        outcome.onFailure(null, t);
        return outcome.code;
    }

    private static String md5(String s) throws Exception {
        // Formatting with %032x keeps leading zeros, so the hex string is always 32 characters: a
        // digest beginning with byte 0x0a gives "0a...".
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Keeps what ApiCallback reported: code 0 for success. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static class Outcome extends ApiCallback {
        // Volatile because the polling in TestServer.waitUntil reads these fields while a callback
        // on another thread may write them.
        volatile Integer code;
        volatile String message;

        @Override
        public void onSuccess(Response response) {
            // Success keeps the server's message from the ObjModeBean body before setting code, so
            // once code is seen the message is already in place.
            message = ((ObjModeBean) response.body()).getMsg();
            code = 0;
        }

        @Override
        public void onFailure(int errorNo, String error) {
            message = error;
            code = errorNo;
        }
    }
}
