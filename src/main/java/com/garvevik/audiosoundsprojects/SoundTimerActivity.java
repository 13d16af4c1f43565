/*
 * Adds a sleep timer, swipe detection, a drawer menu of app links and sharing, and launch-count
 * and time-based prompts on top of BasePlayerActivity. The time picker's listener stores the
 * chosen hours and minutes and starts a SleepTimer. That timer counts down in the title, then
 * fades the bound sound service to silence and closes the activity. onCreate reads the saved timer
 * and launch counters from the default SharedPreferences and may show the rating or remove-ads
 * dialogs. onDestroy cancels the countdown, increments the launch count and writes the counters
 * and timer back, so each launch sees the previous launch's values.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SoundTimerActivity extends BasePlayerActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static String timerMinuteKey = "TIMER_MINUTE";
    public static String timerHourKey = "TIMER_HOUR";
    public static String wallpaperPositionKey = "WALLPAPER_POSITION";
    public static String soundPositionKey = "SOUND_POSITION";
    public static String jsonFileDownloadedKey = "JSON_FILE_DOWNLOADED";
    public static String firstLaunchDateKey = "FIRST_LAUNCH_DATE";
    public static String lastSuggestionRemoveAdsDateKey = "LAST_SUGGESTION_REMOVE_ADS_DATE";
    protected static String launchNumberKey = "LAUNCH_NUMBER";
    protected static String controlLaunchNumberKey = "CONTROL_LAUNCH_NUMBER";

    /**
     * second is only read by updateTitle in this class; launchNumber and controlLaunchNumber are
     * compared to decide when the rating dialog appears.
     */
    protected int hour, minute, second, launchNumber = 1, controlLaunchNumber;
    protected TimePickerDialog timerDialog;
    protected SleepTimer countDownTimer;
    protected SharedPreferences preferences;
    protected HashMap<String, String> appPackages = new HashMap<>();

    /**
     * Runs when the user confirms the time picker; timerDialog must already be assigned, because
     * its title is reset here.
     */
    protected TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            timerDialog.setTitle(StringIds.set_timer);
            long timerMillis = toMillis(hour, minute);
            // Any running countdown is cancelled first, so picking a new time replaces the old
            // timer instead of running two at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A zero duration (00:00) only cancels, which lets the user switch the timer off by
            // picking zero.
            if (timerMillis != 0L) {
                countDownTimer = new SleepTimer(timerMillis, 1000L);
                countDownTimer.start();
            }
            updateTitle();
        }
    };

    private void updateTitle() {
        setTitle(twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second));
    }

    /**
     * Total minutes times 60,000; for 1 hour 30 minutes this is 90 * 60,000 = 5,400,000 ms, and
     * even 23:59 gives 86,340,000, which fits in an int.
     */
    private long toMillis(int hour, int minute) {
        return (hour * 60 + minute) * 60 * 1000;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds by integer division, dropping any
     * remainder under a second; for 3,725,000 ms: 3725 s, 1 hour, 125 s left, 2 minutes, 5 s,
     * giving "01:02:05". Hours are not wrapped at 24.
     */
    private String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    /**
     * Pads 0 to 9 with a leading zero so each field is two characters, e.g. 7 becomes "07" and 12
     * stays "12".
     */
    private static String twoDigits(int n) {
        if (n >= 10) {
            return String.valueOf(n);
        } else {
            return "0" + String.valueOf(n);
        }
    }

    /**
     * A countdown with a one-second interval (as started by the time listener) that shows the
     * remaining time in the activity title and ends playback when it runs out.
     */
    public class SleepTimer extends CountDownTimer {

        SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The Timer is a daemon, so its thread does not keep the process alive. The task runs
            // first after 200 ms and then every 200 ms on that background thread.
            final Timer timer = new Timer(true);
            // Fades the playback out step by step, then closes the activity
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each run lowers the service volume by 5 and returns until the volume reads
                    // exactly 0; only then is playback stopped. If no service is bound, the fade
                    // is skipped and the activity closes on the first run.
                    if (serviceBound) {
                        soundService.adjustVolume(-5);
                        if (soundService.volume != 0) {
                            return;
                        }
                        soundService.stopPlayback();
                    }
                    // Cancelling inside the task stops further runs, so finish() is called once.
                    timer.cancel();
                    timer.purge();
                    finish();
                }
            }, 200, 200);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setTitle("Timer:  " + formatTime(millisUntilFinished));
        }
    }

    /**
     * Turns raw touches on a view into four swipe callbacks through a GestureDetector.
     */
    public class SwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public SwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        }

        void onSwipeUp() {
        }

        public void onSwipeLeft() {
            throw null;
        }

        public void onSwipeRight() {
            throw null;
        }

        void onSwipeDown() {
        }

        /**
         * onDown returns true because GestureDetector only goes on to report a fling when the down
         * event was consumed.
         */
        private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                            // A positive diffY means the finger moved down the screen.
                            if (diffY > 0) {
                                onSwipeDown();
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Returns false in every case, so the fling is not reported as consumed.
                return false;
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Passes each touch event to the detector and returns its result to the view.
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Opens a system chooser whose default intent sends the HTML-formatted share text with the app
     * name as subject. Matching social apps are added as extra labelled entries.
     */
    public void shareApp() {
        // The share text resource is a format string filled with the app name and this package
        // name.
        String shareBody = String.format(getString(StringIds.share_body), getString(StringIds.app_name), getPackageName());

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.app_name));
        share.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent activityChooser = Intent.createChooser(share, getString(StringIds.share_chooser_text));
        // Lists every activity that accepts plain-text ACTION_SEND, so the filter below can pick
        // targets from them.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

        List<LabeledIntent> targetedShareIntents = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            // Email packages are not added as entries; instead the package name is set on the base
            // share intent.
            if (packageName.contains("android.email")) {
                share.setPackage(packageName);
            } else if (!className.contains("twitter.android.composer")
                    && !packageName.contains("facebook")
                    && !packageName.contains("plus")
                    && !packageName.contains("vkontakte")) {
                // Any activity that is not the Twitter composer and whose package contains none of
                // "facebook", "plus" or "vkontakte" is skipped.
                continue;
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter") || packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.app_name));
                    intent.setType("message/rfc822");
                } else if (packageName.contains("plus") || packageName.contains("vkontakte")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                }
                // Each kept target becomes a LabeledIntent bound to its exact component, shown
                // with that app's own label and icon.
                targetedShareIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] array = targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]);
        // EXTRA_INITIAL_INTENTS places these targeted intents in the chooser next to the apps that
        // match the base intent.
        activityChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
        startActivity(activityChooser);
    }

    /**
     * With the defaults (launch 1, control 5) the dialog first appears on the fifth launch. "No"
     * or cancelling moves the control number 30 launches ahead, e.g. to 35, and onDestroy saves
     * it. "Yes" leaves it unchanged, and the next launch count no longer matches.
     */
    public void showRateDialogIfNeeded() {
        launchNumber = preferences.getInt(launchNumberKey, 1);
        controlLaunchNumber = preferences.getInt(controlLaunchNumberKey, 5);
        Log.d("ZDNPLX_MAIN", "launchNumber = " +  launchNumber);
        if (launchNumber == controlLaunchNumber) {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(StringIds.rate_dialog_title)
                    .setMessage(StringIds.rate_dialog_text)
                    .setNegativeButton(android.R.string.no, (dialog, which) -> controlLaunchNumber += 30)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(StringIds.market_rate_link) + getPackageName()));
                        startActivity(intent);
                    })
                    .setOnCancelListener(dialog -> controlLaunchNumber += 30)
                    .create().show();
        }
    }

    public void showRemoveAdsSuggestion() {
        Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog isRemoveAds" + isRemoveAds());
        // The first call ever stores the current time as the first-launch date, and the days below
        // are measured from that date.
        if (preferences.getLong(firstLaunchDateKey, -1) == -1) {
            preferences.edit().putLong(firstLaunchDateKey,Calendar.getInstance().getTimeInMillis()).apply();
        }
        if (!isRemoveAds()) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long firstLaunchDate = preferences.getLong(firstLaunchDateKey, currentTime);
            long lastSuggestionDate = preferences.getLong(lastSuggestionRemoveAdsDateKey, -1);
            long diff;
            // Once a suggestion has been shown, the gap is measured from that suggestion instead
            // of from the first launch.
            if (lastSuggestionDate != -1) {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog lastSuggestionDate" + lastSuggestionDate);
                 diff = currentTime - lastSuggestionDate;
            } else {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog firstLaunchDate" + firstLaunchDate);

                diff = currentTime - firstLaunchDate;
            }
            // Integer division turns milliseconds into whole days; 259,200,000 ms gives 3.
            diff = diff / 1000 / 60 / 60 / 24;
            // The check is strict, so with a resource value of 3 a fourth full day is needed. It
            // is also skipped on a launch where the rating dialog opens, so the two prompts do not
            // stack.
            if ( diff > getResources().getInteger(IntegerResources.remove_ads_dialog_days) && launchNumber != controlLaunchNumber) {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog" );
                Toast.makeText(this,"Would you like to remove ads for additional money?",Toast.LENGTH_SHORT ).show();
                // The suggestion time is saved before the dialog appears, so the interval restarts
                // whatever the user answers.
                preferences.edit().putLong(SoundTimerActivity.lastSuggestionRemoveAdsDateKey, currentTime).apply();
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle(StringIds.remove_ads_dialog_title)
                        .setMessage(StringIds.remove_ads_dialog_text)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                purchaseRemoveAds();
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Users who have removed ads get the timer dialog with id 0. Everyone else is offered the
     * remove-ads purchase instead.
     */
    public void showTimerDialog() {
        if (isRemoveAds()) {
            showDialog(0);
        } else {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(StringIds.timer_upgrade_dialog_title)
                    .setMessage(StringIds.timer_upgrade_dialog_text)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> purchaseRemoveAds())
                    .create().show();
        }
    }

    /**
     * Launches the installed app if the package manager has a launch intent for it. Otherwise it
     * opens that package's market details page.
     */
    public void openApp(Context context, String packageName) {
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK is added because the given context need not be an activity.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appIntent);
    }

    /**
     * The four app entries use keys of appPackages by their place in the key set's iteration
     * order, but only when it holds at least four. Otherwise each entry falls back to its own
     * string resource. Every item closes the drawer, and true marks it as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        String appPackage = "";
        int id = item.getItemId();

        List<String> packages = new ArrayList<>(appPackages.keySet());
        Log.d("ZDNPLX_MAIN", "onNavigationItemSelected = " + appPackages.keySet());
        if (id == R.id.nav_app1) {
            if (packages.size() >= 4) {
                appPackage = packages.get(0);
            } else {
                appPackage = getString(StringIds.market_app1);
            }
            openApp(this, appPackage);
        } else if (id == R.id.nav_app2) {
            if (packages.size() >= 4) {
                appPackage = packages.get(1);
            } else {
                appPackage = getString(StringIds.market_app2);
            }
            openApp(this, appPackage);
        } else if (id == R.id.nav_app3) {
            if (packages.size() >= 4) {
                appPackage = packages.get(2);
            } else {
                appPackage = getString(StringIds.market_app3);
            }
            openApp(this, appPackage);
        } else if (id == R.id.nav_app4) {
            if (packages.size() >= 4) {
                appPackage = packages.get(3);
            } else {
                appPackage = getString(StringIds.market_app4);
            }
            openApp(this, appPackage);
        } else if (id == R.id.nav_remove_ads) {
            purchaseRemoveAds();

        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            appPackage = getString(StringIds.market_rate_link) + getPackageName();
            intent.setData(Uri.parse(appPackage));
            startActivity(intent);
        } else if (id == R.id.nav_all_apps) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            appPackage = getString(StringIds.market_all_apps_link);
            intent.setData(Uri.parse(appPackage));
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views are built with the no-action-bar
        // theme that the custom toolbar needs.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the last timer duration, or 0 hours 20 minutes on first run.
        minute = preferences.getInt(timerMinuteKey, 20);
        hour = preferences.getInt(timerHourKey, 0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, StringIds.navigation_drawer_open, StringIds.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Both prompts need preferences to be assigned first; the launch counters read by the
        // rating check are compared again in the remove-ads check.
        showRateDialogIfNeeded();
        showRemoveAdsSuggestion();
        startupProfiler.addSplit("AbstractActivity");
    }

    /**
     * Runs on each destroy, so the launch count goes up by one per activity lifetime, not per
     * process.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The increment must come before the write so the next onCreate reads the new launch
        // number.
        launchNumber++;
        preferences.edit()
                .putInt(launchNumberKey, launchNumber)
                .putInt(controlLaunchNumberKey, controlLaunchNumber)
                .putInt(timerMinuteKey, minute)
                .putInt(timerHourKey, hour).apply();
    }
}
