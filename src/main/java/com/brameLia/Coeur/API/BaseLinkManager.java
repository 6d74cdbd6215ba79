/*
 * Fetches the base URLs for photo and audio files from the API and writes them into the static
 * fields ApiConfig.SERVEUR_PHOTOS_URL and SERVEUR_AUDIOS_URL. The work runs in an AsyncTask with
 * no callback, so callers cannot tell when or whether the values changed. Code that builds media
 * URLs reads whatever value is current at that moment.
 */
package com.brameLia.Coeur.API;

import android.os.AsyncTask;
import android.os.Build;

import com.jaredrummler.android.device.DeviceName;
import com.brameLia.Coeur.API.Classes.GlobalApi;
import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Utilities.DebugUtilities;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BaseLinkManager {

    public static void getBaseLinkFromServer()
    {
        try
        {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... v) {
                    try
                    {
                        String userAgent = MonumentTrackerApplication.context.getString(R.string.app_name) + "/app:" + BuildConfig.CURRENT_APPLICATION + "/ver:" + BuildConfig.VERSION_CODE + "/rev:" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ";" + DeviceName.getDeviceName() + ";" + Locale.getDefault() + ")";

                        OkHttpClient client = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new GlobalApi.UserAgentInterceptor(userAgent))
                                .build();

                        RequestBody formBody = new FormBody.Builder().add("Authorization", "YOUR_API_AUTHORIZATION").build();
                        // The authorization form body is posted to the baselink endpoint. The
                        // response must be a JSON object, or parsing throws.
                        Request request = new Request.Builder().url(ApiConfig.API_BASE_URL+"baselink").post(formBody).build();
                        Response response = client.newCall(request).execute();
                        JSONObject jsonBaseLink = new JSONObject(response.body().string());

                        // Each key is optional. A missing key leaves the matching field at its
                        // previous value, so a partial response updates only one URL.
                        if (jsonBaseLink.has("image_base_url"))
                        {
                            ApiConfig.SERVEUR_PHOTOS_URL = jsonBaseLink.getString("image_base_url");
                            DebugUtilities.displayInConsole("WOOT A: "+ApiConfig.SERVEUR_PHOTOS_URL);
                        }
                        if (jsonBaseLink.has("audio_base_url"))
                        {
                            ApiConfig.SERVEUR_AUDIOS_URL = jsonBaseLink.getString("audio_base_url");
                        }
                        DebugUtilities.displayInConsole("WOOT : "+ApiConfig.SERVEUR_PHOTOS_URL);
                    }
                    catch (Exception e)
                    {
                        // Any failure, whether network or parsing, is only reported, and both URLs
                        // keep their previous values.
                        new ExceptionManager(e, MonumentTrackerApplication.context);
                    }
                    return null;
                }
            }.execute();
        }
        catch (Exception e)
        {
            // Catches failures only while the task is being started.
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }
}
