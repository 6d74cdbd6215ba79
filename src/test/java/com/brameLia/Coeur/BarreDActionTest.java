/*
 * Drives MainActivity's custom action bar under Robolectric, with a MockWebServer answering the
 * app's requests. Setup drains background tasks, points ApiConfig.API_BASE_URL at the server,
 * starts MainActivity and keeps its action bar view in barre. Teardown stops any offline download
 * through DownloadManager before shutting the server, so a download left running by one test does
 * not carry into the next. The tests cover the purchase popup, icon visibility and click
 * forwarding, downloading and deleting a city's offline data, the busy state, and the points
 * progression bar.
 */
package com.brameLia.Coeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.EventBusMessage.OnActionRequiredByDownloadManager;
import com.brameLia.Coeur.Objects.SQLLite.Niveau;
import com.brameLia.Coeur.Services.DownloadManager;
import com.brameLia.Coeur.actionbars.GlobalActivityActionBar;
import com.brameLia.Coeur.actionbars.OnActionBarElementClicked;
import com.fenjuly.library.ArrowDownloadButton;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.Realm;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 14 in MainActivity: purchase, action bar, offline control, progression. */
@RunWith(RobolectricTestRunner.class)
public class BarreDActionTest {

    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private View barre;

    @Before
    public void ouvreMainActivity() throws Exception {
        Attente.taches();
        server.start();
        // Set before setupActivity so that any request the activity starts goes to this server.
        ApiConfig.API_BASE_URL = server.url("/").toString();
        activity = Robolectric.setupActivity(MainActivity.class);
        barre = activity.getSupportActionBar().getCustomView();
    }

    @After
    public void arrete() throws Exception {
        DownloadManager.tenteDeStopperTelechargementOffline();
        server.shutdown();
    }

    @Test
    public void sansVilleAcheteeLeClicOuvreLAchatQuiResteImpaye() {
        // what refreshForPush leaves, with billing on, when no city is bought
        barre.findViewById(R.id.arrowDownloadButton).setVisibility(View.GONE);
        // With the download arrow hidden and the purchase icon shown, a click on the container
        // opens the purchase popup instead of downloading.
        barre.findViewById(R.id.image_achat_offline).setVisibility(View.VISIBLE);
        barre.findViewById(R.id.conteneurTelechargerOffline).performClick();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's buttons are the children of its content view's first child; the first of
        // them is pressed.
        ViewGroup boutons = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        boutons.getChildAt(0).performClick();

        // City 102 is saved as the one to pay for, yet no activity is started and no download
        // begins.
        assertEquals(102, Prefs.getInt("SHARED_PREFERENCES_ID_VILLE_SELECTIONNE_A_PAYER", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(DownloadManager.isServiceBusy());
    }

    @Test
    public void laBarreDActionMontreSesIconesEtTransmetLesClics() {
        GlobalActivityActionBar actionBar = new GlobalActivityActionBar(activity.getSupportActionBar(), activity.findViewById(android.R.id.content), activity);
        actionBar.init();
        List<String> clics = new ArrayList<>();
        OnActionBarElementClicked ecouteur = new OnActionBarElementClicked() {
            public void onLeftElementOnActionBarClicked() { clics.add("gauche"); }
            public void onRightElementOnActionBarClicked() { clics.add("droite"); }
        };
        View vue = activity.getSupportActionBar().getCustomView();
        ImageView gauche = vue.findViewById(R.id.imageViewIconLeftCustomActionBar);
        ImageView droite = vue.findViewById(R.id.imageViewIconRightCustomActionBar);

        // The two booleans after the title control the left and right icons: true, false shows the
        // left icon and makes the right one INVISIBLE, and false, true does the opposite.
        actionBar.refresh(R.drawable.icone_action_bar, R.drawable.icone_action_bar, "", true, false, false, false, ecouteur);
        assertEquals(View.VISIBLE, gauche.getVisibility());
        assertEquals(View.INVISIBLE, droite.getVisibility());
        gauche.performClick();
        actionBar.refresh(R.drawable.icone_action_bar, R.drawable.icone_action_bar, "", false, true, false, false, ecouteur);
        assertEquals(View.INVISIBLE, gauche.getVisibility());
        // While no specific action is set, a right tap reaches the listener; once one is set it
        // takes the listener's place, so the third tap logs only "specifique".
        droite.performClick();
        actionBar.setSpecificActionOnRightElementClicked(() -> clics.add("specifique"));
        droite.performClick();
        assertEquals(List.of("gauche", "droite", "specifique"), clics);

        actionBar.hide();
        assertFalse(activity.getSupportActionBar().isShowing());
        actionBar.show();
        // The main looper is idled so that any work show() posts has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        actionBar.onDestroy();
        // After onDestroy the wrapper no longer holds the support action bar.
        assertNull(actionBar.actionBar);
    }

    @Test
    public void leControleHorsLigneTelechargeLaVillePuisLaSupprime() throws Exception {
        // The first response answers the activity list request; the second streams a 30000-byte
        // map in 4096-byte chunks every 20 ms, so progress can be seen rising.
        server.enqueue(new MockResponse().setBody("[]"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[30000])).throttleBody(4096, 20, TimeUnit.MILLISECONDS));
        ArrowDownloadButton fleche = barre.findViewById(R.id.arrowDownloadButton);
        View supprimer = barre.findViewById(R.id.deleteButton);

        barre.findViewById(R.id.conteneurTelechargerOffline).performClick();
        // The click marks the service busy with city 102 at once, before any response has arrived.
        assertTrue(DownloadManager.isServiceBusyWith(102));
        Attente.jusqua(() -> fleche.getProgress() > 0);
        // Waiting for the delete button to appear marks the end of the download, after which the
        // map file is complete.
        Attente.jusqua(() -> supprimer.getVisibility() == View.VISIBLE);
        assertEquals("/activity/102/en", server.takeRequest().getPath());
        assertEquals("/offline/102/carte.map", server.takeRequest().getPath());
        // The map is written to sudcorse/102/maps/carte.map in the app's files folder, with all
        // 30000 bytes.
        assertEquals(30000, new File(activity.getFilesDir(), "sudcorse/102/maps/carte.map").length());

        // a screen opened with the offline data: delete, then a click downloads again, with no popup
        View ecran = Robolectric.setupActivity(MainActivity.class).getSupportActionBar().getCustomView();
        // Deleting removes the whole sudcorse/102 folder and shows the download container again.
        ecran.findViewById(R.id.deleteButton).performClick();
        assertFalse(new File(activity.getFilesDir(), "sudcorse/102").exists());
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.conteneurTelechargerOffline).getVisibility());
        ecran.findViewById(R.id.conteneurTelechargerOffline).performClick();
        assertTrue(DownloadManager.isServiceBusyWith(102));
        // Unlike the purchase case, this click downloads directly, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unClicPendantLeTelechargementLArreteEtUneAutreVilleFaitAttendre() {
        View conteneur = barre.findViewById(R.id.conteneurTelechargerOffline);
        conteneur.performClick(); // the server does not answer: the download goes on
        assertTrue(DownloadManager.isServiceBusyWith(102));
        // A second click on the city being downloaded stops the download.
        conteneur.performClick();
        assertFalse(DownloadManager.isServiceBusy());

