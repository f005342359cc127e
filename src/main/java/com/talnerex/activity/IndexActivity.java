/*
 * Shows the book's cover screen: a background set through UIHelper, the fixed cover text from
 * Constant in two text views, and a read button that opens the book pages. Pressing Back asks for
 * confirmation in a dialog before the activity finishes.
 */
package com.talnerex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apple.tree.ireading.ireadingjdi004.R;

import com.talnerex.UIHelper;
import com.talnerex.unit.Constant;

public class IndexActivity extends BaseActivity{
	Context context;
	
	private ImageView coverImage;
	private Button readBtn;
	private TextView bookContent,bookContentShade;
	
	Bitmap backgroundBitmap;
	
	View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		setContentView(R.layout.activity_index);
		
		rootView = findViewById(R.id.root_view);
		UIHelper.setBackground(context, rootView, backgroundBitmap, R.drawable.index);
		
		coverImage = (ImageView) findViewById(R.id.cover_img);
		readBtn = (Button) findViewById(R.id.read_btn);
		bookContent = (TextView) findViewById(R.id.book_content);
		bookContentShade = (TextView) findViewById(R.id.book_content_shade);
		
		// The same text goes into the view and its shade view, so both must be kept in step if the
		// text changes.
		bookContent.setText(Constant.BookContent);
		bookContentShade.setText(Constant.BookContent);
		
		addViewListener(readBtn);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		UIHelper.recycleImage(backgroundBitmap);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// BACK is consumed on key-up so the activity does not close directly; every other key goes
		// to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is built on the first Back press and reused afterwards.
			if(exitAlertDialog == null) buildDialog();
			exitAlertDialog.show();
			result = true;
		} else result = super.onKeyUp(keyCode, event);
		
		return result;
	}
	
	@Override
	protected void onMyClick(View view) {
		switch (view.getId()) {
		case R.id.read_btn:
			UIHelper.showBookPage(context);
			break;

		default:
			break;
		}
	}

	private AlertDialog exitAlertDialog;
	private void buildDialog() {
		// The positive button only dismisses the dialog; the negative button finishes the
		// activity.
		exitAlertDialog = new AlertDialog.Builder(context,android.R.style.Theme_Holo_Light_Dialog_MinWidth)
				.setTitle("退出应用？")
				.setMessage("要退出\"" + context.getString(com.openaphid.flip.R.string.app_name) + "\"?")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
	}
}
