/*
 * Starts and queries book downloads through the shared DownLoadManager, naming each task "book_"
 * plus the book id, so the start, UI-rebinding, status and progress calls all reach the same task.
 * Starting a download first saves the book to the database. It then gives the manager a
 * DownLoadBook, which unzips the archive when it finishes and marks the book as downloaded.
 */
package com.evnovex.ireading.store.net;

import android.content.Context;

import com.evnovex.ireading.store.bean.Book;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.mirezo.unit.FileUtils;

import zalbenor.net.downloadroid.DownLoadManager;

import java.util.List;

public class BookDownloadManager {
	/**
	 * The prefix is five characters long, and DownLoadBook.downloadOver strips exactly five
	 * characters from the key to recover the book id, so its length must stay in step with that
	 * substring(5).
	 */
	private static final String BOOK_KEY = "book_";

	public static void downloadBook(Context context, Book book,
			String localPath, boolean overLoad, Object... uiObjects) {
		String url = book.getInAppFile();
		String bookid = BOOK_KEY + book.getid();
		String filename = FileUtils.getFileName(url);
		// The book row is written before the download starts, so it already exists when
		// DownLoadBook later sets its download state to true.
		DataBaseHelper.getDataBaseHelper(context).insertBook(book);
		DownLoadBook downLoadBook = new DownLoadBook(filename, localPath,
				context);
		// A call with no UI objects gets an empty varargs array, which this check skips; updataUI
		// casts the first object to a Handler.
		if (uiObjects != null && uiObjects.length > 0) {
			downLoadBook.updataUI(uiObjects);
		}
		DownLoadManager.getDownLoadManager(context).startDownload(bookid, url,
				filename, localPath, downLoadBook, overLoad);
	}

	public static void downloadBooks(Context context, String localPath,
			boolean overLoad, Book... books) {
		// Batch starts bind no UI, so no handler gets progress; one can be attached later with
		// updateBookThreadUi.
		for (Book book : books) {
			downloadBook(context, book, localPath, overLoad);
		}
	}

	public static void downloadBooks(Context context, String localPath,
			boolean overLoad, List<Book> bookList) {
		for (Book book : bookList) {
			downloadBook(context, book, localPath, overLoad);
		}
	}

	public static void updateBookThreadUi(Context context, String bookid,
			Object... uiObjects) {
		// Expects the bare book id; passing an id that already carries the prefix would produce
		// "book_book_…" and match no task.
		String downloadId = BOOK_KEY + bookid;
		DownLoadManager.getDownLoadManager(context).updateThreadUi(downloadId,
				uiObjects);
	}

	public static boolean checkBookIsDownloading(Context context, String bookid) {
		String downloadId = BOOK_KEY + bookid;
		return DownLoadManager.getDownLoadManager(context).checkDownloading(
				downloadId);
	}

	public static String[] getBookDownloadProgress(Context context,
			String bookid) {
		String downloadId = BOOK_KEY + bookid;
		return DownLoadManager.getDownLoadManager(context)
				.getDownloadSizeAndTotal(downloadId);
	}
}
