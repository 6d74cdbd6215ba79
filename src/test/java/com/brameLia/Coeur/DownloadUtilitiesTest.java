/*
 * Runs DownloadUtilities against MockWebServer responses and records each callback in appels as
 * text: "downloaded/target" for progress, then "ok" or "erreur". telecharge queues one response,
 * creates the city's maps folder so the target folder exists, and starts downloading /carte into
 * that city's carte.map. The tests poll appels with Attente.jusqua and then check the written
 * file.
 */
package com.brameLia.Coeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.Utilities.DownloadUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a file downloaded with its progress, its errors, and cancel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilitiesTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> appels = new ArrayList<>();
    private final File dossier = MonumentTrackerApplication.context.getFilesDir();

    @After
    public void arreteLeServeur() throws Exception {
        server.shutdown();
    }

    private DownloadUtilities telecharge(MockResponse reponse, int idVille) {
        server.enqueue(reponse);
        new File(dossier, LocalConfig.getOfflineRoutesEtCartesLocalDirectoryNameFor(idVille)).mkdirs();
        // startDownload returns a DownloadUtilities, which the cancel test keeps in order to
        // cancel it later.
        return new DownloadUtilities(server.url("/carte").toString(), LocalConfig.getOfflineCartesLocalFilePathFor(idVille),
                MonumentTrackerApplication.context, new DownloadUtilities.OnDownloadUpdate() {
            public void onProgress(long downloaded, long target) { appels.add(downloaded + "/" + target); }
            public void onSuccess() { appels.add("ok"); }
            public void onError() { appels.add("erreur"); }
        }, idVille).startDownload();
    }

    @Test
    public void leFichierEntierEstEcritAvecSaProgression() throws Exception {
        telecharge(new MockResponse().setBody(new Buffer().write(new byte[10000])), 901);
        // Progress is reported as bytes read over Content-Length, from 0/10000 up to 10000/10000.
        Attente.jusqua(() -> appels.contains("ok") && appels.contains("10000/10000"));
        assertTrue(appels.contains("0/10000"));
        assertEquals(10000, new File(dossier, "sudcorse/901/maps/carte.map").length());
        // without a Content-Length the whole body still counts as a success
        telecharge(new MockResponse().setChunkedBody("carte", 2), 901);
        // The second download overwrites carte.map, leaving 5 bytes.
        Attente.jusqua(() -> Collections.frequency(appels, "ok") == 2);
        assertEquals(5, new File(dossier, "sudcorse/901/maps/carte.map").length());
    }

    @Test
    public void unCodeDErreurOuUnCorpsTronqueFinissentEnErreur() throws Exception {
        // A 404 produces a single "erreur" and no progress entries.
        telecharge(new MockResponse().setResponseCode(404), 902);
        Attente.jusqua(() -> appels.equals(List.of("erreur")));
        // Content-Length promises 10 bytes, but only 3 arrive before the connection closes, so the
        // short body must end in an error.
        telecharge(new MockResponse().setBody("abc").setHeader("Content-Length", 10)
                .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END), 902);
        Attente.jusqua(() -> Collections.frequency(appels, "erreur") == 2);
        assertFalse(appels.contains("ok"));
    }

    @Test
    public void annulerEffaceLeFichierEtLesDossiersDeLaVille() throws Exception {
        // A sibling images folder is created so the test shows that cancel deletes the whole city
        // folder, not just the map.
        File images = new File(dossier, LocalConfig.getOfflineImageLocalDirectoryNameFor(903));
        assertTrue(images.mkdirs());
        DownloadUtilities telechargement = telecharge(new MockResponse().setBody("carte"), 903);
        Attente.jusqua(() -> appels.contains("ok"));
        // Cancelling even after success deletes sudcorse/903 together with everything in it.
        telechargement.cancel();
        assertFalse(new File(dossier, "sudcorse/903").exists());
    }
}
