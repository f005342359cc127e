/*
 * Runnable that sends an empty CODE_IS_GOING_ON message to its Handler when run, unless
 * setGoON(false) was called first.
 */
package com.talnerex.task;

import android.os.Handler;

public class StartTask implements Runnable{
	public static final int CODE_IS_GOING_ON = 2457;
	private Handler mHandler;
	private boolean goON = true;
	
	public StartTask(Handler h) {
		mHandler = h;
	}
	
	public boolean isGoON() {
		return goON;
	}

	public void setGoON(boolean goON) {
		this.goON = goON;
	}

	@Override
	public void run() {
		if(isGoON())
			mHandler.sendEmptyMessage(CODE_IS_GOING_ON);
	}
}
