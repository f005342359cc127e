/*
 * Base class for the app's activities. Each subclass registers itself with AppManager on create
 * and is passed to finishActivity on destroy. Clicks on views registered through addViewListener
 * all go to the one onMyClick, where subclasses switch on the view id.
 */
package com.talnerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talnerex.IReadingApplication;
import com.mirezo.unit.AppManager;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Uses the name of the runtime class, so each subclass logs under its own name.
	 */
	protected String TAG = this.getClass().getName();
	protected IReadingApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manifest must declare IReadingApplication as the application class, or this cast
		// throws.
		application = (IReadingApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	protected View.OnClickListener mlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onMyClick(v);
		}
	};

	protected abstract void onMyClick(View v);

	/**
	 * A null view is ignored, so a missing findViewById result can be passed.
	 */
	protected void addViewListener(View view) {
		if (view != null) {
			view.setOnClickListener(mlistener);
		}
	}
}
