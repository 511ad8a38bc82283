/*
 * Stores bitmaps as compressed entries of a disk LRU cache, one value per key. The constructor
 * opens the cache, put compresses a bitmap into the entry's value and commits it, and get decodes
 * that value back. Both put and get print IO failures instead of throwing them.
 */
package com.Pelvefen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps on disk, in a folder of the given name under the app's cache dir, least recently used
 * first out once maxBytes is passed.
 */
public class DiskLruImageCache {

	private DiskLruCache mDiskCache;
	private final CompressFormat mCompressFormat;
	private final int mCompressQuality;

	public DiskLruImageCache(Context context, String uniqueName, int maxBytes,
			CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		try {
			// App version 1 and one value per entry mean each entry holds a single stream, which
			// is written and read at index 0 below.
			mDiskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), 1, 1, maxBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, Bitmap bitmap) {
		try {
			DiskLruCache.Editor editor = mDiskCache.edit(key);
			// edit gives null while another edit of the same key is still open, and the put is
			// then dropped.
			if (editor == null)
				return;
			OutputStream out = editor.newOutputStream(0);
			boolean written = bitmap.compress(mCompressFormat, mCompressQuality, out);
			out.close();
			// Only a fully compressed bitmap is committed and flushed. A failed compress aborts,
			// so no partial entry is left behind.
			if (written) {
				editor.commit();
				mDiskCache.flush();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives null when the key is not on disk.
	 */
	public Bitmap get(String key) {
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			if (snapshot == null)
				return null;
			InputStream in = snapshot.getInputStream(0);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The snapshot holds the entry's file open, so it is closed even when decoding fails.
			if (snapshot != null)
				snapshot.close();
		}
	}
}
