/*
 * Builds a loading overlay as a full-screen translucent dialog. The setters only record options on
 * the instance, and nothing is created until show(), so options set after show() take effect only
 * on the next show(). show() nests a rounded box in a dimmed FrameLayout mask, fills the box with
 * the custom view or the spinner plus an optional label, and keeps the dialog so dismiss() can
 * close it. SpinView animates itself by reposting a runnable while it is attached to a window.
 */
package com.meltano.c2.mobile.modules.toast.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A HUD over the whole screen: a dimmed mask with, in its middle, a dark rounded box holding a
 * spinner (or the custom view) above a label. The setters chain; show() builds the dialog.
 */
public class C2ProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private View customView;
    private String label;
    /**
     * By default the mask takes touches, and back does not cancel the HUD, since cancellable
     * starts false.
     */
    private boolean maskTouchAble = true;
    private boolean cancellable;

    private C2ProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * The context must be an activity, since the HUD is a dialog window over it.
     */
    public static C2ProgressHUD create(Context context) {
        return new C2ProgressHUD(context);
    }

    public C2ProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Shown in place of the style's spinner.
     */
    public C2ProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public C2ProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Whether the dimmed mask takes touches; when it does not, they reach the screen behind.
     */
    public C2ProgressHUD setMaskTouchAble(boolean maskTouchAble) {
        this.maskTouchAble = maskTouchAble;
        return this;
    }

    /**
     * Whether back cancels the HUD.
     */
    public C2ProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public C2ProgressHUD show() {
        // Sizes are in dp scaled by display density. At density 2 the box is at least 200 px wide,
        // with 40 px padding at each side and 32 px at top and bottom.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (100 * dp));
        box.setPadding((int) (20 * dp), (int) (16 * dp), (int) (20 * dp), (int) (16 * dp));
        GradientDrawable background = new GradientDrawable();
        // This is an ARGB colour: alpha 0xCC (204 of 255) gives black at about 80% opacity. The
        // mask below uses 0x66, about 40%.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);

        // A custom view takes precedence over the style's spinner.
        if (customView != null) {
            box.addView(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (style == Style.SPIN_INDETERMINATE) {
            box.addView(new SpinView(context), (int) (40 * dp), (int) (40 * dp));
        }
        // A null or empty label adds no text view, so the box holds only the indicator.
        if (label != null && !label.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, (int) (8 * dp), 0, 0);
            box.addView(text);
        }

        FrameLayout mask = new FrameLayout(context);
        mask.setBackgroundColor(0x66000000);
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The translucent, title-less theme and the transparent window background let the screen
        // behind show through the mask.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(mask);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_NOT_TOUCHABLE makes the dialog window ignore touches, which then go to the window
        // behind it.
        if (!maskTouchAble) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        dialog.setCancelable(cancellable);
        dialog.show();
        return this;
    }

    public void dismiss() {
        // This does nothing before show() or once the dialog is gone. Only the dialog made by the
        // latest show() is closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The spinner: twelve spokes whose brightest one steps round, once a second at speed 1.
     */
    static class SpinView extends View implements C2Indeterminate {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 1000 / 12 is integer division, so each step takes 83 ms and twelve steps take about one
         * second.
         */
        private long frameTime = 1000 / 12;
        private int step;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Advances the bright spoke one slot, redraws, and reposts itself, looping until
                // the callback is removed.
                step = (step + 1) % 12;
                invalidate();
                postDelayed(this, frameTime);
            }
        };

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void setAnimationSpeed(float scale) {
            // The speed divides the step time. Scale 2 gives 83 / 2 = 41.5, truncated to 41 ms.
            // Scale 0 divides to infinity, which casts to Long.MAX_VALUE and leaves the spinner
            // still.
            frameTime = (long) (1000 / 12 / scale);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The loop starts only once the view is attached, and removeCallbacks on detach ends
            // it, so a dismissed dialog's spinner stops posting.
            postDelayed(tick, frameTime);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Example: a 40 dp view at density 2 is 80 px, so r = 40, strokes are about 6.7 px
            // wide, and each spoke runs from 36 px to 18 px out from the centre.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            paint.setStrokeWidth(r / 6);
            for (int i = 0; i < 12; i++) {
                // Alpha climbs from 255 * 1 / 12 = 21 for i = 0 to 255 for i = 11. Rotating by
                // (step + i) * 30 degrees puts spoke i in slot step + i, so the brightest spoke
                // moves one 30-degree slot per step.
                paint.setAlpha(255 * (i + 1) / 12);
                canvas.save();
                canvas.rotate((step + i) * 30, getWidth() / 2f, getHeight() / 2f);
                canvas.drawLine(getWidth() / 2f, getHeight() / 2f - r * 0.9f,
                        getWidth() / 2f, getHeight() / 2f - r * 0.45f, paint);
                canvas.restore();
            }
        }
    }
}
