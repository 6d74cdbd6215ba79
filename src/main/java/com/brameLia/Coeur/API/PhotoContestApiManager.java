/*
 * Calls two photo contest endpoints directly with OkHttp, outside the Retrofit instance built by
 * GlobalApi. Each method starts an AsyncTask whose background work builds a client carrying
 * GlobalApi.UserAgentInterceptor, posts a form to a path under ApiConfig.API_BASE_URL and parses
 * the JSON reply. It then reports through the caller's callback, either onSuccess with one integer
 * field or onError. These callbacks run on the AsyncTask worker thread, not on the calling thread,
 * so any UI work in them has to be moved to the main thread.
 */
package com.brameLia.Coeur.API;

import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.jaredrummler.android.device.DeviceName;
import com.brameLia.Coeur.API.Classes.GlobalApi;
import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.Objects.SQLLite.Ville;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Utilities.DebugUtilities;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PhotoContestApiManager {
    /**
     * Result of the extended registration. onSuccess receives the server's USER_ID, and onError
     * carries no detail about the cause.
     */
    public interface PhotoContestGetIdUser
    {
        void onSuccess(Integer idUser);
        void  onError();
    }

    /**
     * Registers or looks up the user with their contest details and returns the id through
     * interfaceElement. dateAnniversaire is sent exactly as given. The method returns at once,
     * before the request completes.
     */
    public static void getIdUserForCurrentPhotoContestFor(final String userFirstName,final String userLastName, final String userEmail, final String dateAnniversaire, final Integer countryId, final PhotoContestGetIdUser  interfaceElement)
    {
        try {
            AsyncTask<Void, Void, Void> getService = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params) {
                    try
                    {
                        // A network interceptor runs after OkHttp adds its default headers, so
                        // this User-Agent replaces the default one. It has the shape "<app
                        // name>/app:18/ver:212/rev:6.0.5 (Android 10;<device>;fr_FR)".
                        OkHttpClient clientUserAgent = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new GlobalApi.UserAgentInterceptor(MonumentTrackerApplication.context.getString(R.string.app_name) + "/app:" + BuildConfig.CURRENT_APPLICATION + "/ver:" + BuildConfig.VERSION_CODE + "/rev:" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ";" + DeviceName.getDeviceName() + ";" + Locale.getDefault() + ")"))
                                .build();

                        // USER_NAME and FIRSTNAME both carry userFirstName, and "Authorization" is
                        // a form field, not an HTTP header. The device is identified by
                        // ANDROID_ID, and the app key is looked up for the stored city, so
                        // LocalConfig.setCurrentCity changes the key sent.
                        // String.valueOf(countryId) resolves to the Object overload, so a null
                        // countryId is sent as the text "null".
                        RequestBody formBody =
                                new FormBody.Builder()
                                        .add("USER_NAME", userFirstName)
                                        .add("USER_EMAIL", userEmail)
                                        .add("USER_DEVICE_ID", Settings.Secure.getString(MonumentTrackerApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID))
                                        .add("APP_KEY", Ville.getAppKeyForCurrentCity(LocalConfig.getCurrentCity()))
                                        .add("Authorization","monument_tracker")
                                        //informations spécifiques Photo Contest
                                        .add("FIRSTNAME", userFirstName)
                                        .add("LASTNAME", userLastName)
                                        .add("BIRTHDATE", dateAnniversaire)
                                        .add("COUNTRY_ID", String.valueOf(countryId))
                                        .build();

                        Request requestUserAgent = new Request.Builder()
                                .url(ApiConfig.API_BASE_URL+ "register/extended")
                                .post(formBody)
                                .build();

                        // execute() blocks, which is why this runs in doInBackground. No status
                        // check is made, so an error page is handled like any other body: either
                        // parsing it as JSON throws and lands in the catch, or it lacks USER_ID
                        // and onError is called.
                        Response response = clientUserAgent.newCall(requestUserAgent).execute();
                        // string() reads the whole body into memory and closes it.
                        String reponse = response.body().string();
                        DebugUtilities.displayInConsole("REPONSEEE : " + reponse);
                        JSONObject jsonObjectIdUser = new JSONObject(reponse);
                        // onSuccess is called inside the try, so an exception thrown by the
                        // callback itself is caught below and followed by onError, and a caller
                        // can receive both.
                        if (jsonObjectIdUser.has("USER_ID"))
                            interfaceElement.onSuccess(jsonObjectIdUser.getInt("USER_ID"));
                        else
                            interfaceElement.onError();
                    }
                    catch (Exception e)
                    {
                        new ExceptionManager(e,MonumentTrackerApplication.context);
                        interfaceElement.onError();
                    }
                    return null;
                }
            };
            getService.execute();
        }
        catch (Exception e)
        {
            // Reached only when creating or starting the task fails. onError then runs
            // synchronously on the calling thread.
            new ExceptionManager(e,MonumentTrackerApplication.context);
            interfaceElement.onError();
        }
    }

    public interface PhotoContestGetNbPhotosEnvoye
    {
        void onSuccess(Integer nbPhotosSent);
        void  onError();
    }

    /**
     * Posts the contest id and user id to contestphoto/userinfos and passes count_photo_sent to
     * onSuccess. A reply without that field, unparsable JSON or any exception ends in onError.
     */
    public static void getNbPhotosSentForCurrentPhotoContestFor(final Integer idUser, final Integer idPhotoContest, final PhotoContestGetNbPhotosEnvoye  interfaceElement)
    {
        try {
            AsyncTask<Void, Void, Void> getService = new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params) {
                    try
                    {
                        OkHttpClient clientUserAgent = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new GlobalApi.UserAgentInterceptor(MonumentTrackerApplication.context.getString(R.string.app_name) + "/app:" + BuildConfig.CURRENT_APPLICATION + "/ver:" + BuildConfig.VERSION_CODE + "/rev:" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ";" + DeviceName.getDeviceName() + ";" + Locale.getDefault() + ")"))
                                .build();

                        // String.valueOf sends a null idPhotoContest or idUser as the text "null".
                        RequestBody formBody =
                                new FormBody.Builder()
                                        .add("PC_ID", String.valueOf(idPhotoContest))
                                        .add("USER_ID", String.valueOf(idUser))
                                        .add("Authorization","monument_tracker")
                                        .build();

                        Request requestUserAgent = new Request.Builder()
                                .url(ApiConfig.API_BASE_URL+ "contestphoto/userinfos")
                                .post(formBody)
                                .build();

                        Response response = clientUserAgent.newCall(requestUserAgent).execute();
                        String reponse = response.body().string();
                        DebugUtilities.displayInConsole("REPONSEEE : " + reponse);
                        JSONObject jsonObjectNbPhotosUser = new JSONObject(reponse);
                        if (jsonObjectNbPhotosUser.has("count_photo_sent"))
                            interfaceElement.onSuccess(jsonObjectNbPhotosUser.getInt("count_photo_sent"));
                        else
                            interfaceElement.onError();
                    }
                    catch (Exception e)
                    {
                        new ExceptionManager(e,MonumentTrackerApplication.context);
                        interfaceElement.onError();
                    }
                    return null;
                }
            };
            getService.execute();
        }
        catch (Exception e)
        {
            new ExceptionManager(e,MonumentTrackerApplication.context);
            interfaceElement.onError();
        }
    }
}
