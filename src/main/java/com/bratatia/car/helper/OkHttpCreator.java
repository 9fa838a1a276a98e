/*
 * Lazily builds one shared OkHttpClient and a Retrofit instance over it for the API base taken
 * from Macro. The client's interceptor reads the session token from AppState.Account and the
 * static deviceToken on each request, so later changes to either apply without rebuilding
 * anything. retrofit() compares the cached base URL with Macro.API_BASE() on every call, builds a
 * new instance when they differ, and reuses the same client.
 */
package com.bratatia.car.helper;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** The HTTP client of the API server; every request carries the session token and the push token. */
public class OkHttpCreator {

    public static String deviceToken;

    private static OkHttpClient sClient;
    private static Retrofit sRetrofit;

    public static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder b = chain.request().newBuilder();
                        String token = AppState.Account.token();
                        // An empty or null token adds no header at all, rather than an empty one.
                        if (!TextUtils.isEmpty(token)) b.header("token", token);
                        if (!TextUtils.isEmpty(deviceToken)) b.header("device-token", deviceToken);
                        return chain.proceed(b.build());
                    })
                    .build();
        }
        return sClient;
    }

    /** Rebuilt when the server setting changed. */
    public static synchronized Retrofit retrofit() {
        String base = Macro.API_BASE();
        // The base URL is compared as text, so after Macro.setServer the next call returns a new
        // Retrofit instance bound to the new server.
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(base)) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
