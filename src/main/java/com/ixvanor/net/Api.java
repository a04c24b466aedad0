package com.ixvanor.net;

/**
 * The service instances the view models call: api, and api2 with longer timeouts for the slow product rankings.
 * Each call goes to the backend address RetrofitClient.baseUrl() holds at that moment.
 */
public class Api {
    public static ApiService api = RetrofitClient.service(15);
    public static ApiService api2 = RetrofitClient.service(60);

    public static ApiService getApi() {
        return api;
    }
}
