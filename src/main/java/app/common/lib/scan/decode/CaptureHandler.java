/*
 * Scans camera frames for barcodes and QR codes with ZXing on a second thread. Frames are
 * requested one at a time from CameraManager and delivered to the decode handler. decode posts
 * decode_succeeded or decode_failed back to this main-thread handler, which either calls
 * CaptureActivity.handleDecode or requests the next frame.
 */
package app.common.lib.scan.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valvora.xjh.R;
import com.valvora.xjh.qrcode.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import app.common.lib.scan.camera.CameraManager;

/**
 * Runs the scan loop on the main thread: asks the camera for a frame, lets the decode thread
 * read it and either reports the code to the activity or asks for the next frame.
 * decodeMode: 0x100 barcodes, 0x200 QR codes, 0x300 both.
 */
public class CaptureHandler extends Handler {
    /**
     * 0x300 sets both bits and enables both format groups; 0x200 alone gives only QR_CODE.
     */
    private static final int DECODE_MODE_BARCODE = 0x100;
    private static final int DECODE_MODE_QRCODE = 0x200;

    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * PREVIEW while a frame is fetched or decoded, SUCCESS after a read, DONE after
     * quitSynchronously; restartPreviewAndDecode acts only from SUCCESS, so a restart cannot start
     * a second frame request while one is running.
     */
    private State state;

    public CaptureHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((decodeMode & DECODE_MODE_BARCODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((decodeMode & DECODE_MODE_QRCODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        multiFormatReader.setHints(hints);

        // 解码线程
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };

        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // No new frame is requested here; scanning resumes only when a restart_preview message
            // arrives.
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed) {
            // 继续取下一帧
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /**
     * Runs on the decode thread. The frame is turned upright (portrait) before cropping, because
     * the activity's crop rect is in portrait coordinates.
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width × height bytes, the luminance plane of the NV21 frame, are copied;
        // the colour data after them is not used.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Clockwise quarter turn into a height-wide image: pixel (x, y) goes to row x,
                // column height − 1 − y. With width 4 and height 2, pixel (0, 0) lands at index 1
                // and (3, 0) at index 7.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // A null rect skips decoding and is reported as a failed frame.
        Rect rect = activity.getCropRect();
        Result rawResult = null;
        if (rect != null) {
            // Width and height are swapped because the rotated image is height wide and width
            // tall; the crop rect must lie inside it.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
            } finally {
                // Reset runs whether or not a code was found, so no reader state carries into the
                // next frame.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            // These post to this main-thread handler, not the decode handler, so handleMessage
            // above processes the result.
            obtainMessage(R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
    }

    /**
     * Stops the preview, lets the decode thread finish its frame and quit, then drops any result
     * it may still have posted.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // Queued after any pending decode message, so a frame already handed over is decoded
        // before the looper quits.
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        // Drops results posted before the thread ended, so handleDecode is not called after
        // shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
