/*
 * Shares one stub API server among all tests in a JVM and adds Robolectric helpers around it. The
 * static block fixes how Retrofit delivers replies before any test uses it. start and reset keep
 * HostConfig pointed at the server. waitUntil, click and clickText drive the main looper. login
 * signs a number in through the real ApiService calls and saves the user as the app would.
 */
package com.valvora.xjh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.Request;
import com.valvora.xjh.bean.SignBean;
import com.valvora.xjh.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.net.api.ApiService;
import app.net.api.HostConfig;
import app.net.api.RetrofitClient;
import stub.api.ApiStubServer;

/**
 * One API stand-in server (stubs/server) per JVM for the tests, on a free port of 127.0.0.1.
 * start() also points HostConfig.baseUrl at it; call it again after anything that resets the
 * base URL (App.initCrashAndLocation does).
 */
public final class TestServer {

    /**
     * Created on the first start() and kept for the rest of the JVM; nothing here stops it.
     */
    private static ApiStubServer server;

    static {
        // Retrofit hands replies to the main thread only on Android, which it tells by the VM's
        // name; under Robolectric it would call back on OkHttp's threads. Its platform is chosen
        // once, so it is chosen here under Android's name.
        String vm = System.getProperty("java.vm.name");
        // The real name is saved first so that the finally block can put it back even if loading
        // fails.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true forces the static initialisation of Platform right now, while the VM
            // name still says Dalvik.
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one server; port 0 lets the system
     * pick a free port.
     */
    public static synchronized ApiStubServer start() {
        if (server == null) server = ApiStubServer.start(0);
        // This runs on every call, not only the first, which is why calling start again restores
        // the base URL.
        HostConfig.baseUrl = server.baseUrl();
        return server;
    }

    /** Starts the server if needed and puts its data back to data.json, forgetting logins and changes. */
    public static ApiStubServer reset() {
        ApiStubServer s = start();
        s.reset();
        return s;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20 seconds; the condition is checked after each idle, so a condition
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives OkHttp's threads time to hand in replies between looper
                // runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks v, then runs the main looper: ButterKnife drops clicks until a posted runnable has run. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first view under root showing text (rows of ActionDialog have no ids). */
    public static boolean clickText(View root, String text) {
        // contentEquals compares characters, so styled text matches plain text with the same
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            click(root);
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The search stops at the first match in depth-first child order, so an earlier
                // view with the same text wins.
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Logs the mobile number in on the server and stores the user the way LoginActivity does. */
    public static UserInfoBean login(String mobile) throws Exception {
        ApiService api = RetrofitClient.createService(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("mobileno", mobile);
        // execute() runs synchronously, so the server has issued the check code before it is read
        // back on the next line.
        api.sendCheckCode("application/json", "0", new Request<>("0", params)).execute();
        // The code is taken from the server itself for this number, so the test never needs to see
        // a message.
        params.put("checkcode", start().checkCode(mobile));
        params.put("nationcode", "86");
        // register answers with both the user and the session token; a missing body or data would
        // stop the login here.
        ObjModeBean<SignBean> sign = api.register("application/json", "0", new Request<>("0", params)).execute().body();
        UserInfoBean user = sign.getData().getUserInfo();
        // Token and userId sit beside the user info in SignBean, so they are copied onto it before
        // save().
        user.setToken(sign.getData().getToken());
        user.setUserId(sign.getData().getUserId());
        user.save();
        return user;
    }
}
