/*
 * A city record in the shared Realm, with its app key and whether it has been bought. Each static
 * helper opens that Realm, reads or changes Ville records, reports any exception through
 * ExceptionManager, and closes the Realm before returning.
 */
package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.GestionException.ExceptionManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the app, kept in the Realm that all cities share.
 */
public class Ville extends RealmObject {

    @PrimaryKey
    private Integer idVille;
    private String appKey;
    /**
     * New Ville objects start as not bought.
     */
    private Boolean achete = false;

    public Integer getIdVille() {
        return idVille;
    }

    public void setIdVille(Integer idVille) {
        this.idVille = idVille;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Boolean getAchete() {
        return achete;
    }

    public void setAchete(Boolean achete) {
        this.achete = achete;
    }

    public static List<Ville> getVillesList()
    {
        List<Ville> villes = new ArrayList<Ville>();
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        try
        {
            // An exception leaves the list empty.
            villes.addAll(realm.where(Ville.class).findAll());
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        realm.close();
        return villes;
    }

    /**
     * The app key of the city idVille, or "" when that city is not stored.
     */
    public static String getAppKeyForCurrentCity(Integer idVille)
    {
        String appKey = "";
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        try
        {
            Ville ville = realm.where(Ville.class).equalTo("idVille", idVille).findFirst();
            // A stored city with no app key also gives "".
            if (ville != null && ville.appKey != null)
                appKey = ville.appKey;
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        realm.close();
        return appKey;
    }

    /**
     * Marks the city idVille as not bought, and saves it.
     */
    public static void retirerAchatVille(Integer idVille)
    {
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        try
        {
            // The transaction is opened before the query so that the Ville that is found can be
            // changed in place.
            realm.beginTransaction();
            Ville ville = realm.where(Ville.class).equalTo("idVille", idVille).findFirst();
            if (ville != null)
            {
                ville.achete = false;
                realm.copyToRealmOrUpdate(ville);
            }
            // Committed even when no Ville has that id, which leaves the Realm unchanged.
            realm.commitTransaction();
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        realm.close();
    }
}
