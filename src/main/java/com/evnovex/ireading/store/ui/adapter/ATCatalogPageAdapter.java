/*
 * Feeds a list view with one plain TextView per catalogue item, each showing that item's name.
 * Text colour, text size and itemHeight are kept in fields and applied only when a new row view is
 * created. Because of this, a setter called after rows exist affects only rows built later, not
 * recycled ones. The item list may be null, and the adapter then reports zero rows.
 */
package com.evnovex.ireading.store.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.ui.holder.ATCatalogPageItem;

import java.util.ArrayList;

/**
 * @ClassName: ATCatalogPageAdapter 
 * @Description: 目录适配器
 */
public class ATCatalogPageAdapter extends BaseAdapter {
	private ArrayList<ATCatalogPageItem> capArrayList;
	private Context context;
	private int textColor;
	private float textSize;
	/**
	 * 35 is only an initial value; every constructor chains to the first one, which overwrites it
	 * with the dimension resource.
	 */
	private int itemHeight = 35;
	
	public ATCatalogPageAdapter(Context context, int textColor, ArrayList<ATCatalogPageItem> datas, float textSize) {
		this.context = context;
		setTextColor(textColor);
		setData(datas);
		setTextSize(textSize);
		// getDimensionPixelOffset converts the resource dimension to whole pixels, truncating any
		// fraction.
		this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.ATCatalogPage_ItemHeight);
	}
	
	public ATCatalogPageAdapter(Context context, float textSize) {
		// The shorter constructors pass null data, so nothing shows until setData is called.
		// Colour 0 is ARGB 0, which is fully transparent.
		this(context, 0, null, textSize);
	}
	
	public ATCatalogPageAdapter(Context context, int textColor, float textSize) {
		this(context, textColor, null, textSize);
	}
	
	public void setItemHeight(int height) {
		this.itemHeight = height;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	public void setData(ArrayList<ATCatalogPageItem> datas) {
		// Stores the caller's list reference and does not call notifyDataSetChanged. An attached
		// list refreshes only when that is called separately.
		this.capArrayList = datas;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.capArrayList == null ? 0 : this.capArrayList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int location) {
		return this.capArrayList.get(location);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int location) {
		// The position doubles as the id, so ids shift whenever the data changes.
		return location;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int location, View view, ViewGroup parent) {
		TextView tv;
        if (view == null) {
            view = new TextView(this.context);
            tv = (TextView)view;
        	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
        			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            // itemHeight is applied as bottom padding, so it spaces the rows apart rather than
            // fixing their height.
            tv.setPadding(0, 0, 0, this.itemHeight);
            tv.setTextColor(this.textColor);
            tv.setTextSize(this.textSize);
            tv.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            tv = (TextView) view;
        }
        // This runs for both new and recycled views, so a reused row always gets its current
        // item's name.
        tv.setText(this.capArrayList.get(location).getName());
		return view;
	}
	
}
