/*
 * Checks the ways of changing the sound: the previous and next buttons, the list dialog,
 * horizontal swipes, and keeping a choice across pause and resume. For each change it asserts the
 * title and the background name. Sound index n shows background d(n+1): Rain is index 0 and d1,
 * Ocean Waves is 1 and d2, Fireplace is 4 and d5, and Night Crickets is 6 and d7.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeSoundTest {

    /**
     * Sends a down, a move to the midpoint, and an up, spaced 20 ms apart. fling(layout, 250, 200,
     * 50, 200), for example, moves 200 px left in 40 ms.
     */
    static void fling(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void buttonsWrapAtBothEndsAndTheListSwitchesAPlayingSound() {
        MainActivity activity = StartApp.launch().get();
        View layout = activity.findViewById(R.id.main_constraint_layout);
        // Previous from the first sound wraps to the last one, index 6. Next then wraps back to
        // Rain.
        activity.findViewById(R.id.button_previous).performClick();
        assertEquals("Night Crickets", activity.getTitle().toString());
        assertEquals("d7", StartApp.backgroundName(layout));
        activity.findViewById(R.id.button_next).performClick();
        assertEquals("Rain", activity.getTitle().toString());

        // Playing starts first so that the list pick switches a sound that is already playing, and
        // the service must move to index 4 and still be playing.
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
        // A leftward fling advances one sound, and a rightward fling goes back.
        fling(layout, 250, 200, 50, 200);
        assertEquals("Ocean Waves", activity.getTitle().toString());
        assertEquals("d2", StartApp.backgroundName(layout));
        fling(layout, 50, 200, 250, 200);
        assertEquals("Rain", activity.getTitle().toString());
    }

    @Test
    public void verticalSwipesReachTheirOwnDirection() {
        MainActivity activity = StartApp.launch().get();
        View layout = activity.findViewById(R.id.main_constraint_layout);
        List<String> swipes = new ArrayList<>();
        // SwipeTouchListener is an inner class of MainActivity, so the anonymous subclass needs
        // activity.new. Overriding the vertical callbacks records which one fires.
        layout.setOnTouchListener(activity.new SwipeTouchListener(activity) {
            @Override
            void onSwipeUp() {
                swipes.add("up");
            }

            @Override
            void onSwipeDown() {
                swipes.add("down");
            }
        });
        // Top to bottom must report "down", and bottom to top must report "up".
        fling(layout, 200, 100, 200, 300);
        fling(layout, 200, 300, 200, 100);
        assertEquals(List.of("down", "up"), swipes);
    }

    @Test
    public void aSoundPickedWithoutPlayingStaysAfterAnotherScreen() {
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button_next).performClick();
        activity.findViewById(R.id.button_next).performClick();
        // Two nexts pick index 2, Forest Birds, without playing it. Pause and resume must keep
        // that choice, and Play then loops it.
        controller.pause().resume();
        assertEquals("Forest Birds", activity.getTitle().toString());
        assertEquals("d3", StartApp.backgroundName(activity.findViewById(R.id.main_constraint_layout)));
        activity.findViewById(R.id.button_play).performClick();
        assertEquals(2, activity.soundService.getTrackIndex());
        assertTrue(activity.soundService.isLooping());
    }
}
