/*
 * Serves as Volley's image cache with two levels: a small in-memory LRU of bitmaps, backed by a
 * disk cache. Both levels use a key hashed from the URL. Reads try memory first, then disk, and
 * copy disk hits into memory. Writes go to both levels. One shared instance is built on the first
 * getInstance call and keeps the context given there.
 */
package com.Pelvefen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class TwoStageImageCache implements ImageCache{

	private LruCache<String, Bitmap> memoryCache;
	private static TwoStageImageCache instance = null;
	private Context mContext;
	private DiskLruImageCache diskCache;
	private final CompressFormat compressFormat = CompressFormat.PNG;
	/** The memory stage holds this many bitmaps; older ones stay on disk. */
	private static final int MEMORY_CACHE_ENTRIES = 20;
	
	private TwoStageImageCache(Context ctx){
		
		mContext = ctx;
		memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_ENTRIES);
		
		diskCache = new DiskLruImageCache(ctx, "data/fka/images", (15*1024*1024), compressFormat, 80);
		
	}
	
	private String hashKey(String urlImg){
		// Null or empty URLs give a null key. Otherwise the key is the decimal string of the
		// trimmed URL's hashCode, so URLs that differ only in outer whitespace share an entry.
		return (urlImg == null || urlImg.length() == 0) ? null : String.valueOf(urlImg.trim().hashCode());
	}
	
	private String fileExtension(String urlString) {
		String ext = urlString.substring((urlString.lastIndexOf(".") + 1));
		if (ext == null) ext = "";
		return ext;
	}
	
	public static TwoStageImageCache getInstance(Context ctx){
		
		if(instance == null)
			instance = new TwoStageImageCache(ctx);
		return instance;
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		String key = hashKey(url);
		if (key == null)
			return null;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			// A disk hit is put into memory so the next lookup for it skips the disk.
			bitmap = diskCache.get(key);
			if (bitmap != null)
				memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		String key = hashKey(url);
		memoryCache.put(key, bitmap);
		diskCache.put(key, bitmap);
	}

}
