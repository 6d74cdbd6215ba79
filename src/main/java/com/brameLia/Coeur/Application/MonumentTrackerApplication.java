/*
 * Sets up the process-wide pieces when the app starts: a static Context and EventBus that other
 * classes reach through this class, Prefs on the private default preferences, and Realm. It
 * registers a DownloadManager on the bus and then asks BaseLinkManager for the server's addresses.
 * The Realm configurations built here name one file per city and one file shared by all cities.
 */
package com.brameLia.Coeur.Application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.brameLia.Coeur.API.BaseLinkManager;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Services.DownloadManager;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.greenrobot.eventbus.EventBus;

public class MonumentTrackerApplication extends Application {

    public static Context context;
    public static EventBus eventBus;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;
        eventBus = new EventBus();

        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        // Realm.init must run before any RealmConfiguration is built or any Realm is opened, so it
        // comes before the calls below.
        Realm.init(this);

        eventBus.register(new DownloadManager());

        BaseLinkManager.getBaseLinkFromServer();
    }

    /**
     * The Realm of one city: its activities and monuments.
     */
    public static RealmConfiguration getGlobalDataConfiguration(Integer idCity)
    {
        // City 7 gives the file ville_7.realm.
        return new RealmConfiguration.Builder().name("ville_" + idCity + ".realm").build();
    }

    public static RealmConfiguration getGlobalDataConfiguration()
    {
        return getGlobalDataConfiguration(LocalConfig.getCurrentCity());
    }

    /**
     * The Realm that all cities share: Ville, Pays, Niveau.
     */
    public static RealmConfiguration getSingletonGlobalDataConfiguration()
    {
        return new RealmConfiguration.Builder().name("global.realm").build();
    }
}
