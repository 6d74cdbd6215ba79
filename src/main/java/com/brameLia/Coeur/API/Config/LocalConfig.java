/*
 * Holds the current city id, persisted through Prefs under the key "CURRENT_CITY" with
 * BuildConfig.CURRENT_CITY as the default, and derives relative offline storage paths from it.
 * Paths take the form <OFFLINE_LOCAL_DIRECTORY_NAME>/<city id>/images, /audio or /maps. The
 * no-argument getters read the stored city on each call, so setCurrentCity changes what they
 * return, while the ...For variants take the city explicitly.
 */
package com.brameLia.Coeur.API.Config;

import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;

public class LocalConfig {

    public final static Integer CURRENT_APPLICATION = BuildConfig.CURRENT_APPLICATION;

    public static Integer getCurrentCity()
    {
        Integer idCurrentCity = BuildConfig.CURRENT_CITY;
        try
        {
            // If reading the preference throws, the exception is reported and the build default
            // already held in idCurrentCity is returned.
            idCurrentCity = Prefs.getInt("CURRENT_CITY", BuildConfig.CURRENT_CITY);
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        return idCurrentCity;
    }

    public static void setCurrentCity(Integer idCity)
    {
        Prefs.putInt("CURRENT_CITY", idCity);
    }

    public static String getCurrentOfflineLocalDirectory()
    {
        return BuildConfig.OFFLINE_LOCAL_DIRECTORY_NAME + "/"+ getCurrentCity();
    }

    /**
     * For example, city 7 gives "<OFFLINE_LOCAL_DIRECTORY_NAME>/7". A null id is concatenated as
     * the text "null".
     */
    public static String getCurrentOfflineLocalDirectoryFor(Integer idCity)
    {
        return BuildConfig.OFFLINE_LOCAL_DIRECTORY_NAME + "/"+ idCity;
    }

    public static String getOfflineImageLocalDirectoryName()
    {
        return getCurrentOfflineLocalDirectory()+ "/images";
    }

    public static String getOfflineImageLocalDirectoryNameFor(Integer idCurrentCity)
    {
        return getCurrentOfflineLocalDirectoryFor(idCurrentCity)+ "/images";
    }

    public static String getOfflineAudioLocalDirectoryName()
    {
        return getCurrentOfflineLocalDirectory()+ "/audio";
    }

    public static String getOfflineAudioLocalDirectoryNameFor(Integer idCurrentCity)
    {
        return getCurrentOfflineLocalDirectoryFor(idCurrentCity)+ "/audio";
    }

    public static String getOfflineRoutesEtCartesLocalDirectoryName()
    {
        return getCurrentOfflineLocalDirectory()+ "/maps";
    }

    public static String getOfflineRoutesEtCartesLocalDirectoryNameFor(Integer idCurrentCity)
    {
        return getCurrentOfflineLocalDirectoryFor(idCurrentCity)+ "/maps";
    }

    public static final String NOM_FILE_MAP = "carte.map";

    public static final String KML_FILE = "" ;

    public static String getOfflineCartesLocalFilePathFor(Integer idCurrentCity)
    {
        return getCurrentOfflineLocalDirectoryFor(idCurrentCity)+ "/maps/" +NOM_FILE_MAP;
    }

    /**
     * Creates the avatar directory under the app's internal files directory when it is absent,
     * then returns its path relative to that directory, with a trailing slash. The path is
     * returned whether or not mkdirs succeeds, and unlike the other paths it is not per city.
     */
    public static String getLocalUserAvatarDirectory()
    {
        if (!new File(MonumentTrackerApplication.context.getFilesDir(), BuildConfig.OFFLINE_LOCAL_DIRECTORY_NAME + "/avatar/").exists())
        {
            new File(MonumentTrackerApplication.context.getFilesDir(), BuildConfig.OFFLINE_LOCAL_DIRECTORY_NAME + "/avatar/").mkdirs();
        }
        return BuildConfig.OFFLINE_LOCAL_DIRECTORY_NAME + "/avatar/";
    }
}
