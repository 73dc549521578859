/*
 * Static helpers for files on external storage: creating app folders, renaming a file while
 * keeping its extension, and deleting a single file. Two instance methods open a share chooser
 * with text and an optional attached file. The folder helpers return a path ending in a slash, or
 * null when storage is not mounted or the folder cannot be created.
 */
package com.example.yx.musicpad.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static String externalPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private static String cachedPath = null;
	private static String storageRoot;

	/**
	 * Creating any instance sets the static storageRoot for all callers.
	 */
	public FileUtils() {
		storageRoot = Environment.getExternalStorageDirectory() + File.separator;

	}

	public static String getSoundRecorderDir() {
		String path = null;
		// Only mounted external storage counts; the folder is created on first use and reused
		// after.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String dirPath = sdCardDir.getAbsolutePath() + "/SoundRecorder/";
			File dirFile = new File(dirPath);
			// mkdirs is tried only when the folder is missing, and if it fails null is returned.
			if ((!dirFile.exists()) && (!dirFile.mkdirs())) {
				return path;
			}
			path = dirPath;
		}
		return path;
	}





	public static String renameFile(String path, String newName){
		File srcFile = new File(path);
		// Keeps the directory and the extension. For example, "/a/b/song.mp3" renamed to "new"
		// becomes "/a/b/new.mp3", the path returned. The path must contain a '.', or
		// substring(-1) throws.
		String dest = path.substring(0, path.lastIndexOf("/") + 1) +
					  newName +
					  path.substring(path.lastIndexOf("."), path.length());
		File dstFile = new File(dest);
		// dest is returned whatever renameTo reports, so callers get the new path even if the file
		// kept its old name.
		srcFile.renameTo(dstFile);
		return dest;
	}




	/**
	 * Same as getSoundRecorderDir, for a ScreenRecord folder.
	 */
	public static String getScreenRecordDir() {
		String path = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String dirPath = sdCardDir.getAbsolutePath() + "/ScreenRecord/";
			File dirFile = new File(dirPath);
			if ((!dirFile.exists()) && (!dirFile.mkdirs())) {
				return path;
			}
			path = dirPath;
		}
		return path;
	}



	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Directories and missing paths give false without touching anything; otherwise the result
		// is that of File.delete.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 分享内容
	 */
	public void shareContent(String subject, String body, String imagePath,
			Activity mContext){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(imagePath);
			// The file goes in as EXTRA_STREAM only when it exists and is a regular file; subject
			// and text are sent either way.
			if (file != null && file.exists() && file.isFile()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			// The type stays text/plain even when a file is attached.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Any exception in this block is swallowed with no feedback to the caller.
			mContext.startActivity(Intent.createChooser(intent, "Share"));
		}catch (Exception e){

		}
	}



	/**
	 * Identical to shareContent.
	 */
	public void shareContentAgain(String subject, String body, String imagePath,
			Activity mContext){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(imagePath);
			if (file != null && file.exists() && file.isFile()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(Intent.createChooser(intent, "Share"));
		}catch (Exception e){

		}
	}
}
