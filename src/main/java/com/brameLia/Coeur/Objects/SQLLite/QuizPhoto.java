package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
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
    public int bonneReponse = 0;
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
            if("SUDCORSE".equals("GEBART")){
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

            // On genere 3 reponses
            while(nomsQuizPhotos.size()<3){
                int x = r.nextInt(lesMonumentsSelectionnes.size());
                nomsQuizPhotos.add(lesMonumentsSelectionnes.get(x).getNom());
            }
            // On genere une photo de monument aléatoire
            Monument unMonument = lesMonumentsSelectionnes.get(r.nextInt(lesMonumentsSelectionnes.size()));
            // je selectionne une position aléatoire pour la bonne réponse
            int z = r.nextInt(3);
            quizphoto.bonneReponse = z;
            // Je remplis toutes les réponses possibles
            quizphoto.imageMonument = unMonument.getNomFichierImage();
            nomsQuizPhotos.add(z, unMonument.getNom());
            quizphoto.monumentsNoms = nomsQuizPhotos;
        }
        catch(Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);

        }
        uneInstance.close();
        return quizphoto;
    }
}
