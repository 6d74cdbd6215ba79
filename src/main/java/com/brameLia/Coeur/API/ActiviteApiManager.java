/*
 * Downloads one city's activities from the API, turns each JSON entry into an Activite with its
 * linked monuments, and stores them in that city's Realm database. The single static method starts
 * an AsyncTask whose doInBackground does the whole job off the main thread: the HTTP POST, the
 * parsing, one Realm transaction, then a monument check. Results come back only through the
 * GlobalApi.onElementDownloaded callback, which is called on the background thread. It gets
 * onElementDownloaded after a successful commit, onError(4) when the Realm write fails, and
 * onError(0) for any other failure inside the task.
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
import com.brameLia.Coeur.Objects.SQLLite.Activite;
import com.brameLia.Coeur.Objects.SQLLite.Langue;
import com.brameLia.Coeur.Objects.SQLLite.MonumentActivite;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Utilities.DebugUtilities;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiviteApiManager {

    /**
     * idCity picks both the URL path and the Realm configuration, so data fetched for one city
     * always lands in that city's database. interfaceElement must not be null, because the task
     * ends by calling it on success and on each failure it catches.
     */
    public static void downloadOfflineApiForSpecificCity(final Integer idCity, final GlobalApi.onElementDownloaded interfaceElement)
    {
        try
        {
            // A fresh AsyncTask is built on every call because an AsyncTask instance can run only
            // once. doInBackground always returns null, since results travel through the callback
            // instead.
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... v) {
                    try
                    {
                        // The User-Agent carries the app name, the application number, the version
                        // code and name, the OS release, the device model and the locale. With the
                        // values in BuildConfig it reads like "<name>/app:18/ver:212/rev:6.0.5
                        // (Android ...;...;fr_FR)".
                        String userAgent = MonumentTrackerApplication.context.getString(R.string.app_name) + "/app:" + BuildConfig.CURRENT_APPLICATION + "/ver:" + BuildConfig.VERSION_CODE + "/rev:" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + ";" + DeviceName.getDeviceName() + ";" + Locale.getDefault() + ")";

                        OkHttpClient client = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new GlobalApi.UserAgentInterceptor(userAgent))
                                .build();

                        RequestBody formBody = new FormBody.Builder().add("Authorization", "YOUR_API_AUTHORIZATION").build();
                        // The path ends with the city id and a language code derived from the
                        // device language. For city 102 the URL is API_BASE_URL + "activity/102/"
                        // followed by that code, so the device language decides which translation
                        // gets stored.
                        Request request = new Request.Builder().url(ApiConfig.API_BASE_URL+"activity/" + idCity+"/"+ Langue.getApiCodeForCodeTel(Locale.getDefault().getLanguage())).post(formBody).build();
                        DebugUtilities.displayInConsole("URL : "+ApiConfig.API_BASE_URL+"activity/" + idCity+"/"+ Langue.getApiCodeForCodeTel(Locale.getDefault().getLanguage()));
                        // execute() blocks until the response arrives, which is acceptable only
                        // because this runs inside doInBackground.
                        Response response = client.newCall(request).execute();
                        // The body must be a JSON array. An object or an error page makes this
                        // throw, and the outer catch then reports onError(0) without touching the
                        // database.
                        JSONArray jsonArrayActivites = new JSONArray(response.body().string());

                        ArrayList<Activite> activites = new ArrayList<Activite>();
                        // Each entry is parsed inside its own try, so a malformed entry is
                        // reported and dropped while the others are still stored. An empty array
                        // still leads to an empty commit and a success callback.
                        for (int i=0;i < jsonArrayActivites.length(); i++)
                        {
                            try
                            {
                                Activite activite = new Activite();

                                JSONObject activiteJson = jsonArrayActivites.getJSONObject(i);

                                // has() is also true for a JSON null, so a null ID, Ville, Lat or
                                // Long makes getInt or getDouble throw, and the whole entry is
                                // dropped.
                                if (activiteJson.has("ID"))
                                    activite.setId(activiteJson.getInt("ID"));
                                // Nom, price, Descriptif and Photos fall back to "" when the key
                                // is missing or JSON null; the other optional keys further down are
                                // simply left unset.
                                if (activiteJson.has("Nom") && !activiteJson.isNull("Nom"))
                                    activite.setNom(activiteJson.getString("Nom"));
                                else
                                    activite.setNom("");

                                if (activiteJson.has("price") && !activiteJson.isNull("price"))
                                    activite.setPrix(activiteJson.getString("price"));
                                else
                                    activite.setPrix("");

                                if (activiteJson.has("Descriptif") && !activiteJson.isNull("Descriptif"))
                                    activite.setDescriptionImage(activiteJson.getString("Descriptif"));
                                else
                                    activite.setDescriptionImage("");

                                if (activiteJson.has("Photos") && !activiteJson.isNull("Photos"))
                                    activite.setNomFichierImage(activiteJson.getString("Photos"));
                                else
                                    activite.setNomFichierImage("");

                                if (activiteJson.has("Adresse"))
                                    activite.setAdresse(activiteJson.getString("Adresse"));

                                if (activiteJson.has("Ville"))
                                    activite.setIdVille(activiteJson.getInt("Ville"));

                                if (activiteJson.has("Lat"))
                                    activite.setLatitude(activiteJson.getDouble("Lat"));

                                if (activiteJson.has("Long"))
                                    activite.setLongitude(activiteJson.getDouble("Long"));

                                if (activiteJson.has("phone_number"))
                                    activite.setNumeroTelephone(activiteJson.getString("phone_number"));

                                if (activiteJson.has("site_url"))
                                    activite.setUrlSiteWeb(activiteJson.getString("site_url"));

                                if (activiteJson.has("operational_hours"))
                                    activite.setHeuresOuvertures(activiteJson.getString("operational_hours"));

                                // Each element of monuments must be an object holding ID_ACTIVITY
                                // and MONUMENT_ID as integers. A missing key or a non-object
                                // element throws and drops the entry. The new link list replaces
                                // any list the Activite had.
                                if (activiteJson.has("monuments")) {
                                    RealmList<MonumentActivite> monumentRealmList = new RealmList<MonumentActivite>();
                                    JSONArray monumentsArray = activiteJson.getJSONArray("monuments");
                                    for (int j = 0; j < monumentsArray.length(); j++) {
                                        JSONObject monumentActiviteJson = (JSONObject) monumentsArray.get(j);
                                        MonumentActivite monumentActivite = new MonumentActivite();
                                        monumentActivite.setIdActivite(monumentActiviteJson.getInt("ID_ACTIVITY"));
                                        monumentActivite.setIdMonument(monumentActiviteJson.getInt("MONUMENT_ID"));
                                        monumentRealmList.add(monumentActivite);
                                    }
                                    activite.setMonumentActivites(monumentRealmList);
                                }

                                // Fields from this nested object are set only when it is present.
                                // Without it, the extra info, rating, votes, tickets, languages
                                // and full description stay unset rather than empty.
                                if (activiteJson.has("CEETIZ_EXTRA")) {
                                    if (activiteJson.getJSONObject("CEETIZ_EXTRA").has("goodToKnow"))
                                        activite.setInfosParticulieres(activiteJson.getJSONObject("CEETIZ_EXTRA").getString("goodToKnow"));
                                    else
                                        activite.setInfosParticulieres("");

                                    if (activiteJson.getJSONObject("CEETIZ_EXTRA").has("aggregateRating")) {
                                        // getInt truncates a decimal, so a ratingValue of 4.7 is
                                        // stored as 4. When aggregateRating itself is absent, both
                                        // the rating and the vote count stay unset instead of 0.
                                        if (activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONObject("aggregateRating").has("ratingValue"))
                                            activite.setNoteMoyenne(activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONObject("aggregateRating").getInt("ratingValue"));
                                        else
                                            activite.setNoteMoyenne(0);

                                        if (activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONObject("aggregateRating").has("ratingCount"))
                                            activite.setNombreVotes(activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONObject("aggregateRating").getInt("ratingCount"));
                                        else
                                            activite.setNombreVotes(0);
                                    }

                                    if (activiteJson.getJSONObject("CEETIZ_EXTRA").has("tickets")) {
                                        JSONArray tickets = activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONArray("tickets");

                                        String ticketsDisponibles = "";
                                        // Every ticket string is followed by a newline, so
                                        // ["Adult","Child"] becomes "Adult\nChild\n", and an empty
                                        // array gives "". A non-string element throws a
                                        // ClassCastException and drops the entry.
                                        for (int k = 0; k < tickets.length(); k++) {
                                            ticketsDisponibles += (String) tickets.get(k) + "\n";
                                        }
                                        activite.setTickets(ticketsDisponibles);
                                    } else
                                        activite.setTickets("");

                                    if (activiteJson.getJSONObject("CEETIZ_EXTRA").has("inLanguages")) {
                                        JSONArray languagesArray = activiteJson.getJSONObject("CEETIZ_EXTRA").getJSONArray("inLanguages");
                                        String languages = "";
                                        // Joined the same way as the tickets: one language per
                                        // line, with a trailing newline.
                                        for (int l = 0; l < languagesArray.length(); l++)
                                            languages += (String) languagesArray.get(l) + "\n";


                                        activite.setLangagesDispoPourActivite(languages);
                                    } else
                                        activite.setLangagesDispoPourActivite("");


                                    if (activiteJson.getJSONObject("CEETIZ_EXTRA").has("fullDescription"))
                                        activite.setDescriptionComplete(activiteJson.getJSONObject("CEETIZ_EXTRA").getString("fullDescription"));
                                    else
                                        activite.setDescriptionComplete("");
                                }

                                if (activiteJson.has("categorie_id")) {
                                    activite.setId_categorie(activiteJson.getString("categorie_id"));
                                }

                                // The monuments array is read a second time to keep a
                                // comma-separated copy of the monument ids next to the Realm link
                                // list. An empty array leaves this field unset.
                                if (activiteJson.has("monuments") && activiteJson.getJSONArray("monuments").length() > 0) {
                                    JSONArray monumentAttachedArray = activiteJson.getJSONArray("monuments");
                                    String idMonumentsAttached = "";

                                    // The first id starts the string and each later one is
                                    // prefixed with a comma, so ids 5 and 9 give "5,9". getString
                                    // turns numeric ids into their decimal text.
                                    for (int m = 0;m < monumentAttachedArray.length();m++) {
                                        if (idMonumentsAttached.equals(""))
                                            idMonumentsAttached = ((JSONObject) monumentAttachedArray.get(m)).getString("MONUMENT_ID");
                                        else
                                            idMonumentsAttached += "," + ((JSONObject) monumentAttachedArray.get(m)).getString("MONUMENT_ID");
                                    }
                                    activite.setListIdMonumentsAttached(idMonumentsAttached);
                                }

                                activites.add(activite);
                            }
                            catch (Exception e) {
                                new ExceptionManager(e, MonumentTrackerApplication.context);
                            }
                        }

                        // A single transaction covers the whole batch, so either every parsed
                        // activity is written or, when the copy fails, none is.
                        Realm realm = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration(idCity));
                        realm.beginTransaction();
                        try {
                            // copyToRealmOrUpdate inserts new rows and overwrites rows whose
                            // primary key already exists, so downloading a city again refreshes
                            // it. If an ID appears twice in the response, the later entry's values
                            // win. Activities missing from the response are not deleted here.
                            realm.copyToRealmOrUpdate(activites);
                        }
                        catch (Exception e)
                        {
                            // The transaction is cancelled and the instance closed before the
                            // error is reported. The early return keeps onElementDownloaded and
                            // the monument check from running after a failed write.
                            realm.cancelTransaction();
                            realm.close();
                            interfaceElement.onError(4);
                            new ExceptionManager(e, MonumentTrackerApplication.context);
                            return null;
                        }
                        // The commit and close run on the same background thread that opened the
                        // instance, which Realm requires.
                        realm.commitTransaction();
                        realm.close();

                        // Runs only after a successful commit and close.
                        Activite.checkForNonExistingMonument();

                        // An exception thrown by this callback or by the monument check lands in
                        // the catch below. The caller can therefore receive onError(0) after the
                        // data has already been stored.
                        interfaceElement.onElementDownloaded();
                    }
                    catch (Exception e)
                    {
                        new ExceptionManager(e, MonumentTrackerApplication.context);
                        // Code 0 covers network, parsing and any other failure outside the guarded
                        // copy, including exceptions from Realm.getInstance or beginTransaction.
                        interfaceElement.onError(0);
                    }
                    return null;
                }
            }.execute();
        }
        catch (Exception e)
        {
            // Catches failures only while the task is created or started, and no callback is
            // invoked in that case.
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }
}
