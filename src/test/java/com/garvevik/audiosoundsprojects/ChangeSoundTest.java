package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeSoundTest {

    static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void buttonsWrapAtBothEndsAndTheListSwitchesAPlayingSound() {
        MainActivity activity = StartApp.launch().get();
        View layout = activity.findViewById(R.id.main_constraint_layout);
        activity.findViewById(R.id.button_previous).performClick();
        assertEquals("Night Crickets", activity.getTitle().toString());
        assertEquals("d7", StartApp.backgroundName(layout));
        activity.findViewById(R.id.button_next).performClick();
        assertEquals("Rain", activity.getTitle().toString());

        activity.findViewById(R.id.button_play).performClick();
        activity.findViewById(R.id.button_open).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(4);
        assertEquals("Fireplace", activity.getTitle().toString());
        assertEquals("d5", StartApp.backgroundName(layout));
        assertEquals(4, activity.soundService.getTrackIndex());
        assertTrue(activity.soundService.isPlaying());
    }

    @Test
    public void swipeLeftGoesToTheNextSoundAndSwipeRightBack() {
        MainActivity activity = StartApp.launch().get();
        View layout = activity.findViewById(R.id.main_constraint_layout);
        fling(layout, 250, 50);
        assertEquals("Ocean Waves", activity.getTitle().toString());
        assertEquals("d2", StartApp.backgroundName(layout));
        fling(layout, 50, 250);
        assertEquals("Rain", activity.getTitle().toString());
    }
}
