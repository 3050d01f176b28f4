/*
 * Keeps two Retrofit instances, one per base URL. They are built from system properties when the
 * class loads and rebuilt each time applySettings runs. createService picks one by its flag and
 * makes a service from it, so a service made earlier keeps the URL it was made with; changing a
 * property only takes effect after applySettings. Both instances share a Gson converter and
 * deliver callbacks on the main thread.
 */
package com.alrozo.miner.cloud.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The base URLs are settings (system properties) that point at this
 * machine unless set: "miner.api.url" for the app's server, "miner.price.url" for the price service.
 */
public class ServiceGenerator {
    private static final String DEFAULT_URL = "http://127.0.0.1:8080/";
    /**
     * These are replaced whole by applySettings and never changed in place.
     */
    private static Retrofit api;
    private static Retrofit price;

    static {
        // Runs at class load, so createService works before anyone calls applySettings.
        applySettings();
    }

    /**
     * Applies the current settings: the services created from now on use them.
     */
    public static void applySettings() {
        // Retrofit rejects a base URL that does not end in "/". Relative paths such as
        // bt_login.php are resolved against it.
        api = build(System.getProperty("miner.api.url", DEFAULT_URL));
        price = build(System.getProperty("miner.price.url", DEFAULT_URL));
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, toasts and dialogs: they run on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback is posted to the main looper's queue, so callbacks run one
                        // at a time in the order they were posted.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }

    /**
     * @param priceService true for the price service, false for the app's server
     */
    public static <S> S createService(Class<S> serviceClass, boolean priceService) {
        // Each call makes a new service object from the instance current at that moment.
        return (priceService ? price : api).create(serviceClass);
    }
}
