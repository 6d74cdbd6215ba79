/*
 * Checks MainActivity right after start-up. The custom action bar must exist, its left icon must
 * be visible and loaded, and the banner must show the app name. The offline download controls must
 * be visible, and the level bar must match Niveau.getPourcentageAvancementForUser().
 */
package com.brameLia.Coeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameLia.Coeur.Objects.SQLLite.Niveau;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: the app starts on MainActivity with its custom action bar and progression bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide decodes the left icon for real
public class DemarrageTest {

    @Test
    public void mainActivityOuvreLaBarreDActionPersonnalisee() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View barre = activity.getSupportActionBar().getCustomView();
        assertNotNull(barre);
        ImageView gauche = barre.findViewById(R.id.imageViewIconLeftCustomActionBar);
        assertEquals(View.VISIBLE, gauche.getVisibility());
        // The icon is loaded in the background, so the looper is run until a drawable is set
        // instead of checking at once.
        Attente.jusqua(() -> gauche.getDrawable() != null);
        TextView bandeau = barre.findViewById(R.id.textViewBandeau);
        assertEquals(View.VISIBLE, bandeau.getVisibility());
        assertEquals(activity.getString(R.string.app_name), bandeau.getText().toString());
        assertEquals(View.VISIBLE, barre.findViewById(R.id.conteneurTelechargerOffline).getVisibility());
        assertEquals(View.VISIBLE, barre.findViewById(R.id.arrowDownloadButton).getVisibility());
        ProgressBar progression = activity.findViewById(R.id.progressBarNiveau);
        // Compared with the computed percentage rather than a fixed number, so the check holds
        // whatever levels and points are stored.
        assertEquals(Niveau.getPourcentageAvancementForUser(), progression.getProgress());
    }
}
