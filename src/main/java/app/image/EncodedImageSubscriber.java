/*
 * Receives the encoded bytes fetched by ImageLoader.fetchEncodedImage and copies them out of the
 * pipeline's pooled buffer into a plain byte array. It then starts a new thread running
 * DecodeRunnable, which decodes the bytes, saves them to the album and reports back through
 * ResultCallbackRunnable. The four public fields are read later by those runnables. Every listener
 * call is posted to the activity's UI thread and is skipped when listener is null.
 */
package app.image;

import android.app.Activity;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.ByteArrayOutputStream;

public final class EncodedImageSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    public final Activity activity;
    public final String album;
    public final String fileName;
    public final ImageLoader.LoadListener listener;

    public EncodedImageSubscriber(Activity activity, String album, String fileName, ImageLoader.LoadListener listener) {
        this.activity = activity;
        this.album = album;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Progressive fetches can deliver unfinished results, so only the final one is copied.
        // When the finished result is null, neither listener callback runs.
        if (dataSource.isFinished()) {
            CloseableReference<PooledByteBuffer> result = dataSource.getResult();
            if (result != null) {
                try {
                    PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(result.get());
                    try {
                        // Reads 1000-byte chunks until read returns -1. The whole copy must finish
                        // here, because the finally blocks below release the pooled buffer and the
                        // worker thread only uses its own byte array.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
                        byte[] buffer = new byte[1000];
                        while (true) {
                            int len = pooledByteBufferInputStream.read(buffer);
                            if (len != -1) {
                                byteArrayOutputStream.write(buffer, 0, len);
                            } else {
                                pooledByteBufferInputStream.close();
                                byteArrayOutputStream.close();
                                new Thread(new DecodeRunnable(this, byteArrayOutputStream)).start();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    } finally {
                        Closeables.closeQuietly(pooledByteBufferInputStream);
                    }
                } finally {
                    // Closing the reference releases the pooled buffer on every path, including
                    // the early return after the worker thread starts.
                    CloseableReference.closeSafely(result);
                }
            }
        }
    }

}
