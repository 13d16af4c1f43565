/*
 * Plays a list of bundled sounds as a started and bound media browser service, one track at a
 * time, optionally looped. Transport commands reach MediaSessionCallback from the media session or
 * from media button intents passed in by onStartCommand, and are routed to playTrack,
 * pausePlayback and stopPlayback. These share one MediaPlayer, the current trackIndex, the looping
 * flag and a Timer that rewinds looped sounds. stopPlayback and onCompletion release and null the
 * player so that the next playTrack loads a new one. After each change the index is broadcast for
 * a wallpaper, and the notification is rebuilt to show a play or pause button.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoundPlayerService extends MediaBrowserServiceCompat implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private MediaSessionCompat mediaSession;

    /**
     * Skip commands call stopPlayback first because prepareTrack keeps any player that still
     * exists, so without the release the old sound would simply restart.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            Log.d("SOUNDS_MEDIA", "MediaSessionCallback onPlay");
            // After a pause the player still exists, so this resumes the paused sound where it
            // stopped instead of reloading it.
            playTrack(getTrackIndex(), isLooping());
            sendWallpaperUpdate(trackIndex);
        }

        @Override
        public void onPause() {
            Log.d("SOUNDS_MEDIA", "MediaSessionCallback onPause");
            pausePlayback();
            sendWallpaperUpdate(trackIndex);
        }

        @Override
        public void onStop() {
            Log.d("SOUNDS_MEDIA", "MediaSessionCallback onStop");
            stopPlayback();
            sendWallpaperUpdate(trackIndex);
        }

        @Override
        public void onSkipToNext() {
            Log.d("SOUNDS_MEDIA", "MediaSessionCallback onSkipToNext");
            stopPlayback();
            // The index is not range-checked here; playTrack wraps it, so with 10 sounds, next
            // from index 9 plays index 0.
            playTrack(trackIndex+1, looping);
            sendWallpaperUpdate(trackIndex);
        }

        @Override
        public void onSkipToPrevious() {
            Log.d("SOUNDS_MEDIA", "MediaSessionCallback onSkipToPrevious");
            stopPlayback();
            playTrack(trackIndex-1, looping);
            sendWallpaperUpdate(trackIndex);
            }
    }

    /**
     * Wraps the index the same way playTrack does, so the broadcast position matches the track
     * that actually plays; the null permission lets any receiver get the ordered broadcast.
     */
    private void sendWallpaperUpdate(int tIndex){
        Log.d("SOUNDS_MEDIA", "sendTaskUpdateInformation");
        // Wrap the index around the ends of the sound list
        if(tIndex >= getResources().getStringArray(R.array.sounds_array).length) tIndex=0;
        if(tIndex < 0) tIndex= getResources().getStringArray(R.array.sounds_array).length-1;

        Intent widgetIntent = new Intent("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT");
            widgetIntent.putExtra(SoundTimerActivity.wallpaperPositionKey, tIndex);
            sendOrderedBroadcast(widgetIntent, null);
    }


    /**
     * Returned by onBind so that in-process clients can call the service's public methods
     * directly.
     */
    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
        public SoundPlayerService getService() {
            return SoundPlayerService.this;
        }
    }

    private MediaPlayer player;

    /**
     * How long before the end of a looped sound the timer jumps back near its start.
     */
    private long loopOffsetMs = 900;
    /**
     * Replaced with a new Timer in playTrack when looping, because a cancelled Timer rejects any
     * further schedule call.
     */
    private Timer timer = new Timer();
    /**
     * Always within the sounds array after playTrack; it also picks the notification title and
     * large icon.
     */
    private int trackIndex=0;
    private boolean looping = false;

    /**
     * Linear 0 to 100 scale that adjustVolume maps onto the player's logarithmic 0 to 1 gain.
     */
    public int volume = 100;

    /**
     * For example, +10 from 40 gives 50, then 1 - log(50)/log(100) is about 0.15. At 100, log(0)
     * is negative infinity, so the result is infinite and is clamped to 1. At 0, the ratio is 1
     * and the gain is 0.
     */
    public void adjustVolume(int amount) {
        float volFloat;
        volume = volume + amount;
        if(volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        // volume = (1- (log(100-v)/log(100)))
        volFloat = 1 - (float) Math.log(100-volume) / (float) Math.log(100);
        if(volFloat < 0) volFloat = 0;
        else if (volFloat > 1) volFloat = 1;

        if(player != null) {
            player.setVolume(volFloat,volFloat);
        } else {
            // Without a player nothing is playing, so the stored level is reset to 0.
            volume = 0;
        }
    }

    /**
     * Wraps out-of-range indexes: with 10 sounds, 10 becomes 0 and -1 becomes 9.
     */
    public void playTrack(int track, boolean loop){
        if(track >= getResources().getStringArray(R.array.sounds_array).length) track=0;
        if(track < 0) track = getResources().getStringArray(R.array.sounds_array).length-1;
        trackIndex=track;
        looping = loop;
        prepareTrack(trackIndex,loop);

        // Cancels the previous track's rewind task so it cannot seek inside the new sound.
        timer.cancel();
        timer.purge();
        if (player != null) {
            player.start();
            if(loop){
                // Jump back near the start shortly before the end, so the loop has no gap
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if(player!=null){
                            player.seekTo(250);
                        }
                    }
                };
                // For a 5000 ms sound this is 4100 ms, so the player seeks to 250 ms at 4100 ms
                // and again every 4100 ms after that.
                long delayToLoop = (player.getDuration() - loopOffsetMs);
                timer = new Timer();
                timer.schedule(task, delayToLoop, delayToLoop);
            }
            // Uses notification id 1, the same id pausePlayback posts to, so the playing
            // notification and the paused one replace each other.
            startForeground(1, buildNotification());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing clients always receive an empty child list; only the session controls are
        // offered.
        result.sendResult(new ArrayList<>());
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SOUNDS_MEDIA", "onCreate");
        createNotificationChannel();
        // Create a new MediaSession.
        mediaSession = new MediaSessionCompat(this, "MusicService");
        mediaSession.setCallback(new MediaSessionCallback());
        // Lets the session receive media buttons and transport controls, which are then dispatched
        // to MediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        setSessionToken(mediaSession.getSessionToken());
        playAction = new NotificationCompat.Action(R.drawable.ic_play_arrow_white_24dp, "Play", MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY));
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause_white_24dp, "Pause", MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE));
        stopAction = new NotificationCompat.Action(R.drawable.ic_stop_white_24dp, "Stop", MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        nextAction = new NotificationCompat.Action(R.drawable.ic_skip_next_white_24dp, "Next", MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        previousAction = new NotificationCompat.Action(R.drawable.ic_skip_previous_white_24dp, "Previous", MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

        PlaybackStateCompat.Builder playState = new PlaybackStateCompat.Builder();
        // Advertises to controllers the same five commands that the callback handles.
        playState.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        mediaSession.setPlaybackState(playState.build());

        Log.d("SOUNDS_MEDIA", "onCreate: MusicService creating MediaSession, and MediaNotificationManager");
    }

    @Override
    public void onDestroy() {
        // Stops any pending rewind task before the player it targets is released.
        timer.cancel();
        if (player != null) {
            player.release();
            player = null;
        }
        mediaSession.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SOUNDS_MEDIA", "onStartCommand");
        // Goes to the foreground first, then hands media button intents to the session, which
        // turns them into callback calls.
        startForeground(1, buildNotification());
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return START_STICKY;
    }

    private Notification buildNotification() {
        // Opens MainActivity when the user taps the notification
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent each time the
        // notification is rebuilt.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(getSessionToken())
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));

        // The channel id must match the one registered in createNotificationChannel. The large
        // icon is the drawable named d plus the one-based index, so index 0 uses d1.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_1")
                .setStyle(mediaStyle)
                .setContentTitle(getResources().getStringArray(R.array.sounds_array)[trackIndex])
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R.drawable.ic_stat_play : DrawableResources.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("d"+ String.valueOf(trackIndex+1), "drawable", getPackageName())))
                .setContentIntent(pendingIntent) // the PendingIntent that's fired when the user clicks on the notification
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                ;
        // Actions are added as previous, play or pause, next, stop, so compact view slots 0, 1 and
        // 2 show previous, play or pause, and next.
        builder.addAction(previousAction);
        if (isPlaying()) {
            builder.addAction(pauseAction);
        } else {
            builder.addAction(playAction);
        }
        builder.addAction(nextAction);
        builder.addAction(stopAction);

        return builder.build();
    }


    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager;
            // IMPORTANCE_LOW posts the playback notification without a sound.
            CharSequence name = getResources().getString(StringIds.app_name) + " Notification Chanel";

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel("CHANNEL_1", name, importance);
            mChannel.setDescription("Chanel for Playback notifications");

            // Register the channel with the system
            mNotificationManager = getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isPlaying(){
        if(player == null) return false;
        return player.isPlaying();
    }
    public boolean isLooping() {
        return looping;
    }


    // Define the Playback Controls
    private NotificationCompat.Action
            playAction, pauseAction, stopAction, nextAction, previousAction;

    public void pausePlayback(){
        if (player != null) {
            player.pause();
        }
        //when just paused, then change the notification accordingly:
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, buildNotification());
    }

    /**
     * Removes the notification and leaves the foreground state but keeps the paused player, so a
     * later play resumes it.
     */
    public void pauseAndStopForeground () {
        pausePlayback();
        stopForeground(true);
    }

    /**
     * Releasing and nulling the player here is what makes the next playTrack create a player for
     * the new track.
     */
    public void stopPlayback(){
        timer.cancel();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        stopForeground(true);
    }

    @Override
    public boolean onError(MediaPlayer subplayer, int what, int extra) {
        Log.d("SOUNDS_MEDIA", "MediaPlayer onError what="+what+" extra="+extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for this failure. The player is released and nulled so that the next play
        // prepares a new one.
        subplayer.release();
        player = null;
        return true;
    }
    @Override
    public void onCompletion(MediaPlayer subplayer) {
        // Sent before playTrack wraps the index, and sendWallpaperUpdate wraps it the same way, so
        // the broadcast matches the next track.
        sendWallpaperUpdate(trackIndex+1);
        player.release();
        player = null;
        playTrack(trackIndex+1, isLooping());
    }

    private void prepareTrack(int track, boolean loop) {
        // Sounds are raw resources named s1, s2, ...
        int musicRes = getResources().getIdentifier("s"+ String.valueOf(track+1), "raw", getPackageName());
        // Marks the session active so controllers and media buttons route to it while a track is
        // prepared.
        mediaSession.setActive(true);
        if(player == null){
            player = MediaPlayer.create(getApplicationContext(), musicRes);
        }
        if(player != null) {
            player.setLooping(loop);
            // Holds a partial wake lock while playing so the CPU keeps running when the screen is
            // off.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
        }
    }
}
