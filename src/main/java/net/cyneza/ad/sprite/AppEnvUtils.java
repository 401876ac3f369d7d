/*
 * Static helpers for the sprite code that probe the Android environment: free storage, network,
 * permissions, the foreground task and running services. They also scale bitmaps, play background
 * music and unpack zip archives. getStorageRoot supplies the base path, always ending in "/", that
 * playMusic and isResourceCacheReady join with "mi_res" to find the sprite resources. unzip checks
 * each entry with isWithinDir before writing it. Two static fields hold shared state: the
 * MediaPlayer that playMusic creates and stopMusic releases, and a list of home launcher packages
 * cached on first successful lookup.
 */
package net.cyneza.ad.sprite;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import net.cyneza.ad.sprite.adpower.common.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Application environment util class.
 * 
 * 一些必要的应用环境判断类。
 */
public class AppEnvUtils {

	private static final String logTag = "----->";

	/**
	 * 获取存储空间的大小(文件和目录递归查找方式)。
	 * 
	 * @param path
	 *            指定的路径
	 * @return 文件总大小
	 */
	private static long getPathSize(String path) {
		// Sums file lengths in bytes, recursing into subdirectories; a path that does not exist
		// yields 0 and a plain file yields its own length.
		long size = 0;
		File f = new File(path);
		if (f.exists()) {
			if (f.isDirectory()) {
				File file[] = f.listFiles();
				for (File tempFile : file) {
					if (tempFile.isDirectory()) {
						size += getPathSize(tempFile.getAbsolutePath());
					} else {
						size += tempFile.length();
					}
				}
			} else {
				size = f.length();
			}
		}
		return size;
	}

	/**
	 * 获取存储空间的大小。
	 * 
	 * @param isExternal
	 *            是否外部扩展空间(SD卡等)
	 * @return 存储空间大小
	 */
	public static long getAvailableStorage(boolean isExternal) {
		// External storage counts only when its state is MEDIA_MOUNTED, otherwise 0 is returned;
		// the internal branch measures the partition of Environment.getRootDirectory().
		long size = 0;
		if (isExternal) {
			boolean check = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (check) {
				File path = new File(Environment.getExternalStorageDirectory().getPath());
				StatFs statFs = new StatFs(path.getPath());
				int blockSize = statFs.getBlockSize();
				int blocks = statFs.getAvailableBlocks();
				// Casting before multiplying keeps the product in long: 4096-byte blocks times
				// 1,000,000 free blocks is 4,096,000,000, past the int maximum.
				size = (long) blockSize * blocks;
			}
		} else {
			File path = new File(Environment.getRootDirectory().getPath());
			StatFs statFs = new StatFs(path.getPath());
			int blockSize = statFs.getBlockSize();
			int blocks = statFs.getAvailableBlocks();
			size = (long) blockSize * blocks;
		}
		return size;
	}

