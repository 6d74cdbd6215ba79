package com.brameLia.Coeur.API.Config;

public class ApiConfig {

    /**
     * Address of the API; the callers append their paths to it, so it ends with "/". It points at
     * this machine unless a run sets another one.
     */
    public static String API_BASE_URL = "http://localhost:8080/";

    // Overwritten by BaseLinkManager with the addresses the server gives.
    public static String SERVEUR_PHOTOS_URL = "";
    public static String SERVEUR_AUDIOS_URL = "";

    /**
     * For city 7 this gives API_BASE_URL + "offline/7/carte.map".
     */
    public static String getUrlCarteOfflineFor(Integer idCity)
    {
        return API_BASE_URL + "offline/" + idCity + "/" + LocalConfig.NOM_FILE_MAP;
    }
}
