/*
 * Builds one shared Retrofit instance lazily on the first getClient call and returns that same
 * instance afterwards, decoding bodies with Gson.
 */
package com.valrerex.almustafatraders.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class creates the retrofit client for network communication.
 */
public class RetrofitClient {

    private static Retrofit client;

    /**
     * Gets retrofit client.
     *
     * @return the retrofit client
     */
    public static Retrofit getClient() {
        if(client == null) {
            // The base URL comes from the api.base.url system property, otherwise from a built-in
            // default. ApiService's relative paths resolve against it, which is why it ends with a
            // slash.
            client = new Retrofit.Builder().
                    baseUrl(System.getProperty("api.base.url", "http://shop.example/api/user/")).
                    addConverterFactory(GsonConverterFactory.create()).
                    build();
        }
        return client;
    }

}
