/*
 * Builds one photo-quiz question from the Monument records of the current city held in the global
 * Realm. getNextQuizPhoto queries a category-filtered set of monuments and removes one at random
 * as the answer. It then draws up to three other distinct names as distractors and inserts the
 * answer name at a random index recorded in bonneReponse. On any failure, including an empty query
 * result, the exception is reported and the caller still receives a QuizPhoto holding whatever
 * fields were set before the failure.
 */
package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Random;

public class QuizPhoto {

    /**
     * Attributes
     */
    public String imageMonument = "";
    /**
     * Zero-based index into monumentsNoms of the name that matches imageMonument.
     */
    public int bonneReponse = 0;
    /**
     * After a successful build this holds one to four names: the distractors plus the correct
     * name.
     */
    public ArrayList<String> monumentsNoms = new ArrayList<>();


    /**
     * Constructors
     */
    public QuizPhoto(){}
    public QuizPhoto(String pImageMonument, int pBonneReponse, ArrayList<String> pMonumentsNoms){
        this.imageMonument = pImageMonument;
        this.bonneReponse = pBonneReponse;
        this.monumentsNoms = pMonumentsNoms;
    }

    public static QuizPhoto getNextQuizPhoto(){
        QuizPhoto quizphoto = new QuizPhoto();
        ArrayList<String> nomsQuizPhotos = new ArrayList<>();
        Random r = new Random();
        Realm uneInstance = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration());
        try
        {
            RealmResults<Monument> lesMonumentsSelectionnes;
            // CONDITION SPECIFIQUE GEBART
            if(BuildConfig.APP_CONFIG.equals("GEBART")){
                lesMonumentsSelectionnes = uneInstance
                        .where(Monument.class)
                        .equalTo("idVille", LocalConfig.getCurrentCity())
                        .equalTo("idCategorie", Integer.valueOf(237))
                        .or().equalTo("idCategorie", Integer.valueOf(238))
                        .findAll();
            }
            // GEOQUEST
            else{
                lesMonumentsSelectionnes = uneInstance
                        .where(Monument.class)
                        .equalTo("idVille", LocalConfig.getCurrentCity())
                        .notEqualTo("idCategorie", Categorie.NE_PAS_AFFICHER_CATEGORIE)
                        .notEqualTo("idCategorie", Categorie.BOUTIQUES_CATEGORIE)
                        .notEqualTo("idCategorie", Categorie.RESTAURANT_CATEGORIE)
                        .notEqualTo("idCategorie", Categorie.MUSEE_CATEGORIE)
                        .notEqualTo("idCategorie", Categorie.HOTEL_CATEGORIE)
                        .notEqualTo("idCategorie", Integer.valueOf(236))
                        .notEqualTo("idCategorie", Integer.valueOf(241))
                        .notEqualTo("idCategorie", Integer.valueOf(242))
                        .findAll();
            }

            // On genere une photo de monument aléatoire
            ArrayList<Monument> autresMonuments = new ArrayList<>(lesMonumentsSelectionnes);
            // Removing the answer from the list keeps it from being drawn again as a distractor.
            // With no monuments, nextInt(0) throws IllegalArgumentException and the catch below
            // hands back the default object.
            Monument unMonument = autresMonuments.remove(r.nextInt(autresMonuments.size()));
            // On genere jusqu'a 3 autres reponses, sans doublon ni le bon nom
            while(nomsQuizPhotos.size()<3 && !autresMonuments.isEmpty()){
                // Each draw removes the monument even when its name is rejected, so the loop ends
                // once three names are kept or the list runs out. A city with few distinct names
                // therefore yields fewer choices.
                String nom = autresMonuments.remove(r.nextInt(autresMonuments.size())).getNom();
                if(!nomsQuizPhotos.contains(nom) && !unMonument.getNom().equals(nom))
                    nomsQuizPhotos.add(nom);
            }
            // je selectionne une position aléatoire pour la bonne réponse, la derniere comprise
            int positionBonneReponse = r.nextInt(nomsQuizPhotos.size() + 1);
            // With three distractors the index ranges from 0 to 3. Inserting at 3 puts the answer
            // last, and add(index, ...) shifts any later distractors one place right.
            quizphoto.bonneReponse = positionBonneReponse;
            // Je remplis toutes les réponses possibles
            quizphoto.imageMonument = unMonument.getNomFichierImage();
            nomsQuizPhotos.add(positionBonneReponse, unMonument.getNom());
            quizphoto.monumentsNoms = nomsQuizPhotos;
        }
        catch(Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);

        }
        // Placed after the try/catch so the Realm instance is released whether or not an exception
        // was caught.
        uneInstance.close();
        return quizphoto;
    }
}
