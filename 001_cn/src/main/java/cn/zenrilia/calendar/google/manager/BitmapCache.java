/*
 * Keeps bitmaps in a synchronized, access-ordered map. recycleAll() recycles each live bitmap in
 * it and then empties the map.
 */
package cn.zenrilia.calendar.google.manager;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BitmapCache
{
    
    /**
     * With accessOrder true, iteration runs from the least recently accessed entry to the most
     * recent. The load factor is 1.5.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<>(10, 1.5f, true));
    
    public BitmapCache()
    {


        // Passes one tenth of the maximum heap, in bytes, to setMaxSize.
        setMaxSize(Runtime.getRuntime().maxMemory() / 10L);
    }

    public void setMaxSize(long bytewidth)
    {

    }




    public void recycleAll()
    {

        Iterator<Entry<String, Bitmap>> iter = cache.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<String, Bitmap> entry = (Map.Entry<String, Bitmap>) iter.next();
            Bitmap bitmap = entry.getValue();

            // Null values and bitmaps that are already recycled are skipped.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        cache.clear();
    }

    

}
