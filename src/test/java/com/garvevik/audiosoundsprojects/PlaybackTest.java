/*
 * Drives playback through the play button, the mode button, the volume bar, media-session
 * commands, focus changes and the noisy broadcast. Each check asserts the service's state and,
 * where relevant, the title, background names or foreground notification. Private fields are read
 * by reflection to reach the MediaPlayer and the media session.
 */
package com.garvevik.audiosoundsprojects;

import static com.garvevik.audiosoundsprojects.StartApp.backgroundName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Test
    public void playButtonPlaysTheLoopingSoundWithItsNotificationAndPausesIt() {
        MainActivity activity = StartApp.launch().get();
        View play = activity.findViewById(R.id.button_play);
        // The default mode loops. The foreground notification carries the sound's title, and its
        // second action is Pause.
        play.performClick();
        SoundPlayerService service = activity.soundService;
        assertTrue(service.isPlaying());
        assertTrue(service.isLooping());
        assertEquals("media_pause", backgroundName(play));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Rain", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", notification.actions[1].title);

        // Pausing also ends the foreground state, and the button returns to media_play.
        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals("media_play", backgroundName(play));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void playAfterAPlayerErrorPlaysAgain() {
        MainActivity activity = StartApp.launch().get();
        View play = activity.findViewById(R.id.button_play);
        play.performClick();
        SoundPlayerService service = activity.soundService;
        // EMULATE makes the shadow behave like a real player in a wrong state instead of failing
        // the call. The error listener then simulates a player failure.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "player"));
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(service.isPlaying());
        play.performClick();
        // Preparation is posted to the main looper, so idling is needed before playback resumes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void shuffleModeGoesOnToTheNextSoundAndTheScreenFollows() {
        MainActivity activity = StartApp.launch().get();
        View mode = activity.findViewById(R.id.button_shuffle);
        // Shuffle is announced by a toast and turns looping off.
        mode.performClick();
        assertEquals("media_shuffle", backgroundName(mode));
        assertEquals(activity.getString(StringIds.set_shuffle), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_play).performClick();
        assertFalse(activity.soundService.isLooping());

        // Six seconds pass the 5000 ms duration set in StartApp.launch. Completion then moves to
        // index 1, Ocean Waves, and the screen shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, activity.soundService.getTrackIndex());
        assertTrue(activity.soundService.isPlaying());
        assertEquals("Ocean Waves", activity.getTitle().toString());
        assertEquals("d2", backgroundName(activity.findViewById(R.id.main_constraint_layout)));

        // The next press switches to repeat mode, which loops again.
        mode.performClick();
        assertEquals("media_repeat", backgroundName(mode));
        assertTrue(activity.soundService.isLooping());
    }

    @Test
    public void volumeBarSetsTheMusicStreamVolume() {
        MainActivity activity = StartApp.launch().get();
        ((SeekBar) activity.findViewById(R.id.seekingBar_volume)).setProgress(4);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Plays the system's part: a media controller's command reaches the session's callback stub. */
    private static void control(SoundPlayerService service, String command) {
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        // Calls the platform session's callback stub by name, as a remote controller would. Each
        // command takes a package name, a pid and a uid. Idling delivers the posted callback.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session.getMediaSession(), "mCbStub"), command,
                ClassParameter.from(String.class, "controller"), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaControlsActOnPlaybackAndTheScreenFollows() {
        MainActivity activity = StartApp.launch().get();
        SoundPlayerService service = activity.soundService;
        control(service, "onPlay");
        assertTrue(service.isPlaying());
        // Previous from index 0 wraps to 6, and the play button shows media_pause while playing.
        control(service, "onPrevious");
        assertEquals(6, service.getTrackIndex());
        assertEquals("Night Crickets", activity.getTitle().toString());
        assertEquals("media_pause", backgroundName(activity.findViewById(R.id.button_play)));
        control(service, "onNext");
        assertEquals("Rain", activity.getTitle().toString());
        control(service, "onPause");
        assertFalse(service.isPlaying());
        assertEquals("media_play", backgroundName(activity.findViewById(R.id.button_play)));
        control(service, "onPlay");
        control(service, "onStop");
        assertFalse(service.isPlaying());
    }

    @Test
    public void focusLossPausesOnceAndGainResumesOnlyWhatItPaused() {
        MainActivity activity = StartApp.launch().get();
        SoundPlayerService service = activity.soundService;
        // Gaining focus with nothing paused by a loss must not start playback.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
        activity.findViewById(R.id.button_play).performClick();
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        // A second loss keeps the sound paused. The later gain still resumes it because a focus
        // loss caused the pause.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());

        // The becoming-noisy broadcast pauses playback, and the button goes back to media_play.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
        assertEquals("media_play", backgroundName(activity.findViewById(R.id.button_play)));
    }
}
