package com.brameLia.Coeur.Utilities;

import android.util.Log;

import com.brameLia.Coeur.BuildConfig;

public class DebugUtilities {

    /**
     * Writes the message to the log only when BuildConfig.DEBUG_MODE is on.
     */
    public static void displayInConsole(String message)
    {
        if (BuildConfig.DEBUG_MODE)
            Log.d("DebugUtilities", message);
    }
}
