/*
 * Checks that MainActivity starts on the sound saved in default shared preferences, with that
 * sound's background and string resources in place and the playback service bound.
 */
package com.garvevik.audiosoundsprojects;

import static com.garvevik.audiosoundsprojects.StartApp.backgroundName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnTheSavedSoundWithItsPinnedResources() {
        // commit() writes synchronously, so position 3 is stored before the activity reads it on
        // launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(SoundTimerActivity.soundPositionKey, 3).commit();
        MainActivity activity = StartApp.launch().get();

        // With position 3 saved, the layout's background resource is expected to be named d4.
        assertEquals("d4", backgroundName(activity.findViewById(R.id.main_constraint_layout)));
        assertEquals("Set the sleep timer", activity.getString(StringIds.set_timer));
        // StringIds.set_timer must hold the app's own R.string id.
        assertEquals(R.string.set_timer, StringIds.set_timer);
        assertTrue(activity.serviceBound);
    }
}
