package com.evnovex.ireading.store.net;

import android.content.Context;
import android.os.Handler;

import com.evnovex.ireading.store.db.DataBaseHelper;
import com.mirezo.unit.FileUtils;

import zalbenor.net.downloadroid.DownLoadManager;
import zalbenor.net.downloadroid.DownLoadThread;

import java.io.IOException;

/**
 * Callback for one book download. When the download finishes it unzips the archive into its own
 * folder, deletes the archive and marks the book as downloaded.
 */
public class DownLoadBook extends DownLoadThread {

	private Object[] objs;

	public DownLoadBook(String filename, String fpath, Context context) {
		super(filename, fpath, context);
	}

	@Override
	public void startToDownload() {
		super.startToDownload();
	}

	@Override
	public void initDownload() {
		// mHandler stays null until updataUI supplies one, so every message send is guarded.
		if (mHandler != null) {
			mHandler.obtainMessage(DownLoadManager.CODE_GETFILE_SIZE,
					getTotalSize()).sendToTarget();
		}
	}

	@Override
	public void downLoading() {

	}

	@Override
	public void downloadOver() {
		try {
			if (downFile.exists()) {
				FileUtils.unBookZipFiles(downFile, downFile.getParent());
			}

		} catch (IOException e) {
			e.printStackTrace();
			// If unzipping fails, the handler gets the error message and the method returns early.
			// The archive is left in place and the book is not marked as downloaded.
			downloadError();
			return;
		}
		downFile.delete();
		// strip the "book_" prefix of the download key
		String bookID = mDownLoad.getKeyId().substring(5);
		DataBaseHelper.getDataBaseHelper(mContext).setBookDownloadState(bookID,
				true);
		if (mHandler != null) {
			mHandler.obtainMessage(DownLoadManager.CODE_DOWNLOAD_FINISH, downFile)
					.sendToTarget();
		}
	}

	@Override
	public void downloadError() {
		if (mHandler != null) {
			mHandler.obtainMessage(DownLoadManager.CODE_DOWNLOAD_ERROR)
					.sendToTarget();
		}
	}

	@Override
	public void updataUI(Object... objects) {
		if (objects != null) {
			// The first UI object must be the Handler, or this cast throws.
			this.mHandler = (Handler) objects[0];
			this.objs = objects;
		}
	}

	@Override
	public void removeUI() {
		for (Object obj : objs) {

		}
		objs = null;
		mHandler = null;
	}
}
