/*
 * Sets the content view, applies the stored "remove ads" purchase state, optionally creates the
 * interstitial ads, and binds SoundPlayerService. Subclasses supply initContentView and can
 * override updateRemoveAdsMenuItem. Code that uses soundService must check serviceBound, because
 * the bind completes only after onCreate returns.
 */
package com.garvevik.audiosoundsprojects;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TimingLogger;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.InterstitialAds;
import billing.Billing;

/**
 * The root activity: sets the content through initContentView, binds the playback service, and
 * holds the "remove ads" purchase and the ads.
 */
public abstract class BasePlayerActivity extends AppCompatActivity {

    /**
     * Stays null until onServiceConnected runs, which happens only after onCreate.
     */
    protected SoundPlayerService soundService;
    protected boolean serviceBound = false;
    /**
     * Starts false, and this class only reads it. While it is false, a paid result is stored but
     * does not touch the menu.
     */
    protected boolean contentInitialized = false;
    protected TimingLogger startupProfiler;
    protected InterstitialAds appBrainAds;
    private boolean removeAds;

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only with the binder that SoundPlayerService itself returns as a
            // LocalBinder.
            soundService = ((SoundPlayerService.LocalBinder) service).getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; soundService keeps the reference it had.
            serviceBound = false;
        }
    };

    public abstract void initContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startupProfiler = new TimingLogger("ZDNPLX_STARTUP", "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before the billing result is applied, so a subclass's views exist before
        // updateRemoveAdsMenuItem can be reached.
        initContentView();
        onRemoveAdsResult(Billing.isPaid());
        if (getResources().getBoolean(BoolResources.show_appbrain)) {
            appBrainAds = new InterstitialAds();
        }
        // BIND_AUTO_CREATE creates the service when it is not already running.
        bindService(new Intent(this, SoundPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
        startupProfiler.addSplit("BasePlayerActivity");
    }

    public boolean isRemoveAds() {
        return removeAds;
    }

    public void purchaseRemoveAds() {
        // An unpaid result shows the billing error toast and still records removeAds as false.
        Billing.purchase(paid -> {
            if (!paid) {
                Toast.makeText(this, getString(StringIds.error_billing_unavailable), Toast.LENGTH_LONG).show();
            }
            onRemoveAdsResult(paid);
        });
    }

    private void onRemoveAdsResult(boolean paid) {
        removeAds = paid;
        // Only a paid result updates the menu. A false result never shows the items again.
        if (paid && contentInitialized) {
            updateRemoveAdsMenuItem();
        }
    }

    /** Shows the paid purchase: the subclasses hide their remove-ads items. */
    protected void updateRemoveAdsMenuItem() {
    }

    protected void showInterstitialAd() {
        // The ad is skipped when removeAds is true or when show_appbrain was false, since
        // appBrainAds then stays null.
        if (!removeAds && appBrainAds != null) {
            appBrainAds.showInterstitial(this);
        }
    }
}
