package com.meltano.c2.mobile.views.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting pad: draws the strokes that a finger makes on it, each with the paint that was set when
 * it began. Undo takes back the last stroke and redo puts back the last one taken back, until a new stroke
 * begins. The mode is Android's paint style by number (0 fill, 1 stroke: the pen, 2 fill and stroke); the
 * alpha is a percentage of the colour's own.
 */
public class C2PaintView extends View {

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private int alpha = 100;
    private Stroke current;

    /** A finger's path and the paint it is drawn with. */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            // The paint is copied, so later colour, size or style changes don't alter strokes
            // already drawn.
            this.paint = new Paint(paint);
        }
    }

    public C2PaintView(Context context) {
        super(context);
        // The style, width and colour set here apply only from the next stroke on, when
        // ACTION_DOWN copies the paint.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The colour is set before the alpha because setColor also replaces the paint's
                // alpha.
                paint.setColor(color);
                // For example, colour alpha 255 at 50 percent gives 255 * 50 / 100 = 127,
                // truncated by integer division.
                paint.setAlpha(Color.alpha(color) * alpha / 100);
                current = new Stroke(paint);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                // A new stroke ends redo: whatever was undone before it can no longer come back.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke begun, such as after a cancel, is ignored.
                if (current == null) {
                    break;
                }
                // Moves are batched, so the points between events are added first; without them
                // fast strokes turn into coarse straight segments.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    current.path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                current.path.lineTo(event.getX(), event.getY());
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke keeps the part drawn so far but is not extended.
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        // True is returned for every event, because a view that refuses ACTION_DOWN gets no moves
        // for that gesture.
        return true;
    }

    /**
     * Clearing also empties the redo list, so nothing cleared can be redone.
     */
    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void setPaintStyle(int mode) {
        // The mode indexes Paint.Style.values(): 0 FILL, 1 STROKE, 2 FILL_AND_STROKE; any other
        // number throws ArrayIndexOutOfBoundsException.
        paint.setStyle(Paint.Style.values()[mode]);
    }

    public void setPaintColor(int color) {
        this.color = color;
    }

    public void setPaintSize(int size) {
        paint.setStrokeWidth(size);
    }

    public void setPaintAlpha(int alpha) {
        this.alpha = alpha;
    }
}
