package com.brameLia.Coeur.Objects.SQLLite;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.pixplicity.easyprefs.library.Prefs;

public class Achat {

    // IDS - OFFLINE
    static String productIdForOneCity = "ville_unique_offline";
    static String productIdForAllCity = "toutes_les_villes_offline";
    public static String getProductIdForOneCity() {
        return "SUDCORSE".equals("WORLD") ? "produit_world_ville_individuelle" : productIdForOneCity;
    }
    public static String getProductIdForAllCity() {
        return "SUDCORSE".equals("WORLD") ? "produit_world_toutes_les_villes" : productIdForAllCity;
    }

    /**
     * Lance l'achat du produit demandé
     *
     * @param activityDuDialog      -> activity dans laquelle a été lancé le dialog de payment
     * @param pBillingProcessor     -> Billingprocessor acheteur
     * @param productId             -> id du produit (getProductIdForOneCity() ou getProductIdForAllCity())
     * @param idVilleSelectionnee   -> id de la ville a purchaser
     */
    public static void acheterProduit(Activity activityDuDialog, BillingProcessor pBillingProcessor, String productId, Integer idVilleSelectionnee){
        try{
            Prefs.putInt("SHARED_PREFERENCES_ID_VILLE_SELECTIONNE_A_PAYER", idVilleSelectionnee);
            if(productId.equals(getProductIdForAllCity())){
                pBillingProcessor.purchase(activityDuDialog, getProductIdForAllCity());
            }else if(productId.equals(getProductIdForOneCity())){
                if(pBillingProcessor.isPurchased(getProductIdForOneCity())){
                    pBillingProcessor.consumePurchase(getProductIdForOneCity());
                }
                pBillingProcessor.purchase(activityDuDialog, getProductIdForOneCity());
            }
        }catch (Exception e){
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }
}
