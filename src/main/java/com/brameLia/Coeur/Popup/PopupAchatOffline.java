/*
 * Builds and shows, from the constructor, a dialog with a vertical column of two buttons, one for
 * one city and one for all cities, whose product ids come from Achat. Each click dismisses the
 * dialog first and then passes that button's id to the given listener. annulable is passed to
 * setCancelable.
 */
package com.brameLia.Coeur.Popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brameLia.Coeur.Objects.SQLLite.Achat;
import com.brameLia.Coeur.R;

/**
 * Dialog that offers the offline products: one button for one city, one for all the cities.
 * A touched button closes the dialog and hands its product id to the listener.
 */
public class PopupAchatOffline {

    public interface onPopupAchatOfflineElementTouched
    {
        void onBoutonTouched(String id);
    }

    public Dialog dialog;

    public PopupAchatOffline(Activity activity, final onPopupAchatOfflineElementTouched interfaceElement, boolean annulable)
    {
        dialog = new Dialog(activity);
        dialog.setCancelable(annulable);
        LinearLayout boutons = new LinearLayout(activity);
        boutons.setOrientation(LinearLayout.VERTICAL);
        // produits and libelles are read with the same index, so each button's label matches its
        // product id.
        String[] produits = {Achat.getProductIdForOneCity(), Achat.getProductIdForAllCity()};
        int[] libelles = {R.string.achat_offline_une_ville, R.string.achat_offline_toutes_les_villes};
        for (int i = 0; i < produits.length; i++)
        {
            // Copied to a final local so that each listener keeps its own button's id.
            final String idProduit = produits[i];
            Button bouton = new Button(activity);
            bouton.setText(libelles[i]);
            bouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    interfaceElement.onBoutonTouched(idProduit);
                }
            });
            boutons.addView(bouton);
        }
        dialog.setContentView(boutons);
        dialog.show();
    }
}
