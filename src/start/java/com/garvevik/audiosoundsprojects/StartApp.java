/*
 * Starts MainActivity under Robolectric the way a device would and reports what the first screen
 * shows. launch plays the system's part: it gives every media source a duration and registers a
 * ready-made SoundPlayerService, so the activity's bindService receives that binder. start prints
 * the title, the sound, the background resource names and the drawer titles, then saves a PNG of
 * the decor view.
 */
package com.garvevik.audiosoundsprojects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the app: launches MainActivity under Robolectric as Android would, prints what the
 * screen shows and writes a screenshot to target/start-screen.png. Run it with
 * {@code mvn test -Dtest=StartApp}; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Plays Android's part and launches MainActivity: the media information of the raw sounds,
     * and the playback service, created and handed to MainActivity's bind.
     */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Every data source reports a 5000 ms duration and no preparation delay, so the raw sounds
        // can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The service is created first so that its binder can be registered before MainActivity's
        // onCreate calls bindService.
        SoundPlayerService service = Robolectric.buildService(SoundPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundPlayerService.class), service.onBind(null));
        // setup drives the activity through create, start, postCreate and resume, and makes it
        // visible, which gives the decor view a size for the screenshot.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // Runs the posted work, including the connection callback, so soundService is set when
        // launch returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    /** The name of the resource that a view's background was loaded from. */
    public static String backgroundName(View view) {
        Drawable background = view.getBackground();
        // Works only for a background that was loaded from a resource id, because the name is
        // looked up from the id the drawable was created from.
        return view.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        System.out.println("Title:       " + activity.getTitle());
        // currentSoundPosition indexes sounds_array, so it must stay within the array's length.
        System.out.println("Sound:       " + activity.getResources().getStringArray(R.array.sounds_array)[activity.currentSoundPosition]);
        System.out.println("Background:  " + backgroundName(activity.findViewById(R.id.main_constraint_layout)));
        System.out.println("Play button: " + backgroundName(activity.findViewById(R.id.button_play)));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Top-level titles are separated by ", ", and each submenu is appended in parentheses.
            // For example, items "Home" and "More" with sub-items "Share" and "Rate" print as
            // "Home, More (Share, Rate)".
            items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
            if (menu.getItem(i).hasSubMenu()) {
                Menu sub = menu.getItem(i).getSubMenu();
                for (int j = 0; j < sub.size(); j++) {
                    items.append(j == 0 ? " (" : ", ").append(sub.getItem(j).getTitle()).append(j == sub.size() - 1 ? ")" : "");
                }
            }
        }
        System.out.println("Drawer:      " + items);

        View decor = activity.getWindow().getDecorView();
        // The bitmap uses the decor's laid-out width and height, which exist only because launch
        // made the activity visible.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  " + png.getAbsolutePath());
    }
}
