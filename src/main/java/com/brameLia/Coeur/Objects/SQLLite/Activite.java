/*
 * A Realm record for an activity of one city, with its details and the monuments it is attached
 * to, held in two forms: a list of MonumentActivite links and a comma-separated string of monument
 * ids. checkForNonExistingMonument checks both forms against the Monument records stored in the
 * same city Realm and removes references to absent monuments. It runs in one transaction and
 * reports any failure through ExceptionManager.
 */
package com.brameLia.Coeur.Objects.SQLLite;

import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.GestionException.ExceptionManager;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Activite extends RealmObject {

    /**
     * Primary key, which lets copyToRealmOrUpdate match the stored record with the same id.
     */
    @PrimaryKey
    private Integer id;
    private String nom;
    private String prix;
    private String descriptionImage;
    private String nomFichierImage;
    private String adresse;
    private Integer idVille;
    private Double latitude;
    private Double longitude;
    private String numeroTelephone;
    private String urlSiteWeb;
    private String heuresOuvertures;
    private RealmList<MonumentActivite> monumentActivites;
    private String infosParticulieres;
    private Integer noteMoyenne;
    private Integer nombreVotes;
    private String tickets;
    private String langagesDispoPourActivite;
    private String descriptionComplete;
    private String id_categorie;
    /**
     * Monument ids joined by commas, such as "3,8,12". checkForNonExistingMonument splits this on
     * "," and parses each non-empty piece with Integer.valueOf, so a piece that is not a plain
     * integer throws and ends the whole pass with nothing committed.
     */
    private String listIdMonumentsAttached;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public void setDescriptionImage(String descriptionImage) {
        this.descriptionImage = descriptionImage;
    }

    public void setNomFichierImage(String nomFichierImage) {
        this.nomFichierImage = nomFichierImage;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public void setIdVille(Integer idVille) {
        this.idVille = idVille;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNumeroTelephone(String numeroTelephone) {
        this.numeroTelephone = numeroTelephone;
    }

    public void setUrlSiteWeb(String urlSiteWeb) {
        this.urlSiteWeb = urlSiteWeb;
    }

    public void setHeuresOuvertures(String heuresOuvertures) {
        this.heuresOuvertures = heuresOuvertures;
    }

    public RealmList<MonumentActivite> getMonumentActivites() {
        return monumentActivites;
    }

    public void setMonumentActivites(RealmList<MonumentActivite> monumentActivites) {
        this.monumentActivites = monumentActivites;
    }

    public void setInfosParticulieres(String infosParticulieres) {
        this.infosParticulieres = infosParticulieres;
    }

    public void setNoteMoyenne(Integer noteMoyenne) {
        this.noteMoyenne = noteMoyenne;
    }

    public void setNombreVotes(Integer nombreVotes) {
        this.nombreVotes = nombreVotes;
    }

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public String getLangagesDispoPourActivite() {
        return langagesDispoPourActivite;
    }

    public void setLangagesDispoPourActivite(String langagesDispoPourActivite) {
        this.langagesDispoPourActivite = langagesDispoPourActivite;
    }

    public void setDescriptionComplete(String descriptionComplete) {
        this.descriptionComplete = descriptionComplete;
    }

    public void setId_categorie(String id_categorie) {
        this.id_categorie = id_categorie;
    }

    public String getListIdMonumentsAttached() {
        return listIdMonumentsAttached;
    }

    public void setListIdMonumentsAttached(String listIdMonumentsAttached) {
        this.listIdMonumentsAttached = listIdMonumentsAttached;
    }

    /**
     * In the current city's Realm, drops from every activity the monument links, in
     * monumentActivites and in listIdMonumentsAttached, whose Monument is not stored there.
     */
    public static void checkForNonExistingMonument()
    {
        // Opens the Realm of the city given by LocalConfig.getCurrentCity(), so only that city's
        // activities and monuments are checked.
        Realm realm = Realm.getInstance(MonumentTrackerApplication.getGlobalDataConfiguration());
        try
        {
            // One transaction covers all activities: either every change is committed, or on an
            // exception none is.
            realm.beginTransaction();
            for (Activite activite : realm.where(Activite.class).findAll())
            {
                if (activite.monumentActivites != null)
                {
                    // A new list of the kept links replaces the old one, instead of removing items
                    // while looping over it.
                    RealmList<MonumentActivite> liensExistants = new RealmList<MonumentActivite>();
                    for (MonumentActivite lien : activite.monumentActivites)
                        if (realm.where(Monument.class).equalTo("id", lien.getIdMonument()).findFirst() != null)
                            liensExistants.add(lien);
                    activite.monumentActivites = liensExistants;
                }
                if (activite.listIdMonumentsAttached != null)
                {
                    String idsExistants = "";
                    // Example: "3,,8" with only monument 8 stored gives "8": 3 is dropped, the
                    // empty piece is skipped, and a comma is added only between kept ids.
                    for (String idMonument : activite.listIdMonumentsAttached.split(","))
                        if (!idMonument.isEmpty() && realm.where(Monument.class).equalTo("id", Integer.valueOf(idMonument)).findFirst() != null)
                            idsExistants += (idsExistants.isEmpty() ? "" : ",") + idMonument;
                    // An activity whose ids are all absent ends with "" rather than null.
                    activite.listIdMonumentsAttached = idsExistants;
                }
                realm.copyToRealmOrUpdate(activite);
            }
            realm.commitTransaction();
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        // Closing also cancels the transaction when it was left open by an error.
        realm.close();
    }
}
