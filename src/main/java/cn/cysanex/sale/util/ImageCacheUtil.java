/*
 * A single process-wide LruCache of bitmaps keyed by URL, handed to Volley ImageLoaders so they
 * all share one memory budget.
 */
package cn.cysanex.sale.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存，所有ImageLoader共用
 */
public class ImageCacheUtil implements ImageLoader.ImageCache {

	private static ImageCacheUtil instance;

	/**
	 * The limit and sizeOf both count bytes: with a 256 MB heap the cache holds up to 32 MB of
	 * pixels before evicting the least recently used.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized ImageCacheUtil getInstance() {
		if (instance == null) {
			instance = new ImageCacheUtil();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		// A miss returns null, which tells the ImageLoader to fetch the image.
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
