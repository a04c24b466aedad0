package com.ixvanor.net;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.ixvanor.utils.DialogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Map<String, ApiService> services = new HashMap<>();
    private static OkHttpClient client;

    /** The backend's address (ending with "/"): the system property backend.url. */
    public static String baseUrl() {
        return System.getProperty("backend.url", "http://127.0.0.1:8080/");
    }

    /** Sends the token saved at login with every request; a refused token (HTTP 401) brings up the offline dialog. */
    public static synchronized OkHttpClient okHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request().newBuilder()
                                .header("token", SPUtils.getInstance().getString("token")).build());
                        if (response.code() == 401) {
                            new Handler(Looper.getMainLooper()).post(() -> new DialogUtil().showOffLine());
                        }
                        return response;
                    })
                    .build();
        }
        return client;
    }

    /** An ApiService whose every call goes to the current baseUrl(), read timeout in seconds. */
    static ApiService service(int timeout) {
        return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, method, args) -> method.invoke(retrofit(timeout), args));
    }

    private static synchronized ApiService retrofit(int timeout) {
        String key = timeout + baseUrl();
        ApiService service = services.get(key);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .client(okHttpClient().newBuilder().readTimeout(timeout, TimeUnit.SECONDS).build())
                    .addConverterFactory(new Converter.Factory() {
                        // the view models hand over the request JSON as a String: send it as is
                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
                            return type == String.class ? (Converter<String, RequestBody>) body -> RequestBody.create(JSON, body) : null;
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .build()
                    .create(ApiService.class);
            services.put(key, service);
        }
        return service;
    }
}
