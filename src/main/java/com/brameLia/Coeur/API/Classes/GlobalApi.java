/*
 * Builds the Retrofit instance used to call ApiConfig.API_BASE_URL and declares callback
 * interfaces for download and login results. getRetrofitService builds one instance on first use
 * and caches it in retrofitElement, and its OkHttp client adds UserAgentInterceptor as a network
 * interceptor. getDebugRetrofitService builds a new, uncached instance on each call, and its
 * client logs each URL and response body. Both use a Gson that maps only fields annotated @Expose,
 * so other model fields are ignored in requests and responses.
 */
package com.brameLia.Coeur.API.Classes;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaredrummler.android.device.DeviceName;
import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Utilities.DebugUtilities;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GlobalApi {

    /**
     * Cached instance shared by every caller of getRetrofitService. It stays null until a build
     * succeeds, so a failed first build is tried again on the next call.
     */
    public static Retrofit retrofitElement = null;

    /**
     * Returns the cached instance and builds it on first use. If the build throws, the exception
     * goes to ExceptionManager and the current cached value is returned, which is null when no
     * build has succeeded yet.
     */
    public static Retrofit getRetrofitService()
    {
        try {
            if (retrofitElement == null)
            {
                OkHttpClient clientUserAgent = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new UserAgentInterceptor(MonumentTrackerApplication.context.getString(R.string.app_name) + "/app:" + BuildConfig.CURRENT_APPLICATION + "/ver:" + BuildConfig.VERSION_CODE + "/rev:" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ";" + DeviceName.getDeviceName() + ";" + Locale.getDefault() + ")"))
                        .build();

                Gson retrofitGson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                retrofitElement = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create(retrofitGson))
                        .baseUrl(ApiConfig.API_BASE_URL)
                        .client(clientUserAgent)
                        .build();
            }
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        return  retrofitElement;
    }

    //Utilise pour debugger
    public static Retrofit getDebugRetrofitService()
    {
        // Starts from the cached instance, so if building fails the caller gets the shared
        // instance (or null) instead of a debug one.
        Retrofit retrofitService = retrofitElement;
        try {
            // An application interceptor (addInterceptor) sees the final response. peekBody with
            // Long.MAX_VALUE copies the whole body without consuming it, so the Gson converter can
            // still read it afterwards.
            OkHttpClient networkClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    DebugUtilities.displayInConsole("TOTO 2 + " + request.url());
                    DebugUtilities.displayInConsole(response.peekBody(Long.MAX_VALUE).string());
                    return response;
                }
            }).build();
            Gson retrofitGson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            retrofitService = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(retrofitGson))
                    .baseUrl(ApiConfig.API_BASE_URL)
                    .client(networkClient)
                    .build();
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        return  retrofitService;
    }

    public interface onElementDownloaded
    {
        void onElementDownloaded();
        void  onError(int errorCode);
    }

    public interface onElementDownloadedWithObject
    {
        void onElementDownloaded(Object object);
        void  onError(int errorCode);
    }

    /**
     *Interface pour notifier le resulta tet les données associés
     */
    public interface onElementDownloadedWithDatas
    {
        void onElementDownloaded(JSONArray JSONArrayCards);
        void  onError(int errorCode);
    }

    /**
     * récuperation de l'id de l'utilisateur connecté ou enregistré
     */
    public interface OnUserLoggedOrRegister
    {
        void onUserLoggedOrRegister(int idUser);
        void onError(int codeError);
    }

    /**
     * Adds a fixed User-Agent header to every request passing through the chain. header() replaces
     * any existing User-Agent value rather than adding a second one.
     */
    public static class UserAgentInterceptor implements Interceptor
    {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Response responseToReturn = null;
            try {
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .header("User-Agent", userAgent)
                        .build();
                responseToReturn = chain.proceed(requestWithUserAgent);
            } catch (Exception e) {
                // A failure while proceeding, such as an I/O error, is reported to
                // ExceptionManager and then rethrown, so OkHttp still fails the call and the
                // caller sees the error.
                new ExceptionManager(e, MonumentTrackerApplication.context);
                throw e;
            }
            return responseToReturn;
        }
    }
}
