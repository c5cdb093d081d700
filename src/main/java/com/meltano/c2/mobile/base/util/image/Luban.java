package com.meltano.c2.mobile.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compressor, set up as a chain: {@code Luban.with(context).load(file).ignoreBy(kb).setTargetDir(dir)
 * .filter(predicate).setCompressListener(listener).launch()}. A file at or under ignoreBy KB, or one that the
 * filter rejects, is delivered as it is; any other is decoded with a sample size that brings its longest side
 * to at most 1280 pixels, turned upright by its EXIF rotation and written as a JPEG into the target dir. The
 * work runs on a background thread; the listener hears onStart, then onSuccess or onError, on the main thread.
 */
public class Luban {
  private static final int MAX_SIDE = 1280;
  private static final int QUALITY = 60;

  private final Context context;
  /**
   * All listener calls are posted here, so they run on the main thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<InputStreamProvider> providers = new ArrayList<>();
  /**
   * The default is 100 KB, so files of 102400 bytes or less pass through unchanged.
   */
  private int ignoreSize = 100;
  private String targetDir;
  private CompressionPredicate predicate;
  private OnCompressListener listener;

  private Luban(Context context) {
    this.context = context;
  }

  public static Luban with(Context context) {
    return new Luban(context);
  }

  public Luban load(final File file) {
    providers.add(new InputStreamProvider() {
      @Override
      public InputStream open() throws IOException {
        return new FileInputStream(file);
      }

      @Override
      public String getPath() {
        return file.getAbsolutePath();
      }
    });
    return this;
  }

  /** Files at or under this many KB are not compressed. */
  public Luban ignoreBy(int size) {
    this.ignoreSize = size;
    return this;
  }

  /** Where compressed files go; the app's cache dir when unset. */
  public Luban setTargetDir(String targetDir) {
    this.targetDir = targetDir;
    return this;
  }

  public Luban filter(CompressionPredicate predicate) {
    this.predicate = predicate;
    return this;
  }

  public Luban setCompressListener(OnCompressListener listener) {
    this.listener = listener;
    return this;
  }

  /** Compresses each loaded file in turn, off the main thread. */
  public void launch() {
    // A listener must be set before launch, because every callback uses it without a check.
    for (final InputStreamProvider provider : providers) {
      // onStart is posted before the thread starts, so it reaches the listener ahead of that
      // file's result.
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onStart();
        }
      });
      // Each file gets its own thread, so several files compress at once and their results can
      // arrive in any order.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            final File file = compress(provider);
            handler.post(new Runnable() {
              @Override
              public void run() {
                listener.onSuccess(file);
              }
            });
          } catch (final IOException | RuntimeException e) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                listener.onError(e);
              }
            });
          }
        }
      }, "Luban").start();
    }
  }

  private File compress(InputStreamProvider provider) throws IOException {
    String path = provider.getPath();
    // The size check comes before the predicate. A predicate answering false keeps the file as it
    // is.
    if (new File(path).length() <= ignoreSize * 1024L || (predicate != null && !predicate.apply(path))) {
      return new File(path);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The bounds-only pass reads width and height without allocating pixels.
    options.inJustDecodeBounds = true;
    decode(provider, options);
    options.inSampleSize = 1;
    // This picks the smallest power of two that brings the side to 1280 or less. For example,
    // 4000×3000 gives sample 4 and a side of 1000, since sample 2 still leaves 2000. An unreadable
    // file reports -1 sizes and keeps sample 1.
    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
      options.inSampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    Bitmap bitmap = decode(provider, options);
    // A null bitmap here covers any file the decoder cannot read.
    if (bitmap == null) {
      throw new IOException("not an image: " + path);
    }
    // EXIF is read from the path, since the streams are closed. A missing tag and the mirrored
    // orientations all give 0.
    int degrees = degrees(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    if (degrees != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(degrees);
      // Passing true smooths the rotated pixels.
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
    // The result of mkdirs is not checked. A dir that cannot be made surfaces as the exception
    // from FileOutputStream.
    dir.mkdirs();
    // The name is the time in milliseconds followed by a random 0–999. For example, 1000 and 42
    // give "100042.jpg".
    File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
    try (OutputStream out = new FileOutputStream(target)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
    }
    return target;
  }

  private static int degrees(int orientation) {
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90: return 90;
      case ExifInterface.ORIENTATION_ROTATE_180: return 180;
      case ExifInterface.ORIENTATION_ROTATE_270: return 270;
      default: return 0;
    }
  }

  private static Bitmap decode(InputStreamProvider provider, BitmapFactory.Options options) throws IOException {
    try (InputStream in = provider.open()) {
      // Each pass opens a fresh stream, since the previous one was read to its end. The
      // bounds-only pass returns null.
      return BitmapFactory.decodeStream(in, null, options);
    }
  }
}
