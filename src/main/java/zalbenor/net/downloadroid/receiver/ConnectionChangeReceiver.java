/*
 * Checks Wi-Fi first and then mobile data on each broadcast; the first connected network gets a
 * toast and a connected callback. If neither is connected, the listener is told of disconnection.
 */
package zalbenor.net.downloadroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.widget.Toast;

import zalbenor.net.downloadroid.listener.NetStateChangeListener;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * Must be non-null, because onReceive calls it on every broadcast without a check.
	 */
	NetStateChangeListener listener;
	
	public ConnectionChangeReceiver( NetStateChangeListener listener ) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null result for a missing network type falls through to the mobile check.
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if ( State.CONNECTED == state ) {
				Toast.makeText(context, "已连接wifi", Toast.LENGTH_LONG).show();
				// Both branches pass the ordinal of CONNECTED, so the value does not show which
				// network connected.
				listener.changeConnected( state.ordinal() );
				return;
			}
		}
		networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if ( State.CONNECTED == state ) {
				Toast.makeText(context, "已连接移动网络", Toast.LENGTH_LONG).show();
				listener.changeConnected( state.ordinal() );
				return;
			}
		}
		// Reached when neither network is connected, or when both lookups return null.
		listener.changeDisConnected();
	}

}
