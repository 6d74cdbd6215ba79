package com.brameLia.Coeur.Objects.SQLLite;

import io.realm.RealmObject;

/**
 * Link between an activity and a monument it is attached to.
 */
public class MonumentActivite extends RealmObject {

    private Integer idActivite;
    private Integer idMonument;

    public void setIdActivite(Integer idActivite) {
        this.idActivite = idActivite;
    }

    public Integer getIdMonument() {
        return idMonument;
    }

    public void setIdMonument(Integer idMonument) {
        this.idMonument = idMonument;
    }
}
