/*
 * Drives MainActivity's sleep-timer menu item through Robolectric. When Billing is paid, the item
 * shows a TimePickerDialog under dialog id 0; when it is unpaid, it shows an upgrade offer
 * instead. The tests set a time, press the dialog buttons, then advance the main looper's clock
 * and check the countdown in the title, the fade-out, the stop and the close. Billing's paid flag
 * is static, so every test that sets it depends on the @After reset.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Billing.paid is static and outlives a test, so it is cleared here; otherwise a paid test
     * would leave the unpaid test with a picker.
     */
    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    private static TimePickerDialog openTimer(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_timer);
        // Returns null when no picker was shown, as in the unpaid case.
        return (TimePickerDialog) shadowOf(activity).getDialogById(0);
    }

    private static void click(DialogInterface dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the work the click posted to the main thread, such as title updates, before the
        // test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paidTimerCountsDownThenFadesOutStopsAndCloses() throws Exception {
        Billing.setPaid(true);
        MainActivity activity = StartApp.launch().get();
        activity.findViewById(R.id.button_play).performClick();
        TimePickerDialog timer = openTimer(activity);
        // Accepting the picker unchanged starts a countdown; the expected title is one second
        // below 20 minutes.
        click(timer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Timer:  00:19:59", activity.getTitle().toString());

        timer = openTimer(activity);
        // Hour 0 and minute 1 replace the running countdown with a one-minute one.
        timer.updateTime(0, 1);
        click(timer, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Waits in real time for the finish, up to 200 × 100 ms = 20 s, and stops early once the
        // activity is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        // Volume 0 shows that the fade ended at silence.
        assertEquals(0, activity.soundService.volume);
        assertFalse(activity.soundService.isPlaying());
    }

    @Test
    public void aClosedScreensTimerRunsNoMore() throws Exception {
        Billing.setPaid(true);
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        TimePickerDialog timer = openTimer(activity);
        timer.updateTime(0, 1);
        click(timer, DialogInterface.BUTTON_POSITIVE);
        // The activity is destroyed before the minute is up. Even after the clock advances and a
        // real second passes, it must not be finishing.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(1000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopTimerAndZeroTimeCancelTheCountdown() {
        Billing.setPaid(true);
        MainActivity activity = StartApp.launch().get();
        TimePickerDialog timer = openTimer(activity);
        click(timer, DialogInterface.BUTTON_POSITIVE);
        timer = openTimer(activity);
        // The negative button stops the timer, and the title goes back to the sound's name.
        click(timer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Rain", activity.getTitle().toString());

        timer = openTimer(activity);
        click(timer, DialogInterface.BUTTON_POSITIVE);
        timer = openTimer(activity);
        // A zero time shows 00:00:00. Even after 21 minutes, past the 20-minute default, nothing
        // fires.
        timer.updateTime(0, 0);
        click(timer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("00:00:00", activity.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("00:00:00", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unpaidTimerStaysBehindThePurchase() {
        MainActivity activity = StartApp.launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_timer);
        assertNull(shadowOf(activity).getDialogById(0));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringIds.timer_upgrade_dialog_title), shadowOf(offer).getTitle().toString());
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(StringIds.error_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getDialogById(0));
    }
}
