package com.brameLia.Coeur.GestionException;

import android.content.Context;
import android.util.Log;

/**
 * Reports an exception caught by the app: it is logged with its stack trace, under the package
 * name of the given context when there is one.
 */
public class ExceptionManager {

    public ExceptionManager(Exception e, Context context)
    {
        Log.e(context != null ? context.getPackageName() : "ExceptionManager", String.valueOf(e.getMessage()), e);
    }
}
