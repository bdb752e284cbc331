package com.quaretro.tripoliteknews;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is taking care for the memory caching of Images.
 * Basically it is using a hash-map system to keep tracking of validity of Bitmap.
 */

public class MemoryCache {
    /**
     * The synchronized map keeps concurrent put and get calls consistent. Soft references let the
     * garbage collector reclaim bitmaps when memory runs low.
     */
    public Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(
            new HashMap<String, SoftReference<Bitmap>>());

    public void clear() {
        cache.clear();
    }

    /**
     * Returns null both for an unknown id and for a bitmap that has already been reclaimed.
     */
    public Bitmap get(String id) {
        if (!cache.containsKey(id))
            return null;
        SoftReference<Bitmap> ref = cache.get(id);
        return ref.get();
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference<>(bitmap));
    }
}
