/*
 * Receives taps on the action bar's left and right icons.
 */
package com.brameLia.Coeur.actionbars;

public interface OnActionBarElementClicked
{
    void onLeftElementOnActionBarClicked();
    void onRightElementOnActionBarClicked();
}
