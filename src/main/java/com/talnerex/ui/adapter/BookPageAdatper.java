/*
 * Adapter that shows one page image per list entry, decoding pages from assets through a
 * BitmapManager and reusing rows through PageHolder. The last position shows a fixed end-page
 * resource instead of its own list entry.
 */
package com.talnerex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import apple.tree.ireading.ireadingjdi004.R;

import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.talnerex.ui.holder.PageHolder;
import com.mirezo.unit.BitmapManager;

import java.util.List;

public class BookPageAdatper extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Its memory cache is static, so pages cached here are shared with every other BitmapManager.
	 */
	private BitmapManager bmpManager = new BitmapManager(EnvironmentShare.CACHE_PATH);

	private Bitmap endPageBitmap;

	private List<String> imageBgList;

	public BookPageAdatper(Context mContext,List<String> img) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageBgList = img;
	}

	@Override
	public int getCount() {
		return imageBgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageHolder pageHolder = null;
		if (convertView == null) {
			pageHolder = new PageHolder();
			convertView = mInflater.inflate(R.layout.item_book_page, null);
			pageHolder.bg_image = (ImageView) convertView.findViewById(R.id.book_img_bg);
			convertView.setTag(pageHolder);
		} else {
			pageHolder = (PageHolder) convertView.getTag();
		}
		//加载图片
		if (position == getCount() - 1) {
			// Decoded once with automatic sampling, then reused until it is recycled.
			if(endPageBitmap == null || endPageBitmap.isRecycled()){
				endPageBitmap = BitmapManager.getBitmapFromId(mContext,
						com.evnovex.ireading.store.R.drawable.endpage_bg,1);
			}
			pageHolder.bg_image.setImageBitmap(endPageBitmap);
		} else {
			// The list entry is the asset name. A failed decode shows the manager's default, which
			// is null with this one-argument constructor.
			String bg_url = imageBgList.get(position); 
			//加载Assets中的图片
			bmpManager.loadBitmapOfBookFromAssets(mContext, bg_url, pageHolder.bg_image,1);
		}
		return convertView;
	}
}
