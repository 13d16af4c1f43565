/*
 * Checks the "set as" flow that turns the current sound into an alarm or a contact's ringtone. It
 * covers the permission requests and their results, the write-settings screen, and copying the
 * sound into public storage. The registered SystemProvider instances keep inserted and updated
 * rows in rows, keyed by Uri, so the MediaStore entry, the alarm setting and the contact's
 * ringtone can be checked afterwards.
 */
package com.garvevik.audiosoundsprojects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetAsTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Single-entry result arrays for onRequestPermissionsResult.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /** The system's record of the user's write-settings choice. */
    private static void writeSettings(Context context, int mode) {
        // Sets the mode for this process's uid and package, which is what the app's own
        // write-settings check reads.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void backgroundContextMenuAlarmItemStartsTheSetAsFlow() {
        MainActivity activity = StartApp.launch().get();
        // Clicking the background opens a list dialog. Item 1 starts the alarm flow, whose first
        // step here asks for storage access.
        activity.findViewById(R.id.main_constraint_layout).performClick();
        ListView items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(1);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void setAsAlarmAsksForAccessCopiesTheSoundAndMakesItTheDefault() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemProvider media = SystemProvider.register(MediaStore.AUTHORITY, new String[]{});
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        // MODE_ERRORED means write-settings access is not yet granted.
        writeSettings(activity, AppOpsManager.MODE_ERRORED);
        activity.nextSound(null);
        shadowOf(activity).clickMenuItem(R.id.action_alarm);
        // Robolectric records the permission request as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // the user grants storage access, then write-settings access in the settings screen
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Code 2 is the alarm flow's storage request. Once storage is granted, the dialog's
        // positive button opens the write-settings screen.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, GRANTED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        writeSettings(activity, AppOpsManager.MODE_ALLOWED);
        // After access is allowed, resuming the activity lets the flow go on to copy the sound and
        // set the alarm.
        controller.pause().resume();

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Ocean Waves.mp3");
        assertEquals(8044, copy.length());
        // The sound is Ocean Waves, picked by nextSound. Its media row must point at the copied
        // file and be marked as an alarm, and ALARM_ALERT must point at that row's Uri.
        Uri entry = media.rows.keySet().iterator().next();
        assertEquals(copy.getAbsolutePath(), media.rows.get(entry).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.rows.get(entry).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(entry.toString(), Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
        assertEquals("\"Ocean Waves\" is set as the alarm sound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMediaEntryLeavesTheDefaultSound() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemProvider media = SystemProvider.register(MediaStore.AUTHORITY, new String[]{});
        media.refusesInserts = true;
        MainActivity activity = StartApp.launch().get();
        // With inserts refused, the preset alarm must stay and the success toast must not appear.
        Settings.System.putString(activity.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/internal/audio/media/3");
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        writeSettings(activity, AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).clickMenuItem(R.id.action_alarm);
        assertEquals("content://media/internal/audio/media/3", Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
        assertNotEquals("\"Rain\" is set as the alarm sound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsContactRingtoneAsksForAccessAndSetsThePickedContactsRingtone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemProvider media = SystemProvider.register(MediaStore.AUTHORITY, new String[]{});
        SystemProvider contacts = SystemProvider.register(ContactsContract.AUTHORITY,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER},
                7, "Ann", 1);
        MainActivity activity = StartApp.launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        // The contact flow asks for three permissions at once.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Code 44 is the contact flow's request. Once granted, it opens a contact picker.
        activity.onRequestPermissionsResult(44, new String[]{STORAGE}, GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // the user picks a contact
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        ContentValues contact = contacts.rows.get(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        // The contact's CUSTOM_RINGTONE must hold the Uri of the media row made from the copied
        // sound.
        assertEquals(media.rows.keySet().iterator().next().toString(), contact.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Ann: ringtone set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsAndMissingStorageEndWithTheirToasts() {
        MainActivity activity = StartApp.launch().get();
        // A denial on code 2 and a denial on code 44 each end with their own toast.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, DENIED);
        assertEquals("WRITE_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(44, new String[]{STORAGE}, DENIED);
        assertEquals(activity.getString(StringIds.perm_not_granted), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // External storage is not marked as mounted here, so the ringtone flow stops with the
        // SD-card toast.
        shadowOf(activity).clickMenuItem(R.id.action_ringtone);
        assertEquals(activity.getString(StringIds.set_as_sdcard_text), ShadowToast.getTextOfLatestToast());
    }
}
