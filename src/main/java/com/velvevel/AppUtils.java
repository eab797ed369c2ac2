/*
 * Static helpers shared by the app's activities. They cover theme and locale setup from saved
 * preferences, toasts, vibration, and loading bitmaps from the images directory. They also provide
 * a session check against the last save date held by PersistentStorage, and a timestamped log kept
 * on external storage. writeDeviceIdFiles stores each byte of the Android ID in the modification
 * time of a numbered file under the app's files directory, and readDeviceIdBytes reads those times
 * back; until the files are written it returns zeros. Many helpers swallow exceptions and fall
 * back to null, zero or doing nothing.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public final class AppUtils {

	/**
	 * writeLog appends to this file and deleteLogFile removes it. The folder is not created here,
	 * so writes fail silently until it exists.
	 */
	private static final String logFilePath = Environment.getExternalStorageDirectory() + File.separator + "SecureVault" + File.separator + "Log.txt";
	/**
	 * Texts already shown by showUniqueToast. Entries are never removed, so each text appears at
	 * most once per process.
	 */
	protected static ArrayList shownMessages = new ArrayList();

	/**
	 * Resolves a theme attribute, following references, and returns its raw data, such as a color
	 * value. An unresolved attribute leaves the fresh TypedValue untouched, giving 0.
	 */
	protected static int getThemeAttributeData(Context c, int id) {
		TypedValue typedvalue = new TypedValue();
		c.getTheme().resolveAttribute(id, typedvalue, true);
		return typedvalue.data;
	}

	/**
	 * Same resolution, but returns the resource id the attribute points to, or 0 when there is
	 * none.
	 */
	public static int getThemeAttributeResourceId(Context c, int id) {
		TypedValue typedvalue = new TypedValue();
		c.getTheme().resolveAttribute(id, typedvalue, true);
		return typedvalue.resourceId;
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	protected static String getAppVersionName(Context c) {
		String appVersionName = null;
		try {
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			appVersionName = pinfo.versionName;
		} catch (Exception e) {
		}
		return appVersionName;
	}

	/**
	 * Tints only when there is no custom image: a null name, a name starting with '#', or no such
	 * file in the images directory. Otherwise DST mode keeps the image's own pixels, which also
	 * clears an earlier tint.
	 */
	protected static void setImageTint(ImageView iv, String fileName, int color) {
		if(fileName == null || fileName.startsWith("#") || !(new File(PersistentStorage.imagesDirectory + fileName).exists())) {
			iv.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		} else {
			iv.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.DST);
		}
	}

	/**
	 * Tries fileName, then fallbackFileName, both under imagesDirectory, then resource res. A null, empty or
	 * missing name falls through. An existing file is returned as decoded, even when that is null.
	 */
	protected static Bitmap loadBitmap(String fileName, String fallbackFileName, Resources r, int res) {
		if(fileName != null && !fileName.equals("")) {
			try {
				if(new File(PersistentStorage.imagesDirectory + fileName).exists()) {
					return BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + fileName);
				}
			} catch(Exception e) {
			}
		}
		if(fallbackFileName != null && !fallbackFileName.equals("")) {
			try {
				if(new File(PersistentStorage.imagesDirectory + fallbackFileName).exists()) {
					return BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + fallbackFileName);
				}
			} catch(Exception e) {
			}
		}
		// decodeResource gives null for a resource it cannot decode, and a thrown exception also
		// leaves null.
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeResource(r, res);
		} catch(Exception e) {
		}
		return b;
	}

	public static void doNothing() {
	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
	 */
	protected static boolean isExternalStorageMounted() {
		String externalStorageState = Environment.getExternalStorageState();
		if(externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the current time as the last save date that isTimeLimitReached measures against.
	 */
	protected static void recordCurrentTime(Activity a) {
		Calendar calendar = Calendar.getInstance();
		((PersistentStorage)a.getApplicationContext()).setLastSaveDate(calendar.getTime());
	}

	/**
	 * timeLimit is in seconds, and 0 disables the check. No stored date, or one in the future,
	 * counts as expired. Example: with a limit of 300, a last save at 10:00:00 and now 10:06:00,
	 * now minus 300 s is 10:01:00, which is later than the save, so the result is true.
	 */
	protected static boolean isTimeLimitReached(Activity a, int timeLimit) {
		if(timeLimit == 0) return false;
		Date d = ((PersistentStorage)a.getApplicationContext()).getLastSaveDate();
		if(d == null) return true;
		Calendar calendar = Calendar.getInstance();
		if(d.compareTo(calendar.getTime()) > 0) return true;
		calendar.add(Calendar.SECOND, -timeLimit);
		if(calendar.getTime().compareTo(d) > 0) return true;
		return false;
	}

	/**
	 * Does nothing if the file is absent, and ignores a failed delete.
	 */
	protected static void deleteLogFile() {
		try {
			File file = new File(logFilePath);
			if(file.exists()) {
				file.delete();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Each call opens the file in append mode and adds one CRLF-terminated line: a millisecond
	 * timestamp, " | ", then the text.
	 */
	public static void writeLog(String text) {
		try {
			FileWriter fw = new FileWriter(logFilePath, true);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			fw.write(sdf.format(calendar.getTime()) + " | " + text + "\r\n");
			fw.flush();
			fw.close();
		} catch(Exception e) {
		}
	}

	/**
	 * Values other than 1 and 2 keep the activity's declared theme. setTheme only affects views
	 * inflated after it, so callers need it before setContentView.
	 */
	public static void applyTheme(Activity a) {
		switch(((PersistentStorage)a.getApplicationContext()).getInterfaceTheme()) {
			case 1:
				a.setTheme(StyleResIds.interface_theme_one);
				break;
			case 2:
				a.setTheme(StyleResIds.interface_theme_two);
				break;
		}
	}

	/**
	 * Applies a stored tag such as "ru-RU" to the given context's resources. With no stored tag
	 * nothing changes.
	 */
	public static void applySavedLanguage(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		String s = sp.getString("interfaceLanguagePref", null);
		if(s != null) {
			// "ru-RU" splits into language and country, while a tag without a hyphen gives a
			// language-only locale.
			String[] arr = s.split("-");
			Locale locale = null;
			if(arr.length > 1) {
				locale = new Locale(arr[0], arr[1]);
			} else {
				locale = new Locale(arr[0]);
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Like applySavedLanguage, but it adds a first-run default and updates the activity's base
	 * context.
	 */
	public static void applyLanguage(Activity a) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		String s = sp.getString("interfaceLanguagePref", null);
		if(s == null) {
			Locale defaultLocale = Locale.getDefault();
			// On an English or Russian device the matching tag is stored but not applied on this
			// call. Later calls read the stored tag.
			if(defaultLocale.getLanguage().equals("en") || defaultLocale.getLanguage().equals("ru")) {
				SharedPreferences.Editor e = sp.edit();
				if(defaultLocale.getLanguage().equals("en")) {
					e.putString("interfaceLanguagePref", "en-US");
				}
				if(defaultLocale.getLanguage().equals("ru")) {
					e.putString("interfaceLanguagePref", "ru-RU");
				}
				e.commit();
			} else {
				Locale locale = new Locale("en", "US");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				a.getBaseContext().getResources().updateConfiguration(config, a.getBaseContext().getResources().getDisplayMetrics());
			}
		} else {
			String[] arr = s.split("-");
			Locale locale = null;
			if(arr.length > 1) {
				locale = new Locale(arr[0], arr[1]);
			} else {
				locale = new Locale(arr[0]);
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			a.getBaseContext().getResources().updateConfiguration(config, a.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * A 35 ms pulse. Failures and devices without a vibrator are ignored.
	 */
	public static void vibrateShort(Context c) {
		try {
			Vibrator v = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
			if(v != null) {
				v.vibrate(35);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * A longer 100 ms pulse, used when a card is saved.
	 */
	public static void vibrateLong(Context c) {
		try {
			Vibrator v = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
			if(v != null) {
				v.vibrate(100);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Skips any text already in shownMessages. position is a Gravity value. An icon of 1 or 2
	 * reveals that icon's pair of views; other values show no icon.
	 */
	public static void showUniqueToast(Activity a, String text, int position, int icon) {
		if(!shownMessages.contains(text)) {
			shownMessages.add(text);
			LayoutInflater li = a.getLayoutInflater();
			View rootView = li.inflate(LayoutIds.toast_unique, null);
			TextView tv = (TextView)rootView.findViewById(ViewIds.toast_unique_text);
			tv.setText(text);
			switch(icon) {
				case 1:
					rootView.findViewById(ViewIds.toast_type_one_first_view).setVisibility(View.VISIBLE);
					rootView.findViewById(ViewIds.toast_type_one_second_view).setVisibility(View.VISIBLE);
					break;
				case 2:
					rootView.findViewById(ViewIds.toast_type_two_first_view).setVisibility(View.VISIBLE);
					rootView.findViewById(ViewIds.toast_type_two_second_view).setVisibility(View.VISIBLE);
					break;
			}
			Toast toast = new Toast(a);
			toast.setView(rootView);
			toast.setGravity(position, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * longToast picks LENGTH_LONG over LENGTH_SHORT.
	 */
	public static void showSimpleToast(Activity a, String text, boolean longToast) {
		LayoutInflater li = a.getLayoutInflater();
		View rootView = li.inflate(LayoutIds.toast_simple, null);
		TextView tv = (TextView)rootView.findViewById(ViewIds.toast_simple_text);
		tv.setText(text);
		Toast toast = new Toast(a);
		toast.setView(rootView);
		toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showInfoToast(Activity a, String text, boolean longToast) {
		LayoutInflater li = a.getLayoutInflater();
		View rootView = li.inflate(LayoutIds.toast_info, null);
		TextView tv = (TextView)rootView.findViewById(ViewIds.toast_info_text);
		tv.setText(text);
		Toast toast = new Toast(a);
		toast.setView(rootView);
		toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Runs ShowKeyboardTask 500 ms later on a Timer thread rather than the UI thread.
	 */
	public static void showKeyboardDelayed(Context c) {
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(c), 500);
	}

	// Encodes a value as hours and minutes of the file's modification time.
	private static boolean setFileTime(String path, int minute) {
		boolean result = false;
		try {
			File file = new File(path);
			long currentTime = file.lastModified();
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentTime);
			// HOUR is the 12-hour field, so the date and AM/PM of the old time are kept. Example:
			// 102 becomes hour 1, minute 42. Values up to 719 round-trip.
			calendar.set(Calendar.HOUR, minute / 60);
			calendar.set(Calendar.MINUTE, minute % 60);
			file.setLastModified(calendar.getTime().getTime());
			result = true;
		} catch(Exception e) {
			String fileMessage = "~ SDTFT F : " + path;
			String errorMessage = "~ SDTFT = E - " + e.getMessage();
		}
		return result;
	}

	// Decodes a value stored by setFileTime.
	private static int getFileTime(String path) {
		int result = 0;
		try {
			File file = new File(path);
			long currentTime = file.lastModified();
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentTime);
			int hour = calendar.get(Calendar.HOUR);
			int minute = calendar.get(Calendar.MINUTE);
			// Reverses setFileTime, so hour 1 and minute 42 give 102. Any failure yields 0.
			result = (60 * hour) + minute;
		} catch(Exception e) {
			String fileMessage = "~ LDTFT F : " + path;
			String errorMessage = "~ LDTFT = E - " + e.getMessage();
			result = 0;
		}
		return result;
	}

	public static String getAndroidId(Context c) {
		String id = null;
		try {
			id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
		}
		// The placeholder is itself 16 characters, so the ID handed to writeDeviceIdFiles gives 16
		// bytes for ASCII text.
		if(id == null || id.length() != 16) {
			id = "EMPTY_ANDROID_ID";
		}
		return id;
	}

	// Stores each byte of the Android ID in the modification time of its own file.
	public static boolean writeDeviceIdFiles(Context c) {
		String tempFolder = c.getFilesDir() + File.separator + "temp" + File.separator;
		new File(tempFolder).mkdirs();
		byte[] info = getAndroidId(c).getBytes();
		for(int i = 0; i < info.length; ++i) {
			// Files are named by the index in hex, so byte 10 goes to a.tmp. Each file holds its
			// own index as a single byte; only its timestamp carries the ID byte.
			String path = tempFolder + String.format("%x", i) + ".tmp";
			File file = new File(path);
			// An existing file is kept as is; only its time is reset below.
			if(!file.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(i);
					fos.flush();
					fos.close();
				} catch(Exception e) {
					String fileMessage = "~ SDUID F : " + path;
					String errorMessage = "~ SDUID = E - " + e.getMessage();
				}
			}
			AppUtils.setFileTime(path, (int)info[i]);
		}
		// Returns true whatever the individual writes did.
		return true;
	}

	/**
	 * Reads the 16 timestamps written by writeDeviceIdFiles. A missing file leaves its byte at 0,
	 * and the (byte) cast keeps the low 8 bits.
	 */
	public static byte[] readDeviceIdBytes(Context c) {
		String tempFolder = c.getFilesDir() + File.separator + "temp" + File.separator;
		byte[] bytes = new byte[16];
		for(int i = 0; i < bytes.length; ++i) {
			String path = tempFolder + String.format("%x", i) + ".tmp";
			File file = new File(path);
			if(file.exists()) {
				int time = AppUtils.getFileTime(path);
				bytes[i] = (byte)time;
			}
		}
		return bytes;
	}
}
