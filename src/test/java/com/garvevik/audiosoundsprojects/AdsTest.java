/*
 * Checks when interstitial ads are requested and how the remove-ads purchase stops them. Requests
 * are counted from the log lines under InterstitialAds.TAG, and Billing's paid state is changed
 * directly in place of a store.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ads.InterstitialAds;
import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        // Billing's paid state outlives a single test, so it is reset to unpaid after each one.
        Billing.setPaid(false);
    }

    private static long asked(String request) {
        // Counts log messages that begin with the given prefix. "exit interstitial" does not begin
        // with "interstitial", so the two kinds of request are counted separately.
        return ShadowLog.getLogsForTag(InterstitialAds.TAG).stream().filter(log -> log.msg.startsWith(request)).count();
    }

    @Test
    public void interstitialOnTheFirstAndEveryThirdChangeAndExitInterstitialAfterTheDrawer() {
        MainActivity activity = StartApp.launch().get();
        // Six sound changes are expected to request exactly three interstitials.
        for (int i = 0; i < 6; i++) {
            activity.nextSound(null);
        }
        assertEquals(3, asked("interstitial"));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // While the drawer is open, Back only closes it: no exit ad is requested and the activity
        // keeps running.
        activity.onBackPressed();
        assertEquals(0, asked("exit interstitial"));
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(Gravity.START, false); // as the closing animation ends
        activity.onBackPressed();
        assertEquals(1, asked("exit interstitial"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsPurchaseHidesTheDrawerItemAndStopsTheAds() {
        MainActivity activity = StartApp.launch().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // While unpaid, the menu purchase shows the billing error toast and the drawer item stays
        // visible.
        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(activity.getString(StringIds.error_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.findItem(R.id.nav_remove_ads).isVisible());

        Billing.setPaid(true); // the store takes the payment
        // Once paid, the drawer purchase hides the item, and neither the sound change nor Back
        // requests an ad.
        drawer.performIdentifierAction(R.id.nav_remove_ads, 0);
        assertFalse(drawer.findItem(R.id.nav_remove_ads).isVisible());
        activity.nextSound(null);
        activity.onBackPressed();
        assertEquals(0, asked("interstitial"));
        assertEquals(0, asked("exit interstitial"));
        assertTrue(activity.isFinishing());
    }
}
