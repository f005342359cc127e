/*
 * Runs keyed downloads one at a time, using a single current DownLoadThread and a FIFO queue of
 * waiting ones, both held in static fields. startDownThread makes a thread current or queues it,
 * skipping keys that are already current or waiting. downloadQueue stops the current thread and
 * starts the next queued one. doConnect and doDisConnect resume or pause the current thread as
 * connectivity changes. Lookups by key for stop, status and UI binding check the current thread
 * first and then the queue.
 */
package zalbenor.net.downloadroid;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class DownLoadService {
	
	public final static String Accept = "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	private static final String TAG = "DownLoadService";
	public final static Object downing_lock = new Object();
	/**
	 * The download in progress or paused, or null when none; only downloadQueue sets it back to
	 * null.
	 */
	private static DownLoadThread currenThread = null;
	/**
	 * Waiting downloads in offer order; a key already current or waiting is never offered.
	 */
	private static LinkedBlockingQueue<DownLoadThread> DOWNLOAD_QUEUE = new LinkedBlockingQueue<DownLoadThread>();

	/**
	 * start download 
	 * @param download
	 *            下载线程
	**********************************************************************/
	public static void startDownThread(DownLoadThread download) {
		// With no current thread, the given one becomes current: a thread in state NEW is started,
		// a paused one is resumed, and one whose isRunning flag is false is started again.
		if (currenThread == null) {

			currenThread = download;
			if ("NEW".equals(currenThread.getState().name())) {
				currenThread.startToDownload();
			} else {
				if (currenThread.isPaused()) {
					currenThread.setPaused(false);
				} else if(!currenThread.isRunning){
					currenThread.startToDownload();
				} 
			}
		} else {
			// Otherwise the thread is queued only if its key is neither current nor waiting; a
			// duplicate is dropped, and the caller's thread for that key is not used.
			if (!currenThread.mDownLoad.getKeyId().equals(download.mDownLoad.getKeyId())&&!checkQueue(download.mDownLoad.getKeyId())) {
				DOWNLOAD_QUEUE.offer(download);
			}
		}
	}


	
	/**
	 * 通过bookId 停止down
	 * 
	 * **********************************************************************
	 */
	public static void stopDownloadById(String bookId){
		// The current download is only flagged to stop and stays current until downloadQueue
		// replaces it; a queued one is flagged and removed so it never starts.
		if (currenThread != null&&currenThread.mDownLoad.getKeyId().equals(bookId)) {
			currenThread.setStop(true);
		}else if (DOWNLOAD_QUEUE != null&&!DOWNLOAD_QUEUE.isEmpty()) {
			Iterator<DownLoadThread> iterator = DOWNLOAD_QUEUE.iterator();
			while(iterator.hasNext()){
				DownLoadThread temp = iterator.next();
				if (temp.mDownLoad.getKeyId().equals(bookId)) {
					temp.setStop(true);
					DOWNLOAD_QUEUE.remove(temp);
					break;
				}
			}
		}
		
	}

	/**
	 * True when the key is current or queued; a current thread counts even while paused or flagged
	 * to stop.
	 */
	public static boolean checkDownloading(String bookId){
		boolean flag = false;
		if (currenThread != null&&currenThread.mDownLoad.getKeyId().equals(bookId)) {
			flag = true ;
		}else if (DOWNLOAD_QUEUE != null&&!DOWNLOAD_QUEUE.isEmpty()) {
			Iterator<DownLoadThread> iterator = DOWNLOAD_QUEUE.iterator();
			while(iterator.hasNext()){
				DownLoadThread temp = iterator.next();
				if (temp.mDownLoad.getKeyId().equals(bookId)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 通过id set ui
	 * 
	 * **********************************************************************
	 */
	public static void setThreadUi(String id,Object... uis){
		// The UI objects go to the first match, checking the current thread and then the queue; if
		// nothing matches, nothing happens.
		if (currenThread != null&&currenThread.mDownLoad.getKeyId().equals(id)) {
			currenThread.updataUI(uis);
		}else if (DOWNLOAD_QUEUE != null&&!DOWNLOAD_QUEUE.isEmpty()) {
			Iterator<DownLoadThread> iterator = DOWNLOAD_QUEUE.iterator();
			while(iterator.hasNext()){
				DownLoadThread temp = iterator.next();
				if (temp.mDownLoad.getKeyId().equals(id)) {
					temp.updataUI(uis);
					break;
				}
			}
		}
	}
	
	/**
	 * 获取下载队列
	 * 
	 * **********************************************************************
	 */
	public static void downloadQueue() {
		// The current thread is flagged to stop and released first, so startDownThread finds no
		// current thread and starts the polled one; an empty queue leaves nothing current.
		if (currenThread != null) {
			currenThread.setStop(true);
			currenThread =null;
		}
		DownLoadThread mDown = null;
		if(DOWNLOAD_QUEUE != null ){
			mDown = DOWNLOAD_QUEUE.poll();
		}
		if (mDown != null) {
			startDownThread(mDown);
		}
	}
	
	/**
	 * 检查队列中是否已有该书
	 * 
	 * **********************************************************************
	 */
	private static boolean checkQueue(String id){
		// Linear scan by key, which startDownThread uses to keep at most one queued thread per
		// key.
		if (DOWNLOAD_QUEUE != null&&!DOWNLOAD_QUEUE.isEmpty()) {
			Iterator<DownLoadThread> iterator = DOWNLOAD_QUEUE.iterator();
			while(iterator.hasNext()){
				DownLoadThread temp = iterator.next();
				if (temp.mDownLoad.getKeyId().equals(id)) {
					return true ;
				}
			}
		}
		return false;
	}
	/**
	 * 网络状态的变化 从不可用变化到可用
	 * **********************************************************************
	 */
	public static void doConnect() {
		// A paused current download resumes. Otherwise downloadQueue runs, which stops any current
		// download and starts the next queued one.
		if (currenThread != null&&currenThread.isPaused()) {
			currenThread.setPaused(false);
		}else {
			DownLoadService.downloadQueue();
		}
	}

	/**
	 * 网络状态的变化 从可用变化到不可用
	 * **********************************************************************
	 */
	public static void doDisConnect() {
		// Only a running download is paused, and it stays current so doConnect can resume it.
		// Queued downloads are discarded; the emptied queue takes new ones again.
		if (currenThread != null&&currenThread.isRuning()) {
			currenThread.setPaused(true);
		}
		if (DownLoadService.DOWNLOAD_QUEUE != null) {
			DownLoadService.DOWNLOAD_QUEUE.clear();
		}
	}
}
