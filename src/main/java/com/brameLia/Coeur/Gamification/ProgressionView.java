/*
 * Drives a level progress bar found in a given view and a floating "+points" label.
 * displayCurrentProgression animates the bar from its current value to the new one, cancelling any
 * bar animation still running. The label is added to the activity's content view at the position
 * of another view, rises and fades, then removes itself. onDestroy cancels both animations and
 * drops the bar, so the display methods cannot be used after it.
 */
package com.brameLia.Coeur.Gamification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameLia.Coeur.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The user's progression bar through the current level (0 to 100), and the "+points" that rise
 * when points are won.
 */
public class ProgressionView {

    /**
     * Milliseconds, shared by the bar and the label animations.
     */
    private static final long DUREE_ANIMATION = 800;

    private ProgressBar barreProgression;
    private ObjectAnimator animationBarre;
    private AnimatorSet animationPoints;

    public ProgressionView(View top)
    {
        barreProgression = top.findViewById(R.id.progressBarNiveau);
    }

    public void displayCurrentProgressionWithoutAnimation(int pourcentage)
    {
        barreProgression.setProgress(pourcentage);
    }

    public void displayCurrentProgression(int pourcentage)
    {
        // Cancelling first keeps two animators from writing progress at once; the new one starts
        // from wherever the bar stopped.
        if (animationBarre != null)
            animationBarre.cancel();
        animationBarre = ObjectAnimator.ofInt(barreProgression, "progress", barreProgression.getProgress(), pourcentage);
        animationBarre.setDuration(DUREE_ANIMATION);
        animationBarre.start();
    }

    /**
     * Shows "+points" over the activity, rising from bas as it fades out; listener follows that
     * animation.
     */
    public void createTextViewAnimationFor(View bas, Activity a, int points, Animator.AnimatorListener listener)
    {
        final ViewGroup racine = (ViewGroup) a.findViewById(android.R.id.content);
        final TextView texteViewPoints = new TextView(a);
        texteViewPoints.setText("+" + points);

        int[] positionBas = new int[2];
        int[] positionRacine = new int[2];
        bas.getLocationInWindow(positionBas);
        racine.getLocationInWindow(positionRacine);
        // Window coordinates of bas minus those of the content view give bas's position inside
        // racine, where the label is placed.
        texteViewPoints.setX(positionBas[0] - positionRacine[0]);
        texteViewPoints.setY(positionBas[1] - positionRacine[1]);
        racine.addView(texteViewPoints, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 60 dp in pixels: at density 2.0 the label rises 120 px.
        float hauteurMontee = 60 * a.getResources().getDisplayMetrics().density;
        animationPoints = new AnimatorSet();
        animationPoints.playTogether(
                ObjectAnimator.ofFloat(texteViewPoints, "translationY", 0, -hauteurMontee),
                ObjectAnimator.ofFloat(texteViewPoints, "alpha", 1, 0));
        animationPoints.setDuration(DUREE_ANIMATION);
        // Removes the label once the animation ends, so labels from earlier wins do not pile up in
        // the content view.
        animationPoints.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                racine.removeView(texteViewPoints);
            }
        });
        animationPoints.addListener(listener);
        animationPoints.start();
    }

    public void onDestroy()
    {
        if (animationBarre != null)
            animationBarre.cancel();
        if (animationPoints != null)
            animationPoints.cancel();
        animationBarre = null;
        animationPoints = null;
        barreProgression = null;
    }
}
