/*
 * Holds the server base URL as mutable static state. RetrofitClient reads it each time it builds a
 * service, so a change applies only to services created afterwards.
 */
package app.net.api;

import android.content.Context;

import app.image.PrefUtils;

public class HostConfig {
    public static String baseUrl = "https://app.example";

    public final static String KEY_HOST_SETTING = "host_setting";
    public final static String ENV_INNER_NET = "inner_net";
    public final static String ENV_RELEASE_NET = "release_net";
    public final static String ENV_OUTSIDE_TEST = "outside_test";

    public static void resetBaseUrl(Context ctx) {
        baseUrl = "https://app.example";
    }

    /**
     * The choice is saved to preferences before the URL changes. An env matching none of the three
     * constants is still saved but leaves baseUrl as it was.
     */
    public static void setHostEnvironment(Context ctx, String env) {
        PrefUtils.putString(ctx, HostConfig.KEY_HOST_SETTING, env);
        if(env.equals(ENV_INNER_NET)) {
            HostConfig.baseUrl = "http://192.168.1.55:8087";
        } else if(env.equals(ENV_RELEASE_NET)) {
            HostConfig.baseUrl = "https://app.example";
        } else if(env.equals(ENV_OUTSIDE_TEST)) {
            HostConfig.baseUrl = "http://203.0.113.10:8087";
        }
    }
}
