package com.ixvanor.net;

/**
 * The service instances the view models call: api, and api2 with longer timeouts for the slow product rankings.
 * Both go to the backend address RetrofitClient.baseUrl().
 */
public class Api {
    /**
     * Numbers are read timeouts in seconds: 15 for regular calls, 60 for api2.
     */
    public static ApiService api = RetrofitClient.create(15);
    public static ApiService api2 = RetrofitClient.create(60);

    public static ApiService getApi() {
        return api;
    }
}
