/*
 * STAND-IN for Realm Java's RealmQuery (see Realm.java): conditions on fields matched by name;
 * AND binds tighter than or().
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private static class Condition {
        final String champ;
        final Object valeur;
        final boolean egal;

        Condition(String champ, Object valeur, boolean egal) {
            this.champ = champ;
            this.valeur = valeur;
            this.egal = egal;
        }
    }

    private final Realm realm;
    private final Class<E> classe;
    private final List<List<Condition>> groupesOu = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> classe) {
        this.realm = realm;
        this.classe = classe;
        groupesOu.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String champ, Object valeur) {
        groupesOu.get(groupesOu.size() - 1).add(new Condition(champ, valeur, true));
        return this;
    }

    public RealmQuery<E> notEqualTo(String champ, Object valeur) {
        groupesOu.get(groupesOu.size() - 1).add(new Condition(champ, valeur, false));
        return this;
    }

    public RealmQuery<E> or() {
        groupesOu.add(new ArrayList<Condition>());
        return this;
    }

    public RealmResults<E> findAll() {
        // A snapshot, not live results as in Realm.
        RealmResults<E> resultats = new RealmResults<>();
        for (E ligne : realm.lignes(classe))
            if (correspond(ligne))
                resultats.add(ligne);
        return resultats;
    }

    public E findFirst() {
        RealmResults<E> resultats = findAll();
        return resultats.isEmpty() ? null : resultats.get(0);
    }

    private boolean correspond(E ligne) {
        for (List<Condition> groupe : groupesOu) {
            boolean tout = true;
            for (Condition condition : groupe) {
                // A wrong field name fails only here, row by row, so on an empty table it passes
                // unnoticed; Realm rejects it when the query is built.
                Object valeur = Realm.valeurDuChamp(ligne, condition.champ);
                boolean egal = valeur == null ? condition.valeur == null : valeur.equals(condition.valeur);
                tout &= egal == condition.egal;
            }
            if (tout)
                return true;
        }
        return false;
    }
}
