/*
 * STAND-IN for Realm Java (io.realm.Realm). Realm is served only as an Android-native AAR that
 * cannot load on the JVM or under Robolectric, so this small in-memory store takes its place:
 * one store per configuration name, kept for the process; a write transaction holds the store's
 * lock, and cancelling it puts back the rows it stored. Rows are keyed by their @PrimaryKey field.
 * Only the members that the app calls are here.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static Context contexte;
    private static final Map<String, Store> stores = new HashMap<>();

    private static class Store {
        final ReentrantLock verrou = new ReentrantLock();
        Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    }

    private final Store store;
    private Map<Class<?>, LinkedHashMap<Object, Object>> avantTransaction;
    private boolean ferme;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        contexte = context;
    }

    /**
     * A new instance is made on every call, and no later check is made of which thread uses it,
     * whereas Realm caches one instance per thread and throws when an instance is used from
     * another thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (contexte == null)
            throw new IllegalStateException("Call Realm.init(Context) before Realm.getInstance");
        Store store = stores.get(configuration.getName());
        if (store == null) {
            store = new Store();
            stores.put(configuration.getName(), store);
        }
        return new Realm(store);
    }

    private void verifieOuvert() {
        if (ferme)
            throw new IllegalStateException("This Realm instance has already been closed");
    }

    public void beginTransaction() {
        verifieOuvert();
        if (avantTransaction != null)
            throw new IllegalStateException("The Realm is already in a write transaction");
        store.verrou.lock();
        avantTransaction = copie(store.tables);
    }

    public void commitTransaction() {
        finTransaction(store.tables);
    }

    public void cancelTransaction() {
        finTransaction(avantTransaction);
    }

    private void finTransaction(Map<Class<?>, LinkedHashMap<Object, Object>> tables) {
        verifieOuvert();
        if (avantTransaction == null)
            throw new IllegalStateException("The Realm is not in a write transaction");
        store.tables = tables;
        avantTransaction = null;
        store.verrou.unlock();
    }

    /**
     * The object passed in is stored and returned as is, so later changes to it, even outside a
     * transaction, reach the store; Realm instead returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E objet) {
        verifieOuvert();
        if (avantTransaction == null)
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        LinkedHashMap<Object, Object> table = store.tables.get(objet.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            store.tables.put(objet.getClass(), table);
        }
        table.put(clePrimaire(objet), objet);
        return objet;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objets) {
        List<E> copies = new ArrayList<>();
        for (E objet : objets)
            copies.add(copyToRealmOrUpdate(objet));
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> classe) {
        verifieOuvert();
        return new RealmQuery<>(this, classe);
    }

    public void close() {
        if (avantTransaction != null)
            cancelTransaction();
        ferme = true;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> lignes(Class<E> classe) {
        verifieOuvert();
        // Reads take the store lock, so they wait for another thread's open write transaction,
        // unlike Realm, whose readers are not blocked by writers.
        store.verrou.lock();
        try {
            LinkedHashMap<Object, Object> table = store.tables.get(classe);
            return table == null ? new ArrayList<E>() : new ArrayList<>((java.util.Collection<E>) table.values());
        } finally {
            store.verrou.unlock();
        }
    }

    private static Map<Class<?>, LinkedHashMap<Object, Object>> copie(Map<Class<?>, LinkedHashMap<Object, Object>> tables) {
        Map<Class<?>, LinkedHashMap<Object, Object>> copie = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> table : tables.entrySet())
            copie.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
        return copie;
    }

    private static Object clePrimaire(Object objet) {
        for (Class<?> c = objet.getClass(); c != null; c = c.getSuperclass())
            for (Field champ : c.getDeclaredFields())
                if (champ.isAnnotationPresent(PrimaryKey.class))
                    return valeur(objet, champ);
        throw new IllegalArgumentException(objet.getClass().getSimpleName() + " has no primary key defined");
    }

    static Object valeurDuChamp(Object objet, String nom) {
        for (Class<?> c = objet.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return valeur(objet, c.getDeclaredField(nom));
            } catch (NoSuchFieldException e) {
                // looked up again in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + nom);
    }

    private static Object valeur(Object objet, Field champ) {
        try {
            champ.setAccessible(true);
            return champ.get(objet);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
