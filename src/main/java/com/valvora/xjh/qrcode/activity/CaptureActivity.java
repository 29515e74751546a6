/*
 * Runs a barcode scanning screen. A CaptureHandler decodes the camera preview shown on a
 * SurfaceView, and the first decoded text goes back to the caller as the "result" extra with
 * RESULT_OK before the activity finishes. Camera setup follows the surface lifecycle: onResume
 * builds a fresh CameraManager and starts the camera at once if the surface still exists, or
 * otherwise waits for surfaceCreated. onPause stops the handler and closes the camera. The user
 * can also toggle the torch, go back, or pick a photo from an album once storage permissions are
 * granted; that photo is decoded on a background thread and returned the same way.
 */
package com.valvora.xjh.qrcode.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.common.activity.BaseActivity;

import app.common.lib.scan.InactivityTimer;
import app.common.lib.scan.decode.CaptureHandler;
import app.common.lib.scan.camera.BeepManager;
import app.common.lib.scan.camera.CameraManager;
import app.image.AppUtils;
import app.image.DialogUtil;
import app.common.lib.util.QrImageDecoder;
import app.image.ScreenUtils;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, OnClickListener {
    @BindView(R.id.sfv_qrdecoder)
    public SurfaceView sfvQrdecoder;
    @BindView(R.id.iv_top)
    public ImageView ivTop;
    @BindView(R.id.iv_scan_line)
    public ImageView ivScanLine;
    @BindView(R.id.rl_crop_view)
    public RelativeLayout rlCropView;
    @BindView(R.id.rl_container)
    public RelativeLayout rlContainer;
    @BindView(R.id.rl_title)
    public RelativeLayout rlTitle;
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    public final String TAG = CaptureActivity.class.getSimpleName();


    /**
     * Created in initCamera and set to null in onResume and onPause, so it is null whenever the
     * camera is not running.
     */
    public CaptureHandler captureHandler;
    /**
     * Set on the first delivered result so that later decodes are ignored.
     */
    public boolean hasResult = false;
    public CameraManager cameraManager;
    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;

    public Rect cropRect = null;
    /**
     * Tells onResume whether to start the camera directly or to wait for surfaceCreated.
     */
    public boolean hasSurface = false;
    public final int unsetValue = -1;
    //扫码格式
    public final String qrCodeFormat = "QR_CODE", dataMatrixFormat = "DATA_MATRIX";

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Null until initCropRect runs after the camera has opened.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    The extras
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Resets the inactivity timer and gives sound and vibration feedback before passing the
        // decoded text on.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        onQRCodeRead(rawResult.getText(), null, rawResult);
    }

    /**
     * Returns the decode handler, which is null while paused or before the camera opens.
     */
    public Handler getScanHandler() {
        super.getMainHandler();
        return captureHandler;
    }

    private void showCameraError() {
        // The dialog's only button finishes the activity, so a camera failure ends the scan
        // screen.
        DialogUtil.getInstance().showTipDialog(this, getString(R.string.warning_tip), getString(R.string.camera_error), getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension by reflection: the field holds
        // a resource id, which is then resolved to pixels. Any failure, for example a missing
        // class or field, is printed and yields 0.
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int heightResId = Integer.parseInt(field.get(dimenInstance).toString());
            return getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A call that arrives after the camera is already open, from either onResume or
        // surfaceCreated, does nothing.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            //打开摄像头并开始预览
            cameraManager.openDriver(surfaceHolder);
            //创建扫描线程
            if (captureHandler == null) {
                // onResume resets the handler to null, so a new one is built on each resume.
                captureHandler = new CaptureHandler(this, cameraManager, 768);
            }
            // Must come after openDriver, because the crop rectangle is built from the camera
            // resolution, which the manager reports only once the driver is open.
            initCropRect();
        } catch (IOException ioe) {
            // Either kind of failure shows the error dialog instead of propagating.
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    private void initCropRect() {

        int cameraHeight = cameraManager.getCameraResolution().y;
        int cameraWidth = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        rlCropView.getLocationInWindow(location);
        int left = location[0];

        int top = location[1] - getStatusBarHeight() - ScreenUtils.getInstance().dp2px(this, 50.0F);
        int rectWidth = rlCropView.getWidth();
        int rectHeight = rlCropView.getHeight();
        int containerWidth = rlContainer.getWidth();
        int containerHeight = rlContainer.getHeight();

        left = left * cameraHeight / containerWidth;
        top = top * cameraWidth / containerHeight;
        rectWidth = rectWidth * cameraHeight / containerWidth;
        rectHeight = rectHeight * cameraWidth / containerHeight;

        // The rectangle covers the whole preview frame, with the resolution's height as its width
        // and the resolution's width as its height; for example, a 1920x1080 resolution gives
        // Rect(0, 0, 1080, 1920).
        cropRect = new Rect(0, 0, cameraHeight, cameraWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);

        // From KitKat on, the title bar is pushed down 25 dp from the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtils.getInstance().dp2px(this, 25.0F), 0, 0);
            rlTitle.setLayoutParams(layoutParams);
        }
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // An optional "tip" extra replaces the default hint; if it is null or empty, the layout's
        // text stays.
        String tip = getIntent().getStringExtra("tip");
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
        }

        // The scan line slides down from its start by 90% of its parent's height over 4.5 s, then
        // restarts from the top, forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        ivScanLine.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager is built on each resume, because onPause closes the previous one's driver.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            initCamera(sfvQrdecoder.getHolder());
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            sfvQrdecoder.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        try {
            // The decode handler is stopped synchronously before the camera closes, so no decode
            // step runs on a closed camera.
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
                captureHandler = null;
            }
            inactivityTimer.onPause();
            beepManager.close();
            cameraManager.closeDriver();

            // If the surface never appeared, the callback added in onResume is removed; otherwise
            // it stays, so surfaceDestroyed can still clear hasSurface.
            if (!hasSurface) {
                sfvQrdecoder.getHolder().removeCallback(this);
            }
        } catch (Exception e) {
            // A failure anywhere in this cleanup is printed, and super.onPause still runs.
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }

        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The camera starts only on the first creation while no surface is recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surfaceCreated instead of using a dead
        // holder.
        hasSurface = false;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * 处理扫描的结果
     */
    public void onQRCodeRead(String result, PointF[] points, Result rawResult) {
        // Only the first result is delivered; the activity returns it under the "result" key,
        // finishes, and then applies the back transition.
        if (!hasResult) {
            hasResult = true;
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
            AppUtils.applyBackAnim(this);

        }

    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            // Does nothing while no handler exists, for example after onPause.
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }

    }

    @Override
    @OnClick({R.id.iv_light, R.id.iv_left, R.id.tv_album})
    public void onClick(View view) {
        // Shared by the three bound views; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_light:
                openCloseFlash();
                break;
            case R.id.tv_album:
                checkPermissionAndOpenAlbum();
                break;
        }

    }

    /**
     * 打开/关闭闪光灯
     */
    public void openCloseFlash() {
        // Looks through the system feature list for camera flash support; without it, or without
        // an open camera, the tap does nothing. Torch mode switches to off, and any other mode
        // switches to torch.
        FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { //判断设备是否支持闪光灯
                if (cameraManager != null && cameraManager.getCamera() != null) {
                    Parameters parameter = cameraManager.getCamera().getParameters();
                    if (parameter == null) {
                        return;
                    }
                    if (parameter.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
                        parameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                    } else {
                        parameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    }
                    cameraManager.getCamera().setParameters(parameter);
                }
                // Stops at the first feature that matches camera flash.
                break;
            }
        }
    }

    private void checkPermissionAndOpenAlbum() {
        // Both storage permissions must already be granted to open the album directly; otherwise
        // both are requested, and the answer arrives in onRequestPermissionsResult.
        int writePermission = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission
                    .READ_EXTERNAL_STORAGE}, albumRequestCode);
        }
    }

    /**
     * Used both as the permission request code and as the request code for the photo picker.
     */
    public final int albumRequestCode = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The decision uses the first entry of grantResults, which is the write permission in the
        // order requested: if it is granted and the code matches, the album opens; otherwise the
        // permission message is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == albumRequestCode) {
                openAlbum();
            }
        } else {
            AppUtils.showPermissionDialogMsg(this, getString(R.string.save_alum_permission));
        }
    }

    private void openAlbum() {
        // The picker is started for a result, and its chosen path comes back in onActivityResult.
        AppUtils.startActivityForResultWithAnim(this,
                new Intent(this, SelectPhotoActivity.class), albumRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == albumRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns the chosen image path in the "drr" extra; a missing or empty
                // path does nothing.
                final String path = data.getStringExtra("drr");
                if (!TextUtils.isEmpty(path)) {
                    DialogUtil.getInstance().showLoading(this);
                    DialogUtil.getInstance().setLoadingMessage("正在识别，请稍候");
                    // File decoding runs on a new thread while a loading dialog is shown, and the
                    // outcome is handed back to the UI thread with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String decoded = QrImageDecoder.decode(CaptureActivity.this, path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the activity is already finishing, the decoded result is
                                    // dropped.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    DialogUtil.getInstance().dismissLoading();
                                    // Decoded text is returned exactly like a camera scan; an
                                    // empty result shows a toast and leaves the scan screen open.
                                    if (!TextUtils.isEmpty(decoded)) {
                                        Intent data = new Intent();
                                        data.putExtra("result", decoded);
                                        CaptureActivity.this.setResult(RESULT_OK, data);
                                        CaptureActivity.this.finish();
                                        AppUtils.applyBackAnim(CaptureActivity.this);
                                    } else {
                                        AppUtils.toast(CaptureActivity.this, "未识别到二维码");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }
}
