/*
 * Runs on the UI thread after DecodeRunnable's save attempt and reports the result to the
 * subscriber's listener: true calls onSuccess, false calls onFailure, and nothing runs when the
 * listener is null.
 */
package app.image;

public class ResultCallbackRunnable implements Runnable {
    public final DecodeRunnable decodeRunnable;
    public final boolean saved;

    public ResultCallbackRunnable(DecodeRunnable decodeRunnable, boolean saved) {
        this.decodeRunnable = decodeRunnable;
        this.saved = saved;
    }

    @Override
    public void run() {
        if (saved) {
            if (decodeRunnable.subscriber.listener != null) {
                decodeRunnable.subscriber.listener.onSuccess();
            }
        } else if (decodeRunnable.subscriber.listener != null) {
            decodeRunnable.subscriber.listener.onFailure();
        }
    }
}
