/*
 * Static helpers for an Android app. They cover screen, notch and device-type detection, local
 * storage paths, file I/O, HTTP transfers, bitmap work and small value conversions. HTTP calls
 * first try the URL as given. If that fails, they resolve the host through an HTTP DNS lookup,
 * cache the answer for ten minutes in two shared maps, and retry against the IP with the original
 * name kept in the Host header and in hostname verification. The storage root is chosen once and
 * cached in static fields. Many helpers read BaseActivity.s_pFirstActivity and return a default
 * while it is null.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Every member is static, so the cached storage roots, screen width, TV flag and DNS maps are
 * shared by the whole process.
 */
public class VPUtils {
	/**
	 * Byte multiples. GBYTES is 2^30 = 1073741824, which still fits in an int, but doubling it in
	 * int arithmetic overflows to a negative number.
	 */
	public static int MBYTES = 1024*1024;
	public static int GBYTES = 1024*1024*1024;
	public static int NOTCH_SIZE = 44;
	public static String m_VPSDRoot=null; //参会根目录路径
	public static String m_VPExternalSDRoot=null; //参会外根目录路径
	/**
	 * One sampler shared by all callers of getCpuUsage; how usage is measured is decided inside
	 * CPULoad.
	 */
	private static CPULoad s_CPULoad = new CPULoad();

	static {
		// Runs on first use of the class and must succeed before VPFileExists can be called. If
		// the library cannot be loaded, the class fails to initialize, so every helper becomes
		// unusable, not just the native one.
		System.loadLibrary("cadlib");
	}

	public static float getCpuUsage() {
		return s_CPULoad.getUsage();
	}
	/**
	 * Resolves the drawable by resource name within the app's own package and then decodes it.
	 * Returns null only for a null context.
	 */
	public static Bitmap  getBitmapRes(Context pCon, String strBit) {
		if (pCon == null)
			return null;
		ApplicationInfo pInfo = pCon.getApplicationInfo();
		int nImageID = pCon.getResources().getIdentifier(strBit, "drawable", pInfo.packageName);
		return BitmapFactory.decodeResource(pCon.getResources(), nImageID);
	}
	/**
	 * Same as the name-based overload, but takes a resource id directly.
	 */
	public static Bitmap  getBitmapRes(Context pCon, int nImageID) {
		if (pCon == null)
			return null;
		return BitmapFactory.decodeResource(pCon.getResources(), nImageID);
	}
	/**
	 * Returns true when the device reports a navigation bar and the screen's long/short ratio is
	 * under 11/6 (about 1.833). For example, 1920x1080 gives 1.78 and can return true, while
	 * 2340x1080 gives 2.17 and returns false.
	 */
	public static boolean isNavigationBarOldDevice(Context context) {
		boolean checkNavBar = checkDeviceHasNavigationBar(context);
		int[] nArrSize = getRealScreenSize(context);
		int nWidth = nArrSize[0];
		int nHeight = nArrSize[1];
		float fDipW = 0;
		// A square screen, or a zero dimension, leaves fDipW at 0, which counts as below the
		// threshold.
		if (nWidth > nHeight && nHeight > 0)
			fDipW = (float) nWidth/(float)nHeight;
		else if (nHeight > nWidth && nWidth > 0)
			fDipW = (float)nHeight/(float)nWidth;
		if (fDipW < (float)(11.0/6.0) && checkNavBar)
			return true;
		return false;
	}

	public static int[] getScreenSize(Context context)
	{
		return getScreenSize(context, false);
	}

