/*
 * Checks which dialog a launch shows and how launch counts and the first-launch date decide it.
 * Each launch runs a whole activity lifecycle against the same default preferences. These
 * preferences keep LAUNCH_NUMBER, CONTROL_LAUNCH_NUMBER and the first-launch date between
 * launches.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchDialogsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** A launch that ends, and the title of the dialog it showed, if any. */
    private String launch() {
        // Clearing the dialogs first means the latest dialog can only come from this launch.
        ShadowAlertDialog.reset();
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = dialog == null ? null : shadowOf(dialog).getTitle().toString();
        // Only the rate dialog is answered, always with its negative button.
        if (dialog != null && title.equals(activity.getString(StringIds.rate_dialog_title))) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Ending the lifecycle makes the next call a separate launch.
        controller.pause().stop().destroy();
        return title;
    }

    @Test
    public void rateDialogOnTheFifthLaunchThenThirtyLaunchesLaterAfterNo() {
        String rate = RuntimeEnvironment.getApplication().getString(StringIds.rate_dialog_title);
        for (int launch = 1; launch <= 4; launch++) {
            assertNull(launch());
        }
        assertEquals(rate, launch());
        // After "No" on launch 5, the control value becomes 35, thirty launches later.
        assertEquals(35, preferences.getInt("CONTROL_LAUNCH_NUMBER", 0));
        // With the counter set to 34, the next launch shows nothing and the one after shows the
        // rate dialog again.
        preferences.edit().putInt("LAUNCH_NUMBER", 34).commit();
        assertNull(launch());
        assertEquals(rate, launch());
    }

    @Test
    public void removeAdsSuggestionAfterItsDaysButNeverWithTheRateDialog() {
        String suggestion = RuntimeEnvironment.getApplication().getString(StringIds.remove_ads_dialog_title);
        // A first launch 3 days ago is too recent for the remove-ads suggestion.
        preferences.edit().putLong(SoundTimerActivity.firstLaunchDateKey, System.currentTimeMillis() - 3 * DAY).commit();
        assertNull(launch());
        preferences.edit().putLong(SoundTimerActivity.firstLaunchDateKey, System.currentTimeMillis() - 4 * DAY)
                .putInt("LAUNCH_NUMBER", 5).commit();
        // At 4 days and launch 5 the rate dialog wins. The suggestion comes on the next launch and
        // not on the one after.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.rate_dialog_title), launch());
        assertEquals(suggestion, launch());
        assertNull(launch());
    }
}
