package zalbenor.net.downloadroid.bean;

//创建数据库时使用的字段名
public class DownLoad {
	
	/**
	 * These names are used by the table definition, the ContentValues and the cursor reads.
	 * Renaming one changes the stored column for all of them.
	 */
	public static final String KEYID = "key_id";
    public static final String KEY_TOTALSIZE = "total_size";
    public static final String KEY_PLANSIZE = "plan_size";
    public static final String KEY_DOWNLOADURL = "download_url";
    public static final String KEY_SDCARDPATH = "sdcard_path";    
    public static final String KEY_COMPLETED = "completed"; 
	
	/**DownloadID 
	 */
	private String keyId;
	/**plan Size
	 *   DefaultValue= 0
	 */
	private String planSize;
	/**total Size 
	 * DefaultValue=0
	 */
	private String totalSize;
	/**download url
	 */
	private String downloadUrl;
	/**完整文件存放路径
	 */
	private String sdcardPath;
	/**表示文件是否完整下载  int  默认0 表示 UnCompleted
	 */
	private int completed;
	/**
    	 * @return the keyId
    	 */
	public String getKeyId() {
	    return keyId;
	}
	/**
    	 * @param keyId the keyId to set
    	 */
	public void setKeyId(String keyId) {
	    this.keyId = keyId;
	}
	/**
    	 * @return the planSize
    	 */
	public String getPlanSize() {
	    // Sizes are held as decimal strings; callers parse them, for example with Tools.toInt in
	    // DownLoadThread.
	    return planSize;
	}
	/**
    	 * @param planSize the planSize to set
    	 */
	public void setPlanSize(String planSize) {
	    this.planSize = planSize;
	}
	/**
    	 * @return the totalSize
    	 */
	public String getTotalSize() {
	    return totalSize;
	}
	/**
    	 * @param totalSize the totalSize to set
    	 */
	public void setTotalSize(String totalSize) {
	    // DownLoadThread sets this to the new total whenever a 206 reply changes it.
	    this.totalSize = totalSize;
	}
	/**
    	 * @return the downloadUrl
    	 */
	public String getDownloadUrl() {
	    return downloadUrl;
	}
	/**
    	 * @param downloadUrl the downloadUrl to set
    	 */
	public void setDownloadUrl(String downloadUrl) {
	    this.downloadUrl = downloadUrl;
	}
	/**
    	 * @return the sdcardPath
    	 */
	public String getSdcardPath() {
	    return sdcardPath;
	}
	/**
    	 * @param sdcardPath the sdcardPath to set
    	 */
	public void setSdcardPath(String sdcardPath) {
	    this.sdcardPath = sdcardPath;
	}
	/**
    	 * @return the completed
    	 */
	public int getCompleted() {
	    // 0 means not completed and 1 means completed, the value written by
	    // DownLoadThread.downloadEnd.
	    return completed;
	}
	/**
    	 * @param completed the completed to set
    	 */
	public void setCompleted(int completed) {
	    this.completed = completed;
	}

	@Override
	public String toString() {
	    return "DownLoad [keyId=" + keyId + ", planSize=" + planSize
		    + ", totalSize=" + totalSize + ", downloadUrl=" + downloadUrl
		    + ", sdcardPath=" + sdcardPath + ", completed=" + completed
		    + "]";
	}
	
}
