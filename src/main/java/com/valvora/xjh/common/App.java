/*
 * Sets up process-wide state when the application starts. It keeps a static reference to itself,
 * configures the Fresco image pipeline, the toast hook and LinkedME deep linking, and
 * pre-initialises Umeng. Crash reporting, location, Umeng statistics, sharing and the MobSDK
 * policy grant sit in public methods. onCreate runs them only when the stored is_first_use flag is
 * false, and otherwise leaves them for a later call. Both onCreate and initLinkedMe read that
 * preference with a default of true, so a fresh install starts with deep-link privacy off and
 * those SDKs not started here.
 */
package com.valvora.xjh.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.valvora.xjh.common.activity.MiddleActivity;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.microquation.linkedme.android.LinkedME;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.map.geolocation.TencentLocationManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import app.image.AppInit;
import app.image.PrefUtils;
import app.image.ImageLoader;
import app.image.toast.ToastCallback;
import app.image.toast.ToastUtils;
import app.image.toast.style.ToastHook;
import app.net.api.HostConfig;
import app.share.wechat.WeChatConfig;

import okhttp3.OkHttpClient;

import org.litepal.LitePalApplication;

/**
 * Application
 */
public class App extends LitePalApplication {

    /**
     * Assigned at the start of onCreate, before any init step, so it is null until the application
     * object has been created.
     */
    public static App instance;

    /**
     * Byte ceiling for Fresco's main disk cache: 300 × 1024 × 1024 = 314,572,800 bytes.
     * imageCacheDir names the folder created under ImageLoader's cache directory.
     */
    public final int diskCacheSize = 300 * 1024 * 1024;
    public final String imageCacheDir = "gk_image_cache";

    /**
     * 初始化注册Fresco
     */
    private void initFresco() {
        // Any exception while building the config or initialising is swallowed, so startup goes on
        // whether or not Fresco got initialised.
        try {
            // maxMemory returns a long, cast here to int. The in-memory bitmap cache takes the
            // smaller of 30 MB and a fifth of the heap. For example, a 256 MB heap gives 51.2 MB,
            // so 30 MB is used, while a 128 MB heap gives 25.6 MB, which is used instead.
            final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
            final int MAX_MEMORY_CACHE_SIZE = 30 * 1024 * 1024;
            final int maxMemoryCache = Math.min(MAX_MEMORY_CACHE_SIZE, MAX_HEAP_SIZE / 5);

            // Images are fetched through a new OkHttp client. RGB_565 stores 2 bytes per pixel
            // instead of the 4 of ARGB_8888 but drops alpha, and downsampling lets large images
            // decode at reduced size.
            final ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this,
                            new OkHttpClient())
                    .setDownsampleEnabled(true)
                    // Java heap buffers: the native memory chunks need Fresco's native library.
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                        @Override
                        public MemoryCacheParams get() {
                            // Only the byte budget limits this cache: entry counts and per-entry
                            // size are set to Integer.MAX_VALUE, and the eviction queue may hold
                            // up to the same byte budget.
                            return new MemoryCacheParams(maxMemoryCache, Integer.MAX_VALUE, maxMemoryCache,
                                    Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                    })
                    // mainDiskCacheConfig：最主要的硬盘存储设置
                    .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                            // 路径
                            .setBaseDirectoryPath(ImageLoader.getCacheDir(this))
                            // 缓存文件夹
                            .setBaseDirectoryName(imageCacheDir)
                            // 缓存大小
                            .setMaxCacheSize(diskCacheSize)
                            .build())
                    .build();

            // On the main thread, so the first screen's image views find Fresco ready.
            Fresco.initialize(App.this, config);

        } catch (Exception ignored) {
        }
    }

    /**
     * 深度链接初始化
     */
    private void initLinkedMe() {
        // The call that takes the key creates the singleton, and the no-argument getInstance calls
        // below rely on it having run first.
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY");
        LinkedME.getInstance().setImmediate(false);
        // 是否第一次使用
        boolean isFirstUse = PrefUtils.getBoolean(this, "is_first_use", true);
        if (!isFirstUse) {
            // 不是第一次
            LinkedME.getInstance().setPrivacyStatus(true);
        } else {
            // 第一次只采集设备信息
            LinkedME.getInstance().setPrivacyStatus(false);
        }
        // 进程在后台时，通过点击url启动进程会回调activity activityName
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());

    }

    private void initAppUtils() {
        try {
            // sp 初始化
            AppInit.init(this);

        } catch (Exception ignored) {
        }
    }

    private void initToastHook() {
        try {
            ToastUtils.setCallback(new ToastCallback() {
                @Override
                public boolean showToast(Toast toast, CharSequence text) {
                    // The superclass decides whether the toast is blocked; only blocked toasts are
                    // logged, and the result is passed back unchanged.
                    boolean blocked = super.showToast(toast, text);
                    if (blocked) {
                        Log.e("Toast", "空 Toast");
                    } else {
                        text.toString();
                    }
                    return blocked;
                }
            });
            //吐司美化框架初始化
            ToastUtils.init(this, new ToastHook(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在隐私政策播报弹出后，再初始化该 SDK。
     */
    public void initCrashAndLocation() {

        // 重新获取host
        HostConfig.resetBaseUrl(getApplicationContext());

        // Bugly 出报表信息收集初始化
        try {
            // Crash reporting starts on its own thread so the caller, which may be onCreate on the
            // main thread, is not held up. The catch covers only starting the thread, not errors
            // inside run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CrashReport.initCrashReport(App.this, "YOUR_BUGLY_APP_ID", false);
                }
            }).start();
        } catch (Exception ignored) {
        }

        // 腾讯地图初始化
        TencentLocationManager.setUserAgreePrivacy(true);
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load during startup.
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);
    }

    /**
     * 提交隐私政策授权结果，在隐私政策授权后调用。
     */
    public void submitPrivacyPolicy() {
        // Reports a granted policy to MobSDK; the null second argument means no callback for the
        // result.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * 友盟初始化
     */
    public void initUmeng() {
        // Exceptions are printed and swallowed, so a failed Umeng init leaves statistics off
        // without stopping startup.
        try {
            //初始化组件化基础库, 所有友盟业务SDK都必须调用此初始化接口。
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                    "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

            // 关闭调试模式
            UMConfigure.setLogEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initShare() {
        try {
            // init UMShare
            UMShareAPI.get(this);
            // init WeChat
            PlatformConfig.setWeixin(WeChatConfig.APP_ID, "YOUR_WECHAT_APP_SECRET");
            // Content provider authority the share SDK uses when handing files to WeChat.
            PlatformConfig.setWXFileProvider("com.valvora.xjh.fileprovider");
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init steps so anything they call can already reach App.instance.
        instance = this;

        initFresco();

        // Toast 初始化
        initToastHook();

        // 深度链接初始化
        initLinkedMe();

        //  预初始化友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
        // Same key and default as initLinkedMe: only a returning user, with false stored, gets
        // crash reporting, location, Umeng, sharing and the policy grant during startup.
        boolean isFirstUse = PrefUtils.getBoolean(this, "is_first_use", true);
        if (!isFirstUse) {
            // 初始化 地图异常 收集
            initCrashAndLocation();
            // 初始化友盟统计
            initUmeng();
            // 初始化友盟分享
            initShare();

            submitPrivacyPolicy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearAllMemoryCaches();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
