package com.evnovex.ireading.store.ui.even;

/**
 * @ClassName: BookPageListener 
 * @Description: 点击事件接口
 */
public interface BookPageListener {
	/**
	 * Pages call this to jump to a page index or to play a voice by id.
	 */
	public void filpTo(int page);
	public void playVoice(String id);
}
