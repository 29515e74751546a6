/*
 * Crops an image file for a caller that launches it through startForFile, whose intent carries the
 * source path, the output size and the destination path. onCreate reads return-data and file_path
 * first, then initViews loads the source into the crop view. A click on ok_btn either returns the
 * cropped bytes in the data extra or saves them to the destination and returns that path. The
 * activity finishes after every click, so a failed crop or the back button ends it without
 * RESULT_OK.
 */
package com.valvora.xjh.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvora.xjh.R;
import com.valvora.xjh.view.CropImageView;

import app.image.BitmapUtils;
import app.image.AppUtils;
import app.image.StatusBarUtils;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the return-data extra with default false. startForFile never sets it, so launches
     * through those methods take the save-to-file branch.
     */
    public boolean returnData;
    public String filePath;

    public TextView titleView;
    public ImageView backButton;

    public CropImageView cropImageView;

    /**
     * init views
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.crop);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        cropImageView =  findViewById(R.id.cropable_image_view);
        Intent intent = getIntent();
        final String srcFile = intent.getStringExtra("src-file");
        // Missing outputX or outputY extras default to 0 and are passed to setOutput unchanged.
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        this.cropImageView.setOutput(outputX, outputY);

        // The Handler is created on the main thread during onCreate. The posted decode therefore
        // runs on the main thread after onCreate returns, not inline.
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.getInstance().decodeScaledFromPath(CropImageActivity.this, srcFile);
                // The scaled bitmap is rotated to the file's stored orientation before the crop
                // view shows it.
                Bitmap fixedBmp = BitmapUtils.getInstance().fixOrientation(srcFile, bitmap);
                cropImageView.setImageBitmap(fixedBmp);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.returnData = intent.getBooleanExtra("return-data", false);
        this.filePath = intent.getStringExtra("file_path");
    }

    /**
     * Both overloads put the same extras. Starting from the fragment routes the result, with
     * requestCode, to that fragment's onActivityResult.
     */
    public static void startForFile(Fragment fragment, String sourceFile, int outputX, int outputY, String destFile,
            int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
        intent.putExtra("src-file", sourceFile);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", destFile);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForFile(Activity activity, String sourceFile, int outputX, int outputY, String destFile,
            int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("src-file", sourceFile);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", destFile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
             public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ok_btn:
            // if return-data is true, return the byte array to the
            // caller
            if (this.returnData) {
                byte[] data = cropImageView.getCroppedImage();
                // When cropping yields null no result is set, so the caller receives the default
                // RESULT_CANCELED once finish runs.
                if (data != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data", data);
                    setResult(RESULT_OK, resultIntent);
                }
            } else {
                // If saving fails no result is set, and the caller again sees RESULT_CANCELED.
                if (cropImageView.saveCroppedImage(this.filePath)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("file_path", this.filePath);
                    setResult(RESULT_OK, resultIntent);
                }
            }
            break;
        default:
            break;
        }
        // Reached for every click, including ids that fall into the default case.
        finish();
        AppUtils.applyBackAnim(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        StatusBarUtils.setTransparent(this);

        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        this.cropImageView.clear();
        super.onDestroy();
    }
}
