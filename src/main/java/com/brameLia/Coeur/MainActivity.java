/*
 * Shows the main layout with the custom action bar and receives purchase requests over the event
 * bus. onCreate builds the BillingProcessor before the action bar, whose popup sends the
 * OnAchatRequest events that onAchatRequest turns into a purchase for the current city. onDestroy
 * undoes the setup: action bar, bus registration and billing processor.
 */
package com.brameLia.Coeur;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.EventBusMessage.OnAchatRequest;
import com.brameLia.Coeur.Objects.SQLLite.Achat;
import com.brameLia.Coeur.actionbars.GlobalActivityActionBar;
import com.brameLia.Coeur.actionbars.OnActionBarElementClicked;

import org.greenrobot.eventbus.Subscribe;

/**
 * The launcher screen: the custom action bar with the offline download control, and the
 * progression bar. It buys the products that the action bar's popup asks for.
 */
public class MainActivity extends AppCompatActivity implements OnActionBarElementClicked {

    private GlobalActivityActionBar globalActivityActionBar;
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View top = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(top);

        // With a null handler, no purchase callbacks reach this activity.
        billingProcessor = new BillingProcessor(this, BuildConfig.BILLING_SERVICE_LICENCE_KEY, null);

        globalActivityActionBar = new GlobalActivityActionBar(getSupportActionBar(), top, this);
        globalActivityActionBar.init();
        // The activity is both the context and the listener for the left and right action bar
        // elements.
        globalActivityActionBar.refreshForPush(this, R.drawable.icone_action_bar, this);

        // Registered only once the billing processor exists, since onAchatRequest uses it.
        MonumentTrackerApplication.eventBus.register(this);
    }

    @Subscribe
    public void onAchatRequest(OnAchatRequest message)
    {
        Achat.acheterProduit(this, billingProcessor, message.id, LocalConfig.getCurrentCity());
    }

    @Override
    public void onLeftElementOnActionBarClicked()
    {
        finish();
    }

    @Override
    public void onRightElementOnActionBarClicked()
    {
        // refreshForPush hides the right icon, so it is never clicked on this screen.
    }

    @Override
    protected void onDestroy()
    {
        globalActivityActionBar.onDestroy();
        // Unregistering keeps the bus from calling onAchatRequest on a destroyed activity whose
        // billing processor is released next.
        MonumentTrackerApplication.eventBus.unregister(this);
        billingProcessor.release();
        super.onDestroy();
    }
}
