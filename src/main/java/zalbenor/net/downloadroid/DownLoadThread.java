package zalbenor.net.downloadroid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import zalbenor.net.downloadroid.bean.DownLoad;
import zalbenor.net.downloadroid.database.DownloadDatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.client.HttpClient;

/** 
 * @Description: abstract class for http download file use urlconnection
 *
 */
abstract public class DownLoadThread extends Thread implements IDownLoad {

    protected HttpClient client;
    protected static final String TAG = "DownLoadThread";
    /** The WAP gateway that a Tools.NETTYPE_WAP network goes through. */
    public static String proxyHost = "10.0.0.172";
    public static int proxyPort = 80;
    /**下载文件对应的file*/
    protected File downFile = null;
   /** 文件存放路径*/
    protected String filePath = null;
   /**下载的URL*/
    protected String url = null;
    /**判断线程是否在运行*/
    protected volatile boolean isRunning = false;
   /**判断线程是否暂停*/
    protected volatile boolean isPause = false;
    /**输入流*/
    protected InputStream fileInputStream;
    protected Context mContext;
    /**下载的进度    */
    public int planSize;
    /**文件的总大小*/
    public int totalSize;
    public int speed;
    
    private long startTime;
    
    protected int networkType;
    
    protected Handler mHandler;
    
    protected DownLoad mDownLoad = null;

    /**
     * @param filename 文件名字
     * @param fpath 文件存放地址
     * @param context Context
     */
    public DownLoadThread(String filename, String fpath,Context context) {
	this.filePath = fpath;
	// The file is created through Tools.createFile only when it is missing. An existing file is
	// kept so that a resumed download can append to it.
	this.downFile = new File(fpath+File.separator+filename);
	if(!this.downFile.exists()){
	    this.downFile = Tools.createFile(fpath,filename);
	}
	this.mContext = context;

    }
    
