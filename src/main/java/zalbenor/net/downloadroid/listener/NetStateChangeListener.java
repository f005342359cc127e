/*
 * Callbacks that report whether network connectivity was lost or gained.
 */
package zalbenor.net.downloadroid.listener;

public interface NetStateChangeListener {

	//断开时调用
	public void changeDisConnected( );
	
	//连接时调用
	public void changeConnected( int state );

}
