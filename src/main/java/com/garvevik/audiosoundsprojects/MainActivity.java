/*
 * Runs the main player screen: it shows the selected sound's title and matching background, lets
 * the user move through sounds with buttons, swipes or a picker dialog, and passes play, pause and
 * loop-mode changes to a bound sound service. The shared index currentSoundPosition links these
 * paths: each one changes it and then calls loadCurrentSound, which refreshes the view, restarts a
 * playing track and counts toward interstitial ads. Receivers registered in onCreate handle noisy
 * audio output, external wallpaper updates and finished downloads, and onDestroy unregisters all
 * three and saves the index. A similar-apps JSON list is read from a cached file or fetched with
 * DownloadManager, then fills four drawer entries.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends SoundSettingsActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * When true the service loops the current track; false is the shuffle mode set by
     * shuffleButton. It goes into every playTrack call and is overwritten from the service in
     * onResume while a track plays.
     */
    private boolean repeatEnabled = true;
    //set interstitial ADS
    private int interstitialCounter = 0;

    //BroadcastReceiver to update in MainActivity view, when wallpaper changes sound only (without MainActivity restart)
    private BroadcastReceiver wallpaperReceiver;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver audioNoisyReceiver;
    private String currentSoundTitle = "";
    private ImageButton playImageButton;
    private ConstraintLayout mainLayout;
    private AudioManager audioManager;
    private DownloadManager downloadManager = null;
    /**
     * Set only when an audio-focus loss paused a playing track, so a later focus gain resumes
     * playback only in that case and not after a pause the user chose.
     */
    private boolean pausedByFocusLoss = false;
    private static String LOG_TAG = "ZDNPLX_MAIN";
    //checks whether the cached JSON file is younger than json_cache_days
    private boolean isJsonCacheFresh() {
        // The age is counted in whole days, rounded down by integer division: a copy saved 3.9
        // days ago counts as 3. If no timestamp was stored, the default is today itself, so the
        // age is 0 and the cache counts as fresh.
        long today = Calendar.getInstance().getTimeInMillis();
        Log.d(LOG_TAG, "jsonFileIsNew today= " + today);
        long jsonSavedMillisec = preferences.getLong(jsonFileDownloadedKey, today);
        long days = (today - jsonSavedMillisec) / 1000 / 60 / 60 / 24;
        Log.d(LOG_TAG, "jsonFileIsNew days= " + days);
        return days <= getResources().getInteger(R.integer.json_cache_days);
    }


    /**
     * Shared tail of every way of changing currentSoundPosition: the caller sets the index first,
     * then this reloads title, background and track. The background drawable is looked up by name
     * from the one-based index, so position 0 uses d1 and position 4 uses d5.
     */
    private void loadCurrentSound() {
        Log.d(LOG_TAG, "openSound");
        setTitle(currentSoundTitle = getResources().getStringArray(R.array.sounds_array)[currentSoundPosition]);
        mainLayout.setBackgroundResource(getResources().getIdentifier("d" + (currentSoundPosition + 1), "drawable", getPackageName()));
        // A playing track is replaced by the new one in the current loop mode; a paused service is
        // only stopped, and the new sound starts with the next startAudio.
        if (serviceBound) {
            if (soundService.isPlaying()) {
                soundService.stopPlayback();
                soundService.playTrack(currentSoundPosition, repeatEnabled);
            } else {
                soundService.stopPlayback();
            }
        }
        // The first change always shows an ad; after that, one shows whenever the count is a
        // multiple of interestitial_const. With a value of 4, ads show on changes 1, 4, 8, 12 and
        // so on. The count starts at 0 for each new activity instance.
        interstitialCounter++;
        //show interstitial ad
        if (interstitialCounter == 1 || interstitialCounter % getResources().getInteger(R.integer.interestitial_const) == 0) {
            Log.d("ZDNPLX_ADS", "displayInterstitial counter = " + interstitialCounter);
            showInterstitialAd();
        }
    }

    /**
     * Negative button of the timer dialog: cancels a running countdown and puts the current
     * sound's name back as the title. With no timer it does nothing.
     */
    private DialogInterface.OnClickListener timerDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                setTitle(getResources().getStringArray(R.array.sounds_array)[currentSoundPosition]);
            }
        }
    };


    /**
     * Create time elapsed timer dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog, the timer, preset to the inherited hour and minute with the
        // 24-hour flag. The positive button passes clicks to the dialog itself and the negative
        // one to timerDialogListener. Any other id yields null.
        switch (id) {
            case 0:
                timerDialog = new TimerDialog(this, timeSetListener, hour, minute, true);
                timerDialog.setTitle(R.string.set_timer);
                timerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_start_timer), timerDialog);
                timerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_stop_timer), timerDialogListener);
                timerDialog.setCanceledOnTouchOutside(true);
                return timerDialog;
        }
        return null;
    }


    /**
     * Writes every progress change straight to the music stream volume, whether fromUser is true
     * or not. Flag 0 changes the level without showing the system volume panel.
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Fills the drawer with similar-app entries read from the given JSON file. Titles and icons
     * are set only when at least four entries come back; with fewer, the four items keep what they
     * already had.
     */
    private void setupNavigationView(File jsonFile) {
        Log.d(LOG_TAG, "setupNavigationView");
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // From the third launch on, the first drawer item gets a different title.
        if (launchNumber > 2) {
            //change first name to guaranteed counts
            menu.findItem(R.id.similar_menu).setTitle(getString(R.string.drawer_menu1second));
        }
        SimilarAppsLoader sal = new SimilarAppsLoader();
        String jsonString = sal.readFileToString(jsonFile);
        Random random = new Random();
        // nextInt(4) gives 0 to 3, so the name is ic_similar1 to ic_similar4. The one icon chosen
        // is shared by all four entries.
        int randomIconNumber = random.nextInt(4) + 1;
        int icon_id = getResources().getIdentifier("ic_similar" + randomIconNumber, "drawable", getPackageName());
        //app, title
        appPackages = sal.pickLocalizedTitles(sal.parseSimilarApps(jsonString), 4);
        // Entries are taken by their position in the key set, so which app lands in which slot
        // follows that map's iteration order.
        List<String> packageNames = new ArrayList<>(appPackages.keySet());
        if (appPackages.size() >= 4) {
            menu.findItem(R.id.nav_app1).setTitle(appPackages.get(packageNames.get(0)));
            menu.findItem(R.id.nav_app1).setIcon(icon_id);
            menu.findItem(R.id.nav_app2).setTitle(appPackages.get(packageNames.get(1)));
            menu.findItem(R.id.nav_app2).setIcon(icon_id);
            menu.findItem(R.id.nav_app3).setTitle(appPackages.get(packageNames.get(2)));
            menu.findItem(R.id.nav_app3).setIcon(icon_id);
            menu.findItem(R.id.nav_app4).setTitle(appPackages.get(packageNames.get(3)));
            menu.findItem(R.id.nav_app4).setIcon(icon_id);
        }
    }


    /**
     * Starts an asynchronous fetch of the JSON into the app's Downloads folder. Nothing here waits
     * for it; downloadCompleteReceiver picks up the result. Nothing is fetched when external
     * storage isn't mounted or the folder is unavailable.
     */
    private void downloadJsonFile(String jsonUrl) {
        Log.d(LOG_TAG, "downloadJSONFile");
        Uri uri = Uri.parse(jsonUrl);
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            path.mkdirs();
            File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                String filePath = externalFilesDir.getAbsolutePath();
                File jsonFile = new File(filePath, "similarapps.json");
                // The old copy is removed first, so a file found later under this name comes from
                // the new download.
                if (jsonFile.exists()) {
                    jsonFile.delete();
                }
                // Uses downloadManager, which onCreate assigns before calling loadSimilarAppsJson.
                // Wi-Fi and mobile data are allowed, roaming is not.
                downloadManager.enqueue(new DownloadManager.Request(uri)
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, "similarapps.json")
                );
            }
        }
    }


    /**
     * Registered for DownloadManager completions; it compares no download id, so any finished
     * download leads here and re-reads the JSON file.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "Download Manager onComplete, time = " + Calendar.getInstance().getTimeInMillis());
            File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                // The timestamp is saved before the file check and starts the caching window that
                // isJsonCacheFresh measures.
                preferences.edit().putLong(jsonFileDownloadedKey, Calendar.getInstance().getTimeInMillis()).apply();
                //download complete, now setup marketplace links
                File jsonFile = new File(externalFilesDir.getAbsolutePath(), "similarapps.json");
                if (jsonFile.exists()) {
                    setupNavigationView(jsonFile);
                }
            }
        }
    };

    /**
     * Uses the cached file when it exists and is within json_cache_days; otherwise, including on
     * first run, it downloads a new one. With no external files folder nothing is loaded.
     */
    private void loadSimilarAppsJson() {
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir != null) {
            String filePath = externalFilesDir.getAbsolutePath();
            File jsonFile = new File(filePath, "similarapps.json");
            Log.d(LOG_TAG, "jsonFile = " + jsonFile.getAbsolutePath());
            if (jsonFile.exists() && isJsonCacheFresh()) {
                setupNavigationView(jsonFile);
            } else {
                downloadJsonFile(getString(R.string.similar_apps_json_link));
            }
        }
    }//loadSimilarAppsJson

    /**
     * soundService is used without a null check; playButton calls this only while serviceBound is
     * true.
     */
    protected void startAudio() {
        Log.d("ZDNPLX", "Main startAudio()");
        playImageButton.setBackgroundResource(R.drawable.media_pause);
        soundService.playTrack(currentSoundPosition, repeatEnabled);
    }

    /**
     * Like startAudio, this assumes a bound service and switches the button back to the play icon.
     */
    protected void stopAudio() {
        Log.d("ZDNPLX", "Main stopAudio()");
        playImageButton.setBackgroundResource(R.drawable.media_play);
        soundService.pauseAndStopForeground();
    }

    /* BroadcastReceiver that pauses playback when audio output becomes noisy */
    public class AudioNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Phone-state broadcasts from the same filter also arrive here but fail this check. A
            // pause here leaves pausedByFocusLoss unset, so a later focus gain does not resume
            // playback.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (soundService != null) {
                    playImageButton.setBackgroundResource(R.drawable.media_play);
                    soundService.pausePlayback();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Restores the last sound from preferences; onDestroy writes the index back.
        currentSoundPosition = preferences.getInt(soundPositionKey, 0);
        playImageButton = findViewById(R.id.button_play);
        mainLayout = findViewById(R.id.main_constraint_layout);
        mainLayout.setBackgroundResource(getResources().getIdentifier("d" + (currentSoundPosition + 1), "drawable", getPackageName()));

        //swipe gestures
        mainLayout.setOnTouchListener(new SwipeTouchListener(MainActivity.this) {
            @Override
            public void onSwipeLeft() {
                nextSound(mainLayout);
            }

            @Override
            public void onSwipeRight() {
                previousSound(mainLayout);
            }
        });
        // A plain tap on the background opens the same menu as the action bar, through
        // contextClickListener.
        mainLayout.setOnClickListener(contextClickListener);
        registerForContextMenu(mainLayout);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once here and given up in onDestroy; changes in between arrive at
        // onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        SeekBar volumeControl = findViewById(R.id.seekingBar_volume);
        // The seek bar spans the device's music-stream range and starts at its current level, set
        // before the listener is attached.
        volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setOnSeekBarChangeListener(volumeChangeListener);

        //BroadcastReceiver to update in MainActivity view, when wallpaper changes sound only (without MainActivity restart)
        wallpaperReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String WALLPAPER_UPDATE_EVENT = "com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT";
                if (intent.getAction().equals(WALLPAPER_UPDATE_EVENT)) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Log.d("ZDNPLX_MEDIA", "wallpaperReceiver");
                        currentSoundPosition = extras.getInt(wallpaperPositionKey);
                        if (currentSoundPosition >= 0 && currentSoundPosition < getResources().getStringArray(R.array.sounds_array).length) {
                            mainLayout.setBackgroundResource(getResources().getIdentifier("d" + (currentSoundPosition + 1), "drawable", getPackageName()));
                            setTitle(getResources().getStringArray(R.array.sounds_array)[currentSoundPosition]);
                            if (serviceBound) {
                                if (soundService.isPlaying()) {
                                    Log.d("ZDNPLX_MEDIA", "wallpaperReceiver media_pause");
                                    playImageButton.setBackgroundResource(R.drawable.media_pause);
                                } else {
                                    Log.d("ZDNPLX_MEDIA", "wallpaperReceiver media_play");
                                    playImageButton.setBackgroundResource(R.drawable.media_play);
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intWallpaper = new IntentFilter("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT");
        intWallpaper.setPriority(5);
        registerReceiver(wallpaperReceiver, intWallpaper);
        // filters
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // register the receiver
        audioNoisyReceiver = new AudioNoisyReceiver();
        registerReceiver(audioNoisyReceiver, intentFilter);
        //update play/pause button
        if (serviceBound) {
            if (soundService.isPlaying()) {
                playImageButton.setBackgroundResource(R.drawable.media_pause);
            }
        }
        //download json and setup apps from marketplace links item
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //load JSON file with info about same interest related applications
        loadSimilarAppsJson();
        //first call - debug to console
        startupProfiler.addSplit("MainActivity");
        startupProfiler.dumpToLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.edit().putInt(soundPositionKey, currentSoundPosition).apply();
        if (mainLayout.getBackground() != null) {
            // Clearing the drawable's callback stops the background from keeping a reference back
            // to the view.
            mainLayout.getBackground().setCallback(null);
        }
        mainLayout.removeAllViews();
        Log.d("ZDNPLX_MEDIA", "destroy Service isBound=" + serviceBound);
        // Stops playback and unbinds only when bound; serviceBound is then cleared so later checks
        // skip the service.
        if (serviceBound) {
            soundService.stopForeground(true);
            soundService.stopPlayback();
            unbindService(serviceConnection);
            serviceBound = false;
        }
        audioManager.abandonAudioFocus(this);
        //unregister wallpaperReceiver
        unregisterReceiver(wallpaperReceiver);
        unregisterReceiver(audioNoisyReceiver);
        // Each receiver registered in onCreate is unregistered here. Unregistering one that was
        // never registered would throw.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise, when ads are on, an exit ad is offered, and
        // the activity goes back itself only when that call reports that no ad was shown.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (!isRemoveAds() && getResources().getBoolean(R.bool.show_appbrain) && appBrainAds != null) {
            Log.d("ZDNPLX_ADS", "abrainInterstitialExit");
            if (!appBrainAds.showExitInterstitial(this)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The context menu also reaches this handler through onContextItemSelected. The alarm and
        // ringtone items pass the matching RingtoneManager type and public folder for the current
        // sound.
        if (id == R.id.action_timer) {
            showTimerDialog();
            return true;
        } else if (id == R.id.action_alarm) {
            setSoundAs(currentSoundPosition, RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS);
            return true;
        } else if (id == R.id.action_ringtone) {
            setSoundAs(currentSoundPosition, RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES);
            return true;
        } else if (id == R.id.action_contact) {
            // Without permission the item is still consumed; pickContact runs only when
            // checkContactPermission returns true.
            if (checkContactPermission()) {
                pickContact();
            }
            return true;
        } else if (id == R.id.action_remove_ads) {
            purchaseRemoveAds();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles by the service's actual state, not by the icon; with no bound service a tap does
     * nothing.
     */
    public void playButton(View button) {
        if (serviceBound) {
            if (soundService.isPlaying()) {
                stopAudio();
            } else {
                startAudio();
            }
        }
    }

    public void shuffleButton(View button) {
        // The icon and toast show the mode just chosen: shuffle when looping was turned off,
        // repeat when it was turned on.
        if (repeatEnabled) {
            repeatEnabled = false;
            button.setBackgroundResource(R.drawable.media_shuffle);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_shuffle), Toast.LENGTH_LONG).show();
        } else {
            repeatEnabled = true;
            button.setBackgroundResource(R.drawable.media_repeat);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_repeat), Toast.LENGTH_LONG).show();
        }
        //update player mode
        if (serviceBound) {
            // A playing track is restarted so the new mode takes effect at once; a paused one gets
            // it with the next startAudio.
            if (soundService.isPlaying()) {
                soundService.playTrack(currentSoundPosition, repeatEnabled);
            }
        }
    }

    public void openButton(View button) {
        String[] soundsArray = getResources().getStringArray(R.array.sounds_array);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The current sound is preselected; choosing an item closes the dialog and loads it
        // through loadCurrentSound.
        builder.setSingleChoiceItems(soundsArray, currentSoundPosition,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        currentSoundPosition = item;
                        loadCurrentSound();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the main; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void previousSound(View button) {
        // Wraps from the first sound to the last: with 10 sounds, 0 becomes -1 and then 9.
        currentSoundPosition--;
        if (currentSoundPosition < 0) {
            currentSoundPosition = getResources().getStringArray(R.array.sounds_array).length - 1;
        }
        loadCurrentSound();
    }

    public void nextSound(View button) {
        // Wraps from the last sound to the first: with 10 sounds, 9 becomes 10 and then 0.
        currentSoundPosition++;
        if (currentSoundPosition >= getResources().getStringArray(R.array.sounds_array).length) {
            currentSoundPosition = 0;
        }
        loadCurrentSound();
    }

    //set the activity layout
    @Override
    public void initContentView() {
        contentInitialized = true;
        // Supplies the layout holding the views that onCreate and the other methods look up by id.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void updateRemoveAdsMenuItem() {
        super.updateRemoveAdsMenuItem();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // After the inherited update, hides the drawer's remove-ads entry once ads are removed.
        menu.findItem(R.id.nav_remove_ads).setVisible(!isRemoveAds());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZDNPLX", "onResume");
        //update play/pause button
        if (serviceBound) {
            // Brings the screen in line with the service on return. Title and background change
            // only while bound and for an index within the sounds array.
            if (soundService.isPlaying()) {
                playImageButton.setBackgroundResource(R.drawable.media_pause);
                // The service is the source of truth for the track and the loop mode while it plays. A
                // service that does not play keeps its last track, so then the sound picked here stays.
                currentSoundPosition = soundService.getTrackIndex();
                repeatEnabled = soundService.isLooping();
            } else {
                playImageButton.setBackgroundResource(R.drawable.media_play);
            }
            if (currentSoundPosition >= 0 && currentSoundPosition < getResources().getStringArray(R.array.sounds_array).length) {
                setTitle(currentSoundTitle = getResources().getStringArray(R.array.sounds_array)[currentSoundPosition]);
                mainLayout.setBackgroundResource(getResources().getIdentifier("d" + (currentSoundPosition + 1), "drawable", getPackageName()));
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        //AudioManager.AUDIOFOCUS_GAIN = 1
        if (focusChange <= 0) {
            if (soundService != null && soundService.isPlaying()) {
                if (pausedByFocusLoss) {
                    return;
                }
                Log.d(LOG_TAG, "onAudioFocusChange LOSS -> PAUSE");
                pausedByFocusLoss = true;
            } else {
                return;
            }
        } else {
            if (soundService != null && !soundService.isPlaying() && pausedByFocusLoss) {
                Log.d(LOG_TAG, "onAudioFocusChange GAIN -> PLAY");
                pausedByFocusLoss = false;
            } else {
                return;
            }
        }
        playImageButton.performClick();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context menu reuses the action-bar menu, so both offer the same items.
        getMenuInflater().inflate(R.menu.main, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Sends context-menu picks to the same handler as the options menu.
        return onOptionsItemSelected(item);
    }

    private View.OnClickListener contextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the context menu that onCreate registered on mainLayout.
            openContextMenu(v);
        }
    };
}
