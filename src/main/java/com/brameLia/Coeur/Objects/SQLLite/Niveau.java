package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A level of the game, reached from pointsDebut points on; kept in the Realm that all cities
 * share. The user's points are kept with Prefs.
 */
public class Niveau extends RealmObject {

    public static final String PREFS_POINTS_UTILISATEUR = "POINTS_UTILISATEUR";

    @PrimaryKey
    private Integer idNiveau;
    private Integer pointsDebut;

    public void setIdNiveau(Integer idNiveau) {
        this.idNiveau = idNiveau;
    }

    public void setPointsDebut(Integer pointsDebut) {
        this.pointsDebut = pointsDebut;
    }

    /**
     * From 0 to 100: how far the user's points are through the current level towards the next
     * one. With levels at 0 and 200 points, 50 points give 25; past the last level it gives 100,
     * with no level stored 0.
     */
    public static int getPourcentageAvancementForUser()
    {
        int pourcentage = 0;
        int points = Prefs.getInt(PREFS_POINTS_UTILISATEUR, 0);
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
        try
        {
            Integer debutNiveauActuel = null;
            Integer debutNiveauSuivant = null;
            for (Niveau niveau : realm.where(Niveau.class).findAll())
            {
                if (niveau.pointsDebut <= points && (debutNiveauActuel == null || niveau.pointsDebut > debutNiveauActuel))
                    debutNiveauActuel = niveau.pointsDebut;
                if (niveau.pointsDebut > points && (debutNiveauSuivant == null || niveau.pointsDebut < debutNiveauSuivant))
                    debutNiveauSuivant = niveau.pointsDebut;
            }
            if (debutNiveauActuel != null)
                pourcentage = debutNiveauSuivant == null ? 100 : (points - debutNiveauActuel) * 100 / (debutNiveauSuivant - debutNiveauActuel);
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        realm.close();
        return pourcentage;
    }
}
