package com.brameLia.Coeur.EventBusMessage;

import android.view.View;

/**
 * Asks the DownloadManager to download, or delete when it is already there, the offline data of
 * the city idElement; view is the action bar's custom view that shows the result.
 */
public class OnActionRequiredByDownloadManager {
    public Integer idElement;
    public View view;

    public OnActionRequiredByDownloadManager(Integer idElement, View view)
    {
        this.idElement = idElement;
        this.view = view;
    }
}
