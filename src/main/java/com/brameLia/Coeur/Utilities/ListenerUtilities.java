package com.brameLia.Coeur.Utilities;

import android.view.View;

public class ListenerUtilities {

    /**
     * Click listener that keeps the id of the element it was made for.
     */
    public static abstract class idOnClickListener implements View.OnClickListener
    {
        protected Integer idElement;

        public idOnClickListener(Integer idElement)
        {
            this.idElement = idElement;
        }
    }
}
