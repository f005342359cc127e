package com.mirezo.unit;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers. Names such as EnvironmentShare.BOOKS_PATH or getBookPath(id) are taken under the
 * external storage root; a name that already starts with that root is used as it is.
 */
public class FileUtils {

	private static File onCard(String name) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		return name.startsWith(root) ? new File(name) : new File(root, name);
	}

	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkFileExists(String name) {
		return onCard(name).exists();
	}

	public static boolean checkFileExistsFromPath(String path) {
		return new File(path).exists();
	}

	public static boolean createDirectory(String name) {
		return onCard(name).mkdirs();
	}

	/**
	 * Deletes the folder and everything in it; true when something was deleted.
	 */
	public static boolean deleteDirectory(String name) {
		return delete(onCard(name));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static FileInputStream readDirectoryFileInputStream(String name) throws FileNotFoundException {
		return new FileInputStream(onCard(name));
	}

	/**
	 * Makes the folder (an absolute path) and returns the file of that name in it.
	 */
	public static File createFile(String folder, String name) {
		File dir = new File(folder);
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * The asset of that name, or null when there is none.
	 */
	public static InputStream getAssetByName(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The raw resource of that name (no extension), or null when there is none.
	 */
	public static InputStream getRawResByName(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		return id == 0 ? null : context.getResources().openRawResource(id);
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Unpacks the archive into folder/(archive name less its extension), so that a downloaded
	 * "12.zip" becomes the book folder "12".
	 */
	public static void unBookZipFiles(File zip, String folder) throws IOException {
		String name = zip.getName();
		int dot = name.lastIndexOf('.');
		File target = new File(folder, dot > 0 ? name.substring(0, dot) : name);
		target.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buf = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream os = new FileOutputStream(out);
				try {
					for (int n; (n = in.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
