package zalbenor.net.downloadroid;

/** 
 * @Description: 实现该接口后使用该类，必须重写其中的函数
 */
public interface IDownLoad {
	
    /**     
     * 获取文件的总长度
        */
    int getTotalSize();
    /**
     * <b>function:</b>设置文件的总长度
        * @param totalsize
        */
    void setTotalSize(int totalsize);
    boolean isPaused();
    void setPaused(boolean isPaused);
    int getPlanSize();
    void setPlanSize(int planSize);
    void startToDownload();
    boolean isRuning();
    /**
     * Passing true stops the download.
     */
    void setStop(boolean stop);
}
