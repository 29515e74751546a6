package com.valvora.xjh;

import app.net.api.HostConfig;
import stub.api.ApiStubServer;

/**
 * One API stand-in server (stubs/server) per JVM for the tests, on a free port of 127.0.0.1.
 * start() also points HostConfig.baseUrl at it; call it again after anything that resets the
 * base URL (App.initCrashAndLocation does).
 */
public final class TestServer {

    private static ApiStubServer server;

    public static synchronized ApiStubServer start() {
        if (server == null) server = ApiStubServer.start(0);
        HostConfig.baseUrl = server.baseUrl();
        return server;
    }

    /** Starts the server if needed and puts its data back to data.json, forgetting logins and changes. */
    public static ApiStubServer reset() {
        ApiStubServer s = start();
        s.reset();
        return s;
    }
}