	/**
	 * With bRealSize on API 17+, the size comes from getRealMetrics and includes system
	 * decorations. Otherwise it is the app's usable display area. Returns {0,0} for a null
	 * context.
	 */
	public static int[] getScreenSize(Context context, boolean bRealSize)
	{
		int arrSize[] = {0, 0};
		if (context == null)
			return arrSize;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && bRealSize) {
			d.getRealMetrics(dm);
		} else
			d.getMetrics(dm);
		arrSize[0] = dm.widthPixels;
		arrSize[1] = dm.heightPixels;
		return arrSize;
	}

	private static int m_realScreenWidth = 0;
	/**
	 * Reports, in landscape only, whether the app's content currently reaches into the notch side
	 * of the screen. Portrait always yields false but refreshes the cached physical width.
	 */
	public static boolean isNotchScreenNow(Activity activity) {
		if (activity == null)
			return false;
		boolean result = false;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Pads, including TV devices through isPadDevice, and screens that ScreenUtils says
			// have no notch skip the frame test entirely.
			if (isPadDevice() || !ScreenUtils.hasNotchScreen(activity)) {
				return false;
			}
			// The real long side is measured once per process in landscape. Later landscape calls
			// reuse it unless a portrait call refreshes it first.
			if (m_realScreenWidth == 0) {
				int[] arrSize = getRealScreenSize(activity);
				m_realScreenWidth = Math.max(arrSize[0], arrSize[1]);
			}
			Window window = activity.getWindow();
			Rect rect = new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int nRotation = wm.getDefaultDisplay().getRotation();
			// At ROTATION_90 the notch side is the left edge, so a visible frame starting at x=0
			// means content lies under it. At ROTATION_270 the test is whether the frame reaches
			// the full physical width on the right. Other rotations leave result false.
			if (nRotation == Surface.ROTATION_90) {
				result = (rect.left == 0);
			} else if (nRotation == Surface.ROTATION_270) {
				result = (rect.right == m_realScreenWidth);
			}

			// On EMUI devices with a notch, a switch value of 1 from ScreenUtils forces false,
			// regardless of what the frame test found.
			if (Rom.isEmui() && ScreenUtils.hasNotchAtHuawei(activity)) {
				if (ScreenUtils.isNotchSwitchOpenAtHuawei(activity) == 1) {
					result = false;
				}
			}
		} else {
			// Refreshing here keeps m_realScreenWidth current across display changes that happen
			// while in portrait.
			int[] arrSize = getRealScreenSize(activity);
			m_realScreenWidth = Math.max(arrSize[0], arrSize[1]);
		}
		return result;
	}

	/**
	 * Physical screen size in pixels, including bars. It tries getRealSize (API 19+), then
	 * getRealMetrics (API 17+), then the hidden getRawWidth/getRawHeight via reflection (API 14+),
	 * and finally plain getMetrics, which excludes decorations.
	 */
	public static int[] getRealScreenSize(Context context) {
		int arrSize[] = {0, 0};
		if (context == null)
			return arrSize;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Point point = new Point();
			d.getRealSize(point);
			arrSize[0] = point.x;
			arrSize[1] = point.y;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			d.getRealMetrics(realDisplayMetrics);
			arrSize[0] = realDisplayMetrics.widthPixels;
			arrSize[1] = realDisplayMetrics.heightPixels;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				// If reflection fails, the code falls back to getMetrics, so the result can
				// silently exclude the navigation bar on those versions.
				arrSize[0] = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
				arrSize[1] = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
			} catch (Exception ignored) {
				DisplayMetrics realDisplayMetrics = new DisplayMetrics();
				d.getMetrics(realDisplayMetrics);
				arrSize[0] = realDisplayMetrics.widthPixels;
				arrSize[1] = realDisplayMetrics.heightPixels;
			}
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			d.getMetrics(dm);
			arrSize[0] = dm.widthPixels;
			arrSize[1] = dm.heightPixels;
		}
		return arrSize;
	}
	/**
	 * Starts from the framework's config_showNavigationBar boolean resource and then lets the
	 * qemu.hw.mainkeys system property override it. A value of "1" means hardware keys and no bar,
	 * "0" forces a bar, and anything else keeps the resource value.
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
	    boolean hasNavigationBar = false;  
	        Resources rs = context.getResources();
	        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
	        if (id > 0) {
	        hasNavigationBar = rs.getBoolean(id);
	    }
	        try {
	            // SystemProperties is hidden API, so it is reached through reflection. Any failure
	            // leaves the resource-based answer in place.
	            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
	            Method m = systemPropertiesClass.getMethod("get", String.class);
	            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
	        if ("1".equals(navBarOverride)) {
	            hasNavigationBar = false;
	        } else if ("0".equals(navBarOverride)) {
	            hasNavigationBar = true;
	        }
	        } catch (Exception e) {
	    }
	        return hasNavigationBar;
	}
	/**
	 * Reads a field declared directly on the object's runtime class; inherited fields are not
	 * found. Returns null on any failure, including a null object or a value that is not a String.
	 */
	public static String getFieldValueByFieldName(String fieldName, Object object) {
	    try {
	        Field field = object.getClass().getDeclaredField(fieldName);
	        field.setAccessible(true);
	        return (String)field.get(object);
	    } catch (Exception e) {
	        return null;
	    }
	}
	/**
	 * Writes a String into a declared field of the object's runtime class, forcing access. Every
	 * failure is swallowed, so the caller cannot tell whether the write happened.
	 */
	public static void setFieldValueByFieldName(String fieldName, Object object, String value) {
	    try {
	        Field field = object.getClass().getDeclaredField(fieldName);
	        field.setAccessible(true);
	        field.set(object, value);
	    } catch (Exception e) {
	    }
	}
	/**
	 * Int overload. The value is boxed and Field.set unboxes it for an int field; a missing field
	 * or a type mismatch is silently ignored.
	 */
	public static void setFieldValueByFieldName(String fieldName, Object object, int value) {
	    try {
	        Field field = object.getClass().getDeclaredField(fieldName);
	        field.setAccessible(true);
	        field.set(object, value);
	    } catch (Exception e) {
	    }
	}


	/**
	 * Counts the entries cpu0 through cpu9 under the sysfs CPU directory. Names with two or more
	 * digits, such as cpu10, do not match the pattern, so at most 10 cores are counted.
	 */
	public static int getNumCores() {
	    // Private Class to display only CPU devices in the directory listing
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            // Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }
	    }

	    // If the directory cannot be listed, listFiles returns null and reading its length throws,
	    // which leads to the fallback of 1.
	    try {
	        // Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        // Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        // Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        // Default to return 1 core
	        return 1;
	    }
	}
	
	/**
	 * Reads the first two lines of /proc/cpuinfo. Element 0 joins every token after the first two
	 * of line one, each followed by a space. Element 1 is the third token of line two. Only
	 * IOException is caught.
	 */
	public static String[] getCpuInfo() {
		String path = "/proc/cpuinfo";
		String line = "";
		String[] cpuInfo = {"", ""}; // 1-cpu 型号 2-cpu 频率
		String[] arrayOfString;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			arrayOfString = line.split("\\s+");
			// Tokens 0 and 1 are the field label and the separator, so joining starts at index 2.
			// A line "Processor : ARMv7 rev 2" gives "ARMv7 rev 2 ".
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			line = reader.readLine();
			arrayOfString = line.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			reader.close();
		} catch (IOException e) {
		}
		return cpuInfo;
	}
	
	// 获取系统信息
	// 数组下标0: 内核
	// 数组下标1: Android版本
	// 数组下标2: 手机型号
	// 数组下标3: 系统版本号
	public static String[] getVersion() {
		// The "null" strings stay in place only for the kernel slot, and only when /proc/version
		// cannot be read; the other three always come from Build.
		String[] version = {"null", "null", "null", "null"};
		BufferedReader reader;
		String path = "/proc/version";
		String line;
		try {
			FileReader fr = new FileReader(path);
			reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			String[] arrayOfString = line.split("\\s+");
			// /proc/version starts "Linux version <release> ...", so token 2 is the kernel release
			// string.
			version[0] = arrayOfString[2];
			reader.close();
		} catch (IOException e) {
		}
		version[1] = Build.VERSION.RELEASE;
		version[2] = Build.MODEL;
		version[3] = Build.DISPLAY;
		return version;
	}

	// 获取SDCard信息
	public static long[] getSDCardMemory() {
		// Returns {total, available} bytes of the file system holding the app's storage root.
		// Calling getVPLocalDir also creates that root if it is not there yet.
		long[] sdCardInfo = new long[2];
			StatFs sf = new StatFs(getVPLocalDir(""));
			// The block values are held as long, so multiplying size by count cannot overflow int
			// even on large volumes.
			long bSize = sf.getBlockSize();
			long bCount = sf.getBlockCount();
			long availBlocks = sf.getAvailableBlocks();
	
			sdCardInfo[0] = bSize * bCount;// 总大小
			sdCardInfo[1] = bSize * availBlocks;// 可用大小
		return sdCardInfo;
	}
	
	/**
	 * 获取最大CPU频率（单位KHZ）
	 *
	 * @return
	 */
	public static String getMaxCpuFreq() {
		// Runs cat on cpu0's cpuinfo_max_freq and returns the trimmed text in kHz. An IOException
		// or empty output yields "0".
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			cmd = new ProcessBuilder(args);
			
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			// Each read decodes the whole 24-byte buffer, not just the bytes read, so the trailing
			// trim is what removes padding after the digits.
			while(in.read(re) != -1){
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "0";
		}
		if(result.isEmpty()){
			result = "0";
		}
		return result.trim();
	}
	
	/**
	 * 获取最小CPU频率（单位KHZ）
	 *
	 * @return
	 */
	public static String getMinCpuFreq() {
		// Same procedure as getMaxCpuFreq for cpuinfo_min_freq, but there is no empty-output
		// check: empty output returns "" rather than "0".
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
			cmd = new ProcessBuilder(args);
			
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while(in.read(re) != -1){
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "0";
		}
		return result.trim();
	}

	// 实时获取内存
	public static List<String> getMemoryInfo() {
		// Returns the raw lines of /proc/meminfo, such as "MemTotal: ... kB", unparsed. If the
		// file cannot be read, returns the lines read so far, or an empty list.
		String path = "/proc/meminfo";
		List<String> memInfo = new ArrayList<String>();
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line;
			while ((line = reader.readLine()) != null) {
				memInfo.add(line);
			}
			reader.close();
		} catch (IOException e) {
		}
		return memInfo;
	}

	/**
	 * Measures the view's current text at its text size and multiplies by its horizontal scale. A
	 * view with 20px text and scaleX 1.5 returns 1.5 times the plain width.
	 */
	@SuppressWarnings("unused")
	public static float getTextWidth(TextView pText) {
		if (pText == null)
			return 0.0f;
		float fSize = pText.getTextSize();
		float fScale = pText.getTextScaleX();
		String strText = pText.getText().toString();
		float fWidth = getTextWidth(strText, fSize);
		return fWidth*fScale;
	}

	private static float getTextWidth(String text, float fontSize) {
		if (text == null || "".equals(text))
			return 0;

		// A fresh Paint carries only the text size, so the view's typeface and letter spacing are
		// not taken into account in the measurement.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		float width = paint.measureText(text);
		return width;
	}

	/**
	 * Returns the part after the last '/', or after the last '\\' when there is no slash, after
	 * trimming. A path with no separator comes back whole, because lastIndexOf gives -1 and the
	 * substring starts at 0.
	 */
	public static String getFileName(String strPathName) {
		strPathName = strPathName.trim();
		int nIndex = strPathName.lastIndexOf("/");
		if (nIndex != -1) {
			return strPathName.substring(nIndex + 1);
		}
		nIndex = strPathName.lastIndexOf("\\");
		return strPathName.substring(nIndex + 1);
	}
	
	/**
	 * Returns everything up to and including the last separator, preferring '/'. A bare name with
	 * no separator gives "", and "a/b.txt" gives "a/".
	 */
	public static String getFileDir(String strPathName) {
		strPathName = strPathName.trim();
		int nIndex = strPathName.lastIndexOf("/");
		if (nIndex != -1) {
			return strPathName.substring(0, nIndex + 1);
		}
		nIndex = strPathName.lastIndexOf("\\");
		return strPathName.substring(0, nIndex + 1);
	}

	public static String getBKImgDir() {
		return getVPLocalDir("bkimg");
	}
	
	public static String getVPLocalDir(String strDir)
	{
		return getVPLocalDirEx(strDir, false);
	}
	
	/**
	 * Returns the app storage root plus strDir, with a trailing slash, creating the directories.
	 * The root is resolved once per flavour and then cached: m_VPExternalSDRoot when
	 * bForceExternal is set, m_VPSDRoot otherwise.
	 */
	public static String getVPLocalDirEx(String strDir, boolean bForceExternal)
	{
		String strRoot;
		if (bForceExternal)
			strRoot = m_VPExternalSDRoot;
		else
			strRoot = m_VPSDRoot;
		// The root is chosen only while the cache field is null, so clearing the field is the only
		// way to make the choice run again.
		if (strRoot == null) {
			boolean bRet = true;
			// First candidate is a fixed shared-storage path; the directory is created and its
			// existence checked before it is accepted.
			strRoot = "/mnt/sdcard/Pelbezo/";
			File sdFile = new File(strRoot);
			sdFile.mkdirs();
			bRet = sdFile.exists();
			Log.i("Pelbezo", " getVPLocalDirEx bForceExternal="+String.valueOf(bForceExternal)+" bRet="+String.valueOf(bRet));
			if (!bRet) {
				// Second candidate is the Pelbezo folder under
				// Environment.getExternalStorageDirectory.
				strRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pelbezo/";
				File sdFile2 = new File(strRoot);
				sdFile2.mkdirs();
				bRet = sdFile2.exists();
				Log.i("Pelbezo", " getVPLocalDirEx bRet2="+String.valueOf(bRet));
			}
			// Falls through to app-private storage when both shared locations failed. TV devices
			// also take this route for the non-forced root even when shared storage works.
			if (!bRet || (isTVDevice() && !bForceExternal)) {
				if (BaseActivity.s_pFirstActivity != null) {
					File filesDir;
					// With bForceExternal, the app's external files directory is used. Otherwise
					// the no-backup files directory is used on API 21+, or the plain files
					// directory before that.
					if (bForceExternal)
						filesDir = BaseActivity.s_pFirstActivity.getExternalFilesDir("");
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						filesDir = BaseActivity.s_pFirstActivity.getNoBackupFilesDir();
					else
						filesDir = BaseActivity.s_pFirstActivity.getFilesDir();
					strRoot = filesDir.getAbsolutePath();
					strRoot += "/Pelbezo/";
					File sdFile3 = new File(strRoot);
					sdFile3.mkdirs();
					bRet = sdFile3.exists();
					Log.i("Pelbezo", " getVPLocalDirEx bRet3="+String.valueOf(bRet));
					if (!bRet) {
						// If even the private Pelbezo folder cannot be created, the code falls
						// back to a /data/data path built from the package name without checking
						// it again.
						strRoot = "/data/data/" + BaseActivity.s_pFirstActivity.getPackageName() + "/Pelbezo/";
					}
				} else {
					// Without any activity, the package name cannot be queried, so a fixed package
					// path is used.
					strRoot = "/data/data/pelbezo.imeeting/Pelbezo/";
				}
			}
			
			// Runs for every candidate path, only to log whether the final choice exists.
			File sdFile4 = new File(strRoot);
			sdFile4.mkdirs();
			bRet = sdFile4.exists();
			Log.i("Pelbezo", " getVPLocalDirEx bRet4="+String.valueOf(bRet)+" strRoot="+String.valueOf(strRoot));

			if (bForceExternal)
				m_VPExternalSDRoot = strRoot;
			else {
				// The cache must be set before addNoMediaFlag runs, because that method calls back
				// into getVPLocalDir. With the field still null, it would pick the root again and
				// recurse.
				m_VPSDRoot = strRoot;
				addNoMediaFlag();
			}
		}

		// An empty strDir returns the root itself; otherwise a missing trailing slash is added, so
		// "bkimg" becomes "<root>bkimg/".
		if (!strDir.isEmpty()) {
			strRoot += strDir;
			if (!strDir.endsWith("/"))
				strRoot += "/";
		}
		
		// Every call runs mkdirs on the returned directory, so callers can write into it straight
		// away.
		File sdFile2 = new File(strRoot);
		sdFile2.mkdirs();
		return strRoot;
	}
	
	/**
	 * Puts an empty .nomedia file into the root and each listed subfolder, creating the folders
	 * through getVPLocalDir. Existing files are left alone and creation errors are only printed.
	 */
	public static void addNoMediaFlag() {
		String listDir[] = {"", "bkimg", "ClassListImage", "Image", "Image/ChatPicture", "Picture", "WrfImg", "sectionImg", "ChatFilter"};
		String strSrcName;
		for (String strDir : listDir) {
			strSrcName = getVPLocalDir(strDir);
			strSrcName += ".nomedia";
			File newFile = new File(strSrcName);
			if (!newFile.exists()) {
				try {
					newFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes depth-first: plain files directly, and a directory only after all its children have
	 * been attempted. Failed deletes are ignored, so a directory with an undeletable child stays
	 * in place.
	 */
	public static void RecursionDeleteFile(File file){
		if(file.isFile()){
			file.delete();
			return;
		}
		if(file.isDirectory()){
			File[] childFile = file.listFiles();
			if(childFile == null || childFile.length == 0){
				file.delete();
				return;
			}
			for(File f : childFile){
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Milliseconds from the monotonic nanoTime clock, captured when the class initializes. All
	 * four tick functions measure from here, so they are unaffected by wall-clock changes.
	 */
	static long s_StartTime = System.nanoTime()/1000/1000;
	public static int timeGetTime() //参考windows.h，返回自本类加载到现在经过的毫秒数
	{
		// The cast keeps only the low 32 bits. After 2^31 ms, about 24.8 days since class load,
		// the int value turns negative and then wraps.
		return (int)timeGetTime64();
	}
	public static long timeGetTime64() //参考windows.h，返回自本类加载到现在经过的毫秒数
	{
	      long time = System.nanoTime()/1000/1000;
	      return time - s_StartTime;
	}
	public static int getTickCount() //参考windows.h，返回自本类加载到现在经过的毫秒数
	{
		return timeGetTime();
	}
	public static long getTickCount64() //参考windows.h，返回自本类加载到现在经过的毫秒数
	{
		return timeGetTime64();
	}
	
	/**
	 * Writes the text as UTF-8 and returns false on any I/O or encoding error, logging the path.
	 * An existing file is overwritten from the start, because FileOutputStream truncates it.
	 */
	public static boolean saveStringToFile(String strText, String strPathName)
	{
		boolean bRet = true;
		File file = new File(strPathName);
		try {
			file.createNewFile();
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			try {
				// Write errors are caught here, and the finally block still closes both writers.
				// Errors thrown while closing reach the outer IOException handler instead.
				writer.write(strText);
			} catch (IOException e) {
				bRet = false;
				e.printStackTrace();
			} finally {
				writer.close();
				osw.close();
			}
		} catch (UnsupportedEncodingException e) {
			bRet = false;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			bRet = false;
			e.printStackTrace();
		} catch (IOException e) {
			bRet = false;
			e.printStackTrace();
		} 
		if (!bRet)
			VPLog.logI("File error path=%s", strPathName);
		return bRet;
	}
	
	/**
	 * Copies the stream's bytes to the file, overwriting it. The stream is closed on success, but
	 * its contents stay readable because closing a ByteArrayOutputStream has no effect.
	 */
	public static boolean saveStreamToFile(ByteArrayOutputStream baos, String strPathName)
	{
		File file = new File(strPathName);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(new File(strPathName));
			try {
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the byte array to the file in 1024-byte chunks, overwriting it. Any exception,
	 * including a null buffer, returns false.
	 */
	public static boolean saveBufferToFile(byte[] pBuffer, String strFilePath)
	{
        try {
        	InputStream is = new ByteArrayInputStream(pBuffer);
            File file = new File(strFilePath);
            file.createNewFile();
 
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = is.read(data, 0, 1024)) != -1) {
                    fos.write(data, 0, len);
 
                }
                is.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        	VPLog.logI("save file fail");
            return false;
        }
        return true;
	}

	/**
	 * Reads the whole file into memory. A missing file or a read error returns an empty array
	 * rather than null, so callers cannot tell an empty file from a failure.
	 */
	public static byte[] fileToByteArray(String path) //要读取的文件路径
	{
		File file = new File(path);
		if (!file.exists()) {
			return new byte[0];
		}
		byte[] b = new byte[1024];
		// Presized to the file length. That cast is to int, so files of 2 GB or more fail when the
		// buffer is created.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int len;
			while ((len = in.read(b, 0, 1024)) != -1) {
				bos.write(b, 0, len);
			}
			byte imgb[] = bos.toByteArray();
			return imgb;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new byte[0];
	}

	/**
	 * Sends a GET to the configured HTTP DNS server for one domain and returns the raw response
	 * body. Returns "" when the status is not 200 or any exception occurs.
	 */
	private static String getDomainIPFromHttpDNS(String orgurl)
	{
		// The URL is built as server, then account id, then URI, then "dn=<domain>.". With the
		// default URI "/d?" and an empty account id, the query becomes "/d?dn=example.com.".
		String resultURL = String.format("http://%s%s%sdn=%s.", m_strHttpDNSServerIP, m_strAccountID, m_strHttpDNSURI, orgurl);
		// (1) 使用URL和HttpURLConnection类型进行网络请求
		HttpURLConnection conn = null;
		try {
			URL url = new URL(resultURL);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, so a server that accepts the connection but never
			// answers can block the read for the platform default time.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");

			// (2) 使用getInputStream()方法得到将Web服务器响应的数据读取到输入流
			conn.connect();
			DataInputStream dis=new DataInputStream(conn.getInputStream());

			//(3) 获取网络请求的返回状态，如果是200则表示正确返回
			if(conn.getResponseCode()==200)
			{
			//使用输入流、输出流、缓存数组这种方式来存储网络请求返回回来的数据。
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			int ch;
			byte[] b=new byte[1024];
			while((ch=dis.read(b,0,1024))!=-1)
			{
			baos.write(b,0,ch);
		}
			// (4) 通过输出流中的方法把Byte数组类型转换为String类型数
			return new String(baos.toByteArray());
		}
		} catch (Exception e) {
			e.printStackTrace();
			VPLog.logW(resultURL+e.toString());
			return "";
		}finally{
			//Finally中释放HTTP请求，切断连接
					if (conn!=null)
						conn.disconnect();
				 }
		return "";
	}
	
	public static boolean isIP(String addr)
    {
        /**
         * 判断IP格式和范围
         */
        String rexp = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        boolean ipAddress = addr.matches(rexp);
        if(ipAddress){
			String[] sArray = addr.split("\\.");
	        if(Integer.parseInt(sArray[0])<255)
	        if(Integer.parseInt(sArray[1])<255)
	        if(Integer.parseInt(sArray[2])<255)
            if(Integer.parseInt(sArray[3])<255)
            {
                return true;
            }        
        }
        return false;
    }
	
	/**
	 * Splits the URL and, if a cache entry for its host is still valid, returns the URL rewritten
	 * to the cached IP. It never queries the DNS server and reads the shared maps without
	 * synchronizing. Returns an empty map on a parse failure, an IP host, or no valid entry.
	 */
	private static Map<Integer, String> getCachedHttpDNSResult(String reqURL)
	{
		Map<Integer, String> newMapURL = new HashMap<>();
		String strURLProtocol = "";
		String strURLHost = "";
		String strURLPathNoPort = "";
		String strURLPathyesPort = "";
		String strURLPort = "";
		String strDomain = "";
		String strDomainIP = "";
		long nanoTime = 0;
		try {
			URL url = new URL(reqURL);
			strURLProtocol = url.getProtocol();
			if (strURLProtocol == null)
				strURLProtocol = "http";
			strURLHost = url.getHost();
			if (strURLHost == null)
				strURLHost = "";
			strURLPathNoPort = url.getPath();
			if (strURLPathNoPort == null)
				strURLPathNoPort = "";
			String strURLQuery = url.getQuery();
			if (strURLQuery == null)
				strURLQuery = "";
			String strURLRef = url.getRef();
			if (strURLRef == null)
				strURLRef = "";
			// The query and fragment are put back after the path, so the rewritten URL keeps
			// everything except the host.
			if (!strURLQuery.isEmpty())
				strURLPathNoPort += "?" + strURLQuery;
			if (!strURLRef.isEmpty())
				strURLPathNoPort += "#" + strURLRef;
			strDomain = strURLHost;
			// The port is kept only when given explicitly; a default-port URL has getPort() == -1
			// and is rebuilt without one.
			if (url.getPort() != -1) {
				strURLPort = String.format("%d", url.getPort());
				strURLPathyesPort = strURLPathNoPort;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			VPLog.logW("CrackUrl URL failed url=%s", reqURL);
			return newMapURL;
		}
		if (strDomain == null || strDomain.isEmpty()) {
			return newMapURL;
		}
		if (isIP(strDomain)) {
			return newMapURL;
		}
		if (HttpDNSDomain_map.containsKey(strDomain) == true) {
			strDomainIP = HttpDNSDomain_map.get(strDomain);
			// An expired entry is removed from both maps, so the next call on the network path
			// performs a fresh lookup.
			nanoTime = HttpDNSDomain_timeout_map.get(strDomain);
			if (System.nanoTime() >= nanoTime) {
				VPLog.logI("Timeout strDomain=%s strDomainIP=%s", strDomain, strDomainIP);
				HttpDNSDomain_map.remove(strDomain);
				HttpDNSDomain_timeout_map.remove(strDomain);
				strDomainIP = "";
			}
		}
		if (strDomainIP != null && !strDomainIP.isEmpty()) {
			reqURL = String.format("%s://%s%s", strURLProtocol, strDomainIP, strURLPathNoPort);
			if (strURLPort != null && !strURLPort.isEmpty()) {
				reqURL = String.format("%s://%s:%s%s", strURLProtocol, strDomainIP, strURLPort, strURLPathyesPort);
				strDomain = String.format("%s:%s", strDomain, strURLPort);
			}
			newMapURL.put(1, reqURL);
			newMapURL.put(2, strDomain);
		}
		return newMapURL;
	}
	
	/**
	 * Maps a URL with a host name to {1: URL with the host replaced by its resolved IP, 2:
	 * original host, with ":port" if explicit}. The IP comes from the cache, or else from an HTTP
	 * DNS query. The map is empty when the URL is malformed, the host is already an IP, or no IP
	 * is found.
	 */
	public static Map<Integer, String> getNewRequestURLForHttpDNS(String reqURL)
	{
		Map<Integer, String> newMapURL = new HashMap<>();
		String strURLProtocol = "";
		String strURLHost = "";
		String strURLPathNoPort = "";
		String strURLPathyesPort = "";
		String strURLPort = "";
		String strDomain = "";
		String strDomainIP = "";
		String strNewRequestURL = "";
		long nanoTime = 0;
		String orgreqURL = reqURL;
		try {
			URL url = new URL(reqURL);
			strURLProtocol = url.getProtocol();
			if (strURLProtocol == null)
				strURLProtocol = "http";
			strURLHost = url.getHost();
			if (strURLHost == null)
				strURLHost = "";
			strURLPathNoPort = url.getPath();
			if (strURLPathNoPort == null)
				strURLPathNoPort = "";
			String strURLQuery = url.getQuery();
			if (strURLQuery == null)
				strURLQuery = "";
			String strURLRef = url.getRef();
			if (strURLRef == null)
				strURLRef = "";
			if (!strURLQuery.isEmpty())
				strURLPathNoPort += "?" + strURLQuery;
			if (!strURLRef.isEmpty())
				strURLPathNoPort += "#" + strURLRef;
			strDomain = strURLHost;
			if (url.getPort() != -1) {
				strURLPort = String.format("%d", url.getPort());
				strURLPathyesPort = strURLPathNoPort;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			VPLog.logW("CrackUrl URL failed url=%s", reqURL);
			return newMapURL;
		}
		if (strDomain != null && !strDomain.isEmpty() && !isIP(strDomain)) {
			// Both maps are read and written only while holding HttpDNSDomain_map's lock here, so
			// an entry's IP and expiry time stay consistent with each other.
			synchronized (HttpDNSDomain_map) {
				if (HttpDNSDomain_map.containsKey(strDomain) == true) {
					strDomainIP = HttpDNSDomain_map.get(strDomain);
					nanoTime = HttpDNSDomain_timeout_map.get(strDomain);
					if (System.nanoTime() >= nanoTime) {
						VPLog.logI("Timeout strDomain=%s strDomainIP=%s", strDomain, strDomainIP);
						HttpDNSDomain_map.remove(strDomain);
						HttpDNSDomain_timeout_map.remove(strDomain);
						strDomainIP = "";
					}
				}
			}
			if (strDomainIP.isEmpty()) {
				// The network query runs outside the lock, so two threads can both look up the
				// same domain; the later put simply overwrites the earlier one. The IP is the
				// field that TfxStr.tfxGetParm picks from the semicolon-separated response.
				strDomainIP = TfxStr.tfxGetParm(getDomainIPFromHttpDNS(strDomain), ";", 1);
				if (!strDomainIP.isEmpty()) {
					synchronized (HttpDNSDomain_map) {
						HttpDNSDomain_map.put(strDomain, strDomainIP);
						nanoTime = System.nanoTime();
						// The expiry is ten minutes ahead: 10 × 60 × 1000 × 1000000 ns =
						// 600,000,000,000 ns.
						nanoTime += 10L*60*1000*1000000;
						HttpDNSDomain_timeout_map.put(strDomain, nanoTime);
					}
				}
			}
			if (strDomainIP != null && !strDomainIP.isEmpty()) {
				String strNewDomain = strDomain;
				strNewRequestURL = String.format("%s://%s%s", strURLProtocol, strDomainIP, strURLPathNoPort);
				if (strURLPort != null && !strURLPort.isEmpty()) {
					strNewRequestURL = String.format("%s://%s:%s%s", strURLProtocol, strDomainIP, strURLPort, strURLPathyesPort);
					strNewDomain = String.format("%s:%s", strDomain, strURLPort);
				}
				newMapURL.put(1, strNewRequestURL);
				newMapURL.put(2, strNewDomain);
			}
		}
		VPLog.logI("- getNewRequestURLForHttpDNS() strReqURL=%s strDomain=%s strNewRequestURL=%s", orgreqURL, strDomain, strNewRequestURL);
		return newMapURL;
	}
	
	/**
	 * Sets the view's layout size at once, then plays a 300 ms scale animation from the old size
	 * to the new one. nPos picks the fixed corner: 0 top-left, 1 top-right, 2 bottom-left, any
	 * other value bottom-right.
	 */
	public static void changeViewSizeWithAnimation(View view, int width, int height, int nPos)
	{
		float pivotX = 0;
		float pivotY = 0;
		if (nPos == 0) {
			pivotX = 0.0f;
			pivotY = 0.0f;
		}
		else if (nPos == 1) {
			pivotX = 1.0f;
			pivotY = 0.0f;
		}
		else if (nPos == 2) {
			pivotX = 0.0f;
			pivotY = 1.0f;
		}
		else {
			pivotX = 1.0f;
			pivotY = 1.0f;
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int old_width = layoutParams.width;
		int old_height = layoutParams.height;
		// An unchanged size returns before touching the layout, so repeated calls do not restart
		// the animation.
		if (old_width == width && old_height == height)
			return;
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
		float fXZoom = 1.0F;
		float fYZoom = 1.0F;
		// The animation is skipped when either size is 0 or MATCH_PARENT (-1), because no pixel
		// ratio can be formed from those values.
		if (height != 0 && width != 0 && width!= -1 && height!= -1 && old_width != -1 && old_height != -1) {
			// The start scale is old/new. Growing from 100 to 200 px starts at 0.5 and ends at
			// 1.0; an old size of 0 starts from a collapsed view.
			fXZoom = (old_width == 0)?0:(1.0F * old_width/width);
			fYZoom = (old_height == 0)?0:(1.0F * old_height/height);
			Animation animation = new ScaleAnimation(fXZoom, 1.0F, fYZoom, 1.0F, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
			animation.setDuration(300);
			view.clearAnimation();
			view.startAnimation(animation);
		}
	}
	
	public static void changeViewSizeWithAnimation(View view, ViewGroup.LayoutParams LayoutParams, int nPos)
	{
		changeViewSizeWithAnimation(view, LayoutParams.width, LayoutParams.height, nPos);
	}
	
	public static long getHttpContentLengthLong(HttpURLConnection con){
		return getHttpHeaderFieldLong(con, "content-length", -1);
	}
		
	/**
	 * Parses the named header as a long. A missing or non-numeric header returns Default, but a
	 * null connection returns -1 whatever Default is.
	 */
	public static long getHttpHeaderFieldLong(HttpURLConnection con, String fieldname, long Default){
		String strContent = null;
		long nRet=-1;
		try {
			if (con == null)
				return nRet;
			strContent = con.getHeaderField(fieldname);
			nRet = Long.parseLong(strContent);
		} catch (Exception e) {
			nRet = Default;
		}
		return nRet;
		
	}
	
	/**
	 * Used when the URL's host is an IP but the request is for strDomain. It lets HTTPS accept the
	 * certificate if the default verifier approves either the connected host name or strDomain
	 * without its port. Plain HTTP connections and an empty domain are left unchanged.
	 */
	private static void verifyHttpsHost(HttpURLConnection conn, String strDomain)
	{
		if (!(conn instanceof HttpsURLConnection) || strDomain == null || strDomain.isEmpty())
			return;
		int nPortIndex = strDomain.indexOf(':');
		// The port suffix added by getNewRequestURLForHttpDNS is stripped, because certificate
		// names never carry a port: "example.com:8443" is checked as "example.com".
		final String strHost = (nPortIndex != -1) ? strDomain.substring(0, nPortIndex) : strDomain;
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		((HttpsURLConnection) conn).setHostnameVerifier((hostname, session) ->
				defaultVerifier.verify(hostname, session) || defaultVerifier.verify(strHost, session));
	}

	public static boolean downloadURL(String strResultURL, String strFileName)
	{
		return downloadURL(strResultURL, strFileName, (ByteArrayOutputStream)null, "", new Integer[]{0}, (Handler) null);
	}
	
	public static boolean downloadURL(String strResultURL, String strFileName, String strDefaultCharset)
	{
		return downloadURL(strResultURL, strFileName, (ByteArrayOutputStream)null, strDefaultCharset, new Integer[]{0}, (Handler) null);
	}
	
	public static boolean downloadURL(String strResultURL, String strFileName, Integer[] nStatusCode)
	{
		return downloadURL(strResultURL, strFileName, (ByteArrayOutputStream)null, "", nStatusCode, (Handler) null);
	}
	
	/**
	 * Tries the URL directly first. On failure, it resolves the host through HTTP DNS and retries
	 * once against the IP, with the original host sent in the Host header. When no IP can be
	 * obtained, the first failure stands.
	 */
	public static boolean downloadURL(String strResultURL, String strFileName, ByteArrayOutputStream baos, String strDefaultCharset, Integer[] nStatusCode, Handler handler)
	{
		boolean bRet = false;
		bRet = doDownloadURL(strResultURL, "", strFileName, baos, strDefaultCharset, nStatusCode, handler);
		if (!bRet) {
			Map<Integer, String> newMapURL = getNewRequestURLForHttpDNS(strResultURL);
			if (newMapURL.isEmpty()) {
				return false;
			}
			strResultURL = newMapURL.get(1); // 使用httpdns解析后的url
			bRet =  doDownloadURL(strResultURL, newMapURL.get(2), strFileName, baos, strDefaultCharset, nStatusCode, handler);
		}
		return bRet;
	}
	
	/**
	 * Performs a single GET, following at most one 301/302/303 redirect, and writes the status
	 * into nStatusCode[0]. The body goes to baos, to strFileName, or to both.
	 */
	private static boolean doDownloadURL(String strResultURL, String strDomain, String strFileName, ByteArrayOutputStream baos, String strDefaultCharset, Integer[] nStatusCode, Handler handler)
	{
		boolean bRet = false;
		nStatusCode[0] = 0;
		// (1) 使用URL和HttpURLConnection类型进行网络请求
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strResultURL);

			conn = (HttpURLConnection) url.openConnection();
			// The Host header and the HTTPS check both use strDomain, so the server and
			// certificate are matched against the original name even though the URL holds an IP.
			verifyHttpsHost(conn, strDomain);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (!strDomain.isEmpty()) {
				conn.setRequestProperty("Host", strDomain);
			}
			
			// (2) 使用getInputStream()方法得到将Web服务器响应的数据读取到输入流
			conn.connect();
			int nRespCode = conn.getResponseCode();
			nStatusCode[0] = nRespCode;
			// Only one redirect hop is followed. The first response's Set-Cookie value is copied
			// to the second request, and if that response is another redirect the call fails
			// below.
			if (nRespCode == 301 || nRespCode == 302 || nRespCode == 303) {
				final String newLocation = conn.getHeaderField("Location");
				String cookies = conn.getHeaderField("Set-Cookie");
				conn.disconnect();

				conn = (HttpURLConnection) new URL(newLocation).openConnection();
				verifyHttpsHost(conn, strDomain);
				conn.setRequestProperty("Cookie", cookies);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (!strDomain.isEmpty()) {
					conn.setRequestProperty("Host", strDomain);
				}
				conn.connect();
				nStatusCode[0] = conn.getResponseCode();
			}

			if(conn.getResponseCode()==200 || conn.getResponseCode()==206)
			{
				// With no buffer and an empty file name, a 200 or 206 alone counts as success and
				// the body is never read.
				final boolean bNeedSaveBuffer = (baos != null || !strFileName.isEmpty());
				if (!bNeedSaveBuffer)
					return true;
				DataInputStream dis=new DataInputStream(conn.getInputStream());
				// getContentLength returns -1 when the length is unknown, and that value is passed
				// on as the total in progress messages.
				int nTotalSize = conn.getContentLength();
				int nCount = 0;
				int nChunkCount = 0;
				// (3) 获取网络请求的返回状态，如果是200则表示正确返回
				//使用输入流、输出流、缓存数组这种方式来存储网络请求返回回来的数据。
				ByteArrayOutputStream infoStream=new ByteArrayOutputStream();
				int ch;
				byte[] b=new byte[1024];
				while((ch=dis.read(b,0,1024))!=-1)
				{
					infoStream.write(b,0,ch);
					if (handler != null){
						nCount += ch;
						nChunkCount++;
						// A progress message goes out every 50 chunks of up to 1024 bytes, so at
						// most about every 50 KB. arg1 is bytes so far and arg2 is the total.
						if (nChunkCount % 50 == 0)
							handler.sendMessage(handler.obtainMessage(VPUtils.Progress_MsgID, nCount, nTotalSize));
					}
				}
				if (baos != null) {
					try {
						if (strDefaultCharset == null || strDefaultCharset.isEmpty()) {
							byte[] dataByte = infoStream.toByteArray();
							infoStream.close();
							baos.reset();
							baos.write(dataByte);
						}
						else {
							byte[] dataByte = infoStream.toByteArray();
							String strData = new String(dataByte, strDefaultCharset);
							// The body is decoded with the given charset and then re-encoded with
							// the platform default by getBytes(). Converting a GBK body, for
							// example, yields default-encoding bytes in baos.
							byte[] newByte = strData.getBytes();
							infoStream.close();
							baos.reset();
							baos.write(newByte);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					bRet = true;
				}
				// A file result takes priority for the return value. When both outputs are used,
				// the return reflects the file save, with baos already filled.
				if (!strFileName.isEmpty()) {
					if (strDefaultCharset == null || strDefaultCharset.isEmpty())
						return saveStreamToFile(infoStream, strFileName);
					else {
						String strData = new String(infoStream.toByteArray(), strDefaultCharset);
						return saveStringToFile(strData, strFileName);
					}
				}
				else
					return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			VPLog.logW("URL failed - "+strResultURL+e.toString());
			// An exception returns bRet, which is true only if baos had already been filled when
			// the failure happened.
			return bRet;
		}
		finally{
			//Finally中释放HTTP请求，切断连接
			if (conn!=null)
				conn.disconnect();
		 }
	}
	
	/**
	 * Same direct-then-HTTP DNS fallback as downloadURL, but uses the resumable file download.
	 */
	public static boolean downloadURL2(String strResultURL, String strFileName, Integer[] nStatusCode, Handler handler)
	{
		boolean bRet = false;
		bRet = doDownloadURL2(strResultURL, "", strFileName, nStatusCode, handler);
		if (!bRet) {
			Map<Integer, String> newMapURL = getNewRequestURLForHttpDNS(strResultURL);
			if (newMapURL.isEmpty()) {
				return false;
			}
			strResultURL = newMapURL.get(1); // 使用httpdns解析后的url
			bRet =  doDownloadURL2(strResultURL, newMapURL.get(2), strFileName, nStatusCode, handler);
		}
		return bRet;
	}
	
	/**
	 * Downloads to a file with Range requests, retrying up to 20 times. After a dropped
	 * connection, it resumes from the bytes already written. An empty file name succeeds without
	 * any request.
	 */
	private static boolean doDownloadURL2(String strResultURL, String strDomain, String strFileName, Integer[] nStatusCode, Handler handler)
	{
		 nStatusCode[0] = 0;
		if (strFileName == null || strFileName.isEmpty()) {
			return true;
		}
		// (1) 使用URL和HttpURLConnection类型进行网络请求
		HttpURLConnection conn = null;
		DataInputStream dis = null;
		RandomAccessFile rf = null;
		int nStartOffset = 0;
		boolean bRet = false;
		int nTotalSize = 0;
		for (int i=0;i<20;i++) {
			// Gives up after three attempts in which no data was ever written. Once any data has
			// arrived, up to 20 attempts are allowed in total.
			if (i>=3 && nStartOffset == 0) {
				bRet = false;
				break;
			}
			try {
				// The wait before an attempt that has not made progress grows as 0, 500 and 1000
				// ms. A resumed attempt waits a fixed 200 ms.
				if (nStartOffset == 0)
					Thread.sleep(500 * i);
				else
					Thread.sleep(200);

				URL url = new URL(strResultURL);

				conn = (HttpURLConnection) url.openConnection();
				verifyHttpsHost(conn, strDomain);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (!strDomain.isEmpty()) {
					conn.setRequestProperty("Host", strDomain);
				}
				// Asks for the body from the current offset; "bytes=0-" on the first attempt
				// requests the whole file.
				conn.setRequestProperty("Range", "bytes=" + nStartOffset + "-");

				conn.connect();
				int nRespCode = conn.getResponseCode();
				nStatusCode[0] = nRespCode;

				if (nRespCode == 301 || nRespCode == 302 || nRespCode == 303) {
					final String newLocation = conn.getHeaderField("Location");
					String cookies = conn.getHeaderField("Set-Cookie");
					conn.disconnect();

					conn = (HttpURLConnection) new URL(newLocation).openConnection();
					verifyHttpsHost(conn, strDomain);
					conn.setRequestProperty("Cookie", cookies);
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					if (!strDomain.isEmpty()) {
						conn.setRequestProperty("Host", strDomain);
					}
					conn.setRequestProperty("Range", "bytes=" + nStartOffset + "-");
					conn.connect();
					nStatusCode[0] = conn.getResponseCode();
				}
				
				if(conn.getResponseCode()==200 || conn.getResponseCode()==206)
				{
					// A 200 means the server ignored the Range request and sent the whole file, so
					// writing restarts at offset 0.
					if (conn.getResponseCode() == 200)
						nStartOffset = 0;
					// Starting from 0 deletes any old file and presizes the new one to the
					// reported length. That total is then kept for all later resumed attempts.
					if (nStartOffset == 0) {
						if (rf != null)
							rf.close();
						deleteFolderFile(strFileName, true);
						nTotalSize = conn.getContentLength();
						rf = new RandomAccessFile(strFileName, "rw");
						if (nTotalSize > 0)
							rf.setLength(nTotalSize);
					}
					rf.seek(nStartOffset);
					dis=new DataInputStream(conn.getInputStream());
					// (3) 获取网络请求的返回状态，如果是200则表示正确返回
					//使用输入流、输出流、缓存数组这种方式来存储网络请求返回回来的数据。
					int ch;
					int nCount=0;
					byte[] b=new byte[1024];
					while((ch=dis.read(b,0,1024))!=-1)
					{
						rf.write(b,0,ch);
						nStartOffset += ch;
						if (handler != null){
							nCount++;
							if (nCount % 50 == 0)
								handler.sendMessage(handler.obtainMessage(VPUtils.Progress_MsgID, nStartOffset, nTotalSize));
						}
					}
					// Completion means the offset reached the first response's length. If that
					// length was unknown (-1), any finished read counts as complete.
					if (nStartOffset >= nTotalSize)
						bRet = true;
					else
						bRet = false;
					if (bRet)
						break;
				}
				else {
					// A status other than 200/206 stops retrying at once. An exception, by
					// contrast, falls through to the next attempt.
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				VPLog.logW("URL failed(startOffset=%d, url=%s, exception=%s)", nStartOffset, strResultURL, e.toString());
			}
			finally{
				//Finally中释放HTTP请求，切断连接
				if (conn!=null)
					conn.disconnect();
			 }
		}
		if (rf != null) {
			try {
				rf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	/**
	 * Starts a download on a new thread and discards the result, so callers get no completion or
	 * failure signal.
	 */
	public static void downloadURLAsync(final String strResultURL, final String strFileName, final String strDefaultCharset)
	{
		// 使用Thread类开启线程执行网络请求
		new Thread()
		{
			public void run() {
				VPUtils.downloadURL(strResultURL, strFileName, strDefaultCharset);
		    }
		}.start();
	}
	
	/**
	 * Same direct-then-HTTP DNS fallback, but for doGetHTTPContent.
	 */
	public static boolean getHTTPContent(String strResultURL, Integer[] nStatusCode, ByteBuffer[] result)
	{
		boolean bRet = false;
		bRet = doGetHTTPContent(strResultURL, "", nStatusCode, result);
		if (!bRet) {
			Map<Integer, String> newMapURL = getNewRequestURLForHttpDNS(strResultURL);
			if (newMapURL.isEmpty()) {
				return false;
			}
			strResultURL = newMapURL.get(1); // 使用httpdns解析后的url
			bRet =  doGetHTTPContent(strResultURL, newMapURL.get(2), nStatusCode, result);
		}
		return bRet;
	}
	
	/**
	 * Sends a POST with no body and stores the full response in result[0], following one redirect
	 * like doDownloadURL. Returns false on any status other than 200/206 and on any exception.
	 */
	public static boolean doGetHTTPContent(String strResultURL, String strDomain, Integer[] nStatusCode, ByteBuffer[] result)
	{
		nStatusCode[0] = 0;
		// (1) 使用URL和HttpURLConnection类型进行网络请求
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strResultURL);

			conn = (HttpURLConnection) url.openConnection();
			verifyHttpsHost(conn, strDomain);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "*/*");
        	if (!strDomain.isEmpty()) {
				conn.setRequestProperty("Host", strDomain);
			}

			// (2) 使用getInputStream()方法得到将Web服务器响应的数据读取到输入流
			conn.connect();
			int nRespCode = conn.getResponseCode();
			nStatusCode[0] = nRespCode;

			if (nRespCode == 301 || nRespCode == 302 || nRespCode == 303) {
				final String newLocation = conn.getHeaderField("Location");
				String cookies = conn.getHeaderField("Set-Cookie");
				conn.disconnect();

				conn = (HttpURLConnection) new URL(newLocation).openConnection();
				verifyHttpsHost(conn, strDomain);
				conn.setUseCaches(false);
				conn.setRequestProperty("Cookie", cookies);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "*/*");
				if (!strDomain.isEmpty()) {
					conn.setRequestProperty("Host", strDomain);
				}
				conn.connect();
				nStatusCode[0] = conn.getResponseCode();
			}
			
			if(conn.getResponseCode()==200 || conn.getResponseCode()==206)
			{
				DataInputStream dis=new DataInputStream(conn.getInputStream());
				// (3) 获取网络请求的返回状态，如果是200则表示正确返回
				//使用输入流、输出流、缓存数组这种方式来存储网络请求返回回来的数据。
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				int ch;
				byte[] b=new byte[1024];
				while((ch=dis.read(b,0,1024))!=-1)
				{
					baos.write(b,0,ch);
				}
				int length = baos.size();
				// put leaves the buffer's position at its end, so callers must flip or rewind
				// result[0] before reading from the start.
				result[0] = ByteBuffer.allocate(length);
				result[0].put(baos.toByteArray(), 0, length);
				baos.flush();
				baos.close();
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			VPLog.logW("URL failed - "+strResultURL+e.toString());
			return false;
		}
		finally{
			//Finally中释放HTTP请求，切断连接
			if (conn!=null)
				conn.disconnect();
		 }
	}
	
	/**
	 * Formats the int's bytes lowest first, joined by underscores: 0x04030201 gives "1_2_3_4".
	 */
	public static String getIPString(int nIP)
	{
		int nLen = 4;
		int[] nIPs = new int[nLen];
		int nMask = 0xFF;
		for (int i = 0; i < nLen; i++) {
			nIPs[i] = (int) (nIP & nMask);
			nIP >>= 8;
		}
		String strIP = String.format("%d_%d_%d_%d", nIPs[0], nIPs[1], nIPs[2], nIPs[3]);
		return strIP;
	}
	
	/**
	 * Treats each byte, highest first, as a character code: 0x31323334 gives "1_2_3_4".
	 */
	public static String getPDUVersionString(int nVer)
	{
		byte[] btVer = new byte[4];
		btVer[3] = (byte)nVer;
		btVer[2] = (byte)(nVer>>8);
		btVer[1] = (byte)(nVer>>16);
		btVer[0] = (byte)(nVer>>24);
		String strVer = String.format("%c_%c_%c_%c", btVer[0], btVer[1], btVer[2], btVer[3]);
		return strVer;
	}
	
	/**
	 * Reads a manifest meta-data value as text. A missing key gives "null", because String.valueOf
	 * of a null Object returns that word; "" is returned only when the application info or its
	 * metadata is unavailable.
	 */
	public static String getMetaDataString(Context context, String strKey)
	{
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		if (appInfo != null && appInfo.metaData != null)
			return String.valueOf(appInfo.metaData.get(strKey));
		return "";
	}
	
	/**
	 * Returns the wxblib_versionName string resource.
	 */
	public static String getAppVersionName(Context context) {  
		String strVer = context.getString(pelbezo.imeeting.R.string.wxblib_versionName);
		String strBarCode = context.getString(pelbezo.imeeting.R.string.wxblib_versionCode);
        return strVer;  
    } 
	
	/**
	 * Returns the wxblib_versionCode string resource, as text.
	 */
	public static String getAppVersionCode(Context context) {  
		String strVer = context.getString(pelbezo.imeeting.R.string.wxblib_versionName);
		String strBarCode = context.getString(pelbezo.imeeting.R.string.wxblib_versionCode);
        return strBarCode;  
    } 
	
	/**
	 * Forces a layout of the window's decor view to the display size, then copies its drawing
	 * cache into a new bitmap.
	 */
	public static Bitmap screenShoot(Activity activity){ 
		if (activity == null)
			return null;
        View view = activity.getWindow().getDecorView(); 
        Display display = activity.getWindowManager().getDefaultDisplay(); 
        int w = display.getWidth(); 
        int h = display.getHeight(); 
        view.layout(0, 0, w, h);
        view.setDrawingCacheEnabled(true); 
        Bitmap temp= Bitmap.createBitmap(view.getDrawingCache()); 
        return temp; 
    } 

	/**
	 * Scales to width w while keeping the aspect ratio. A 400x300 bitmap with w=200 gives
	 * fNewHeight 150 and fX = fY = 2, so the else branch yields 200x150.
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int w) 
	{ 
		float fWidth = bitmap.getWidth();
		float fHeight = bitmap.getHeight();
		float fNewWidth = w;
		float fNewHeight = bitmap.getHeight()/(bitmap.getWidth()/fNewWidth);
		
		float fX = (fWidth/fNewWidth);
		float fY = (fHeight/fNewHeight);
		if (fX > fY) {
			w = (int)(fWidth/fY);
			return resizeImage(bitmap, new Point(w, (int)fNewHeight));
		}
		else {
			return resizeImage(bitmap, new Point((int)fNewWidth, (int)(fHeight/fX)));
		}
	} 
	
	/**
	 * Scales to exactly pt, then crops from the top-left to pt clamped to the scaled size. The
	 * clamping changes the caller's Point object. Returns null if the crop runs out of memory or
	 * fails.
	 */
	public static Bitmap resizeImage(Bitmap bitmap,Point pt) 
	{ 
		Bitmap temBitmap = Bitmap.createScaledBitmap(bitmap, pt.x, pt.y, true);
		pt.x = Math.min(pt.x, temBitmap.getWidth());
		pt.y = Math.min(pt.y, temBitmap.getHeight());
		try {
			Bitmap newBitmap = Bitmap.createBitmap(temBitmap, 0, 0, pt.x, pt.y); 
			// The intermediate scaled bitmap is recycled only when it is neither the input nor the
			// returned bitmap, since createBitmap may return the same object.
			if(temBitmap!=null&&temBitmap!=newBitmap&&temBitmap!=bitmap&&!temBitmap.isRecycled()) 
			{ 
				temBitmap.recycle(); 
			} 
			return newBitmap;
		}catch (OutOfMemoryError e) {
			return null;
		}catch (Exception e) {
			return null; 
		}
	} 

	/**
	 * Picks PNG or JPEG from the file extension, ignoring case, and writes at quality 100. Paths
	 * shorter than six characters or with other extensions return false without writing anything.
	 */
	public static boolean saveBitmap(Bitmap bitmap,String strFilePath) 
	{ 
		if (strFilePath.length() < 6)
			return false;
		Bitmap.CompressFormat type = Bitmap.CompressFormat.PNG;
		String strExt = strFilePath.toLowerCase();
		if (strExt.endsWith(".png")) {
			type = Bitmap.CompressFormat.PNG;
		}
		else if (strExt.endsWith(".jpg") || strExt.endsWith(".jpeg")) {
			type = Bitmap.CompressFormat.JPEG;
		}
		else
			return false;
		boolean b = true; 
		try { 
			File file = new File(strFilePath); 
			file.createNewFile(); 
			if(file.exists())
			{ 
				FileOutputStream fOut = new FileOutputStream(strFilePath); 
				bitmap.compress(type, 100, fOut);
				fOut.flush(); 
				fOut.close(); 
			}
			else
				return false;
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
			b = false; 
		}catch (IOException e) { 
			e.printStackTrace(); 
			b = false;
		} 
		return b; 
	} 
	

	/**
	 * Builds a 64-bit id. Bits 0 to 31 hold the low 32 bits of nanoTime, bits 32 to 47 hold the
	 * low 16 bits of the PID, bits 48 to 59 hold a 12-bit hash of device details, and bit 62 is
	 * always set.
	 */
	public static long createWebUserID()
	{
		long nRet = 0;
		int nNumCores = getNumCores();
		// The hash is a short, so the additions wrap silently. The array summands use the arrays'
		// hashCode, not their contents.
		short nHash = (short) nNumCores;
		String[] strCpuInfo = getCpuInfo();
		nHash += strCpuInfo.hashCode();
		String strMinCpuFreq = getMinCpuFreq();
		nHash += strMinCpuFreq.hashCode();
		String strMaxCpuFreq = getMaxCpuFreq();
		nHash += strMaxCpuFreq.hashCode();
		String[] strVersion = getVersion();
		nHash += strVersion.hashCode(); 
        long[] nTotal = getSDCardMemory();
        nHash += nTotal.hashCode();
        // Only 12 bits of the hash are kept: 0x1234 becomes 0x234, and after the shift and OR with
        // bit 62 the top part is 0x4234000000000000.
        nRet = nHash & 0x0FFF;

        nRet <<= 48;

        nRet |= 0x4000000000000000L;

        long nNanoTime = System.nanoTime();

        // The nanoTime bits are masked to 32 before the OR, so they cannot reach the PID or hash
        // fields.
        nNanoTime &= 0xFFFFFFFFL;
        nRet |= nNanoTime;
        
        long nPID = android.os.Process.myPid() & 0xFFFF;
        
        nPID <<= 32;
        
        nRet |= nPID;
        
		return nRet;
	}
	
	/**
	 * Multiplies by the first activity's screen density, for example 10 dp at density 2.0 gives 20
	 * px. Returns 0 while no activity is registered.
	 */
	public static float dip2px(float pFloat) {
		if (BaseActivity.s_pFirstActivity == null)
			return 0;
		final float scale = BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().density;
		return pFloat * scale;
	}
	
	public static float px2dip(float pxValue) {
		if (BaseActivity.s_pFirstActivity == null)
			return 0;
        final float scale = BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().density;
        return pxValue/scale;
    }
	
	/**
	 * Uses scaledDensity, so the result also follows the user's font-size setting.
	 */
	public static float sp2px(float spValue) {
		if (BaseActivity.s_pFirstActivity == null)
			return 0;
	    final float scale = BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().scaledDensity;
	    return spValue * scale;
	}
	
	/**
	 * Applies the size to the view's own layout params and sets them back, so the view re-runs
	 * layout.
	 */
	public static void setViewSize(View pView, float fWidth, float fHeight) {
		if (pView == null)
			return;
		ViewGroup.LayoutParams LayoutParams = pView.getLayoutParams();
		setViewSize(LayoutParams, fWidth, fHeight);
		pView.setLayoutParams(LayoutParams);
	}
	
	public static void setViewSize(ViewGroup.LayoutParams LayoutParams, float fWidth, float fHeight) {
		// 0 means "leave this dimension as is", so neither dimension can be set to 0 through this
		// helper.
		if (fWidth != 0)
			LayoutParams.width = (int)fWidth;
		if (fHeight != 0)
			LayoutParams.height = (int)fHeight;
	}
	
	public static void setViewMarge(View pView, float fLeft, float fTop, float fRight, float fBottom) {
		if (pView == null)
			return;
		ViewGroup.LayoutParams params = pView.getLayoutParams();
		setViewMarge(params, fLeft, fTop, fRight, fBottom);
		pView.setLayoutParams(params);
	}
	
	/**
	 * Only RelativeLayout and LinearLayout params get margins; params of any other type are left
	 * unchanged without notice.
	 */
	public static void setViewMarge(ViewGroup.LayoutParams params, float fLeft, float fTop, float fRight, float fBottom) {
		if (params instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)params).setMargins((int)fLeft, (int)fTop, (int)fRight, (int)fBottom);
		}
		else if (params instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams)params).setMargins((int)fLeft, (int)fTop, (int)fRight, (int)fBottom);
		}
	}
	
	
	/**
	 * Blocks until doNotify is called on the same object or the timeout in ms expires. A notify
	 * sent before the wait begins is not remembered, so the waiter then sleeps for the full
	 * timeout.
	 */
	public static void doWaitFor(Object pSync, int nWaitTimeout) {
		try {
			synchronized (pSync) {
				pSync.wait(nWaitTimeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doWaitFor(Object pSync) {
		doWaitFor(pSync, 5000);
	}
	
	/**
	 * Wakes one thread waiting in doWaitFor on this object; other waiters keep waiting.
	 */
	public static void doNotify(Object pSync) {
		try {
			synchronized (pSync) {
				pSync.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats milliseconds as HH:MM:SS, with negative input treated as 0. 3725000 ms is 3725 s,
	 * which gives "01:02:05"; 100 hours or more print three or more hour digits.
	 */
	public static String formatTime(long nMSecond) {
		long nTime = nMSecond;
		if (nTime < 0){
			nTime = 0;
		}
		nTime = nTime / 1000;
		StringBuilder timeText_saved = new StringBuilder();
		if (nTime >= 3600) {
			timeText_saved.append(String.format("%02d:", (int) (nTime / 3600)));
		} else {
			timeText_saved.append("00:");
		}
					
		timeText_saved.append(String.format("%02d:", (int) ((nTime % 3600) / 60)));
		timeText_saved.append(String.format("%02d",(int) (nTime % 60)));
		
		return timeText_saved.toString();
	}

	// The system property pelbezo.httpdns (host[:port], a leading http:// is dropped) points the HTTP DNS lookups at another server, e.g. this machine.
	public static String m_strHttpDNSServerIP = System.getProperty("pelbezo.httpdns", "119.29.29.29").replaceFirst("^https?://", "");
	/**
	 * Path and query prefix appended after the server and account id when building lookup URLs.
	 */
	public static String m_strHttpDNSURI = "/d?";
	public static String m_strAccountID = "";
	/**
	 * Domain to resolved IP, paired key for key with the expiry map below. Both are shared by
	 * every request in the process.
	 */
	public static Map<String, String> HttpDNSDomain_map = new HashMap<>();
	/**
	 * Domain to the System.nanoTime value at which its cached IP expires.
	 */
	public static Map<String, Long> HttpDNSDomain_timeout_map = new HashMap<>();

	/**
	 * The Message.what value used for download progress; arg1 is bytes done and arg2 is the total.
	 */
	public static final int Progress_MsgID = 1;

	/**
	 * Toggles the navigation bar, status bar and sticky immersive mode through system UI flags. It
	 * also sets the window's layoutInDisplayCutoutMode on API 28+, by reflection.
	 */
	public static void showHideAllBars(Activity act, boolean bShowBars)
	{
		// On short-ratio devices with a navigation bar, only the navigation and immersive flags
		// are changed; the status bar and cutout mode are left alone.
		boolean bIsNavOldDev = isNavigationBarOldDevice(act);
		int uiFlag = act.getWindow().getDecorView().getSystemUiVisibility();

		if (bShowBars) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				uiFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}

			if (!bIsNavOldDev) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					uiFlag &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				uiFlag &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			act.getWindow().getDecorView().setSystemUiVisibility(uiFlag);

			if (!bIsNavOldDev) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
					// 0 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT. The field is set by reflection
					// and then pushed back with setAttributes.
					VPUtils.setFieldValueByFieldName("layoutInDisplayCutoutMode", attributes, 0);
					act.getWindow().setAttributes(attributes);
				}
			}
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				uiFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}

			if (!bIsNavOldDev) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				uiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			act.getWindow().getDecorView().setSystemUiVisibility(uiFlag);

			if (!bIsNavOldDev) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
					// 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets content draw into
					// the cutout while the bars are hidden.
					VPUtils.setFieldValueByFieldName("layoutInDisplayCutoutMode", attributes, 1);
					act.getWindow().setAttributes(attributes);
				}
			}
		}
	}

	/**
	 * Swaps byte order: the low byte becomes red and the third byte becomes blue, and alpha is
	 * always opaque. 0x00332211 yields rgb(0x11, 0x22, 0x33).
	 */
	public static int convertColor(int iArgbColor) {
		return Color.rgb((int) (0xFF & iArgbColor),
				(int) ((0xFF00 & iArgbColor) >> 8),
				(int) ((0xFF0000 & iArgbColor) >> 16));
	}

	/**
	 * 通过 NetworkInterface 获取 mac 地址
	 *
	 * @return return "03:00:00:00:00:00" if no mac address
	 */
	public static String getMacAddrByNetworkInterface() {
		// Reads the hardware address of the wlan0 interface. The preset value is returned when no
		// wlan0 exists or enumeration fails, and "" when wlan0 has no address.
		String macSerial = "03:00:00:00:00:00";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte is printed as two uppercase hex digits followed by a colon; the
					// trailing colon is removed afterwards.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				macSerial = res1.toString();
				break;
			}
		} catch (Exception ex) {
		}
		return macSerial;
	}

	/**
	 * 通过 WifiManager 获取 mac 地址
	 */
	public static String getLocalMacAddressByWifiManager(Context context){
		// Returns the Wi-Fi MAC reported by WifiManager, or "" when the context, the service, the
		// connection info or the address is null.
		if(null == context){
			return "";
		}

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); //获取手机所有网络管理类的实例
		if(null == wifi) {
			return "";
		}

		WifiInfo info = wifi.getConnectionInfo();  // WifiInfo 包含了wifi的所有的相关信息。
		if(null == info){
			return "";
		}

		String mac = info.getMacAddress();//这里获取的是设备的mac地址
		if(null == mac) {
			return "";
		}

		return mac;
	}

	/**
	 * 获取 当前设备的 MAC 地址
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = getLocalMacAddressByWifiManager(context);
		// Falls back to the interface lookup when WifiManager returns nothing or the fixed value
		// recent Android versions report in place of the real address.
		if (mac.isEmpty() || mac.equals("02:00:00:00:00:00")) {
			mac = getMacAddrByNetworkInterface();
		}

		return mac;
	}

	// 字符串转整数
	public static Integer atouid(String nValue){
		if(nValue == null){
			return 0;
		}
		int nRet = 0;
		try{
			// Parsed as a long, then cut to its low 32 bits, so "4294967295" gives -1. Text that
			// is not a number gives 0.
			nRet = Long.valueOf(nValue).intValue();
		}
		catch(NumberFormatException e)
		{
		}
		
		return nRet;
	}

	/**
	 * Parses a decimal long; null or text that is not a number gives 0.
	 */
	public static long atolong(String nValue){
		if(nValue == null){
			return 0;
		}
		long nRet = 0;
		try{
			nRet = Long.valueOf(nValue);
		}
		catch(NumberFormatException e)
		{
		}
		
		return nRet;
	}
	
	/**
	 * Counts TVs as pads. Otherwise it requires a diagonal of at least 7 inches, and screens
	 * longer than 17:9 must also reach 8 inches. A null activity or an exception gives false.
	 */
	public static boolean isPadDevice(Activity act) {
		if (act == null){
			logOutStackTrace();
			return false;
		}
		try {
			
			if (isTVDevice()) {
				return true;
			}
			DisplayMetrics dm = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			} else {
				act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
			// Each side in inches is pixels over that axis's dpi. 1200x1920 at 224 dpi gives 5.36
			// and 8.57 inches, a 10.1-inch diagonal, and a ratio of 1.6, so the result is true.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			// 屏幕尺寸 pad大于7寸
			double screenInches = Math.sqrt(x + y);
			if (screenInches >= 7.0) {
				// 如果是7寸以上还需要判断比例
				int nLong = Math.max(dm.widthPixels, dm.heightPixels);
				int nShort = Math.min(dm.widthPixels, dm.heightPixels);
				float fDipW = 0;
				if (nShort != 0)
					fDipW = (float) nLong/(float)nShort;
				if (fDipW > (17.0/9.0)) {
					if (screenInches>=8.0) {
						return true;
					}
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			logOutStackTrace();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the wxblib_app string resource, where "1" means true. Returns true when no activity is
	 * available yet.
	 */
	public static boolean isWxbAppEdition() {
		if (BaseActivity.s_pFirstActivity != null) { // 如果获取不到就以默认的为准
			String strBarCode = BaseActivity.s_pFirstActivity.getString(pelbezo.imeeting.R.string.wxblib_app);
			if (strBarCode != null && strBarCode.equals("1"))
				return true;
			return false;
		}
		return true;
	}

	/**
	 * Only forceSetToTVDevice stores this value in preferences, and always as 1; a detected 2
	 * lives in memory only.
	 */
	private static int s_nTVDetected = 0; // 0是未取，1是强制是tv，2是强制不是tv
	private static String s_nTVDetectedFlag = "TVDetectedFlag";

	/**
	 * Marks the device as TV for this run and, if an activity exists, saves that choice so later
	 * launches read it in isTVDevice.
	 */
	public static void forceSetToTVDevice() { // 强制是TV模式
		if (s_nTVDetected == 1)
			return;
		s_nTVDetected = 1;
		if (BaseActivity.s_pFirstActivity != null) {
			Log.i("Pelbezo", "forceSetToTVDevice");
			SharedPreferences preferences = BaseActivity.s_pFirstActivity.getSharedPreferences("forceSetToTVDevice", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(s_nTVDetectedFlag, s_nTVDetected);
			editor.commit();
		}
	}

	/**
	 * Resolves in order: the cached value, then the saved preference, then the UI mode, then a
	 * build-property check. The first decisive answer is cached, and later calls return it without
	 * querying again.
	 */
	public static boolean isTVDevice() {
		if (s_nTVDetected != 0) {
			if (s_nTVDetected==1) { // tv
				return true;
			}
			else if (s_nTVDetected==2) { // 不是tv
				return false;
			}

			Log.w("Pelbezo", "isTVDevice s_nTVDetected="+String.valueOf(s_nTVDetected));
			return false;
		}

		if (BaseActivity.s_pFirstActivity != null) {
			SharedPreferences preferences = BaseActivity.s_pFirstActivity.getSharedPreferences("forceSetToTVDevice", Activity.MODE_PRIVATE);
			if (preferences.contains(s_nTVDetectedFlag)) {
				s_nTVDetected = preferences.getInt(s_nTVDetectedFlag, 0);
				Log.i("Pelbezo", "isTVDevice from SharedPreferences s_nTVDetected="+String.valueOf(s_nTVDetected));
				if (s_nTVDetected==1) { // tv
					return true;
				}
				else if (s_nTVDetected==2) { // 不是tv
					return false;
				}
			}
		}
		else {
			// With no activity, false is returned without caching anything, so a later call after
			// an activity exists can still detect a TV.
			Log.i("Pelbezo", "isTVDevice s_pFirstActivity is null");
			return false;
		}

		UiModeManager umm = (UiModeManager) BaseActivity.s_pFirstActivity.getSystemService(Context.UI_MODE_SERVICE);
		if (umm != null) {
			int currentModeType = umm.getCurrentModeType();
			Log.i("Pelbezo", "isTVDevice getCurrentModeType="+String.valueOf(currentModeType));
			// A television UI mode settles it.
			if ((currentModeType & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
				s_nTVDetected = 1;
				return true;
			}
			else {
				String Model = android.os.Build.MODEL;
				String Device = android.os.Build.DEVICE;
				String Product = android.os.Build.PRODUCT;

				String strModel = TfxStr.substringSafe(Model, 0, 3);
				String strDev = TfxStr.substringSafe(Device, 0, 3);
				String strProduct = TfxStr.substringSafe(Product, 0, 3);
				// Otherwise, a model, device or product prefix of "Hi3" together with both
				// hardware and board equal to "bigfish" also counts as TV.
				if (("Hi3".equalsIgnoreCase(strModel) || "Hi3".equalsIgnoreCase(strDev) || "Hi3".equalsIgnoreCase(strProduct))
						&& ("bigfish".equalsIgnoreCase(android.os.Build.HARDWARE) && "bigfish".equalsIgnoreCase(android.os.Build.BOARD)) ) {
					s_nTVDetected = 1;
					Log.i("Pelbezo", "isTVDevice " + Device + " box");
					return true;
				}
				else {
					s_nTVDetected = 2;
					return false;
				}
			}
		}
		else {
			Log.w("Pelbezo", "isTVDevice umm is null");
			s_nTVDetected = 2;
		}
		return false;
	}

	/**
	 * Delegates to the activity overload through the first activity; returns false and logs the
	 * stack when there is none.
	 */
	public static boolean isPadDevice() {
		if (BaseActivity.s_pFirstActivity != null)
			return isPadDevice(BaseActivity.s_pFirstActivity);
		VPLog.logI("s_pFirstActivity is null");
		logOutStackTrace();
		return false;
	}

	/**
	 * Returns a bitmap of the same size in which only a centered circle, with a diameter equal to
	 * the shorter side, keeps the source pixels; everything else is transparent. For 200x100, the
	 * circle sits in rect (50,0,150,100) with radius 50.
	 */
	public static Bitmap makeRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx = height/2;
		int nLeft = 0;
		int nTop = 0;
		int nRight = width;
		int nBottom = height;
		if (width > height) {
			nLeft = (width-height)/2;
			nRight = nLeft+height;
		} else if (height > width) {
			nTop = (height-width)/2;
			roundPx = width/2;
			nBottom = nTop+width;
		}
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		final int color = 0xff000000;
		final Paint paint = new Paint();
		final Rect rect = new Rect(nLeft, nTop, nRight, nBottom);
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the source bitmap only where the black circle was drawn, so the circle
		// works as a mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		//返回最终的图片
		return output;
	}

	/**
	 * Decodes an image file at full resolution as ARGB_8888. Returns null for an empty path, an
	 * undecodable file, or an out-of-memory error.
	 */
	public static Bitmap loadImg(String img_path)
	{
		if (img_path == null || img_path.isEmpty()) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the bounds; with inSampleSize fixed at 1 afterwards, the
		// bounds do not affect the second decode.
		opts.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeFile(img_path, opts);
		}
		catch (OutOfMemoryError e) {
			VPLog.logE(" OutOfMemoryError 1. img_path=%s", img_path);
			return null;
		}

		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;   //默认就是

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(img_path, opts);
			return bitmap;
		}
		catch (OutOfMemoryError e) {
			VPLog.logE(" OutOfMemoryError 2. img_path=%s", img_path);
			return null;
		}
	}

	/**
	 * True only when the system auto-rotate setting is 1; a missing setting counts as off.
	 */
	public static boolean isCanRoaterientation(Context context)
	{
		int mode = 0;
		try {
			mode = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			VPLog.logE("isCanRoaterientation faild");
			e.printStackTrace();
		}
		return 1 == mode;
	}

	/**
	 * Returns the Pictures subfolder of the storage root; getVPLocalDir has already created it.
	 */
	public static String getImageSaveDir() {
		String strPicDir = VPUtils.getVPLocalDir("Pictures/");
		File dir = new File(strPicDir);
		if (dir.exists())
			dir.mkdirs();
		return strPicDir;
	}

	/**
	 * Copies a readable regular file, creating the target's parent directories. Returns false when
	 * the source is unusable, or when the target exists and rewrite is false.
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite){
		if (!fromFile.exists()) {
			return false;
		}

		if (!fromFile.isFile()) {
			return false;
		}

		if (!fromFile.canRead()) {
			return false;
		}

		if (!toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}

		if (toFile.exists() && rewrite == false) {
			return false;
		}

		if (toFile.exists() && rewrite == true) {
			toFile.delete();
		}

		try {
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = null;
			try {
				fosto = new FileOutputStream(toFile);

				byte[] buffer = new byte[1024];
				int c;
				// Stops on a read count of 0 or less, which covers the -1 returned at end of file.
				while ((c = fosfrom.read(buffer)) > 0) {
					fosto.write(buffer, 0, c);
				}
			} finally {
				fosfrom.close();
				if (fosto != null)
					fosto.close();
			}

			return true;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Recursively deletes the contents of a directory. The top path itself is removed only when
	 * deleteThisPath is true, and a directory only if it ended up empty. Every error is printed
	 * and swallowed.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if(filePath==null||filePath.isEmpty()){
			return;
		}
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件，删除
					file.delete();
				} else {// 目录
					// A directory still holding an undeletable entry is kept rather than causing
					// an error.
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the media scanner to index the file so galleries can show it; missing paths are
	 * skipped.
	 */
	public static void noticeAlbums(Context context, File path){
		if(!path.exists()){
			return;
		}
		Uri uri=Uri.fromFile(path);
		Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns true only if the path exists; a null path or any exception gives false.
	 */
	public static boolean isFilePathExists(String strPath)
	{
		File file = null;
		try {
			file = new File(strPath);
			if (file.exists())
				return true;
		} catch(Exception e) {
		}
		return false;
	}

	/**
	 * Captures the current call stack in a throwaway exception and writes it to the info log.
	 */
	public static void logOutStackTrace() {
		Exception e = new Exception();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);

		VPLog.logI(" StackTrace=%s", sw.toString());
	}

	/**
	 * A random UUID as 32 uppercase hex characters, with the dashes removed.
	 */
	public static String generateGUID() {
		return UUID.randomUUID().toString().toUpperCase().replace("-","");
	}

	/**
	 * 统一为对象安全动画结束的方法
	 *
	 * @param objectAnimator objectAnimator
	 */
	public static void myClearAnimation(ObjectAnimator objectAnimator) {
		// Replaces every listener with a no-op one before ending the animator. end() fires
		// onAnimationEnd, and this way the old listeners never receive that callback.
		objectAnimator.removeAllListeners();
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		objectAnimator.end();
	}

	/**
	 * 替换监听后结束view的动画
	 *
	 * @param view view
	 */
	public static void myClearAnimation(View view) {
		// A view without an animation is left alone. Otherwise its single listener is swapped for
		// a no-op before clearing, so its end callback does not reach the old listener.
		if (view.getAnimation() == null) {
			return;
		}

		/**
		 * 对象安全动画结束的方法
		 */
		view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		view.clearAnimation();
	}

	/**
	 * True on API 24+ only for one specific manufacturer string or one specific hardware string;
	 * all other devices return false.
	 */
	public static boolean needDisableHardwareAcceleration(){
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.N){
			return false;
		}
		return "EEBBK".equals(Build.MANUFACTURER)|| "mt8167".equals(Build.HARDWARE);
	}

	/**
	 * Implemented in the cadlib library loaded by the static block.
	 */
	public static native boolean VPFileExists(String strPathName);
	public static boolean fastFileExists(String strPathName) {
		return VPFileExists(strPathName);
	}

	/**
	 * 递归检查view的Parent，是否Visibility都为View.VISIBLE，从而判断view是否显示
	 * @param view View对象
	 * @return 是否可见
	 */
	public static boolean isViewVisible(View view){
		// Walks up at most 100 ancestors. A detached chain, where a parent is null, gives false,
		// and any ancestor not VISIBLE gives false. The view's own visibility is not checked.
		if (view == null)
			return false;

		View viewResult = view;
		for (int i=0; i<100; i++) { // 防止死循环，限制检查的层数，超过后认为是可见的
			ViewParent parent = viewResult.getParent();
			if (parent == null) {  //不存在Parent了，认为该view是不显示的
				return false;
			}

			// The top of an attached hierarchy has a parent that is not a View, so reaching it
			// means every ancestor was visible.
			if (parent instanceof View == false) {  //Parent不是View，检查结束
				break;
			}

			viewResult = (View)parent;
			if (viewResult.getVisibility() != View.VISIBLE) { //有一级的Parent不是VISIBLE，就认为该view是不显示的
				return false;
			}
		}

		return true;
	}

    /**
     * Reinterprets the int's 32 bits as unsigned: -1 becomes 4294967295.
     */
    public static long unSignedInt(int nSigned){
	    long nResult = nSigned&0xffffffffL;
	    return nResult;
    }
}
