/*
 * Registers an audio file in MediaStore as a ringtone, notification and alarm sound, then makes it
 * the system default for the requested type. insertAndSetRingtone first reads the three current
 * defaults. It then replaces any MediaStore row for the path with a fresh one. Last, it rewrites
 * all three defaults, pointing at the new row both the requested type and any type whose default
 * was the deleted row. On Android M and later the defaults are written only when the app may write
 * system settings, and a toast confirms the requested type.
 */
package com.example.yx.musicpad.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;

public class RingtoneSetter {

	public static void insertAndSetRingtone(Context context, int ringtoneType, String
            path, String title){
		Uri oldRingtoneUri;
		Uri oldNotificationUri;
		Uri oldAlarmtoneUri;

		// Read before the MediaStore row is replaced, so each can be compared with the deleted
		// row's id and written back unchanged when it was not affected.
		oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		oldNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		oldAlarmtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

        File file = new File(path);
        // The new row is flagged for all three sound types and as music, whichever type is
        // requested, and its MIME type is fixed to audio/mp3.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // oldId stays null when no row exists for the path; no default id can equal null, so then
        // only the requested type changes.
        String oldId = null;
        Uri newUri = null;
        Uri uri =  MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        try {
            // Only the first matching row's _ID is kept as oldId.
            Cursor cursor = context.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?" , new String[]{path}, null);
            if(cursor.moveToFirst()){
                oldId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            cursor.close();

            // Deleting before inserting leaves one row for the path, and the deleted row's id is
            // what the default checks below look for.
            context.getContentResolver().delete(uri,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
			// newUri stays null if any resolver call throws or the insert fails; then no default
			// is changed and no toast is shown.
			newUri = context.getContentResolver().insert(uri, values);

        } catch (Exception e){
            e.printStackTrace();
        }

		if (newUri != null) {

			// The last path segment of a media Uri is taken as its row id. For example, a ringtone
			// default ending in 42 is moved to newUri when the deleted row's id was 42, even if
			// only the alarm was requested.
			String oldRingtoneUriId = oldRingtoneUri != null?oldRingtoneUri.getLastPathSegment():"";
			String oldNotificationUriId = oldNotificationUri != null?oldNotificationUri.getLastPathSegment():"";
			String oldAlarmtoneUriId = oldAlarmtoneUri != null?oldAlarmtoneUri.getLastPathSegment():"";

			// 被删除的旧记录若正被用作某种铃声，也换成新插入的记录
			if(ringtoneType == RingtoneManager.TYPE_RINGTONE || oldRingtoneUriId.equals(oldId))
				oldRingtoneUri = newUri;

			// Each type is matched by equality, so a combined value such as 3 picks no type.
			if(ringtoneType == RingtoneManager.TYPE_NOTIFICATION || oldNotificationUriId.equals(oldId)){
				oldNotificationUri = newUri;
			}
			if(ringtoneType == RingtoneManager.TYPE_ALARM || oldAlarmtoneUriId.equals(oldId)){
				oldAlarmtoneUri = newUri;
			}

            // From Android M, writing system settings needs the user-granted WRITE_SETTINGS
            // permission. Without it, only the settings screen opens, and no default is written and
            // no success toast shown in this call. The MediaStore record has already been replaced
            // by then.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean canWrite = Settings.System.canWrite(context);
				if (!canWrite) {
					// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, and the
					// package data opens this app's own entry; the caller has to call again after
					// access is granted.
					Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					goToSettings.setData(Uri.parse("package:" + context.getPackageName()));
					goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(goToSettings);
					return;
				} else {
					// All three defaults are written, including unchanged ones, which get back the
					// values read at the start.
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, oldRingtoneUri);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, oldNotificationUri);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, oldAlarmtoneUri);
				}
			} else {
				// Below M no permission check is made, so the same three writes run directly.
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, oldRingtoneUri);
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, oldNotificationUri);
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, oldAlarmtoneUri);
			}
			// The toast names only the requested type, not other types that moved along with a
			// deleted row; any other value shows nothing.
			switch (ringtoneType){
				case RingtoneManager.TYPE_RINGTONE:
					Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！",
							Toast.LENGTH_SHORT).show();
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！",
							Toast.LENGTH_SHORT).show();
					break;
				case RingtoneManager.TYPE_ALARM:
					Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}
}
