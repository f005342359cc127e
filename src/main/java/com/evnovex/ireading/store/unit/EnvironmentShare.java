/*
 * Lays out the app's folders on external storage, builds paths to downloaded book files, and keeps
 * a small cache of serialized objects. saveObject, readObject and deleteObject share one layout: a
 * folder named after the cache name, holding a file named as the name plus a key. That folder sits
 * under CACHE_PATH on the card when the caller asks for it and a save location exists, and under
 * the app's cache directory otherwise. checkExistDataCache and isCacheTimeout read the part of the
 * file name after the key length as a millisecond timestamp and drop stale entries.
 */
package com.evnovex.ireading.store.unit;

import android.content.Context;
import android.os.Environment;

import com.evnovex.ireading.store.IReadingGobal;
import com.evnovex.ireading.store.bean.Book;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.mirezo.unit.FileUtils;
import com.mirezo.unit.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EnvironmentShare {

	public static final String PACKNAME = "ireadingBookPackage";

	public static String ROOT_PATH = "/IReading";
	/**
	 * BOOKS_PATH and CACHE_PATH are computed once when the class loads, so reassigning ROOT_PATH
	 * later does not move them.
	 */
	public static String BOOKS_PATH = ROOT_PATH + "/books";

	public static String CACHE_PATH = ROOT_PATH + "/.cache";

	public static String BOOKS_CONFIG = "/config.plist";
	public static String BOOK_FRAME_BG = "/iap_book_pagebk.lio";
	public static String BOOKS_PAGE = "/page.plist";
	public static String BOOKS_PAGE2 = "/1q_1.u3d";
	public static String BOOKS_PAGE3 = "/q_1.u3d";

	public static String AUDIO_RECORD = "/appletreebooks/recorder/ireading/";

	public static String DOWNLOAD_AUDIO_RECORD = "/AudioRecord/downLoad";
	
	public static final String FILE_NAME_START = "ireading_recorder_page_";
	public static final String FILE_NAME_END_EN = "_voice_en.mp3";
	public static final String FILE_NAME_END_CN = "_voice_cn.mp3";
	

	/**
	 * Creates the root before its two child folders, and only when FileUtils reports a save
	 * location; existing folders are left as they are.
	 */
	public static void buildRootPath() {
		if (FileUtils.checkSaveLocationExists()) {
			if (!FileUtils.checkFileExists(ROOT_PATH)) {
				FileUtils.createDirectory(ROOT_PATH);
			}
			if (!FileUtils.checkFileExists(BOOKS_PATH)) {
				FileUtils.createDirectory(BOOKS_PATH);
			}
			if (!FileUtils.checkFileExists(CACHE_PATH)) {
				FileUtils.createDirectory(CACHE_PATH);
			}
		}
	}

	public static String getBookDownLoadPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BOOKS_PATH;
		return path;
	}

	/**
	 * A book counts as present when its folder, named by the book id under BOOKS_PATH, exists; the
	 * folder's contents are not checked.
	 */
	public static boolean checkBookExists(String bookId) {
		String bookDir = getBookPath(bookId);
		return FileUtils.checkFileExists(bookDir);
	}

	/**
	 * 保存对象类
	 */
	public static boolean saveObject(Context context, Serializable ser, String file, String file_key, boolean firstToCard) {
		// The card is used only when firstToCard is true and a save location exists; in every
		// other case the object goes to the app cache directory under the same folder and file
		// names. Any exception is printed and gives false.
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File newFile = null;
		try {
			boolean flag = false;
			if (firstToCard) {
				flag = FileUtils.checkSaveLocationExists();
			}
			if (flag) {
				FileUtils.checkFileExists(CACHE_PATH + File.separator + file);
				newFile = FileUtils.createFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_PATH + File.separator + file, file + file_key);
				fos = new FileOutputStream(newFile);
			} else {
				newFile = FileUtils.createFile(context.getCacheDir().getAbsolutePath() + File.separator + file, file + file_key);
				fos = new FileOutputStream(newFile);
			}
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// The streams are closed in finally after this return value is fixed; a stream still
			// null after an early failure throws inside its close block, and that is ignored.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象类
	 */
	public static Serializable readObject(Context context, String file, String file_key, boolean firstFromCard) {
		// Only the folder's existence is checked here, so an empty folder or a missing key still
		// goes on and ends with null below.
		if (!isExistDataCache(context, file, firstFromCard)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		File manyFile = null;
		boolean flag = false;
		if (firstFromCard) {
			flag = FileUtils.checkSaveLocationExists();
		}
		// When no file matches below, fis stays null and building the ObjectInputStream throws,
		// which the generic handler turns into a null result.
		try {
			if (flag) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_PATH + File.separator + file;
				manyFile = new File(path);
				File[] files = manyFile.listFiles();
				if (null != files && files.length > 0) {
					// With no key, the first entry from listFiles is read, and that order is not
					// defined, so the result is predictable only when the folder holds a single
					// file.
					if (StringUtils.isEmpty(file_key)) {
						fis = new FileInputStream(files[0].getAbsolutePath());
					} else {
						File mFile = new File(manyFile, file + file_key);
						if (mFile.exists()) {
							fis = new FileInputStream(mFile);
						}
					}
				}
			} else {
				manyFile = new File(context.getCacheDir(), file);
				File[] files = manyFile.listFiles();
				if (null != files && files.length > 0) {
					if (StringUtils.isEmpty(file_key)) {
						fis = new FileInputStream(files[0]);
					} else {
						File mFile = new File(manyFile, file + file_key);
						if (mFile.exists()) {
							fis = new FileInputStream(mFile);
						}
					}
				}
			}
			// The file may sit on shared storage, so only the cache's own beans and their lists are
			// read back; any other class ends the read as an InvalidClassException.
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.startsWith("com.evnovex.ireading.store.bean.") && !name.startsWith("com.mirezo.bean.")
							&& !name.equals("java.util.ArrayList")) {
						throw new InvalidClassException(name, "not a cached type");
					}
					return super.resolveClass(desc);
				}
			};
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// An InvalidClassException comes either from the type filter above or from a stored
			// class that no longer matches its local one. In both cases the cache folder and a
			// same-named file in the app's files directory are removed, so the next read starts
			// empty.
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();// 删除旧的文件
				// 如果有IO的操作都需要进行try的包裹。
				FileUtils.deleteDirectory(manyFile.getAbsolutePath());
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Chooses the folder and applies the key rule exactly as readObject does, including taking the
	 * first listed entry when the key is empty; it returns true only when a delete actually
	 * succeeded, and any exception leaves it false.
	 */
	public static boolean deleteObject(Context context, String file, String file_key, boolean firstFromCard) {
		boolean delete = false;
		boolean flag = false;
		if (firstFromCard) {
			flag = FileUtils.checkSaveLocationExists();
		}
		if (flag) {
			try {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_PATH + File.separator + file;
				File manyFile = new File(path);
				File[] files = manyFile.listFiles();
				if (null != files && files.length > 0) {
					if (StringUtils.isEmpty(file_key)) {
						delete = files[0].delete();
					} else {
						File mFile = new File(manyFile, file + file_key);
						if (mFile.exists()) {
							delete = mFile.delete();
						}
					}
				}
			} catch (Exception e) {
			}
		} else {
			try {
				File manyFile = new File(context.getCacheDir(), file);
				File[] files = manyFile.listFiles();
				if (null != files && files.length > 0) {
					if (StringUtils.isEmpty(file_key)) {
						delete = files[0].delete();
						return delete;
					}
					File mFile = new File(manyFile, file + file_key);
					if (mFile.exists()) {
						delete = mFile.delete();
					}
				}
			} catch (Exception e) {
			}
		}
		return delete;
	}

	/**
	 * 判断缓存数据是否可读
	 */
	public static boolean isExistDataCache(Context context, String cachefile, boolean firstFromCard) {
		// True when the cache folder for the name exists in the chosen location; with
		// firstFromCard false the card is never consulted.
		boolean exist = false;
		boolean flag = false;
		if (firstFromCard) {
			flag = FileUtils.checkSaveLocationExists();
		}
		if (flag) {
			String filename = CACHE_PATH + File.separator + cachefile;
			exist = FileUtils.checkFileExists(filename);
		} else {
			File data = new File(context.getCacheDir(), cachefile);
			if (data.exists()) {
				exist = true;
			}
		}
		return exist;
	}

	/**
	 * Unlike the methods above, this uses the card whenever one is available, with no caller
	 * choice. Only the first listed entry is examined: a stale one is deleted and false is
	 * returned, while a fresh one gives true.
	 */
	public static boolean checkExistDataCache(Context context, String cachefile, int key_length) {
		boolean exist = false;
		File data = null;
		boolean dataExists = false;
		boolean flag = FileUtils.checkSaveLocationExists();
		if (flag) {
			String filename = CACHE_PATH + File.separator + cachefile;
			data = new File(Environment.getExternalStorageDirectory(), filename);
			dataExists = data.exists();
		} else {
			data = new File(context.getCacheDir() + File.separator + cachefile);
			dataExists = data.exists();
		}
		if (dataExists) {
			File[] files = data.listFiles();
			if (null != files && files.length > 0) {
				String cacheName = files[0].getName();
				if (isCacheTimeout(cacheName, key_length)) {
					files[0].delete();
				} else {
					exist = true;
				}
			}
		}
		return exist;
	}

	/**
	 * Example: the name "list5000" with key_length 4 parses to 5000; if getTimeMillis returns 9000
	 * and timeUp is 3000, the difference of 4000 exceeds it and the entry is stale. A name whose
	 * tail is not a number counts as fresh.
	 */
	public static boolean isCacheTimeout(String cacheName, int key_length) {
		boolean timeout = false;
		try {
			long cacheTime = Long.parseLong(cacheName.substring(key_length));
			long difference = IReadingGobal.getTimeMillis() - cacheTime;
			if (difference > IReadingGobal.timeUp) {
				timeout = true;
			}
		} catch (Exception e) {
		}
		return timeout;
	}

	/**
	 * Parses the tail the same way but without a catch, so a non-numeric tail throws
	 * NumberFormatException to the caller.
	 */
	public static boolean isCacheDayOut(String cacheName, int key_length) {
		long cacheTime = Long.parseLong(cacheName.substring(key_length));
		return isDayOut(cacheTime);
	}

	public static boolean isDayOut(long time) {
		long nowTime = IReadingGobal.getTimeMillis();
		Date nowDate = new Date(nowTime);
		Date preDate = new Date(time);
		// Days compared as yyyyMMdd: positive once today is a later calendar day than the stored one
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		int i = day.format(nowDate).compareTo(day.format(preDate));
		// Equal day strings give 0, and a stored day later than today gives a negative value, so
		// both report false.
		if (i >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * getBookPath is relative to the card root, so this method and the next prefix the external
	 * storage path to form an absolute file path.
	 */
	public static String getBookPageBg(String bookId, String pageName) {
		String pageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getBookPath(bookId) + File.separator + pageName;
		return pageDir;
	}

	public static String getBookFrameBg(String bookId) {
		String pageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getBookPath(bookId) + File.separator + BOOK_FRAME_BG;
		return pageDir;
	}

	public static String getBookPath(String bookId) {
		String bookDir = BOOKS_PATH + File.separator + bookId;
		return bookDir;
	}
	
	/**
	 * Both removals run before their results are combined, so the folder is deleted even if the
	 * database delete fails; true means at least one of them succeeded.
	 */
	public static boolean deleteBook(Context context,Book book){
		String bookDir = getBookPath(book.getInAppProID());
		boolean flag = DataBaseHelper.getDataBaseHelper(context).deleteBook(book);
		boolean flag2 = FileUtils.deleteDirectory(bookDir);
		return flag||flag2;
	}
	
}
