/*
 * Hosts one drawing view that fills this group, passes drawing commands to it, and saves what is
 * on screen as a PNG. The setters and clear, undo and redo go straight to the child, so the group
 * holds no drawing state of its own. getPic renders the whole group from its drawing cache into a
 * file in the image temp directory. It then reports that file through the listener's onSuccess, or
 * calls onError when no bitmap exists or writing fails.
 */
package com.meltano.c2.mobile.views.paint.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.meltano.c2.mobile.base.util.C2TimeUtils;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.views.image.bean.C2ImageBean;
import com.meltano.c2.mobile.views.paint.callback.C2PaintFinishListener;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class C2PaintViewGroup extends ViewGroup{

    private C2PaintView paintView;

    public C2PaintViewGroup(ThemedReactContext reactContext) {
        super(reactContext);
        paintView = new C2PaintView(reactContext);
        this.addView(paintView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Replaces the size set by super with the size each spec gives, whatever its mode, so an
        // unspecified spec can yield zero.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child's coordinates are relative to this group, so it spans from the origin to the
        // group's own width and height, ignoring l and t.
        paintView.layout(0, 0, getWidth(), getHeight());
    }

    public void clear() {
        paintView.clear();
    }

    public void undo() {
        paintView.undo();
    }

    public void redo() {
        paintView.redo();
    }

    public void setMode(int mode) {
        paintView.setPaintStyle(mode);
    }

    public void setColor(int rgb) {
        paintView.setPaintColor(rgb);
    }

    public void setWeight(int weight) {
        paintView.setPaintSize(weight);
    }

    public void setAlpha(int alpha) {
        paintView.setPaintAlpha(alpha);
    }

    public void getPic(C2PaintFinishListener listener) {
        // The current time in the name keeps each export in a separate file.
        String picName = "paintTmp" + C2TimeUtils.getCurrentTime() + ".png";
        File file = C2DirectoryManager.getImageTempDirWithFile(getContext(), picName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The drawing cache must be enabled before getDrawingCache returns the rendered view;
            // it stays null while the view has no size.
            this.setDrawingCacheEnabled(true);
            Bitmap bitmap = this.getDrawingCache();
            if (bitmap == null) {
                listener.onError();
                return;
            }
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            listener.onError();
            return;
        }
        // This runs only after try-with-resources has closed the stream, so the file size read
        // below covers the whole written image.
        C2ImageBean image = new C2ImageBean();
        image.setFileName(picName);
        image.setFileUrl(file.getAbsolutePath());
        image.setMimeType("image/png");
        image.setWidth(this.getWidth());
        image.setHeight(this.getHeight());
        image.setFileSize(C2DirectoryManager.getFileSize(file));
        listener.onSuccess(image);
    }
}
