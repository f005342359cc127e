/*
 * Splash screen that shows the start image as its background and, 2.5 seconds later, runs
 * StartTask on its own handler. When that handler receives StartTask's CODE_IS_GOING_ON, it opens
 * IndexActivity and closes the splash. On destroy, the background bitmap is recycled and the task
 * gets setGoON(false).
 */
package com.talnerex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import apple.tree.ireading.ireadingjdi004.R;

import com.talnerex.UIHelper;
import com.talnerex.task.StartTask;

/**
 * 程序启动界面
 * 
 */
public class AppStart extends BaseActivity {
	private Bitmap backgroundBitmap;
	private View backgroundView;
	private Context mContext;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Only StartTask's code is handled; the splash finishes so Back does not return to
			// it.
			case StartTask.CODE_IS_GOING_ON:
				UIHelper.showIndex(mContext);
				finish();
				break;
			}
		}
	};

	/**
	 * Field initializers run in textual order, so mHandler above already exists when it is handed
	 * to the task.
	 */
	StartTask runnable = new StartTask(mHandler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_app_start);
		backgroundView = findViewById(R.id.root_view);
		// The returned bitmap is kept so that onDestroy can recycle it.
		backgroundBitmap = UIHelper.setBackground(mContext, backgroundView, backgroundBitmap, R.drawable.start);
		// The task runs 2500 ms later on the main thread.
		mHandler.postDelayed(runnable, 2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIHelper.recycleImage(backgroundBitmap);
		runnable.setGoON(false);
	}

	@Override
	protected void onMyClick(View v) {
	}

}
