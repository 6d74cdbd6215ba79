package com.brameLia.Coeur.Objects.SQLLite;

/**
 * Category ids that the photo quiz leaves out.
 */
public class Categorie {
    public static final Integer NE_PAS_AFFICHER_CATEGORIE = 1;
    public static final Integer BOUTIQUES_CATEGORIE = 2;
    public static final Integer RESTAURANT_CATEGORIE = 3;
    public static final Integer MUSEE_CATEGORIE = 4;
    public static final Integer HOTEL_CATEGORIE = 5;
}