	/**
	 * 缩放Bitmap。
	 * 
	 * @param bitmap
	 *            原始的bitmap
	 * @param newWidth
	 *            新的宽
	 */
	protected static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// One factor is used for both axes so the aspect ratio holds: a 200x100 bitmap with
		// newWidth 100 gets factor 0.5 and becomes 100x50.
		float scaleWidth = ((float) newWidth) / w;
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newBm;
	}

	/**
	 * Player shared by playMusic and stopMusic; null whenever no player is held.
	 */
	private static MediaPlayer bgMusicPlayer = null;

	/**
	 * 停止后台音乐。
	 */
	protected static void stopMusic() {
		if (bgMusicPlayer != null) {
			if (bgMusicPlayer.isPlaying()) {
				bgMusicPlayer.stop();
			}
			// Released and cleared so the next playMusic call builds a fresh player rather than
			// touching a released one.
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
	}

	/**
	 * 播放后台音乐。
	 */
	protected static void playMusic(Context context, boolean wifiOnly) {

		// Playback happens only while SpriteSettings.paused is true; when the track is missing,
		// the resource download is started and nothing plays on this call.
		if(SpriteSettings.paused) {
			File mp3File = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/climax.mp3");
			
			if (!mp3File.exists()) {
				// 下载小精灵资源压缩包
				SpriteFactory.downloadResources(context, false);
			} else {
				bgMusicPlayer = new MediaPlayer();
				try {
					bgMusicPlayer.setDataSource(mp3File.getPath());
					bgMusicPlayer.prepare();
					// Looping on the music stream keeps the track playing until stopMusic is
					// called; any failure during setup is only logged.
					bgMusicPlayer.setLooping(true);
					bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					bgMusicPlayer.start();
				} catch (Exception e) {
					Logger.error(logTag, e.getMessage());
				}
			}
		}
	}

	/**
	 * 判断当前是否有网络连接。
	 * 
	 * @return 如果有网络返回true；否则返回false。
	 */
	protected static boolean isNetworkAvailable(Context context) {
		boolean netState = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns null, which is reported as false.
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network != null) {
			netState = network.isAvailable();
		}
		return netState;
	}

	/**
	 * 检查权限是否被允许。
	 * 
	 * @return 如果被允许返回true；否则返回false。
	 */
	protected static boolean hasPermission(Context context, String permission) {
		try {
			// Any exception from the check is treated as not granted.
			return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 解zip包
	 * 
	 * @param zipPath
	 *            , 需要解压的zip文件路径
	 * @param descDir
	 *            , 解压到目的文件的路径
	 * 
	 * @return boolean,解压成功与否的标志位
	 */
	protected static boolean unzip(String zipPath, String descDir) {
		// flag turns true once the entry loop finishes; a failing single entry is logged inside
		// the loop and does not change it, while failing to open or read the archive leaves it
		// false.
		boolean flag = false;
		Logger.info(logTag, "开始解包！");
		try {
			FileInputStream fis = new FileInputStream(zipPath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ZipInputStream zis = new ZipInputStream(bis);
			ZipEntry ze;
			try {
				while ((ze = zis.getNextEntry()) != null) {
					try {
						Logger.info("Unzip: ", "=" + ze);
						byte[] buffer = new byte[4096];
						int j;
						String unzipName = ze.getName();
						// The entry name is appended to descDir as is, so descDir needs a trailing
						// separator for entries to land inside it.
						File desFile = new File(descDir + unzipName);
						// Entries whose resolved path falls outside the target, such as "../x",
						// are skipped.
						if (!isWithinDir(desFile, descDir)) {
							Logger.info(logTag, "skip entry: " + ze.getName());
							continue;
						}
						// Parent directories are created first because an archive may list a file
						// before, or without, its directory entry.
						File tmpFile = new File(desFile.getParent());
						if (!tmpFile.exists()) {
							tmpFile.mkdirs();
						}
						if (ze.isDirectory()) {
							if (!desFile.exists()) {
								desFile.mkdirs();
							}
							continue;
						}
						FileOutputStream fos = new FileOutputStream(desFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
						try {
							// read returns -1 at the end of the current entry, not of the whole
							// archive, so each file receives only its own bytes.
							while ((j = zis.read(buffer, 0, 4096)) != -1) {
								bos.write(buffer, 0, j);
							}
							bos.flush();
						} finally {
							bos.close();
						}
					} catch (Exception e) {
						Logger.info(logTag, e.getMessage());
					}
				}
			} finally {
				// Closed on a read error too, so the zip file is not left open.
				zis.close();
			}
			flag = true;
			Logger.info(logTag, "解包成功！");
		} catch (Exception e) {
			Logger.info(logTag, e.getMessage());
			Logger.info(logTag, "解包失败！");
		}
		return flag;
	}

	/**
	 * 判断文件是否位于解压目的路径之下。
	 */
	private static boolean isWithinDir(File file, String dir) throws IOException {
		// An empty dir means the working directory.
		File base = new File(dir.length() == 0 ? "." : dir);
		// Without a trailing separator, names were appended to dir directly, so "/data/out" plus
		// "x" gives "/data/outx"; the base widens to the parent "/data" so such names still count
		// as inside.
		if (dir.length() != 0 && !dir.endsWith("/") && !dir.endsWith(File.separator)) {
			base = base.getAbsoluteFile().getParentFile();
		}
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/outer" from matching the prefix
		// "/data/out".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// Canonical paths resolve ".." and links: with base "/data/out/", entry "../a.txt" becomes
		// "/data/a.txt" and is rejected.
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * 查看栈顶(前台任务)的应用程序是本应用，或者是桌面。
	 * 
	 * @return 如果知足上诉条件返回true；否则返回false。
	 */
	protected static boolean isOwnOrLauncherOnTop(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; an empty list means the top cannot be determined and
		// gives false.
		List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks.size() == 0) {
			return false;
		}
		String topPackage = tasks.get(0).topActivity.getPackageName();

		List<String> homes = getHomeLauncherPackages(context);
		// homes is null when no home activity resolves, and then only this app's own package
		// counts.
		if (context.getPackageName().equals(topPackage) || (homes != null && homes.contains(topPackage))) {
			return true;
		}
		return false;
	}

	/**
	 * 查看当前栈顶（前台任务）的应用程序是否是本应用。
	 * 
	 * @return 如果知足上诉条件返回true；否则返回false。
	 */
	protected static boolean isOwnAppOnTop(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks.size() > 0) {
			String topActivity = tasks.get(0).topActivity.getPackageName();
			if (context.getPackageName().equals(topActivity)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断米豆服务所处的状态。0表示未运行，1表示运行中，2表示运行在他人进程中（非单例）。
	 */
	protected static int getMidouState(Context context) {
		int midouState = 0;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// A process named after MidouService that hosts another package yields 2 if MiService
		// runs, else 0; if every package in it is this app's, or no such process exists, the
		// result is 1 if MiService runs, else 0.
		for (RunningAppProcessInfo process : processes) {
			if ("net.cyneza.ad.sprite.MidouService".equalsIgnoreCase(process.processName)) {
				String[] pkgNames = process.pkgList;
				for (int i = 0; i < pkgNames.length; i++) {
					if (!pkgNames[i].equals(context.getPackageName())) {
						if (isMiServiceRunning(context)) {
							midouState = 2;
						}
						return midouState;
					}
				}
				if (isMiServiceRunning(context)) {
					midouState = 1;
				}
				return midouState;
			}
		}
		if (isMiServiceRunning(context)) {
			midouState = 1;
		}
		return midouState;
	}

	/**
	 * 判断米豆服务是否正常运行
	 * 
	 * @return boolean
	 */
	protected static boolean isMiServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are scanned, and the class name matches regardless of
		// which package runs it.
		List<RunningServiceInfo> services = manager.getRunningServices(30);
		for (RunningServiceInfo service : services) {
			if (service.service.getClassName().equals("net.cyneza.ad.sprite.MiService")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 获取小精灵资源文件存放路径。
	 */
	protected static String getStorageRoot(Context context) {
		// Callers append relative names such as "mi_res" directly, relying on the trailing "/".
		if (SpriteSettings.enabled) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * 米兜小精灵缓存中的文件是否完整。
	 * 
	 * @param context
	 * @return true 完整； false 不完整
	 */
	protected static boolean isResourceCacheReady(Context context) {
		boolean ready = false;
		File cacheRes = new File(AppEnvUtils.getStorageRoot(context) + "mi_res");
		if (cacheRes.exists()) {
			float resSize = AppEnvUtils.getPathSize(AppEnvUtils.getStorageRoot(context) + "mi_res");
			// The cache counts as complete only when the total size under mi_res exceeds 1709178
			// bytes; an existing but smaller folder gives false.
			if (resSize > 1709178) {
				ready = true;
			}
		}
		return ready;
	}

	/**
	 * Cache for getHomeLauncherPackages; stays null until a query returns at least one home
	 * activity.
	 */
	private static List<String> homePackages = null;

	/**
	 * 获取桌面应用的包名
	 */
	private static List<String> getHomeLauncherPackages(Context context) {
		// A cached list is returned without querying again; an empty result is not cached, so the
		// next call repeats the query.
		if(homePackages != null) {
			return homePackages;
		}
		
		PackageManager pm = context.getPackageManager();

		// ACTION_MAIN with CATEGORY_HOME matches launcher activities; a package with several of
		// them appears once per activity.
		Intent filter = new Intent(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(filter, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos != null && resolveInfos.size() != 0) {
			homePackages = new ArrayList<String>();
			for (int i = 0; i < resolveInfos.size(); i++) {
				String homeName = resolveInfos.get(i).activityInfo.packageName;
				homePackages.add(homeName);
			}
		}

		return homePackages;
	}
}
