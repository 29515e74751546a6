/*
 * Builds Retrofit service proxies over a freshly configured OkHttpClient. Neither method caches
 * anything: each call creates a new client and Retrofit instance and reads HostConfig.baseUrl at
 * that moment. The two methods differ only in timeouts, 30 seconds versus a caller-chosen value.
 * Both connect directly and use Gson for bodies.
 */
package app.net.api;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * 创建接口代理对象
     *
     * @param <T> 定义泛型
     */
    public static <T> T createService(Class<T> clazz) {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器 (it is not added to the client)
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(level);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect and read timeouts are separate, so a request may wait 30 seconds to connect and
        // 30 more between reads. When either runs out, the SocketTimeoutException reaches
        // ApiCallback as ERROR_TIMEOUT.
        httpClientBuilder.connectTimeout(30,
                TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30,
                TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        // Proxy.NO_PROXY makes OkHttp connect directly, ignoring any proxy configured on the
        // device.
        httpClientBuilder.proxy(Proxy.NO_PROXY);
        OkHttpClient okHttpClient = httpClientBuilder.build();
        // HostConfig.baseUrl must be a valid http or https URL, or Retrofit.Builder throws here.
        return new Retrofit.Builder()
                        .baseUrl(HostConfig.baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build()
                        .create(clazz);
    }

    public static <T> T createServiceWithTimeout(Class<T> clazz, int timeoutSeconds) {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器 (it is not added to the client)
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(level);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // OkHttp treats 0 as no timeout; the same value applies to connecting and to each read.
        httpClientBuilder.connectTimeout(timeoutSeconds,
                TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(timeoutSeconds,
                TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        httpClientBuilder.proxy(Proxy.NO_PROXY);
        OkHttpClient okHttpClient = httpClientBuilder.build();
        return new Retrofit.Builder()
                        .baseUrl(HostConfig.baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build()
                        .create(clazz);
    }

}
