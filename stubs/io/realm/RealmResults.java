/*
 * STAND-IN for Realm Java's RealmResults (see Realm.java): the rows a query found.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
