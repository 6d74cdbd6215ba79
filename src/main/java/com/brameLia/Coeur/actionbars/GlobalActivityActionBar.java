/*
 * Wraps a support-library action bar with a custom layout that shows left and right icons, a
 * banner chosen by build configuration, a progression bar and an offline-download control for the
 * current city. A constructor stores the bar and, in one variant, builds a ProgressionView from
 * the user's percentage; init must then run before any refresh method, because it inflates the
 * custom view and looks up the icon views the others use. refresh and refreshForPush set up icons
 * and click handlers per screen, and refreshForPush also stores the screen in the static activity
 * field for its download and purchase handlers. Every public method catches its own exceptions and
 * reports them to ExceptionManager instead of throwing.
 */
package com.brameLia.Coeur.actionbars;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenjuly.library.ArrowDownloadButton;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.EventBusMessage.OnAchatRequest;
import com.brameLia.Coeur.EventBusMessage.OnActionRequiredByDownloadManager;
import com.brameLia.Coeur.Gamification.ProgressionView;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.Objects.SQLLite.Niveau;
import com.brameLia.Coeur.Objects.SQLLite.Ville;
import com.brameLia.Coeur.Popup.PopupAchatOffline;
import com.brameLia.Coeur.R;
import com.brameLia.Coeur.Services.DownloadManager;
import com.brameLia.Coeur.Utilities.DebugUtilities;
import com.brameLia.Coeur.Utilities.ListenerUtilities;
import com.nineoldandroids.animation.Animator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class GlobalActivityActionBar {

    /**
     * Public so callers can reach the underlying bar directly; onDestroy sets it to null, after
     * which every method here fails inside its own try and only reports.
     */
    public ActionBar actionBar;

    /**
     * Stays null when the three-argument Boolean constructor is used, so the progression refresh
     * methods then report a NullPointerException instead of drawing.
     */
    private ProgressionView progressionView = null;

    private ImageView leftImageViewActionBar;
    /**
     * Both icon views are resolved by init from the custom layout, and stay null until it has run.
     */
    private ImageView rightImageViewActionBar;

    private ObjectAnimator anim;

    /**
     * Static, so it is shared by all instances: the latest refreshForPush call wins, and the
     * download and purchase click handlers read it at click time, not when they were created.
     */
    public static Activity activity;

    /**
     * Single-callback listener used only by setSpecificActionOnRightElementClicked, for screens
     * that need a right-icon action other than the one wired by refresh.
     */
    public interface OnRightActionBarElementClicked
    {
         void onRightElementOnActionBarClicked() ;
    }

    /**
     * Builds the progression bar inside the given top view and shows the user's current percentage
     * at once with no animation; the activity argument is not stored here. The console lines only
     * log timestamps between steps.
     */
    public GlobalActivityActionBar(ActionBar actionBar,View top,Activity activity) {
        try
        {
            DebugUtilities.displayInConsole("BOBO 1 : "+new Date().getTime());
            this.actionBar = actionBar;

            DebugUtilities.displayInConsole("BOBO 2 : "+new Date().getTime());
            progressionView = new ProgressionView(top);

            DebugUtilities.displayInConsole("BOBO 3 : "+new Date().getTime());
            progressionView.displayCurrentProgressionWithoutAnimation(Niveau.getPourcentageAvancementForUser());
            DebugUtilities.displayInConsole("BOBO 4 : "+new Date().getTime());


        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Variant with no progression bar: the flag's value is ignored, and only the action bar is
     * stored.
     */
    public GlobalActivityActionBar(ActionBar actionBar,View top,Boolean sansBarreDeProgression) {
        try
        {
            DebugUtilities.displayInConsole("BOBO 1 : "+new Date().getTime());
            this.actionBar = actionBar;
        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Redraws the bar from a fresh percentage without animation, for when progress changed while
     * the screen was not showing it.
     */
    public void refreshProgressionViewTitle()
    {
        try
        {

            progressionView.displayCurrentProgressionWithoutAnimation(Niveau.getPourcentageAvancementForUser());
        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Two-phase update: the ProgressionView first animates a text for numberOfPoints over the bas
     * view, and only once that animation ends is the bar animated to the newly read percentage.
     * Cancel or repeat of the text animation does not move the bar.
     */
    public void refreshProgressionView(View bas,Activity a,int numberOfPoints)
    {
        try
        {
            progressionView.createTextViewAnimationFor(bas,a,numberOfPoints, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try
                    {
                        // The percentage is read here, at animation end, so it reflects any points
                        // saved while the text was animating.
                        progressionView.displayCurrentProgression(Niveau.getPourcentageAvancementForUser());
                    }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    public void init()
    {
        try {
                DebugUtilities.displayInConsole("Boum 1: "+new Date().getTime());
                // Showing only the custom view, with no title or home element, leaves the inflated
                // layout as the bar's whole content.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);


                DebugUtilities.displayInConsole("Boum 2: "+new Date().getTime());
                actionBar.setDisplayShowTitleEnabled(false);

                DebugUtilities.displayInConsole("Boum 3: "+new Date().getTime());
                actionBar.setCustomView(R.layout.custom_action_bar);
                DebugUtilities.displayInConsole("Boum 3 bis: "+new Date().getTime());

                DebugUtilities.displayInConsole("Boum 4: "+new Date().getTime());
                actionBar.setDisplayShowCustomEnabled(true);

                DebugUtilities.displayInConsole("Boum 5: "+new Date().getTime());
                actionBar.setDisplayShowHomeEnabled(false);



                DebugUtilities.displayInConsole("Boum 7: "+new Date().getTime());
                // The icons are looked up once and kept in fields; refresh, refreshForPush and
                // setSpecificActionOnRightElementClicked all depend on these lookups.
                leftImageViewActionBar = actionBar.getCustomView().findViewById(R.id.imageViewIconLeftCustomActionBar);

                DebugUtilities.displayInConsole("Boum 8: "+new Date().getTime());
                rightImageViewActionBar = actionBar.getCustomView().findViewById(R.id.imageViewIconRightCustomActionBar);


                // The custom view's parent is cast to a Toolbar and its content insets set to zero
                // so the layout starts at the bar's left edge; if the parent is not a Toolbar, the
                // cast throws and the rest of init is skipped, leaving the banner views untouched.
                DebugUtilities.displayInConsole("Boum 10: "+new Date().getTime());
                ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);





                // The build configuration picks the banner: the listed configurations show the
                // image banner and hide the text, GEBART hides the image and blanks the text view,
                // and all others show the text banner instead of the image.
                if(BuildConfig.APP_CONFIG.equals("BOUCAU") || BuildConfig.APP_CONFIG.equals("STRASBOURG") || BuildConfig.APP_CONFIG.equals("ADP") || BuildConfig.APP_CONFIG.equals("GRAVIGNON") || BuildConfig.APP_CONFIG.equals("TIM"))
                {
                    actionBar.getCustomView().findViewById(R.id.imageViewBandeau).setVisibility(View.VISIBLE);
                    actionBar.getCustomView().findViewById(R.id.textViewBandeau).setVisibility(View.GONE);
                }
                else if (BuildConfig.APP_CONFIG.equals("GEBART"))
                {
                    actionBar.getCustomView().findViewById(R.id.imageViewBandeau).setVisibility(View.GONE);
                    ((TextView)actionBar.getCustomView().findViewById(R.id.textViewBandeau)).setText("");
                }
                else
                {
                    actionBar.getCustomView().findViewById(R.id.imageViewBandeau).setVisibility(View.GONE);
                    actionBar.getCustomView().findViewById(R.id.textViewBandeau).setVisibility(View.VISIBLE);
                }



        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    public void hide()
    {
        try
        {
            actionBar.hide();
        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    public void show()
    {
        try
        {
            actionBar.show();
        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }



    /**
     * Resets the bar for a normal screen: hides the offline controls, then sets each icon from its
     * flag. versLaCarte drives the left icon and versLaListe the right one; a false flag makes the
     * icon INVISIBLE, which keeps its space so the layout does not shift. Each call installs new
     * click listeners, replacing the ones from earlier calls.
     */
    public void refresh(int idLeftIcon,int idRightIcon,String m,Boolean versLaCarte,Boolean versLaListe,Boolean halalRotation,Boolean LaloupetteNovembre,final OnActionBarElementClicked interfaceElement)
    {
        try
        {
            // Failures in this block are dropped without a report, so a layout that lacks these
            // views does not stop the icon setup below.
            actionBar.getCustomView().findViewById(R.id.deleteButton).setVisibility(View.GONE);
            actionBar.getCustomView().findViewById(R.id.conteneurTelechargerOffline).setVisibility(View.GONE);
        }catch(Exception e){}

        try
        {
            if(versLaCarte)
            {
                leftImageViewActionBar.setVisibility(View.VISIBLE);
                // Glide loads the icon by resource id into the view, using the application context
                // rather than a screen.
                Glide.with(MonumentTrackerApplication.context).load(idLeftIcon).into(leftImageViewActionBar);
                leftImageViewActionBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            interfaceElement.onLeftElementOnActionBarClicked();
                        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                    }
                });
            }
            else
            {
                leftImageViewActionBar.setVisibility(View.INVISIBLE);
            }


            if(versLaListe)
            {
                rightImageViewActionBar.setVisibility(View.VISIBLE);
                Glide.with(MonumentTrackerApplication.context).load(idRightIcon).into(rightImageViewActionBar);

                rightImageViewActionBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try
                        {
                            // Under the GEBART configuration the right icon can be shown but its
                            // click does nothing.
                            if(!(BuildConfig.APP_CONFIG.equals("GEBART")))
                                interfaceElement.onRightElementOnActionBarClicked();
                        }
                        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                    }
                });
            }
            else
            {
                rightImageViewActionBar.setVisibility(View.INVISIBLE);
            }
        }
        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Sets up the bar for a screen that owns the offline download: a left icon with its callback,
     * no right icon, and a download or delete control that follows the current city's state. The
     * screen is stored in the static activity field first, since the click handlers below use it
     * for popups, toasts and store intents.
     */
    public void refreshForPush(final Activity activityParent,int idLeftIcon,final OnActionBarElementClicked interfaceElement)
    {
        try
        {
            activity = activityParent;

            actionBar.getCustomView().findViewById(R.id.deleteButton).setVisibility(View.GONE);
            actionBar.getCustomView().findViewById(R.id.conteneurTelechargerOffline).setVisibility(View.GONE);

            leftImageViewActionBar.setVisibility(View.VISIBLE);
            Glide.with(MonumentTrackerApplication.context).load(idLeftIcon).into(leftImageViewActionBar);
            leftImageViewActionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        interfaceElement.onLeftElementOnActionBarClicked();
                    }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                }
            });

            // GONE rather than INVISIBLE, so the right icon's space is given to the offline
            // controls.
            rightImageViewActionBar.setVisibility(View.GONE);

            /*LOGIQUE TELECHARGEMENT OFFLINE*/
                if(DownloadManager.isServiceBusyWith(LocalConfig.getCurrentCity()))
                {
                    DownloadManager.tenteDeBrancher(LocalConfig.getCurrentCity(),actionBar.getCustomView());
                }
                else if (DownloadManager.isOfflineAvailableFor(LocalConfig.getCurrentCity()))
                {
                    actionBar.getCustomView().findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
                    actionBar.getCustomView().findViewById(R.id.conteneurTelechargerOffline).setVisibility(View.GONE);
                }
                else
                {
                    actionBar.getCustomView().findViewById(R.id.deleteButton).setVisibility(View.GONE);
                    actionBar.getCustomView().findViewById(R.id.conteneurTelechargerOffline).setVisibility(View.VISIBLE);

                    // With billing on, the arrow replaces the purchase image only when at least
                    // one stored Ville is marked as bought; this checks every city in the
                    // database, not only the current one. If none is bought, the layout's own
                    // visibility for the arrow and purchase image is kept.
                    if(BuildConfig.BILLING_SERVICE_ACTIVATED)
                    {
                        Realm data = Realm.getInstance(MonumentTrackerApplication.getSingletonGlobalDataConfiguration());
                        RealmResults<Ville> ls= data.where(Ville.class).findAll();
                        for(int i =0 ; i < ls.size() ; i ++)
                        {
                            if(ls.get(i).getAchete())
                            {
                                actionBar.getCustomView().findViewById(R.id.arrowDownloadButton).setVisibility(View.VISIBLE);
                                actionBar.getCustomView().findViewById(R.id.image_achat_offline).setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        // Without billing the arrow is always offered; the TIM and GRAVIGNON
                        // configurations also restyle it through static setters on
                        // ArrowDownloadButton.
                        actionBar.getCustomView().findViewById(R.id.arrowDownloadButton).setVisibility(View.VISIBLE);
                        actionBar.getCustomView().findViewById(R.id.image_achat_offline).setVisibility(View.GONE);

                        //SI TIM
                        if(BuildConfig.APP_CONFIG.equals("TIM"))
                        {
                            ArrowDownloadButton.setArrowColor(Color.rgb(3, 31, 115));
                        }
                        else
                        {
                            if(BuildConfig.APP_CONFIG.equals("GRAVIGNON"))
                            {
                                ArrowDownloadButton.setArrowColor(Color.rgb(241,0,59));
                                ArrowDownloadButton.setCircleColor(Color.rgb(241,0,59));
                            }
                        }
                    }
                }

                // The listener is built with the city current at this moment and reads it back as
                // idElement, so a click acts on that city even if the current city changes later.
                actionBar.getCustomView().findViewById(R.id.conteneurTelechargerOffline).setOnClickListener(new ListenerUtilities.idOnClickListener(LocalConfig.getCurrentCity())
                {
                    @Override
                    public void onClick(View view)
                    {
                        // A hidden arrow with a visible purchase image means the city has not been
                        // bought, so the tap opens the purchase popup instead of starting a
                        // download.
                        if(actionBar.getCustomView() != null && actionBar.getCustomView().findViewById(R.id.arrowDownloadButton).getVisibility() == View.GONE && actionBar.getCustomView().findViewById(R.id.image_achat_offline).getVisibility() == View.VISIBLE)
                        {
                            new PopupAchatOffline(activity, new PopupAchatOffline.onPopupAchatOfflineElementTouched() {
                                @Override
                                public void onBoutonTouched(String id) {
                                    // The all-cities choice opens the store listing through the
                                    // market scheme, then through the web page if no app handles
                                    // that scheme; any other id is posted on the event bus as a
                                    // purchase request.
                                    if(id.equals("toutes_les_villes_offline"))
                                    {
                                        try {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mtworldwide")));
                                        } catch (ActivityNotFoundException anfe) {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mtworldwide")));
                                        }
                                    }
                                    else
                                    {
                                        MonumentTrackerApplication.eventBus.post(new OnAchatRequest(id));
                                    }
                                }
                            },true);
                        }
                        else
                        {
                            try
                            {
                                // One download runs at a time: a tap during this city's own
                                // download asks to stop it, a tap while another city is
                                // downloading only shows a toast, and an idle service gets a
                                // download request with the city and the custom view.
                                if(DownloadManager.isServiceBusyWith(idElement))
                                {
                                    DebugUtilities.displayInConsole("TENTATIVE DE STOPPER CAR OCCUPE AVEC MEME ID");
                                    DownloadManager.tenteDeStopperTelechargementOffline();
                                }
                                else if (DownloadManager.isServiceBusy())
                                {
                                    Toast.makeText(activity,activity.getString(R.string.offline_service_occupe),Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    MonumentTrackerApplication.eventBus.post(new OnActionRequiredByDownloadManager(idElement,actionBar.getCustomView()));
                                }
                            }
                            catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                        }
                    }
                });

                // Same three-way logic as the download container, without the purchase check: in
                // the idle case it posts the same event as a download tap.
                actionBar.getCustomView().findViewById(R.id.deleteButton).setOnClickListener(new ListenerUtilities.idOnClickListener(LocalConfig.getCurrentCity())
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            if(DownloadManager.isServiceBusyWith(idElement))
                            {
                                DownloadManager.tenteDeStopperTelechargementOffline();
                            }
                            else if (DownloadManager.isServiceBusy())
                            {
                                Toast.makeText(activity,activity.getString(R.string.offline_service_occupe),Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                MonumentTrackerApplication.eventBus.post(new OnActionRequiredByDownloadManager(idElement,actionBar.getCustomView()));
                            }
                        }
                        catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                    }
                });
            /*LOGIQUE TELECHARGEMENT OFFLINE*/

        }
        catch (Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Replaces whatever right-icon listener refresh installed, skips the GEBART check and leaves
     * the icon's visibility unchanged; call it after refresh, since a later refresh with
     * versLaListe true installs its own listener again.
     */
    public void setSpecificActionOnRightElementClicked(final OnRightActionBarElementClicked interfaceElement)
    {
        try
        {
            rightImageViewActionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        interfaceElement.onRightElementOnActionBarClicked();
                    }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
                }
            });
        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}

    }

    /**
     * Changes only the left image; visibility and the click listener set earlier are kept, and m
     * is not used.
     */
    public void refreshLeftSideOfActionBar(int idLeftIcon,String m)
    {
        try
        {
            Glide.with(MonumentTrackerApplication.context).load(idLeftIcon).into(leftImageViewActionBar);
        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }

    /**
     * Releases the bar, views and animator so this object no longer holds the screen; any method
     * called afterwards meets null fields and only reports the exception.
     */
    public void onDestroy()
    {
        try
        {
            actionBar = null;
            // Drops the static screen once it finishes; a live one from a later refreshForPush stays.
            if(activity!=null && activity.isFinishing())
                activity = null;

            // ProgressionView gets its own onDestroy first, so it can release what it built in the
            // top view before the reference is dropped.
            if(progressionView!=null)
                progressionView.onDestroy();
            progressionView = null;

            leftImageViewActionBar = null;
            rightImageViewActionBar = null;

            try
            {
                // The animator is cancelled before its reference is dropped so that no running
                // animation keeps updating views after the screen is gone.
                if(anim!=null)
                {
                    anim.cancel();
                    anim = null;
                }
            }
            catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
        }catch(Exception e){new ExceptionManager(e,MonumentTrackerApplication.context);}
    }
}
