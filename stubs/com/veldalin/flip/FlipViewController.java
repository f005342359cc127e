/*
 * Plain stand-in for the page-curl flip view (com.veldalin.flip.FlipViewController). The curl
 * renderer is not rebuilt: this view shows the adapter's view for the current position and turns
 * one page on a swipe, up-left forward and down-right back.
 */
package com.veldalin.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.veldalin.event.IViewFlipListener;

public class FlipViewController extends FrameLayout {

	private Adapter adapter;
	private IViewFlipListener listener;
	private int position;
	private float downX;
	private float downY;
	private View current;

	public FlipViewController(Context context) {
		super(context);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		position = 0;
		show();
	}

	public void setViewFilelistener(IViewFlipListener listener) {
		this.listener = listener;
	}

	public void setSelection(int index) {
		if (adapter != null && index >= 0 && index < adapter.getCount()) {
			position = index;
			show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			int next = position;
			if (dx < 0 && dy < 0) {
				next++;
			} else if (dx > 0 && dy > 0) {
				next--;
			}
			if (next != position && adapter != null && next >= 0 && next < adapter.getCount()) {
				position = next;
				show();
				if (listener != null) {
					listener.onPageChange(position);
				}
			}
			break;
		}
		return true;
	}

	private void show() {
		if (adapter == null || adapter.getCount() == 0) {
			removeAllViews();
			current = null;
			return;
		}
		View view = adapter.getView(position, current, this);
		if (view != current) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			current = view;
		}
	}
}
