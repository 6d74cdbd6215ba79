package com.brameLia.Coeur.Objects.SQLLite;

import java.util.Arrays;
import java.util.List;

public class Langue {

    // Languages the API serves; any other phone language gets the fallback.
    private static final List<String> CODES_API = Arrays.asList("fr", "en", "it", "de", "es");
    private static final String CODE_API_PAR_DEFAUT = "en";

    /**
     * "fr" gives "fr"; a language the API does not serve, such as "ja", gives "en".
     */
    public static String getApiCodeForCodeTel(String codeTel)
    {
        String code = codeTel == null ? "" : codeTel.toLowerCase();
        return CODES_API.contains(code) ? code : CODE_API_PAR_DEFAUT;
    }
}
