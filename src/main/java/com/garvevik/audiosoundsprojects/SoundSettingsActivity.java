/*
 * Turns a bundled raw sound into the device's default ringtone, notification or alarm sound, or
 * into one contact's ringtone, and first works through the runtime permissions each path needs.
 * setSoundAs stores the chosen position, type and directory in fields because the permission
 * callbacks and onResume receive none of them. Whichever of setSoundAs, the storage-permission
 * result or onResume finds every needed access in place calls applySoundAs. applySoundAs copies
 * the raw resource to public external storage, and setAlarmOrRingtone registers the copy with
 * MediaStore and makes it the default. The contact path goes from a three-permission request
 * through a contact picker to onActivityResult, which copies the sound at currentSoundPosition and
 * writes its media URI onto the picked contact.
 */
package com.garvevik.audiosoundsprojects;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SoundSettingsActivity extends SoundTimerActivity
{
  private String logTag = "ZDNPLX_MAIN";
  /**
   * Joined with the sound title to name the copied file, so the title "Bell" becomes "Bell.mp3".
   * The MIME type is stored with the MediaStore rows.
   */
  public static String extensionSeparator = ".";
  public static String audioFileExtension = "mp3";
  public static String audioMimeType = "audio/mp3";
  /**
   * The pending request kept across permission round trips. The position indexes sounds_array and
   * picks the raw resource s(position+1), the type is a RingtoneManager type constant, and the
   * directory names the public external folder to copy into.
   */
  protected int selectedPosition;
  protected int selectedType;
  protected String selectedDirectory;
  /**
   * True only between the confirm button of the write-settings dialog and the next onResume, which
   * clears it after one check.
   */
  protected boolean awaitingWriteSettings = false;
  /**
   * Sound index the contact-ringtone path reads when the picked contact comes back; 0 selects the
   * first entry of sounds_array.
   */
  protected int currentSoundPosition = 0;

  // ------------------------
  // set as SECTION
  // ------------------------
  private void showPermissionRationale(final Context context, final String permission)
  {
    // Shown instead of a direct request when the system says a rationale is due. Confirming
    // requests the permission with request code 2, so the answer reaches the same
    // onRequestPermissionsResult branch as a direct request. Cancelling requests nothing and
    // leaves the selection unapplied.
    AlertDialog dialog;
    dialog = new AlertDialog.Builder( context, R.style.MyAlertDialogStyle ).create();
    dialog.setCancelable(true);
    dialog.setTitle(getString( StringIds.msg_title_allow_access));
    dialog.setMessage(getString( StringIds.msg_write_external));
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString( android.R.string.yes), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialogInfo, int i)
            {
              ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 2 /*REQUEST_CODE*/);
            }
          });
    dialog.show();
  }

  /**
   * Write-settings access is granted on a system settings page, not in a runtime dialog, so the
   * confirm button leaves the app and onResume takes over when the user returns.
   */
  private void showWriteSettingsDialog(final Context context, final String permission)
  {
    AlertDialog dialog;
    dialog = new AlertDialog.Builder( context, R.style.MyAlertDialogStyle ).create();
    dialog.setCancelable(true);
    dialog.setTitle(getString( StringIds.msg_title_allow_access));
    dialog.setMessage(getString( StringIds.msg_write_settings));
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString( android.R.string.yes), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialogInfo, int i)
            {
              // onResume applies the pending sound once the user returns from the settings screen
              SoundSettingsActivity.this.awaitingWriteSettings = true;
              // The package: URI opens the settings page for this app rather than the general
              // list.
              final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri
                                                                                              .parse("package:" + SoundSettingsActivity.this.getPackageName()));
              SoundSettingsActivity.this.startActivity(intent);
            }
          });
    dialog.show();
  }

  /**
   * Returns true only when storage access is already held. False means a rationale dialog or a
   * system request is now showing, and the outcome arrives later under request code 2.
   */
  private boolean checkStoragePermission()
  {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      // Should we show an explanation?
      Log.d("ZDNPLX_MAIN", "Permission is not granted");

      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        Log.d("ZDNPLX_MAIN", "Permission is not granted. Show an explanation here.");
        showPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      else
      {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2 /*REQUEST_CODE*/);
        Log.d("ZDNPLX_MAIN", "Permission is not granted. Show requestPermissions dialog here.");
      }

      return false;
    }
    else
    {
      Log.d("ZDNPLX_MAIN", "Permission is granted");

      return true;
    }
  }

  private boolean checkWriteSettingsPermission()
  {
    // Below API 23 there is no canWrite check, so the method returns true without prompting.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (!Settings.System.canWrite(this))
      {
        Log.d("ZDNPLX_MAIN", "request canWrite");
        showWriteSettingsDialog(this, Manifest.permission.WRITE_SETTINGS);
        // False here means the settings dialog is showing; the sound is applied later from
        // onResume, not by the caller.
        return false;
      }
    }

    return true;
  }

  /**
   * Copies a raw resource, addressed by an android.resource URI built from the package name and
   * numeric ID, into the named public external directory and returns the destination File. An
   * existing file with the same name is overwritten because FileOutputStream truncates it. The
   * File is returned even when copying failed, so callers that care check exists(), as
   * onActivityResult does.
   */
  private File copyRawToStorage(String fileName, int rawResourceId, String storagePath)
  {
    File dstDir = Environment.getExternalStoragePublicDirectory(storagePath);
    File dst = new File(dstDir, fileName);
    Uri srcUri = Uri.parse("android.resource://" + getPackageName() + "/" + rawResourceId);
    AssetFileDescriptor assetFileDescriptor = null;
    ContentResolver contentResolver = this.getContentResolver();

    try
    {
      assetFileDescriptor = contentResolver.openAssetFileDescriptor(srcUri, "r");
    }
    catch (FileNotFoundException ignored)
    {
    }

    try
    {
      // mkdirs returns false when the directory already exists, so its result is not checked.
      dstDir.mkdirs(); // make it if is not existing

      // Copies in 1 KB chunks. read returns -1 at the end of the stream, and only the len bytes
      // actually read are written.
      byte[] buffer = new byte[1024];
      // Closing the input stream closes the descriptor too.
      try (FileInputStream fis = assetFileDescriptor.createInputStream();
           FileOutputStream fos = new FileOutputStream(dst))
      {
        int len;
        while ((len = fis.read(buffer)) != -1)
        {
          fos.write(buffer, 0, len);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // IO failures are shown to the user with the exception message rather than thrown, so the
      // caller continues with the returned File.
      Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    return dst;
  }

  /**
   * Registers the copied file with MediaStore with the flags that match the role and makes the new
   * row the device default for type, a RingtoneManager constant. When called from applySoundAs
   * exactly one flag is true.
   */
  private void setAlarmOrRingtone(String fileName, File dst, boolean isRingtone, boolean isAlarm, boolean isNotification, int type)
  {
    ContentValues values = new ContentValues();
    Log.d(logTag, "setAlarmOrRingtone fileName=" + fileName + " type=" + type);
    values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
    values.put(MediaStore.MediaColumns.TITLE, fileName);
    values.put(MediaStore.MediaColumns.SIZE, dst.length());
    values.put(MediaStore.MediaColumns.MIME_TYPE, audioMimeType);
    values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
    values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
    // The content URI comes from the file path, so the row goes into the matching audio table. The
    // delete before the insert keeps one row per path, since every copy of a sound reuses the same
    // file name.
    Uri uri = MediaStore.Audio.Media.getContentUriForPath(dst.getAbsolutePath());
    // remove any previous media entry for this file
    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{dst.getAbsolutePath()});
    // Insert can return null. Then the default stays as it was.
    Uri newUri = getContentResolver().insert(uri, values);
    if (newUri == null)
    {
      return;
    }
    //save the custom sound as a ringtone
    RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);

    // The toast text is chosen in the order alarm, ringtone, notification; if all flags are false,
    // the notification text shows.
    if(isAlarm)
    {
      Toast.makeText(getApplicationContext(), "\"" + fileName + "\"" + getResources().getString( StringIds.set_as_alarm_text), Toast.LENGTH_LONG).show();
    }
    else if(isRingtone)
    {
      Toast.makeText(getApplicationContext(), "\"" + fileName + "\"" + getResources().getString( StringIds.set_as_ringtone_text), Toast.LENGTH_LONG).show();
    }
    else
    {
      Toast.makeText(getApplicationContext(), "\"" + fileName + "\"" + getResources().getString( StringIds.set_as_notification_text), Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Resolves the sound by position: position 2 looks up the raw resource named s3 and the title
   * sounds_array[2], so the array order and the raw names s1, s2, ... must stay aligned. It needs
   * mounted external storage; otherwise it only shows a toast.
   */
  private void applySoundAs(int position, int type, String directory)
  {
    Log.d(logTag, "setAs position=" + position + " type=" + type);
    // getIdentifier returns 0 when no raw resource has that name.
    int currentResId = getResources().getIdentifier("s" + (position + 1), "raw", getPackageName());
    String[] currentSounds = getResources().getStringArray(SoundArrayIds.sounds_array);
    String currentSoundsTitle = currentSounds[position];
    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state))
    {
      // The copy happens before the type is checked, so an unknown type still leaves the file on
      // storage but registers nothing.
      File dst = copyRawToStorage(currentSoundsTitle + extensionSeparator + audioFileExtension, currentResId, directory);
      boolean isAlarm = false;
      boolean isRingtone = false;
      boolean isNotification = false;

      switch (type)
      {
        case RingtoneManager.TYPE_RINGTONE: // ringtone
        {
          isRingtone = true;
          break;
        }
        case RingtoneManager.TYPE_NOTIFICATION: // notification
        {
          isNotification = true;
          break;
        }

        case RingtoneManager.TYPE_ALARM: // alarm
        {
          isAlarm = true;
          break;
        }
        default:
        {
          return;
        }
      }

      setAlarmOrRingtone(currentSoundsTitle, dst, isRingtone, isAlarm, isNotification, type);
    }
    else
    {
      Toast.makeText(getApplicationContext(), getResources().getString( StringIds.set_as_sdcard_text), Toast.LENGTH_LONG).show();
    }
  }

  // ------------------------
  // end set as SECTION
  // ------------------------

  // ------------------------
  // set as contact ringtone SECTION
  // ------------------------

  protected boolean checkContactPermission()
  {
    // Collects only the permissions not yet held and requests them together under code 44. False
    // means that request is showing, and on full grant onRequestPermissionsResult opens the
    // contact picker itself. True means all three were already held and nothing was requested.
    int has_WRITE_EXTERNAL_STORAGE_Permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int has_READ_CONTACTS_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
    int has_WRITE_CONTACTS_Permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

    // ask for permission if denied
    List<String> permissions = new ArrayList<String>();

    if (has_WRITE_EXTERNAL_STORAGE_Permission != PackageManager.PERMISSION_GRANTED)
    {
      permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    if (has_READ_CONTACTS_permission != PackageManager.PERMISSION_GRANTED)
    {
      permissions.add(Manifest.permission.READ_CONTACTS);
    }

    if (has_WRITE_CONTACTS_Permission != PackageManager.PERMISSION_GRANTED)
    {
      permissions.add(Manifest.permission.WRITE_CONTACTS);
    }

    if (!permissions.isEmpty())
    {
      ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                    44 /*RC_MULTIPLE_PERMISSIONS*/);
      return false;
    } // has permission
    else
    {
      Log.d(logTag, "has_WRITE_CONTACTS Permission is granted");
    }

    return true;
  }

  protected void pickContact()
  {
    // The result comes back to onActivityResult under code 18729, with the chosen contact's URI in
    // the intent data.
    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
    contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
    startActivityForResult(contactPickerIntent, 18729 /*RC_CONTACTS_PICK*/);
  }

  // ------------------------
  // end set as contact ringtone SECTION
  // ------------------------

  public void setSoundAs(int position, int type, String directory)
  {
    // The selection is stored first because either check may start an asynchronous prompt whose
    // callback reads these fields instead of the arguments. The storage check runs before the
    // write-settings check, so each call shows at most one prompt.
    this.selectedPosition = position;
    this.selectedType = type;
    this.selectedDirectory = directory;
    boolean hasReadWriteAccess = checkStoragePermission();

    if (hasReadWriteAccess)
    {
      boolean hasWriteSettingsAccess = checkWriteSettingsPermission();

      if (hasWriteSettingsAccess)
      {
        applySoundAs(position, type, directory);
      }
    }
  }

  /**
   * Handles only a successful contact pick; a cancelled picker or any other request code does
   * nothing. The sound is copied into the public Ringtones directory, inserted as a ringtone row
   * in MediaStore, and its URI is written as the contact's custom ringtone.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode)
    {
      case 18729 /*RC_CONTACTS_PICK*/: //handle contact result
        if (resultCode == RESULT_OK)
        {
          try
          {
            // Same position-to-resource mapping as applySoundAs, but driven by
            // currentSoundPosition rather than selectedPosition.
            int currentResId = getResources().getIdentifier("s" + (currentSoundPosition + 1), "raw", getPackageName());
            String[] currentSounds = getResources().getStringArray(SoundArrayIds.sounds_array);
            String currentSoundTitle = currentSounds[currentSoundPosition];
            Log.d(logTag, "onActivityResult position=" + currentSoundPosition + " currentSoundTitle='" + currentSoundTitle + "'");
            String state = Environment.getExternalStorageState();
            Toast toast;
            if (Environment.MEDIA_MOUNTED.equals(state))
            {
              File dst = copyRawToStorage(currentSoundTitle + extensionSeparator + audioFileExtension, currentResId, Environment.DIRECTORY_RINGTONES);
              Log.d(logTag, "onActivityResult State: " + state + " currentSoundTitle: " + currentSoundTitle + " currentResId: " + currentResId);
              if (dst.exists())
              {
                Log.d(logTag, "onActivityResult file: " + dst);
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(dst.getAbsolutePath());
                // remove any previous media entry for this file
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{dst.getAbsolutePath()});
                Uri contactData = data.getData();

                String[] projection = new String[]
                        { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER, };

                // The picker's URI addresses one contact, so only the first row is read. Its _ID
                // then rebuilds a contact URI under Contacts.CONTENT_URI for the update.
                Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                cursor.moveToFirst();
                String idResults = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String contactDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                Log.d(logTag, "onActivityResult contactDisplayName : " + contactDisplayName);

                Uri my_contact_Uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + idResults);

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, currentSoundTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, audioMimeType);
                values.put(MediaStore.MediaColumns.SIZE, dst.length());
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                Uri myUriAudio = MediaStore.Audio.Media.getContentUriForPath(dst.getAbsolutePath());
                Uri audioUri = this.getContentResolver().insert(myUriAudio, values);

                // If the insert returns null, no ringtone is written and no message is shown, and
                // the method still closes the cursor and returns.
                if (audioUri != null)
                {
                  //get the saved URI for the ringtone
                  String ringtoneUri = audioUri.toString();
                  //create a custom ringtone uri field for the contact

                  values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri);
                  Log.d(logTag, ContactsContract.Contacts.CONTENT_URI + " - " + ringtoneUri);
                  //save the data for the current contact
                  getContentResolver().update(my_contact_Uri, values, null, null);
                  //set success message
                  Toast.makeText(this, contactDisplayName + ": " + getString( StringIds.ringtone_set_seccessfully),
                                 Toast.LENGTH_LONG).show();
                } //sound file URI is not null

                cursor.close();

                // Returning here skips the shared toast.show() below, which runs only when one of
                // the two failure toasts has been assigned.
                return;
              }//file exists
              else
              {
                toast = Toast.makeText(this, getString( StringIds.file_not_found), Toast.LENGTH_LONG);
              } //file does not exist
            } // sdcard state checked
            else
            { // SDcard is not accessible
              toast = Toast.makeText(this, getString( StringIds.sd_card), Toast.LENGTH_LONG);
            }

            toast.show();
          }
          catch (Exception e)
          {
            // Any exception in the sequence, unchecked ones included, ends as a toast with its
            // message instead of propagating.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
          }
        }
        break;
    }
  }

  /**
   * Routes results by request code: 44 comes from checkContactPermission, and 2 from the storage
   * request or its rationale dialog.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    switch (requestCode)
    {
      case 44: //RC_MULTIPLE_PERMISSIONS
        // Up to three permissions may have been requested together, and each must be granted.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults)
        {
          allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted)
        {
          Log.d(logTag, "onRequestPermissionsResult PERMISSION GRANTED RC_MULTIPLE_PERMISSIONS");

          pickContact();
        }
        else
        {
          Toast.makeText(this, getString( StringIds.perm_not_granted), Toast.LENGTH_SHORT).show();
          Log.d(logTag, "onRequestPermissionsResult PERMISSION DENIED RC_MULTIPLE_PERMISSIONS");
        }

        break;

      case 2:
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
          Log.d("ZDNPLX_MAIN", "onRequestPermissionsResult PERMISSION GRANTED WRITE_EXTERNAL_STORAGE");
          // A storage grant continues to the write-settings check. The sound is applied now when
          // write-settings access is there, else in onResume after the settings dialog.
          if (checkWriteSettingsPermission())
          {
            applySoundAs(selectedPosition, selectedType, selectedDirectory);
          }
        }
        else
        {
          // On denial the stored selection remains but nothing applies it; a new setSoundAs call
          // is needed.
          Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
          Log.d("ZDNPLX_MAIN", "onRequestPermissionsResult PERMISSION DENIED WRITE_EXTERNAL_STORAGE");
        }

        break;
        }


  }

  /**
   * Runs on every resume but acts only after the write-settings dialog was confirmed. Both storage
   * and write-settings access are checked again because the user may return without granting.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (awaitingWriteSettings)
      {
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (write == PackageManager.PERMISSION_GRANTED && Settings.System.canWrite(this))
        {
          applySoundAs(selectedPosition, selectedType, selectedDirectory);
        }

        // Cleared whether or not the sound was applied, so a user who returns without granting
        // must start over from setSoundAs.
        awaitingWriteSettings = false;
      }
    }
  }
}
