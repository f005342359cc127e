/*
 * Front end for keyed downloads. It keeps a record for each key through DownloadDatabaseHelper,
 * decides whether a download still needs to run, and passes start, stop, status and UI requests to
 * the static DownLoadService. The single instance registers a connectivity receiver when it is
 * built, then resumes or pauses downloads through DownLoadService as connection reports arrive.
 * DestroyManager pauses work, unregisters the receiver and drops the instance, so the next
 * getDownLoadManager builds a new one.
 */
package zalbenor.net.downloadroid;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import zalbenor.net.downloadroid.bean.DownLoad;
import zalbenor.net.downloadroid.database.DownloadDatabaseHelper;
import zalbenor.net.downloadroid.listener.NetStateChangeListener;
import zalbenor.net.downloadroid.receiver.ConnectionChangeReceiver;

import java.io.File;

public class DownLoadManager implements NetStateChangeListener{

	public static final String TAG = "DownLoadManager";
	public static final int CODE_GETFILE_SIZE = 0x111110;
	public static final int CODE_DOWNLOAD_PROGRESS = 0x111111;
	public static final int CODE_DOWNLOAD_FINISH = 0x111112;
	public static final int CODE_DOWNLOAD_ERROR = 0x111113;
	public static final String BOOK_KEY = "book_";
	/**并发下载数**/
	private int MAX_THREAD = 5;
	private  Context mContext;
	private static DownLoadManager instance;
	private DownloadDatabaseHelper databaseHelper;
	private ConnectionChangeReceiver changeReceiver;
	private IntentFilter filter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Last reported connection type, or Tools.NETTYPE_NONE after a disconnect; changeConnected
	 * compares new reports against it.
	 */
	private int netWorkType;
	
	/**
	 * 设置最大并发下载数
	 * 
	 * 
	 * **********************************************************************
	 */
	public void setMaxDownloadCount(int count){
		this.MAX_THREAD = count;
	}
	
	/**
	 * netWorkType starts from the current network, so a first report of that same type does not
	 * call doConnect. The receiver is registered on this context, and Destroy must unregister it
	 * from the same one.
	 */
	private DownLoadManager(Context context){
		mContext = context;
		databaseHelper = DownloadDatabaseHelper.getDownloadDatabaseHelper(mContext);
		changeReceiver = new ConnectionChangeReceiver(this);
		mContext.registerReceiver(changeReceiver, filter);
		netWorkType =Tools.getNetworkType(mContext);
	}
	
	/**
	 * The context from the first call is kept until DestroyManager clears the instance.
	 */
	public static DownLoadManager getDownLoadManager(Context context){
		if (instance == null) {
			instance = new DownLoadManager(context);
		}
		return instance;
	}
	
	/**
	 * 启动下载通过下载的key
	 * @param key
	 *            下载的key
	 * @param dLoadUrl
	 *            Url
	 * @param savePath
	 *            下载文件名
	 * @param dirPath
	 *            下载存放目录
	 * @param mDownloadThread
	 *              下载线程
	 * @param isRegain
	 *            是否重新下载
	 **********************************************************************/
	public void startDownload(String key, String dLoadUrl, String savePath,String dirPath, DownLoadThread mDownloadThread ,boolean isRegain) {
		// Only a key with no stored record gets a new one, inserted with the file path dirPath +
		// separator + savePath.
		DownLoad mDownLoad =databaseHelper.queryDownloadByID(key);
		// 检测有没有没有下过这本书 
		if(mDownLoad==null){
			mDownLoad = new DownLoad();
			mDownLoad.setDownloadUrl(dLoadUrl);
			mDownLoad.setKeyId(key);
			mDownLoad.setSdcardPath(dirPath + File.separator + savePath);
			databaseHelper.insertDownload(mDownLoad);
			mDownloadThread.setDownload(mDownLoad);
		}else {
			// A restart resets the completion flag and both sizes and saves them before the thread
			// is given the record.
			if(isRegain){
				mDownLoad.setCompleted(0);// 1.重新下载一本书
				mDownLoad.setPlanSize(null);
				mDownLoad.setTotalSize(null);
				databaseHelper.updataDownload(mDownLoad);
			}
			mDownloadThread.setDownload(mDownLoad);
			// 检测完成
			if (mDownLoad.getCompleted() == 0 ) {
				// 断点大小，，总大小 不空并且相等代表完成
				String pansize = mDownLoad.getPlanSize();
				// Sizes are stored as strings and compared as text. When they match, e.g.
				// "1048576" and "1048576", the thread is told the download ended and is never
				// started or queued.
				String totalSize = mDownLoad.getTotalSize();
				if (!Tools.isEmpty(pansize) && !Tools.isEmpty(totalSize)
						&& pansize.equals(totalSize)) {
					mDownloadThread.downloadEnd();
					return;
				}
			} else if(mDownLoad.getCompleted() == 1){
				// A record flagged 1 returns without starting anything. With isRegain the flag was
				// just set to 0, so a restart never takes this branch.
				return;
			}

		}
		
		// New records, unfinished ones, restarts and any other completion value reach this line;
		// DownLoadService starts the thread now or queues it.
		DownLoadService.startDownThread(mDownloadThread);

	}
	
	/**
	 * 获取书的下载信息
	 * @param key
	 *            书key
	 * @return String[0] = totalSize ; String[1] = planSize ; null 没有数据
	 **********************************************************************/
	public String[] getDownloadSizeAndTotal(String key){
		// Returns {totalSize, planSize} as stored strings, either of which may be null, for
		// example after a restart; returns null when the key has no record.
		String[] result = null;
		DownLoad mDownLoad = databaseHelper.queryDownloadByID(key);
		if (mDownLoad != null) {
			result = new String[]{mDownLoad.getTotalSize(), mDownLoad.getPlanSize()};
		} 
		return result;
	}
	
	/**
	 * 检测此本书是不是还在下载
	 * @param key
	 *            书key
	 * @return 是不是还在下载
	 **********************************************************************/
	public boolean checkDownloading(String key){
		return DownLoadService.checkDownloading(key);
	}
	
	/**
	 * 通过key 停止下载
	 * @param key
	 *            下载的key
	 **********************************************************************/
	public void pauseDownloadBook(String key){
		// Stops the current download or removes a queued one; the stored record is left unchanged.
		DownLoadService.stopDownloadById(key);
	}
	
	/**
	 * 通过key 绑定UI
	 * @param key
	 *            下载的key
	 * @param uis
	 *            要绑定的UI
	 **********************************************************************/
	public void updateThreadUi(String key , Object...uis){
		DownLoadService.setThreadUi(key,uis);
	}
	
	/**
	 * Requires that getDownLoadManager has already created an instance. Running downloads are
	 * paused and the queue is emptied before the receiver is unregistered.
	 */
	public static void DestroyManager(){
		DownLoadService.doDisConnect();
		instance.Destroy();
		instance = null;
	}
	
	private void Destroy(){
		mContext.unregisterReceiver(changeReceiver);
	}

	@Override
	public void changeConnected(int type) {
		// 网络连接发生变化进入此方法
		// The type is kept, so a repeated report of the same connection leaves the running
		// download alone; a disconnect clears it, so the next connection resumes.
		if(netWorkType != type){
			netWorkType = type;
			DownLoadService.doConnect();
		}
	}

	@Override
	public void changeDisConnected() {
		// 网络断开时进入此方法
		netWorkType = Tools.NETTYPE_NONE;
		DownLoadService.doDisConnect();
	}
}
