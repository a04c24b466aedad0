package com.ixvanor.net;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.ixvanor.utils.DialogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static OkHttpClient client;

    /** The backend's address (ending with "/"): the system property backend.url. */
    public static String baseUrl() {
        // Falls back to the local address when the property is unset. Retrofit requires the
        // address to end with "/".
        return System.getProperty("backend.url", "http://127.0.0.1:8080/");
    }

    /** Sends the token saved at login with every request; a refused token (HTTP 401) brings up the offline dialog. */
    public static synchronized OkHttpClient okHttpClient() {
        // Built once under the class lock; every service from create() derives from this client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request().newBuilder()
                                .header("token", SPUtils.getInstance().getString("token")).build());
                        if (response.code() == 401) {
                            // The interceptor runs off the main thread, so the dialog is posted to
                            // the main looper. The 401 response still goes on to the caller.
                            new Handler(Looper.getMainLooper()).post(() -> new DialogUtil().showOffLine());
                        }
                        return response;
                    })
                    .build();
        }
        return client;
    }

    /** The service at baseUrl(), read timeout in seconds; the view models hand over the request JSON as a String. */
    static ApiService create(int timeout) {
        // Each call builds its own Retrofit. newBuilder keeps the interceptor and the 15 s connect
        // timeout and replaces only the read timeout.
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(okHttpClient().newBuilder().readTimeout(timeout, TimeUnit.SECONDS).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build()
                .create(ApiService.class);
    }
}
