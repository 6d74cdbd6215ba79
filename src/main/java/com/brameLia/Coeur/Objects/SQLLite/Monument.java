/*
 * A Realm record of a monument of one city, keyed by id; Activite.checkForNonExistingMonument
 * looks monuments up by that id to decide which links to keep.
 */
package com.brameLia.Coeur.Objects.SQLLite;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Monument extends RealmObject {

    /**
     * Primary key; "id" is the field name that the queries in Activite filter on.
     */
    @PrimaryKey
    private Integer id;
    private String nom;
    private String nomFichierImage;
    private Integer idVille;
    private Integer idCategorie;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getNomFichierImage() {
        return nomFichierImage;
    }

    public void setNomFichierImage(String nomFichierImage) {
        this.nomFichierImage = nomFichierImage;
    }

    public void setIdVille(Integer idVille) {
        this.idVille = idVille;
    }

    public void setIdCategorie(Integer idCategorie) {
        this.idCategorie = idCategorie;
    }
}
