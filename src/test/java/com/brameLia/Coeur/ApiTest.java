/*
 * Exercises the app's server calls against a local MockWebServer under Robolectric. Before each
 * test, pending background tasks are drained, the server starts, ApiConfig.API_BASE_URL is pointed
 * at it, and the device id is fixed so request bodies can be compared literally. Each test queues
 * canned responses and starts one or more calls. It then waits with Attente.taches() for the
 * background work and checks two things: the outcomes recorded in appels and the requests the
 * server received.
 */
package com.brameLia.Coeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.brameLia.Coeur.API.ActiviteApiManager;
import com.brameLia.Coeur.API.BaseLinkManager;
import com.brameLia.Coeur.API.Classes.GlobalApi;
import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.API.PhotoContestApiManager;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.Objects.SQLLite.Activite;
import com.brameLia.Coeur.Objects.SQLLite.Monument;
import com.brameLia.Coeur.Objects.SQLLite.Ville;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.POST;

/** Jobs 3 to 7: the app's calls to its server, played by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Ordered log of callback outcomes, filled by the three callback factories below; tests
     * compare the whole list, so the order in which callbacks fire matters.
     */
    private final List<String> appels = new ArrayList<>();

    @Before
    public void demarreLeServeur() throws Exception {
        // Draining here, before the base URL is changed, keeps that earlier call out of this
        // server's request queue and away from the responses the test queues.
        Attente.taches(); // the base-link call made at start has ended
        server.start();
        // The managers under test send their requests to this static address, so it must be set
        // before any call in the test.
        ApiConfig.API_BASE_URL = server.url("/").toString();
        // Fixed device id, which reappears as USER_DEVICE_ID=appareil in the registration body
        // checked below.
        Settings.Secure.putString(MonumentTrackerApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID, "appareil");
    }

    @After
    public void arreteLeServeur() throws Exception {
        server.shutdown();
    }

    /**
     * Callback for download calls: success logs "ok", failure logs "erreur" plus the code, e.g.
     * "erreur 0" when the body is not JSON.
     */
    private GlobalApi.onElementDownloaded rappel() {
        return new GlobalApi.onElementDownloaded() {
            public void onElementDownloaded() { appels.add("ok"); }
            public void onError(int errorCode) { appels.add("erreur " + errorCode); }
        };
    }

    private PhotoContestApiManager.PhotoContestGetIdUser rappelIdUser() {
        return new PhotoContestApiManager.PhotoContestGetIdUser() {
            public void onSuccess(Integer idUser) { appels.add("id " + idUser); }
            public void onError() { appels.add("erreur"); }
        };
    }

    private PhotoContestApiManager.PhotoContestGetNbPhotosEnvoye rappelNbPhotos() {
        return new PhotoContestApiManager.PhotoContestGetNbPhotosEnvoye() {
            public void onSuccess(Integer nbPhotosSent) { appels.add("photos " + nbPhotosSent); }
            public void onError() { appels.add("erreur"); }
        };
    }

    @Test
    public void lesLiensDeBaseArriventDansApiConfig() throws Exception {
        // Preset so the test can show that a key absent from the response leaves this field as it
        // was; the response below carries only image_base_url.
        ApiConfig.SERVEUR_AUDIOS_URL = "audios d'avant";
        server.enqueue(new MockResponse().setBody("{\"image_base_url\":\"http://photos/\"}"));
        BaseLinkManager.getBaseLinkFromServer();
        Attente.taches();
        // takeRequest waits for a request to arrive, so it also proves the call was actually sent.
        RecordedRequest requete = server.takeRequest();
        assertEquals("POST /baselink HTTP/1.1", requete.getRequestLine());
        assertEquals("http://photos/", ApiConfig.SERVEUR_PHOTOS_URL);
        assertEquals("audios d'avant", ApiConfig.SERVEUR_AUDIOS_URL);
    }

    @Test
    public void lesActivitesDUneVilleSontEnregistrees() throws Exception {
        // Monument 5 is stored in city 501's own Realm first, so the activity's link to it is kept
        // while the link to monument 9, which is not stored, is dropped.
        LocalConfig.setCurrentCity(501);
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration(501));
        realm.beginTransaction();
        Monument monument = new Monument();
        monument.setId(5);
        realm.copyToRealmOrUpdate(monument);
        realm.commitTransaction();
        // The tickets and inLanguages arrays end up as newline-terminated strings:
        // ["Adulte","Enfant"] becomes "Adulte\nEnfant\n", and ["fr"] becomes "fr\n".
        server.enqueue(new MockResponse().setBody("[{\"ID\":1,\"Nom\":\"Kayak\",\"monuments\":["
                + "{\"ID_ACTIVITY\":1,\"MONUMENT_ID\":5},{\"ID_ACTIVITY\":1,\"MONUMENT_ID\":9}],"
                + "\"CEETIZ_EXTRA\":{\"tickets\":[\"Adulte\",\"Enfant\"],\"inLanguages\":[\"fr\"]}}]"));

        ActiviteApiManager.downloadOfflineApiForSpecificCity(501, rappel());
        Attente.taches();

        // The path holds the city id followed by the language segment en.
        assertEquals("/activity/501/en", server.takeRequest().getPath());
        assertEquals(List.of("ok"), appels);
        Activite activite = realm.where(Activite.class).equalTo("id", 1).findFirst();
        assertEquals("Kayak", activite.getNom());
        assertEquals("Adulte\nEnfant\n", activite.getTickets());
        assertEquals("fr\n", activite.getLangagesDispoPourActivite());
        // monument 9 is not stored: checkForNonExistingMonument drops it
        assertEquals("5", activite.getListIdMonumentsAttached());
        assertEquals(1, activite.getMonumentActivites().size());
        realm.close();
    }

    @Test
    public void uneActiviteMalFormeeEstSauteeEtUnCorpsFauxFinitEnErreur() throws Exception {
        // First body: activity 2 has a link without MONUMENT_ID and activity 3 has no monuments
        // key at all; the second body is not JSON.
        server.enqueue(new MockResponse().setBody("[{\"ID\":2,\"monuments\":[{\"ID_ACTIVITY\":2}]},{\"ID\":3}]"));
        server.enqueue(new MockResponse().setBody("<html>pas du JSON</html>"));
        // Responses are served in queue order, so the first call gets the activity list and the
        // second gets the HTML.
        ActiviteApiManager.downloadOfflineApiForSpecificCity(502, rappel());
        ActiviteApiManager.downloadOfflineApiForSpecificCity(502, rappel());
        Attente.taches();

        // The list with a malformed entry still ends in success, while the unreadable body reports
        // error code 0.
        assertEquals(List.of("ok", "erreur 0"), appels);
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration(502));
        // Activity 2 is skipped entirely, whereas activity 3, lacking only a monuments key, is
        // still saved exactly once.
        assertNull(realm.where(Activite.class).equalTo("id", 2).findFirst());
        assertEquals(1, realm.where(Activite.class).equalTo("id", 3).findAll().size());
        realm.close();
    }

    /**
     * Minimal Retrofit interface, used only to send one POST through each shared Retrofit builder.
     */
    interface Service {
        @POST("baselink")
        Call<ResponseBody> lienDeBase();
    }

    @Test
    public void lesRetrofitPartageEtDeDebugRendentLaReponse() throws Exception {
        // Reset so the shared Retrofit is built against this test's server address.
        GlobalApi.retrofitElement = null;
        server.enqueue(new MockResponse().setBody("debug"));
        server.enqueue(new MockResponse().setBody("partage"));

        // The debug service is called first and therefore receives the "debug" body; the shared
        // service gets "partage".
        assertEquals("debug", GlobalApi.getDebugRetrofitService().create(Service.class).lienDeBase().execute().body().string());
        assertEquals("partage", GlobalApi.getRetrofitService().create(Service.class).lienDeBase().execute().body().string());
        // The first recorded request, from the debug service, is discarded; only the shared
        // service's request is checked for its User-Agent prefix.
        server.takeRequest();
        assertTrue(server.takeRequest().getHeader("User-Agent").startsWith("Sud Corse/app:18/ver:212/rev:6.0.5 (Android "));
    }

    @Test
    public void lInscriptionAuConcoursRendLIdUtilisateur() throws Exception {
        // Registration needs the current city's app key, so a Ville with key "cle" is stored under
        // the current city id in the singleton Realm.
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        realm.beginTransaction();
        Ville ville = new Ville();
        ville.setIdVille(LocalConfig.getCurrentCity());
        ville.setAppKey("cle");
        realm.copyToRealmOrUpdate(ville);
        realm.commitTransaction();
        realm.close();
        server.enqueue(new MockResponse().setBody("{\"USER_ID\":42}"));

        PhotoContestApiManager.getIdUserForCurrentPhotoContestFor("Jean", "Paoli", "j@p.fr", "1980-01-02", 33, rappelIdUser());
        Attente.taches();

        assertEquals(List.of("id 42"), appels);
        RecordedRequest requete = server.takeRequest();
        assertEquals("/register/extended", requete.getPath());
        // Form-encoded body: the @ of the email becomes %40, and the first name is sent twice, as
        // USER_NAME and as FIRSTNAME.
        assertEquals("USER_NAME=Jean&USER_EMAIL=j%40p.fr&USER_DEVICE_ID=appareil&APP_KEY=cle&Authorization=monument_tracker"
                + "&FIRSTNAME=Jean&LASTNAME=Paoli&BIRTHDATE=1980-01-02&COUNTRY_ID=33", requete.getBody().readUtf8());
    }

    @Test
    public void leNombreDePhotosEnvoyeesArrive() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"count_photo_sent\":3}"));
        PhotoContestApiManager.getNbPhotosSentForCurrentPhotoContestFor(42, 7, rappelNbPhotos());
        Attente.taches();
        assertEquals(List.of("photos 3"), appels);
        RecordedRequest requete = server.takeRequest();
        assertEquals("/contestphoto/userinfos", requete.getPath());
        // PC_ID (7) comes before USER_ID (42) in the body, though the method takes the user id
        // first.
        assertEquals("PC_ID=7&USER_ID=42&Authorization=monument_tracker", requete.getBody().readUtf8());
    }

    @Test
    public void uneReponseSansLaCleAttendueVaDansOnError() throws Exception {
        // Two bad bodies, a JSON object without the expected key and an HTML page, are each served
        // to both calls; all four outcomes must be onError.
        for (String corps : new String[]{"{\"error\":\"inconnu\"}", "<html>pas du JSON</html>"}) {
            server.enqueue(new MockResponse().setBody(corps));
            server.enqueue(new MockResponse().setBody(corps));
            PhotoContestApiManager.getIdUserForCurrentPhotoContestFor("Jean", "Paoli", "j@p.fr", "1980-01-02", 33, rappelIdUser());
            PhotoContestApiManager.getNbPhotosSentForCurrentPhotoContestFor(42, 7, rappelNbPhotos());
        }
        Attente.taches();
        assertEquals(List.of("erreur", "erreur", "erreur", "erreur"), appels);
    }
}
