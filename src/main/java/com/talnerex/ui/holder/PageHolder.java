/*
 * Holds a row's page ImageView so BookPageAdatper can reuse inflated rows.
 */
package com.talnerex.ui.holder;

import android.widget.ImageView;

public class PageHolder {
	public ImageView bg_image;
}
