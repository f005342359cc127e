/*
 * Loads bitmaps into ImageViews from a memory cache, a disk file, app resources or assets, or the
 * network, and runs one download per URL. The caches and the three-thread pool are static, so
 * every BitmapManager instance shares them; only the disk directory and the default bitmap belong
 * to an instance. For a URL, loadBitmap tries the soft-reference cache, then a file named by the
 * URL's MD5, then queues a job. A worker thread fetches the image and posts it to a Handler, which
 * paints every view waiting on that URL and caches the result. loadBitmap must run on a thread
 * with a Looper, because queueJob creates its Handler there.
 */
package com.mirezo.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class BitmapManager {

	 // 放在软引用中的图片缓冲
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    
    // 处理多部图片下载的线程池
    private static ExecutorService pool = Executors.newFixedThreadPool(3);
    // 存储每个ImageView ID对应的URL地址，要解决同一个异步加载多次，重复显示的问题
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    
    /**
     * Maps each URL with a download in flight to the views waiting for it. The entry lives from
     * queueJob until the Handler gets the result, so a second request joins the queue instead of
     * starting another job.
     */
    private static Map<String,LinkedBlockingQueue<ImageView>> viewCacheMap = Collections.synchronizedMap(new WeakHashMap<String, LinkedBlockingQueue<ImageView>>());
    /**
     * Directory under external storage for image files; it is also handed to NetUtil.getNetBitmap.
     */
    private String ImageFileDir;
    private Bitmap defaultBmp;
    /**
     * Immutable RGB_565 copy of the default, used to rebuild defaultBmp after it has been
     * recycled. It stays null when the one-argument constructor is used and setDefaultBmp is never
     * called.
     */
    private Bitmap defBackUpBitmap;
    
    public BitmapManager(String bitmapDir) {
		this.ImageFileDir = bitmapDir;
	}
	
	/**
	 * def must not be null, since it is copied at once.
	 */
	public BitmapManager(Bitmap def , String bitmapDir) {
		this.ImageFileDir = bitmapDir;
		this.defaultBmp = def;
		defBackUpBitmap = def.copy(Bitmap.Config.RGB_565, false);
	}
	
	/**
	 * bmp must not be null; it replaces both the default and its backup copy.
	 */
	public void setDefaultBmp(Bitmap bmp) {
		this.defaultBmp = bmp;
		defBackUpBitmap = bmp.copy(Bitmap.Config.RGB_565, false);
	}
	
	/**
	 * Uses the instance default, no target size and no rounding.
	 */
	public void loadBitmap(Context context, String url, ImageView imageView,int inSampleSize,boolean isRefresh) {
		loadBitmap(context, url, imageView, defaultBmp, 0, 0, inSampleSize,isRefresh,false);
	}
	
	/**
	 * Same as above, with a placeholder chosen by the caller.
	 */
	public void loadBitmap(Context context, String url, ImageView imageView, Bitmap defaultBmp, int inSampleSize,boolean isRefresh) {
		loadBitmap(context, url, imageView, defaultBmp, 0, 0, inSampleSize,isRefresh,false);
	}

	/**
	 * Same as the first overload, but each bitmap shown is passed through
	 * ImageUtils.toRoundBitmap.
	 */
	public void loadBitmapToRound(Context context, String url, ImageView imageView,int inSampleSize,boolean isRefresh) {
		loadBitmap(context, url, imageView, defaultBmp, 0, 0, inSampleSize,isRefresh,true);
	}
	
	public void loadBitmapOfBook(String filePath, ImageView imageView) {
		loadBitmapOfBook(filePath,imageView,1);
	}
	
	/**
	 * Loads from a file path on the calling thread. The path is the cache key, hashed inside the
	 * cache. A failed decode caches the default under that path, so later calls show the default
	 * from cache and do not reread the file.
	 */
	public void loadBitmapOfBook(String filePath, ImageView imageView,int simpleSize) {
		Bitmap bitmap = getBitmapFromCache(filePath);
		if(bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			bitmap = ImageUtils.getBitmapFromFile(filePath, simpleSize);
			if(bitmap == null) {
				if(defaultBmp != null && defaultBmp.isRecycled()) {
					defaultBmp = defBackUpBitmap.copy(Bitmap.Config.RGB_565, false);
				}
				imageView.setImageBitmap(defaultBmp);
				putBitmapToCache(filePath, defaultBmp);
    		} else {
    			// An OutOfMemoryError while caching or showing the bitmap is printed, and the view
    			// keeps what it showed before.
    			try {
    				putBitmapToCache(filePath, bitmap);
    				imageView.setImageBitmap(bitmap);
    			} catch (OutOfMemoryError e) {
    				e.printStackTrace();
    			}
    		}
		}
	}
	/**
	 * 从Res文件中获取对应的图片
	 * @param filePath  文件的id加扩展名 eg p1.png
	 */
	public void loadBitmapOfBookFromRes(Context mContext, String filePath, ImageView imageView,int simpleSize) {
		// Unlike loadBitmapOfBook, a failed decode is not cached here, so the next call tries the
		// resource again.
		Bitmap bitmap = getBitmapFromCache(filePath);
		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The last four characters are dropped, so "p1.png" is looked up as the raw resource
			// "p1".
			InputStream is = FileUtils.getRawResByName(mContext, filePath.substring(0, filePath.length() - 4));
			bitmap = getBitmapByStream(is, simpleSize);
			closeStream(is);
			if(bitmap == null) {
				if(defaultBmp != null && defaultBmp.isRecycled()) {
					// Here the rebuilt default is a mutable copy, unlike the one in
					// loadBitmapOfBook.
					defaultBmp = defBackUpBitmap.copy(Bitmap.Config.RGB_565, true);
				}
				imageView.setImageBitmap(defaultBmp);
    		} else {
    			try {
    				putBitmapToCache(filePath, bitmap);
    				imageView.setImageBitmap(bitmap);
    			} catch (OutOfMemoryError e) {
    				e.printStackTrace();
    			}
    		}
		}
	}
	
	/**
	 * 从Assets文件中获取对应的图片
	 * @param filePath eg p1.png
	 */
	public void loadBitmapOfBookFromAssets(Context mContext, String filePath, ImageView imageView,int simpleSize) {
		Bitmap bitmap = getBitmapFromCache(filePath);
		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The full file name, extension included, is used as the asset name.
			InputStream is = FileUtils.getAssetByName(mContext, filePath);
			bitmap = getBitmapByStream(is, simpleSize);
			closeStream(is);
			if(bitmap == null) {
				if(defaultBmp != null && defaultBmp.isRecycled()) {
					defaultBmp = defBackUpBitmap.copy(Bitmap.Config.RGB_565, true);
				}
				imageView.setImageBitmap(defaultBmp);
    		} else {
    			try {
    				putBitmapToCache(filePath, bitmap);
    				imageView.setImageBitmap(bitmap);
    			} catch (OutOfMemoryError e) {
    				e.printStackTrace();
    			}
    		}
		}
	}
	
	/**
	 * A width and height of 0 mean no scaling after download. isRefresh skips only the memory
	 * cache; an existing disk file is still used. The defaultBmp parameter is the placeholder
	 * shown while a download runs.
	 */
	public void loadBitmap(final Context context, final String url,
    		final ImageView imageView,
            Bitmap defaultBmp , int width , int height ,int inSampleSize, boolean isRefresh,final boolean toRoundBitmap) {
    	Bitmap bitmap = getBitmapFromCache(url);
    	
    	// Rounding is applied again on every cache hit.
    	if (bitmap != null && !isRefresh && !bitmap.isRecycled()) {
    		if(toRoundBitmap) {
    			bitmap = ImageUtils.toRoundBitmap(bitmap);
    		} 
    		imageView.setImageBitmap(bitmap);
    		// The view now has its final image, so one view mapped to this URL loses its
    		// pending-download entry.
    		removeImageViewCacheKey(url);
        } else {
        	// The file name is the MD5 of the URL, the same scheme the memory-cache keys use.
        	String filename = MD5Util.MD5Encode(url);
			// Uses external storage when FileUtils reports it available, else the app's private
			// files directory. The decode below must use the reader that matches that choice.
			boolean exisSD = FileUtils.checkSaveLocationExists();
			String filepath = null;
			if(exisSD) {
				filepath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append(File.separator).append(ImageFileDir)
						.append(File.separator).append(filename).toString();
			} else {
				filepath = new StringBuilder().append(imageView.getContext().getFilesDir())
				.append(File.separator).append(filename).toString();
			}
			File file = new File(filepath);
			
	        if(file.exists()) {
	        	Bitmap bmp = null;
	        	// Internal files are read by name through ImageUtils.getBitmap, which takes no
	        	// sample size.
	        	if(exisSD) {
	        		bmp = ImageUtils.getBitmapFromFile(filepath, inSampleSize);
	        	} else {
	        		bmp = ImageUtils.getBitmap(imageView.getContext(), filename);
	        	}
	        	
	        	if(toRoundBitmap) {
	        		// With rounding, a failed decode falls back to this.defaultBmp, the field
	        		// rather than the parameter. Without rounding, a null bmp is set on the view
	        		// and cached.
	        		if(bmp == null) bmp = this.defaultBmp;
	        		bmp = ImageUtils.toRoundBitmap(bmp);
	        	}
        		imageView.setImageBitmap(bmp);
        		putBitmapToCache(url, bmp);
        		removeImageViewCacheKey(url);
        	} else {
        		// The placeholder is rounded on each call that finds no file on disk.
        		if(toRoundBitmap && defaultBmp != null) {
        			defaultBmp = ImageUtils.toRoundBitmap(defaultBmp);
        		}
        		
        		// A download for this URL is already running, so this view is queued for the
        		// Handler to paint and no second job starts.
        		if(viewCacheMap.containsKey(url)) {

        			imageView.setImageBitmap(defaultBmp);
        			LinkedBlockingQueue<ImageView> views = viewCacheMap.get(url);
        			views.offer(imageView);
        		}else {
        			// Only the view that starts the job goes into imageViews. The Handler delivers
        			// the result only if that view is still mapped to this URL.
        			imageViews.put(imageView, url);
        			LinkedBlockingQueue<ImageView> views = new LinkedBlockingQueue<ImageView>();
        			views.offer(imageView);
        			viewCacheMap.put(url, views);
        			imageView.setImageBitmap(defaultBmp);
        			queueJob(context,url,imageView,width,height,inSampleSize,toRoundBitmap);
        		}
			}
        }
    }
	    
	/**
	 * Removes the first entry whose value equals the URL. The break right after remove ends the
	 * loop, so the iterator is never advanced over the changed map.
	 */
	private void removeImageViewCacheKey(String value) {
		if(imageViews.containsValue(value)){
			Iterator<ImageView> it = imageViews.keySet().iterator();
			while(it.hasNext()) {
				ImageView key = it.next();
				String v = imageViews.get(key);
				if(value.equals(v)) {
					imageViews.remove(key);
					break;
				}
			}
		}
	}
	
    /*
     * 从缓冲中获取图片
     */
    public static Bitmap getBitmapFromCache(String url) {
    	// An entry whose bitmap was collected or recycled is removed and returned as null, so
    	// callers treat it as a miss.
    	Bitmap bitmap = null;
    	String key = MD5Util.MD5Encode(url);
    	if (cache.containsKey(key)) {
    		bitmap = cache.get(key).get();
    		if(bitmap == null || bitmap.isRecycled()) {
    			cache.remove(key);
    			bitmap = null;
    		}
        } 
    	return bitmap;
    }
    /**
     * 清除某一缓存
     */
    public static void reyCache(String url) {
    	// Recycles and removes only while the referent is alive. A cleared entry is left in the
    	// map. Keys are the MD5 of the URL, as in putBitmapToCache.
    	String key = MD5Util.MD5Encode(url);
    	if(cache.containsKey(key)) {
    		Bitmap bitmap = cache.get(key).get();
    		if(bitmap != null) {
    			bitmap.recycle();
    			cache.remove(key);
    		}
    	}
    }
    /**
     * 清除所有的缓存
     */
    public static void reyAllCache() {
    	// Recycles each live bitmap that is not already recycled, then empties the map, including
    	// entries whose referent was already cleared.
    	Iterator<SoftReference<Bitmap>> it = cache.values().iterator();
    	while(it.hasNext()) {
    		Bitmap bitmap = it.next().get();
    		if(bitmap != null && !bitmap.isRecycled()) {
    			bitmap.recycle();
    		}
    	}
    	cache.clear();
    }
    
    /**
     * Stores only a soft reference, so the bitmap can be collected under memory pressure and
     * getBitmapFromCache then reports a miss. A second put for the same URL replaces the first.
     */
    public static void putBitmapToCache(String url, Bitmap bitmap) {
    	String key = MD5Util.MD5Encode(url);
    	cache.put(key, new SoftReference<Bitmap>(bitmap));
    }
    
    /**
     * Runs downloadBitmap on the shared pool and hands the result, null included, to a Handler on
     * the calling thread.
     */
    public void queueJob(final Context context,final String url, final ImageView imageView,
            final int width , final int height ,final int inSampleSize, final boolean toRoundBitmap) {
    	/* Create handler in UI thread. */
        final Handler handler = new Handler() {
    		@Override
            public void handleMessage(Message msg) {
        		// If loadBitmap has since given the starting view another URL, or its entry was
        		// removed, the result is dropped for every queued view.
        		String tag = imageViews.get(imageView);
    			if(tag != null && tag.equals(url)){
    				if (msg.obj != null) {
    					Bitmap bitmap = (Bitmap) msg.obj;
    					if(toRoundBitmap) {
    						bitmap = ImageUtils.toRoundBitmap(bitmap);
    					}

    	    			// Drains the queue; poll returns null once the queue is empty, which ends
    	    			// the loop. Each waiting view gets the same bitmap.
    	    			LinkedBlockingQueue<ImageView> views = viewCacheMap.get(url);
    					do {
    						ImageView view = views.poll();
    						if(view == null) {
        						break;
        					} else {
        						view.setImageBitmap(bitmap);
        					} 
    					} while (true);
    					
    					// The unrounded download is cached, and rounding is applied again on later
    					// hits.
    					putBitmapToCache(url, (Bitmap) msg.obj);
    				}
    			}
    			// The job is over, delivered or not: a later request for this URL starts a new one.
    			viewCacheMap.remove(url);
    		}
        };
        
        // At most three downloads run at once; further jobs wait in the pool's queue.
        pool.execute(new Runnable() {
    		public void run() {
    			Message message = Message.obtain();
    			message.obj = downloadBitmap(context,url,width,height,inSampleSize);
    			handler.sendMessage(message);
    		}
    	});
    }
    
    /**
     * 从Resources中获取图片，再根据指定的图片大小自适应压缩
     * @param inSampleSize 为1的时候自适应
     */
    public static Bitmap getBitmapFromId(Context context, int resId,int inSampleSize) {
    	// An inSampleSize of 1 means automatic sampling. A bounds-only decode reads the size, the
    	// resource is reopened, and a sample size is chosen by comparing the size with
    	// ImageUtils.DisplayWidth.
    	InputStream is = context.getResources().openRawResource(resId);
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        
        if(inSampleSize == 1) {
        	options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // the bounds pass has read the stream: decode from a fresh one
            closeStream(is);
            is = context.getResources().openRawResource(resId);
            int width = options.outWidth;
            int height = options.outHeight;
            // Both width and height are compared with DisplayWidth. With DisplayWidth 720, a
            // 1440x960 image gives 1440/720 = 2, which is not below 1, so inSampleSize 2 halves
            // it. A 720x1280 image matches the width and decodes at 1. For a 600x400 image both
            // quotients are 0, so it passes the outer test, fails the inner one and keeps the
            // Options default, a full-size decode.
            if(width != ImageUtils.DisplayWidth && height != ImageUtils.DisplayWidth) {
            	if(width/ImageUtils.DisplayWidth < 1 && height/ImageUtils.DisplayWidth < 1) {
            		if(width/ImageUtils.DisplayWidth >= 2 || height/ImageUtils.DisplayWidth >= 2) {
            			options.inSampleSize = 3;
            		}
            	} else {
            		options.inSampleSize = 2;
            	}
            } else {
            	options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
        } else {
        	options.inSampleSize = inSampleSize;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        closeStream(is);
        return bitmap;
    }

    /**
     * Closes without throwing and accepts null, so the decoders need no try block around the
     * close.
     */
    private static void closeStream(InputStream is) {
    	try {
    		if (is != null) is.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 根据指定的图片大小自适应压缩
     * @param inSampleSize 为1的时候自适应
     */
    public static Bitmap getBitmapByStream(InputStream is,int inSampleSize) {
    	// The caller keeps the stream and closes it. Closing the original is enough, because the
    	// buffer wrapper holds only memory.
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        
        // For automatic sampling the stream is read twice, so it is wrapped in a buffer marked
        // with no read limit and reset after the bounds pass. The whole image is buffered in
        // memory by the time of the reset.
        if(inSampleSize == 1) {
        	options.inJustDecodeBounds = true;
            // marked so that the full decode starts again from the beginning
            if (is != null) {
                is = new BufferedInputStream(is);
                is.mark(Integer.MAX_VALUE);
            }
            BitmapFactory.decodeStream(is, null, options);
            try {
                if (is != null) is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int width = options.outWidth;
            int height = options.outHeight;
            // Same choice as in getBitmapFromId; see the worked example there.
            if(width != ImageUtils.DisplayWidth && height != ImageUtils.DisplayWidth) {
            	if(width/ImageUtils.DisplayWidth < 1 && height/ImageUtils.DisplayWidth < 1) {
            		if(width/ImageUtils.DisplayWidth >= 2 || height/ImageUtils.DisplayWidth >= 2) {
            			options.inSampleSize = 3;
            		}
            	} else {
            		options.inSampleSize = 2;
            	}
            } else {
            	options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
        } else {
        	options.inSampleSize = inSampleSize;
        }

    	return BitmapFactory.decodeStream(is, null, options);
    }
    /**
     * 从Assets文件夹中获取图片，按指定的inSampleSize解码
     * @throws IOException
     */
    public static Bitmap getBitmapFromAssets(Context context, String resName,int inSampleSize) throws IOException {
    	// Decodes the asset at the given sample size with no bounds pass; an IOException from
    	// opening the asset reaches the caller.
    	InputStream is = context.getAssets().open(resName);
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }
   
    
    /*
     * 从网络获取Bitmap
	 * @param String URL 图片URL地址
	 * @param int width 图片的width 0为不限制
	 * @param int height 图片的height 0为不限制
	 * @return Bitmap 返回的bitmap
     */
    private Bitmap downloadBitmap(Context context ,String url ,int width , int height ,int inSampleSize) {
    	// NetUtil does the fetch. When both width and height are positive, the result is stretched
    	// to exactly that size and the aspect ratio is not kept. Any exception is printed, and the
    	// method returns the last bitmap assigned, or null if none was.
    	Bitmap bitmap = null;
		try {
				bitmap = NetUtil.getNetUtil(context).getNetBitmap(url, width, height,inSampleSize, ImageFileDir);
				if(width > 0 && height > 0)
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
    }
    
}
