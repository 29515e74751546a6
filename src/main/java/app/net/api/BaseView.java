/*
 * Shared failure callback; errorNo is a server code or an ErrorCode value.
 */
package app.net.api;

public interface BaseView {
    void requestFailureWithCode(int errorNo, String msg);
}
