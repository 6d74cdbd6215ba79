/*
 * Checks local settings, the photo quiz and promo codes against Realm data that the tests store
 * themselves. The current city set through LocalConfig decides which per-city Realm QuizPhoto
 * reads and which offline folders the path getters return. enregistreMonuments fills a city's
 * Realm with monuments whose image file name is the monument name plus .jpg, so a quiz answer can
 * be checked against its image. Promo codes are checked for their reset and unknown answers, and
 * resetOffline is shown clearing the purchased flag of every stored city.
 */
package com.brameLia.Coeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.Objects.SQLLite.Categorie;
import com.brameLia.Coeur.Objects.SQLLite.Monument;
import com.brameLia.Coeur.Objects.SQLLite.QuizPhoto;
import com.brameLia.Coeur.Objects.SQLLite.Ville;
import com.brameLia.Coeur.Utilities.IapUtilities;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 9 and 10: local settings and paths, the photo quiz, promo codes. */
@RunWith(RobolectricTestRunner.class)
public class DonneesLocalesTest {

    @Test
    public void laVilleCouranteEtSesCheminsHorsLigne() {
        // Before any change, the current city is the build's CURRENT_CITY.
        assertEquals(BuildConfig.CURRENT_CITY, LocalConfig.getCurrentCity());
        LocalConfig.setCurrentCity(7);
        assertEquals(Integer.valueOf(7), LocalConfig.getCurrentCity());
        assertEquals("sudcorse/7/images", LocalConfig.getOfflineImageLocalDirectoryName());
        assertEquals("sudcorse/7/audio", LocalConfig.getOfflineAudioLocalDirectoryName());
        // The For variants take the city as an argument, so city 8 is used here while the current
        // city is 7.
        assertEquals("sudcorse/8/maps", LocalConfig.getOfflineRoutesEtCartesLocalDirectoryNameFor(8));
        assertEquals("sudcorse/8/maps/carte.map", LocalConfig.getOfflineCartesLocalFilePathFor(8));
        assertEquals("sudcorse/avatar/", LocalConfig.getLocalUserAvatarDirectory());
        // The avatar folder must exist on disk, not just as a path.
        assertTrue(new File(MonumentTrackerApplication.context.getFilesDir(), "sudcorse/avatar").isDirectory());
    }

    /**
     * Arguments come in pairs of category id then name; each monument gets the id idVille*100+i,
     * e.g. city 701's third pair (i=4) gets id 70104.
     */
    private static void enregistreMonuments(int idVille, Object... idCategorieEtNom) {
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration(idVille));
        realm.beginTransaction();
        for (int i = 0; i < idCategorieEtNom.length; i += 2) {
            Monument monument = new Monument();
            monument.setId(idVille * 100 + i);
            monument.setIdVille(idVille);
            monument.setIdCategorie((Integer) idCategorieEtNom[i]);
            monument.setNom((String) idCategorieEtNom[i + 1]);
            monument.setNomFichierImage(idCategorieEtNom[i + 1] + ".jpg");
            realm.copyToRealmOrUpdate(monument);
        }
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void leQuizPhotoDonneUneImageEtLIndexDeSonNom() {
        LocalConfig.setCurrentCity(701);
        // Five monuments across three categories, from which every quiz must offer four distinct
        // names.
        enregistreMonuments(701, 10, "Citadelle", 10, "Phare", 11, "Port", 11, "Tour", 12, "Plage");
        Set<Integer> positions = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            QuizPhoto quiz = QuizPhoto.getNextQuizPhoto();
            assertEquals(4, new HashSet<>(quiz.monumentsNoms).size());
            // bonneReponse is the index of the name whose image is shown.
            assertEquals(quiz.imageMonument, quiz.monumentsNoms.get(quiz.bonneReponse) + ".jpg");
            positions.add(quiz.bonneReponse);
        }
        // Over 200 draws, the right answer must appear at each of the four positions at least
        // once.
        assertEquals(Set.of(0, 1, 2, 3), positions);
    }

    @Test
    public void leQuizLaisseDeCoteLesCategoriesExclues() {
        LocalConfig.setCurrentCity(702);
        // Only Citadelle is in an allowed category; the category constants and 236, 241 and 242
        // are all left out of the quiz.
        enregistreMonuments(702, 10, "Citadelle", Categorie.NE_PAS_AFFICHER_CATEGORIE, "Cache",
                Categorie.BOUTIQUES_CATEGORIE, "Boutique", Categorie.RESTAURANT_CATEGORIE, "Restaurant",
                Categorie.MUSEE_CATEGORIE, "Musee", Categorie.HOTEL_CATEGORIE, "Hotel",
                236, "Exclu 236", 241, "Exclu 241", 242, "Exclu 242");
        // A monument stored in another city's Realm, which is not offered because the quiz reads
        // only the current city.
        enregistreMonuments(703, 10, "Autre ville");
        QuizPhoto quiz = QuizPhoto.getNextQuizPhoto();
        // With a single eligible monument, the quiz holds just one name instead of four.
        assertEquals(List.of("Citadelle"), quiz.monumentsNoms);
        assertEquals("Citadelle.jpg", quiz.imageMonument);
    }

    @Test
    public void lesCodesPromoResetEtInconnu() {
        List<String> reponses = new ArrayList<>();
        IapUtilities.getBuyCodeCorrespondance("RESET", (id, type) -> reponses.add(id + " " + type));
        IapUtilities.getBuyCodeCorrespondance("zz99zz", (id, type) -> reponses.add(id + " " + type));
        // RESET answers id 0 with type reset; an unknown code answers id 0 with an empty type.
        assertEquals(List.of("0 reset", "0 "), reponses);

        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        realm.beginTransaction();
        for (int idVille : new int[]{801, 802}) {
            Ville ville = new Ville();
            ville.setIdVille(idVille);
            ville.setAchete(true);
            realm.copyToRealmOrUpdate(ville);
        }
        realm.commitTransaction();
        // resetOffline clears the purchased flag of every stored city, checked across
        // Ville.getVillesList().
        IapUtilities.resetOffline();
        for (Ville ville : Ville.getVillesList())
            assertFalse(ville.getAchete());
        realm.close();
    }
}
