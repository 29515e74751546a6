/*
 * Shows a web page in an embedded WebView with a title bar and a loading bar. start puts the title
 * and URL into the intent. onCreate binds the views with ButterKnife, then loadPageFromIntent sets
 * the title, configures the WebView and loads the page. Page events toggle the loading bar and
 * copy the page title into the header. Links stay inside the WebView except tel: links, which open
 * the dialer, and back steps through web history before leaving the activity.
 */
package com.valvora.xjh.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvora.xjh.R;

import app.image.AppUtils;
import app.image.StatusBarUtils;
import app.net.api.HostConfig;

/**
 * h5 内嵌
 */
public class H5Activity extends BaseActivity {

    /**
     * Public and non-final so the binder can assign them; they are null until ButterKnife.bind
     * runs in onCreate.
     */
    @BindView(R.id.tv_title) public TextView tvTitle;
    @BindView(R.id.wb_view) public WebView wbView;
    @BindView(R.id.loading_bar) public ProgressBar loadingBar;


    @Override
    public void onBackPressed() {
        // Back walks WebView history first. Only with no earlier page does it fall to
        // BaseActivity, which hides the keyboard and plays the back animation.
        if (wbView.canGoBack()) {
            wbView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        // The title-bar back button shares the hardware back path, so it also steps back through
        // web history.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * <功能描述> 从Intent中加载网页信息
     */
    private void loadPageFromIntent() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        // An empty title keeps the layout's text until onPageFinished supplies the page's own
        // title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // The WebView is configured before loadUrl so the client and settings apply to the first
        // page.
        setupWebView();

        // Absolute http or https URLs load as given. Anything else is appended to
        // HostConfig.baseUrl; for example, help/a.html becomes baseUrl + "help/a.html".
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            wbView.loadUrl(url);
        } else {
            wbView.loadUrl(HostConfig.baseUrl + url);
        }
    }

    /**
     * <功能描述> 设置Webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // 设置webViewClient使url跳转在当前webview内加载，而不是跳转到浏览器
        wbView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBar.setVisibility(View.GONE);

                // The header changes only when the loaded page has a non-empty title, which is
                // trimmed through AppUtils.
                if (null != view && !TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(AppUtils.trimToEmpty(view.getTitle()));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. Failures to start it are ignored.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent =
                                new Intent("android.intent.action.DIAL", Uri.parse(url));
                        AppUtils.startActivityWithAnim(H5Activity.this, intent);
                    } catch (Exception ignored) {
                    }
                } else {
                    view.loadUrl(url);
                }

                // Returning true for every URL means this client handles all navigation: tel: goes
                // to the dialer and everything else loads in this same view.
                return true;
            }
        });

        // Passing true clears disk files as well as memory, each time the WebView is set up.
        wbView.clearCache(true);

        WebSettings webSettings = wbView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // File access is off, including from file URLs, while JavaScript, DOM storage and database
        // storage are turned on below.
        webSettings.setAllowFileAccess(false);// 不允许访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        // Overview mode with a wide viewport lays a page out at its declared width and zooms out
        // to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true); // 加载图片
        webSettings.setDomStorageEnabled(true); // 支持 DOM
        webSettings.setDatabaseEnabled(true); // support database
        webSettings.setSupportZoom(true); // 支持缩放
        wbView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wbView.setHorizontalScrollBarEnabled(false);
        wbView.setVerticalScrollBarEnabled(false);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        // getDir creates a private directory, named with an app_ prefix, to hold the application
        // cache.
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and newer the WebView draws in a software layer instead of hardware.
            this.wbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        loadPageFromIntent();
    }

    @Override
    public void onDestroy() {
        // super runs first, then the WebView is destroyed, and exceptions from destroy are
        // ignored.
        super.onDestroy();
        try {
            wbView.destroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * 打开url
     *
     * @param context activity
     * @param title   title
     * @param url     url
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        AppUtils.startActivityWithAnim(context, intent);
    }
}
