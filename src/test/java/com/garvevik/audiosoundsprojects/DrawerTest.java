/*
 * Checks the similar-apps part of the navigation drawer. The tests write a JSON file in the app's
 * external Downloads directory and stamp its download time in the default preferences, then launch
 * MainActivity and check the drawer titles, whether a download is requested, and the intent each
 * item starts. The last test calls SimilarAppsLoader directly to check JSON parsing, locale choice
 * and the minimum number of apps.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Similar apps com.example.app1…N, titled "App 1"…"App N" in English and "Appli N" in French. */
    static String json(int apps) {
        StringBuilder json = new StringBuilder("{\"similarapps\":[");
        for (int i = 1; i <= apps; i++) {
            // Puts a comma before every app except the first. For i = 1 the entry is
            // {"package":"com.example.app1","namesArray":[[{"lang":"en"},{"title":"App
            // 1"}],[{"lang":"fr"},{"title":"Appli 1"}]]}.
            json.append(i > 1 ? "," : "").append("{\"package\":\"com.example.app").append(i)
                    .append("\",\"namesArray\":[[{\"lang\":\"en\"},{\"title\":\"App ").append(i)
                    .append("\"}],[{\"lang\":\"fr\"},{\"title\":\"Appli ").append(i).append("\"}]]}");
        }
        return json.append("]}").toString();
    }

    private static File jsonFile(int apps) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file is placed where these tests expect the app to find its downloaded copy.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "similarapps.json");
        Files.write(file.toPath(), json(apps).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void downloaded(long when) {
        // commit writes synchronously, so the timestamp is stored before the launch that follows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(SoundTimerActivity.jsonFileDownloadedKey, when).commit();
    }

    private static Menu drawer(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static Intent tap(MainActivity activity, int item) {
        drawer(activity).performIdentifierAction(item, 0);
        // Returns the next activity started after the item's action, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadedAppsFillTheDrawerAndATapOpensTheirStorePage() throws Exception {
        // External storage must be mounted. With no cached file present, the launch enqueues
        // exactly one download from similar_apps_json_link.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = StartApp.launch().get();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.getString(StringIds.similar_apps_json_link),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // the download finishes
        jsonFile(5);
        // The completion broadcast makes the activity read the file. Idling runs the receiver and
        // the drawer update.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();

        String title = drawer(activity).findItem(R.id.nav_app1).getTitle().toString();
        // Any of the five apps may fill nav_app1. substring(4) strips "App " to recover the
        // number, so "App 3" must open com.example.app3.
        assertTrue(title.matches("App [1-5]"));
        assertEquals("market://details?id=com.example.app" + title.substring(4), tap(activity, R.id.nav_app1).getDataString());
    }

    @Test
    public void cachedJsonIsUsedWhileFreshAndDownloadedAgainWhenStale() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        jsonFile(4);
        // A file downloaded 7 days ago still counts as fresh and is used without a request. An
        // 8-day-old one triggers a new download.
        downloaded(System.currentTimeMillis() - 7 * DAY);
        MainActivity activity = StartApp.launch().get();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertTrue(drawer(activity).findItem(R.id.nav_app4).getTitle().toString().startsWith("App "));

        downloaded(System.currentTimeMillis() - 8 * DAY);
        StartApp.launch();
        // The count is read through the DownloadManager obtained from the first activity.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void fewerThanFourAppsKeepTheDefaultPackagesAndAnInstalledOneOpens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three apps are fewer than the four the drawer needs, so the items keep their default
        // titles and packages.
        jsonFile(3);
        downloaded(System.currentTimeMillis());
        MainActivity activity = StartApp.launch().get();
        assertEquals(activity.getString(StringIds.drawer_app2), drawer(activity).findItem(R.id.nav_app2).getTitle().toString());
        assertEquals("market://details?id=" + activity.getString(StringIds.market_app2), tap(activity, R.id.nav_app2).getDataString());

        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = activity.getString(StringIds.market_app1);
        installed.activityInfo.name = "Main";
        // Registering a launcher activity for market_app1's package makes the tap open that app
        // instead of its store page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.activityInfo.packageName), installed);
        assertEquals(installed.activityInfo.packageName, tap(activity, R.id.nav_app1).getComponent().getPackageName());
    }

    @Test
    public void shareRateAndAllAppsStartTheirIntents() {
        MainActivity activity = StartApp.launch().get();
        // Share is wrapped in a chooser, and Rate opens this app's own store page.
        assertEquals(Intent.ACTION_CHOOSER, tap(activity, R.id.nav_share).getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), tap(activity, R.id.nav_rate).getDataString());
        assertEquals(activity.getString(StringIds.market_all_apps_link), tap(activity, R.id.nav_all_apps).getDataString());
    }

    @Test
    public void loaderSkipsBadJsonFallsBackToEnglishAndNeedsEnoughApps() {
        SimilarAppsLoader loader = new SimilarAppsLoader();
        // The "similarapps" value is not an array, so parsing yields no apps.
        assertTrue(loader.parseSimilarApps("{\"similarapps\": 3}").isEmpty());
        // Three parsed apps with four required give an empty map.
        assertTrue(loader.pickLocalizedTitles(loader.parseSimilarApps(json(3)), 4).isEmpty());

        Locale.setDefault(Locale.FRENCH);
        // Under a French default locale the fr title is picked. German has no entry, so the en
        // title is used instead.
        assertEquals("Appli 1", loader.pickLocalizedTitles(loader.parseSimilarApps(json(1)), 1).get("com.example.app1"));
        Locale.setDefault(Locale.GERMAN);
        HashMap<String, String> titles = loader.pickLocalizedTitles(loader.parseSimilarApps(json(2)), 2);
        assertEquals("App 2", titles.get("com.example.app2"));
        Locale.setDefault(Locale.US);
    }
}
