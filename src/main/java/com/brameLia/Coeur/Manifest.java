/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.brameLia.Coeur;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brameLia.sudcorse.permission.C2D_MESSAGE";
  }
}
