/*
 * Local error numbers; ApiCallback maps exceptions onto 90 through 94 before calling
 * onFailure(int, String).
 */
package app.net.api;

public class ErrorCode {
    public final static int ERROR_CONNECT = 90;
    public final static int ERROR_TIMEOUT = 91;
    public final static int ERROR_UNAVAILABLE = 92;
    public final static int ERROR_PARSE = 93;
    public final static int ERROR_NETWORK = 94;
    public final static int ERROR_UNKNOWN = 95;
}
