/*
 * Exercises small helpers under Robolectric: MemoryCache lookups and clearing, Utils.CopyStream on
 * 2500 bytes, and MyFifaAdapter_NotUsed's row count and row inflation.
 */
package com.quaretro.tripoliteknews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void theMemoryCacheKeepsBitmapsByIdUntilCleared() {
        MemoryCache cache = new MemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("a", bitmap);
        // get returns the very Bitmap object that was put, and an unknown id gives null.
        assertSame(bitmap, cache.get("a"));
        assertNull(cache.get("b"));
        cache.clear();
        assertNull(cache.get("a"));
    }

    @Test
    public void copyStreamCopiesEveryChunk() {
        byte[] data = new byte[2500];
        // Byte values run from 0 to 255 and repeat. A chunk copied to the wrong place, or copied
        // twice, would therefore change the output.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void theMatchAdapterCountsItsMatchesAndInflatesMatchRows() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // A null match list counts as zero rows.
        assertEquals(0, new MyFifaAdapter_NotUsed(app, null).getItemCount());
        MyFifaAdapter_NotUsed adapter = new MyFifaAdapter_NotUsed(app, Arrays.asList(new cMatch(), new cMatch()));
        assertEquals(2, adapter.getItemCount());

        // Creating a row needs only a parent and view type 0. Binding a field-less cMatch at
        // position 1 must not fail, and all four row views must be found.
        MyFifaAdapter_NotUsed.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 1);
        assertNotNull(row.txtTeam1);
        assertNotNull(row.txtTeam2);
        assertNotNull(row.txtStadium);
        assertNotNull(row.imgStadium);
    }
}