        // This event makes the service busy with city 103, so a click for the current city only
        // shows the busy toast and leaves the download of 103 running.
        MonumentTrackerApplication.eventBus.post(new OnActionRequiredByDownloadManager(103, null));
        conteneur.performClick();
        assertEquals(activity.getString(R.string.offline_service_occupe), ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadManager.isServiceBusyWith(103));
    }

    @Test
    public void lesPointsMontentPuisLaBarreMontreLePourcentage() {
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        realm.beginTransaction();
        // Two levels starting at 0 and 200 points: 100 points is halfway (50), and 150 points
        // gives 75.
        for (int points : new int[]{0, 200}) {
            Niveau niveau = new Niveau();
            niveau.setIdNiveau(points);
            niveau.setPointsDebut(points);
            realm.copyToRealmOrUpdate(niveau);
        }
        realm.commitTransaction();
        realm.close();
        ViewGroup contenu = activity.findViewById(android.R.id.content);
        GlobalActivityActionBar actionBar = new GlobalActivityActionBar(activity.getSupportActionBar(), contenu, activity);
        ProgressBar progression = activity.findViewById(R.id.progressBarNiveau);

        Prefs.putInt(Niveau.PREFS_POINTS_UTILISATEUR, 100);
        // Adding 100 points shows a temporary "+100" label as the content view's second child;
        // after 3 seconds of looper time the label is gone and the bar reads 50.
        actionBar.refreshProgressionView(progression, activity, 100);
        assertEquals("+100", ((TextView) contenu.getChildAt(1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(50, progression.getProgress());
        assertEquals(1, contenu.getChildCount());

        Prefs.putInt(Niveau.PREFS_POINTS_UTILISATEUR, 150);
        // refreshProgressionViewTitle rereads the stored points: 150 within the 0 to 200 span
        // gives 75.
        actionBar.refreshProgressionViewTitle();
        assertEquals(75, progression.getProgress());
    }
}
