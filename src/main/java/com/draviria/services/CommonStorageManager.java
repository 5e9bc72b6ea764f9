package com.draviria.services;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Where the game's downloaded assets live and the file work on them: space checks, the folder
 * layout, unzipping and moving downloads into place.
 */
public class CommonStorageManager {
	private static final String TAG = "CommonStorageManager";
	/** Bytes that must be free on a medium before downloads go there. */
	private static long minSizeForDownloads = 10L * 1024 * 1024;
	private static String packagePath = null;
	private static String assetsRootPath = null;
	private static Map<String, String> assetDirectories = null;

	public static void setMinSizeForDownloads(long bytes) {
		minSizeForDownloads = bytes;
	}

	public static void setStorageParams(String _packagePath, String _assetsRootPath, Map<String, String> _assetDirectories) {
		packagePath = _packagePath;
		assetsRootPath = _assetsRootPath;
		assetDirectories = _assetDirectories;
	}

	/**
	 * External storage is mounted writable and has room.
	 */
	public static boolean isSpaceAvailableOnMedia() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& hasSpace(Environment.getExternalStorageDirectory());
		} catch (Exception e) {
			Log.e(TAG, "Could not check external storage", e);
			return false;
		}
	}

	/**
	 * The internal data directory has room.
	 */
	public static boolean isSpaceAvailableOnMemory() {
		return hasSpace(Environment.getDataDirectory());
	}

	private static boolean hasSpace(File dir) {
		return dir != null && dir.exists() && dir.getUsableSpace() >= minSizeForDownloads;
	}

	/**
	 * Makes the package folder, the assets root and each asset directory below it.
	 */
	public static boolean initializeAssetsFolder() {
		if (assetsRootPath == null) {
			return false;
		}
		boolean ok = makeDir(new File(assetsRootPath));
		if (packagePath != null) {
			ok &= makeDir(new File(packagePath));
		}
		if (assetDirectories != null) {
			for (String dir : assetDirectories.values()) {
				ok &= makeDir(new File(assetsRootPath, dir));
			}
		}
		return ok;
	}

	private static boolean makeDir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Extracts every entry of zipFile below destinationDir and returns whether all went well.
	 * Entries that would land outside destinationDir are refused.
	 */
	public static boolean unzip(File zipFile, File destinationDir) {
		makeDir(destinationDir);
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			String root = destinationDir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destinationDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("Zip entry outside destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					makeDir(target);
				} else {
					makeDir(target.getParentFile());
					InputStream in = zip.getInputStream(entry);
					try {
						copy(in, target);
					} finally {
						in.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Unzip failed for " + zipFile, e);
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Moves source to target, replacing what is there.
	 */
	public static boolean moveFile(File source, File target) {
		makeDir(target.getParentFile());
		if (target.exists() && !target.delete()) {
			return false;
		}
		return source.renameTo(target);
	}

	static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