    public void setDownload(DownLoad downLoad){
	mDownLoad = downLoad;
	url = mDownLoad.getDownloadUrl();
	// The stored plan size is a string; a value of 0 is passed to Tools.toInt as its second
	// argument.
	planSize = Tools.toInt(mDownLoad.getPlanSize(), 0);
    }
    /** 
     * 线程的运行函数
     */
    @Override
    public void run() {
	super.run();
	// The start time is taken before connecting, so connection time counts toward the speed
	// average.
	startTime = System.currentTimeMillis();
	long tempSize =0;
	int count =0;
	RandomAccessFile randomAccessFile = null;
	try {
		setConnections();
		
		// "rwd" writes each chunk's content to storage before write returns, so the bytes are on
		// disk before the progress row is updated.
		randomAccessFile = new RandomAccessFile(downFile,
				"rwd");
		// RandomAccessFile(Name,mode)
		// 这里的mode 可以设置成:r、rw、rws、rwd

		// 设置已下载部分
		if (planSize > 0) {
			// Writing resumes at the saved offset, matching the "bytes=planSize-" range sent in
			// setConnections.
			randomAccessFile.seek(planSize);
		}
		byte[] buf = new byte[1024*20];
		// While paused the loop keeps cycling without reading; clearing isRunning through setStop
		// ends it.
		while (isRunning) {
			if (!isPaused()) {
				int numread = fileInputStream.read(buf);
				// At end of stream the thread stops. With no length given (a total below the bytes
				// read) the download is complete; a stream that ends short of the total failed.
				if (numread < 0) {
					isRunning = false;
					if (totalSize < planSize) {
						downloadEnd();
					} else {
						downloadErr();
					}
					return;
				}
				// 读取已经下载的文件大小
				planSize = planSize + numread;
				setPlanSize(planSize);
				randomAccessFile.write(buf, 0, numread);
				
				// The row is updated after the write succeeds, so if the write throws, the stored
				// plan size is not advanced past the bytes on disk.
				DownloadDatabaseHelper.getDownloadDatabaseHelper(mContext).updateDownload(planSize,mDownLoad.getKeyId());
				
				downLoading();
				// The more-than-1000 ms guard keeps the whole-second divisor at 1 or more, so it
				// never divides by zero. Example: planSize 3145728 after 3 s gives 3145728 / 3 /
				// 1024 = 1024 KB/s. planSize includes bytes from earlier runs.
				if(System.currentTimeMillis() - startTime > 1000){
					speed = (int)((planSize - tempSize) / ((System.currentTimeMillis() - startTime) /1000 ) / 1024);
				}
				if (mHandler != null) {
					count ++;
					Message msg = new Message();
					// 下载进度消息
					msg.what = DownLoadManager.CODE_DOWNLOAD_PROGRESS;
					// arg1 carries the bytes done and arg2 the total, both ints.
					msg.arg1 = planSize;
					msg.arg2 = totalSize;
					mHandler.sendMessage(msg);
				}
				// Only an exact match with totalSize counts as finished.
				if (planSize == totalSize) {
					speed = 0;
					isRunning = false;
					downloadEnd();
					break;
				}
			}
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		// Both failure types advance the queue through downloadErr before the subclass hook runs.
		downloadErr();
	} catch (IOException e) {
		e.printStackTrace();
		downloadErr();
	} finally {
		try {
			if (randomAccessFile != null) randomAccessFile.close();
			if (fileInputStream != null) fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    }
    
    private void setConnections() throws MalformedURLException, IOException{
        // The URL is replaced by its Tools.ENCODEDINGURL form before parsing.
        url = Tools.ENCODEDINGURL(url);
	URL urls = new URL(url);
	networkType = Tools.getNetworkType(mContext);
	Proxy proxy = Proxy.NO_PROXY;
	// NETTYPE_WAP: 通过代理访问; NETTYPE_NONE: 无网络
	if (Tools.NETTYPE_WAP == networkType) {
		proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
	} else if(Tools.NETTYPE_NONE == networkType){
		// With no network no connection can be opened, so run reports the error.
		throw new IOException("no network");
	}
	HttpURLConnection connection=(HttpURLConnection)urls.openConnection(proxy);
	connection.setConnectTimeout(5000);
	connection.setRequestMethod("GET");
	connection
			.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
	connection.setRequestProperty("Accept-Language", "zh-CN");
	connection.setRequestProperty("Charset", "UTF-8");
	connection
			.setRequestProperty("Connection", "Keep-Alive");
	// This asks for the remainder of the file from the current offset. A 206 reply's length is
	// then only the remaining bytes.
	connection.setRequestProperty("RANGE", "bytes=" + planSize + "-");
	int responseCode = connection.getResponseCode();
	Log.w(TAG, "responseCode : "+responseCode);
	switch (responseCode) {
	case HttpURLConnection.HTTP_OK :
	    // The server ignored the range and sends the whole file, so it is written from the start.
	    planSize = 0;
	    // falls through: the total is then the whole length
	case HttpURLConnection.HTTP_PARTIAL :
	    int total ;
	    if (planSize > 0) {
	    	// Example: 4000 bytes already saved plus a Content-Length of 6000 gives a total of
	    	// 10000.
	    	total = planSize +connection.getContentLength();// 获取文件总大小
		} else {
			total = connection.getContentLength();// 获取文件总大小
		}
	    Log.w(TAG, "totalSize : "+total);
	    // The total is written to the bean and the database only when it changes.
	    if (totalSize != total) {
	    	totalSize = total;
			mDownLoad.setTotalSize(totalSize + "");
			DownloadDatabaseHelper.getDownloadDatabaseHelper(mContext).updateDownloadTotalSize(totalSize,
					mDownLoad.getKeyId());
		}// if

	    // initDownload runs only for a 200 or 206 reply. For other codes that do not throw, the
	    // body is read with totalSize left as it was.
	    initDownload();
	    break;
	case HttpURLConnection.HTTP_NOT_FOUND:
	case HttpURLConnection.HTTP_INTERNAL_ERROR:
		// Only 404 and 500 are treated as errors here.
		throw new IOException();
	}// switch
	fileInputStream = connection.getInputStream();
	if (fileInputStream == null) {
	    throw new IOException("can't not get the InputStream");
	}// if
	
    }
    /**
        * @return the totalSize
        */
    public int getTotalSize() {
	return totalSize;
    }

    /**
        * @param totalSize the totalSize to set
        */
    public void setTotalSize(int totalSize) {
	this.totalSize = totalSize;
    }
    /**
        * @return the isPaused
        */
    public boolean isPaused() {
        return isPause;
    }

    /**
        * @param isPaused the isPaused to set
        */
    public void setPaused(boolean isPaused) {
        this.isPause = isPaused;
    }
    /**     
     * <b>function:</b> 这里用来设置是否停止线程的运行。
        * @param stop
        */
    public void setStop(boolean stop){
	// setStop(true) clears isRunning and ends the read loop.
	this.isRunning = !stop;
    }
    /** 
     * <b>function:</b> 当使用DownLoadThread 时，调用该函数线程开始执行。
        */
    public void startToDownload(){
    	Log.w(TAG, "startToDownload ..... ");
        	// The flag is set before start so that run enters its loop. A Thread can be started
        	// only once, so a second call throws IllegalThreadStateException.
        	isRunning = true;
        	start();
    }
    public boolean isRuning(){
	
            return isRunning;
    }
    /**
        * @return the plansize
        */
    public int getPlanSize() {
	return planSize;
    }

    /**
        * @param planSize the plansize to set
        */
    public void setPlanSize(int planSize) {
	this.planSize = planSize;
    }
    
    public void downloadErr(){
    	DownLoadService.downloadQueue();
		downloadError();
	}
    
    public void downloadEnd() {
    	// The row is marked completed (1) before the queue advances.
    	DownloadDatabaseHelper.getDownloadDatabaseHelper(mContext).updateDownloadCompleted(1, mDownLoad.getKeyId());
    	DownLoadService.downloadQueue();
		downloadOver();
	}
    
    
    abstract public void initDownload();//在下载线程初始化的时候调用
    abstract public void downloadError();
    abstract public void downloadOver();
    abstract public void downLoading();
    abstract public void removeUI();
    abstract public void updataUI(Object ...objects);
}
