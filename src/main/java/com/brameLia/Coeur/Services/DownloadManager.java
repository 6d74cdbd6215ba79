package com.brameLia.Coeur.Services;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brameLia.Coeur.API.ActiviteApiManager;
import com.brameLia.Coeur.API.Classes.GlobalApi;
import com.brameLia.Coeur.API.Config.ApiConfig;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.EventBusMessage.OnActionRequiredByDownloadManager;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.Objects.SQLLite.Ville;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Utilities.DownloadUtilities;
import com.brameLia.Coeur.Utilities.FileUtilities;
import com.fenjuly.library.ArrowDownloadButton;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

/**
 * Offline download of one city at a time: its activities, then its map file. Registered on the
 * event bus by MonumentTrackerApplication; its state is read and changed on the main thread.
 */
public class DownloadManager {

    private static Integer idVilleEnCours = null;
    // Tells the callbacks of a stopped download apart from those of the current one.
    private static int numeroTelechargement = 0;
    private static DownloadUtilities telechargementCarte = null;
    private static View vueBranchee = null;
    private static float progression = 0;

    /**
     * Deletes the city's offline data when it is there, else starts its download.
     */
    @Subscribe
    public void onActionRequired(OnActionRequiredByDownloadManager message)
    {
        try
        {
            if (isOfflineAvailableFor(message.idElement))
            {
                FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getCurrentOfflineLocalDirectoryFor(message.idElement)));
                afficheEtat(message.view, false);
            }
            else if (!isServiceBusy())
            {
                demarreTelechargement(message.idElement, message.view);
            }
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }

    private static void demarreTelechargement(final Integer idCity, View view)
    {
        idVilleEnCours = idCity;
        final int numero = ++numeroTelechargement;
        progression = 0;
        tenteDeBrancher(idCity, view);

        // The activities' callbacks come on a worker thread: the rest goes on on the main thread.
        final Handler handlerPrincipal = new Handler(Looper.getMainLooper());
        ActiviteApiManager.downloadOfflineApiForSpecificCity(idCity, new GlobalApi.onElementDownloaded() {
            @Override
            public void onElementDownloaded() {
                handlerPrincipal.post(new Runnable() {
                    @Override
                    public void run() {
                        if (estEnCours(numero))
                            telechargeCarte(idCity, numero);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                handlerPrincipal.post(new Runnable() {
                    @Override
                    public void run() {
                        if (estEnCours(numero))
                            termine(false);
                    }
                });
            }
        });
    }

    private static void telechargeCarte(Integer idCity, final int numero)
    {
        new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getOfflineRoutesEtCartesLocalDirectoryNameFor(idCity)).mkdirs();
        telechargementCarte = new DownloadUtilities(ApiConfig.getUrlCarteOfflineFor(idCity), LocalConfig.getOfflineCartesLocalFilePathFor(idCity), MonumentTrackerApplication.context, new DownloadUtilities.OnDownloadUpdate() {
            @Override
            public void onProgress(long downloaded, long target) {
                if (estEnCours(numero) && target > 0)
                {
                    progression = downloaded * 100f / target;
                    afficheProgression();
                }
            }

            @Override
            public void onSuccess() {
                if (estEnCours(numero))
                    termine(true);
            }

            @Override
            public void onError() {
                if (estEnCours(numero))
                {
                    // Removes what was written of the map and the city's offline folders.
                    telechargementCarte.cancel();
                    termine(false);
                }
            }
        }, idCity).startDownload();
    }

    private static boolean estEnCours(int numero)
    {
        return idVilleEnCours != null && numero == numeroTelechargement;
    }

    private static void termine(boolean horsLigneDisponible)
    {
        idVilleEnCours = null;
        telechargementCarte = null;
        afficheEtat(vueBranchee, horsLigneDisponible);
        vueBranchee = null;
    }

    /**
     * On the action bar's custom view: the delete button when the offline data is there, else
     * the download control with an empty arrow, shown by refreshForPush's rule: billing off or a
     * Ville bought, the arrow; otherwise the purchase image.
     */
    private static void afficheEtat(View vue, boolean horsLigneDisponible)
    {
        if (vue == null)
            return;
        vue.findViewById(R.id.deleteButton).setVisibility(horsLigneDisponible ? View.VISIBLE : View.GONE);
        vue.findViewById(R.id.conteneurTelechargerOffline).setVisibility(horsLigneDisponible ? View.GONE : View.VISIBLE);
        ((ArrowDownloadButton) vue.findViewById(R.id.arrowDownloadButton)).setProgress(0);
        boolean fleche = !BuildConfig.BILLING_SERVICE_ACTIVATED;
        for (Ville ville : Ville.getVillesList())
            fleche |= ville.getAchete();
        vue.findViewById(R.id.arrowDownloadButton).setVisibility(fleche ? View.VISIBLE : View.GONE);
        vue.findViewById(R.id.image_achat_offline).setVisibility(fleche ? View.GONE : View.VISIBLE);
    }

    private static void afficheProgression()
    {
        if (vueBranchee != null)
            ((ArrowDownloadButton) vueBranchee.findViewById(R.id.arrowDownloadButton)).setProgress(progression);
    }

    public static boolean isServiceBusy()
    {
        return idVilleEnCours != null;
    }

    public static boolean isServiceBusyWith(Integer idCity)
    {
        return idVilleEnCours != null && idVilleEnCours.equals(idCity);
    }

    /**
     * The city's map file is there, and is not being downloaded.
     */
    public static boolean isOfflineAvailableFor(Integer idCity)
    {
        return !isServiceBusyWith(idCity) && new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getOfflineCartesLocalFilePathFor(idCity)).exists();
    }

    /**
     * When the city idCity is being downloaded, view (the action bar's custom view) shows that
     * download's progress on its arrow from now on.
     */
    public static void tenteDeBrancher(Integer idCity, View view)
    {
        try
        {
            if (!isServiceBusyWith(idCity) || view == null)
                return;
            vueBranchee = view;
            view.findViewById(R.id.deleteButton).setVisibility(View.GONE);
            view.findViewById(R.id.conteneurTelechargerOffline).setVisibility(View.VISIBLE);
            view.findViewById(R.id.arrowDownloadButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.image_achat_offline).setVisibility(View.GONE);
            afficheProgression();
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }

    public static void tenteDeStopperTelechargementOffline()
    {
        try
        {
            if (!isServiceBusy())
                return;
            if (telechargementCarte != null)
                telechargementCarte.cancel();
            termine(false);
        }
        catch (Exception e)
        {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
    }
}
