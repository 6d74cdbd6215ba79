package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.GestionException.ExceptionManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the app, kept in the Realm that all cities share.
 */
public class Pays extends RealmObject {

    @PrimaryKey
    private Integer idPays;
    private String nom;

    public Integer getIdPays() {
        return idPays;
    }

    /**
     * The countries whose name holds filtre, ignoring case; "" gives them all.
     */
    public static List<Pays> getPaysAvailable(String filtre)
    {
        List<Pays> pays = new ArrayList<Pays>();
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        try
        {
            for (Pays unPays : realm.where(Pays.class).findAll())
                if (filtre.isEmpty() || (unPays.nom != null && unPays.nom.toLowerCase().contains(filtre.toLowerCase())))
                    pays.add(unPays);
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        realm.close();
        return pays;
    }
}
