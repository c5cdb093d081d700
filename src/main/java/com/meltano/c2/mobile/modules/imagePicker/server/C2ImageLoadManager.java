package com.meltano.c2.mobile.modules.imagePicker.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from storage into the picker's image views: decoded at a sample size near the size asked for,
 * kept in a memory cache shared by all loaders, and set on the view only if the view still shows the same path
 * (list and grid cells are reused while a load runs).
 */
public class C2ImageLoadManager {
    /**
     * The cache is capped at an eighth of the heap and counted in bytes via sizeOf. It is static,
     * so every loader shares it.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    /**
     * Two decode threads are shared by all loaders. Further loads wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows the picture at path in the view: sampled down to size, decoded on a background thread and kept in the
     * cache. The three flags are not read; both callers pass (false, true, true).
     *
     * @param path the picture's file path
     * @param view the view that shows it
     * @param size the smaller side, in pixels, that the decoded picture keeps at least
     */
    public void setAsyncBitmapFromSD(final String path, final ImageView view, final int size,
                                     boolean original, boolean useCache, boolean async) {
        // The size is part of the key, so the same picture at two sizes is cached twice.
        final String key = path + "@" + size;
        // The tag records the path the view should show now. A later call on a reused cell
        // replaces it.
        view.setTag(path);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageBitmap(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                // A file that fails to decode is neither cached nor shown, and the view stays
                // blank.
                if (bitmap == null) return;
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the view was given another path while decoding
                        // ran.
                        if (path.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the bounds and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the smaller side, after the next doubling, still stays at
        // least size. Example: 4000x3000 with size 300 gives 1500, 750 and 375, then 187 fails, so
        // the sample size is 8.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
