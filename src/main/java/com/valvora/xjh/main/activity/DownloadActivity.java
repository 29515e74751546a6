/*
 * Shows a three-column grid of report categories passed in through start, lets the user pick items
 * one by one or all at once, and saves the first image of each picked item into the camera folder
 * on external storage. Selection is stored on each ReportCategoryBean, and onViewClicked and
 * clickItem keep selectAll and the select-all icon in step with it. A download gathers paths into
 * selectedPaths, checks storage permissions, and then fetches one image at a time, with
 * currentIndex shared between downloadCurrentImage and its listener callbacks.
 */
package com.valvora.xjh.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.ReportCategoryBean;
import com.valvora.xjh.common.activity.BaseActivity;
import com.valvora.xjh.main.adapter.ReportAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import app.image.AppUtils;
import app.image.DialogUtil;
import app.image.ImageLoader;
import app.image.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.srv_category)
    public SuperRecyclerView srvCategory;
    @BindView(R.id.tv_select_all)
    public TextView tvSelectAll;
    public ReportAdapter adapter;
    public boolean selectAll = false;
    public List<String> selectedPaths;

    /**
     * The list travels as a parcelable extra under the key "reports", and initView reads it back
     * with the same key.
     */
    public static void start(Context context, ArrayList<ReportCategoryBean> reports) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("reports", reports);
        AppUtils.startActivityWithAnim(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.one_key_download);
        // getParcelableArrayListExtra returns null when the extra is absent, and the value is
        // passed to the adapter as it is.
        ArrayList<ReportCategoryBean> reports = getIntent().getParcelableArrayListExtra("reports");

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        srvCategory.setLayoutManager(mLayoutManager);
        srvCategory.setRefreshEnabled(false);
        srvCategory.setLoadMoreEnabled(false);
        adapter = new ReportAdapter(this, reports);
        srvCategory.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back, R.id.btn_download, R.id.tv_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_select_all:
                // Each tap flips the flag, applies it to every item and then swaps the icon:
                // starting from false, one tap selects all and shows ico_choose, and a second tap
                // clears all and shows ico_nochoose.
                selectAll = !selectAll;
                int resId = selectAll ? R.mipmap.ico_choose : R.mipmap.ico_nochoose;
                selectAllItems(selectAll);
                tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                break;
            case R.id.btn_download:
                // 下载选中的图片
                if (adapter == null) return;
                if (selectedPaths == null) selectedPaths = new ArrayList<>();
                // The list is refilled on each tap, so paths from an earlier attempt do not carry
                // over into this batch.
                selectedPaths.clear();
                for (ReportCategoryBean item : adapter.data) {
                    if (item.isSelect()) {
                        // Only the first image of the first offer is taken for each selected item.
                        // A selected item with no offers or no images adds nothing, and when
                        // nothing is added a prompt is shown instead of starting a download.
                        if (item.getOfferList() != null && item.getOfferList().size() > 0) {
                            if (item.getOfferList().get(0).getFilepathImages() != null && item.getOfferList().get(0).getFilepathImages().size() > 0) {
                                selectedPaths.add(item.getOfferList().get(0).getFilepathImages().get(0));
                            }
                        }
                    }
                }
                if (selectedPaths.size() == 0) {
                    AppUtils.toastRes(getActivity(), R.string.select_report);
                    return;
                }
                checkPermissionAndDownload();
                break;
        }
    }

    private void selectAllItems(boolean selectAll) {
        if (adapter == null) return;
        for (ReportCategoryBean item : adapter.data) {
            item.setSelect(selectAll);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Brings the select-all flag and icon in line with one item's current state. An unselected
     * item always clears select-all, while a selected one turns it on only when every item in the
     * adapter is selected; with 3 items and 2 already selected, for example, selecting the third
     * turns select-all on.
     */
    public void clickItem(ReportCategoryBean item) {
        if (item == null) return;
        if (!item.isSelect()) {
            selectAll = false;
            tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_nochoose, 0, 0, 0);
        } else if (item.isSelect()) {
            if (adapter != null) {
                boolean isSelected = true;
                for (ReportCategoryBean reportCategoryBean : adapter.data) {
                    if (!reportCategoryBean.isSelect()) {
                        isSelected = false;
                        break;
                    }
                }
                if (isSelected) {
                    selectAll = true;
                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_choose, 0, 0, 0);
                } else {
                    selectAll = false;
                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_nochoose, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 获取授权的请求码
     */
    public final int requestCode = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches act only for this activity's request code. On an empty result, or one that
        // allZero rejects (PERMISSION_GRANTED is 0), the permission dialog is shown; otherwise the
        // batch starts the same way as in checkPermissionAndDownload.
        if (grantResults.length > 0 && AppUtils.allZero(grantResults)) {
            if (requestCode == this.requestCode) {
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    DialogUtil.getInstance().showLoading(getActivity());
                    currentIndex = 0;
                    downloadCurrentImage();
                }
            }
        } else {
            if (requestCode == this.requestCode) {
                AppUtils.showPermissionDialog(this);
            }
        }
    }

    private void checkPermissionAndDownload() {
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read and write must both be granted. If either is missing, both are requested, and the
        // download then continues from onRequestPermissionsResult.
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
            return;
        } else {
            if (selectedPaths != null && selectedPaths.size() > 0) {
                DialogUtil.getInstance().showLoading(getActivity());
                currentIndex = 0;
                downloadCurrentImage();
            }
        }
    }

    /**
     * Position in selectedPaths of the image being fetched; it is reset to 0 before each batch and
     * advanced only by downloadCurrentImage and its success callback.
     */
    public int currentIndex = 0;

    /**
     * 下载当前选中的图片
     */
    private void downloadCurrentImage() {
        if (selectedPaths == null || selectedPaths.size() == 0) {
            DialogUtil.getInstance().dismissLoading();
            return;
        }
        String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        String currentPath;
        // An index past the end means every path has been handled, which happens when the last
        // paths were empty and were skipped.
        if (currentIndex <= selectedPaths.size() - 1) {
            currentPath = selectedPaths.get(currentIndex);
        } else {
            showDownloadSuccess();
            return;
        }
        // An item without an image path is skipped, and the batch goes on.
        if (TextUtils.isEmpty(currentPath)) {
            currentIndex++;
            downloadCurrentImage();
            return;
        }
        // Progress shows the 1-based position over the total, so it reads 2/3 while currentIndex
        // is 1.
        DialogUtil.getInstance().setLoadingMessage("正在下载图片" + (currentIndex + 1) + "/" + selectedPaths.size());
        // Each image gets a random UUID file name ending in .png, so repeated downloads into the
        // camera folder do not overwrite each other.
        ImageLoader.fetchEncodedImage(getActivity(), currentPath, imgPath, UUID.randomUUID().toString() + ".png", new ImageLoader.LoadListener() {
            @Override
            public void onSuccess() {
                // The next download starts only from this callback, so images are fetched one
                // after another. With 3 paths, indexes 0 and 1 advance, and the success at index 2
                // (2 < 2 is false) ends the batch.
                if (currentIndex < selectedPaths.size() - 1) {
                    currentIndex++;
                    downloadCurrentImage();
                } else {
                    showDownloadSuccess();
                }
            }

            @Override
            public void onFailure() {
                // A failure ends the batch: the remaining paths are not tried, and the loading
                // dialog is closed.
                AppUtils.toastRes(getActivity(), R.string.download_report_fail);
                DialogUtil.getInstance().dismissLoading();
            }
        });
    }

    private void showDownloadSuccess() {
        DialogUtil.getInstance().dismissLoading();
        AppUtils.toastRes(getActivity(), R.string.download_report_success);
    }

}
