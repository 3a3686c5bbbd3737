package com.calbedor.jike.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache (an eighth of the heap), e.g. for a screen capture
 * handed to the next screen.
 */
public class MemCacheHelper {

    private static MemCacheHelper instance;

    private final LruCache<String, Bitmap> cache;

    private MemCacheHelper() {
        // The cache counts in KB. E.g. a 256 MB heap is 262,144 KB, which gives a 32,768 KB (32
        // MB) cache.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB, the same unit as the max size, and at least 1 so that a bitmap
                // under 1 KB still counts.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * One cache for the whole process, made on first use.
     */
    public static synchronized MemCacheHelper getInstance() {
        if (instance == null) {
            instance = new MemCacheHelper();
        }
        return instance;
    }

    /** Stores the bitmap; a null bitmap removes the key. */
    public void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            cache.remove(key);
        } else {
            cache.put(key, bitmap);
        }
    }

    /** The bitmap stored under the key, or null. */
    public Bitmap get(String key) {
        return cache.get(key);
    }
}
