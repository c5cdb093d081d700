/*
 * Shows and hides a single toast-style HUD over the current activity for the React toast module.
 * One lazily created shared instance holds the context, the live C2ProgressHUD, and a Handler and
 * Runnable pair that closes the HUD after a delay. setContext must be called before any show
 * method, because the HUD and its icon views are built from that context. Each show call first
 * tears down any existing HUD and its timer, then configures a fresh HUD, schedules its
 * auto-dismissal and shows it. dismiss reports through its callback whether a HUD was actually
 * open.
 */
package com.meltano.c2.mobile.modules.toast.manager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.toast.view.C2ProgressHUD;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.text.ReactFontManager;

public class C2ToastManager {

    public enum ToastType{
        C2MobileToastTypeCustom,//自定义
        C2MobileToastTypeProgress,//菊花动画
        C2MobileToastTypeLoading
    }

    public  static final String C2MobileToastCustom   = "C2MobileToastTypeCustom";
    public  static final String C2MobileToastProgress = "C2MobileToastTypeProgress";
    public  static final String C2MobileToastLoading  = "C2MobileToastTypeLoading";

    /**
     * Created on the first shareManager call and reused after that, so every caller shares the
     * same context, HUD and timer state.
     */
    private static C2ToastManager mC2ToastManager = null;
    private ReactApplicationContext context;
    private C2ProgressHUD c2Hud;
    private String contentColor;
    private String iconColor;

    private Handler timerHandler;
    private Runnable timerRunnable;

    public void setContext(ReactApplicationContext context){
        this.context = context;
    }


    public static C2ToastManager shareManager(){
        if(mC2ToastManager == null){
            mC2ToastManager = new C2ToastManager();
        }

        return mC2ToastManager;
    }


    /**
     * The previous HUD's pending timer is cancelled here, because its runnable reads the c2Hud
     * field and would otherwise close the new HUD.
     */
    private C2ProgressHUD getC2Hud(){
        if(c2Hud!=null){
            c2Hud.dismiss();
            c2Hud = null;
            this.removeDelayTimer();
        }
        c2Hud = C2ProgressHUD.create(this.context.getCurrentActivity());
        return c2Hud;
    }



    public C2ToastManager setContentColor(String color){
        this.contentColor = color;
        return this;
    }
    public C2ToastManager setIconColor(String color){
        this.iconColor = color;
        return this;
    }

    public void showCustomView(String title,String iconName,int duration, boolean mask,final Callback callback){


        String  fontFamily = "C2VectorIcons";
        Typeface mTypeface = ReactFontManager.getInstance().getTypeface(fontFamily, Typeface.NORMAL, context.getAssets());

        C2ProgressHUD hud = this.getC2Hud();

        // The icon name is text drawn as a glyph in the C2VectorIcons typeface. With an empty
        // name, a zero-size TextView stands in for the icon so the custom-view layout is kept.
        if(!iconName.equals("")){
            TextView iconView = new TextView(this.context);
            iconView.setText(iconName);
            iconView.setTextSize(30);
            iconView.setTypeface(mTypeface);
            // iconColor must be a string Color.parseColor accepts, such as "#FF0000", or this line
            // throws.
            iconView.setTextColor(Color.parseColor(this.iconColor));


            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(iconView);

        }else{

            TextView emptyView = new TextView(this.context);
            emptyView.setTextSize(0);
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(emptyView);
        }
        hud.setLabel(title).setMaskTouchAble(mask).setCancellable(true);
        // The timer is set before show; the duration is in milliseconds, so 2000 closes the HUD
        // two seconds later.
        this.delayDismiss(duration);
        hud.show();
    }

    public void showProgressView(String title,String iconName,int duration, boolean mask,final Callback callback){

        C2ProgressHUD hud = this.getC2Hud();
        hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setLabel(title).setMaskTouchAble(mask).setCancellable(true);
        this.delayDismiss(duration);
        hud.show();
    }


    public void dismiss(final Callback callback){

        WritableMap event = Arguments.createMap();
        // With no HUD open the callback gets the cancel-error code. Otherwise the HUD is closed,
        // its timer removed, and the success code returned.
        if (c2Hud == null)
        {
            event.putString("code",C2EventCode.C2MobileEventCodeToastCancelError);
        }else{
            c2Hud.dismiss();
            c2Hud = null;
            this.removeDelayTimer();

            event.putString("code",C2EventCode.C2MobileEventCodeToastCancelSuccess);
        }
        callback.invoke(event);

    }

    // Dismisses the HUD automatically after the given number of milliseconds
    private void delayDismiss(int time){
        // new Handler() binds to the calling thread's Looper, so the runnable later runs on that
        // same thread.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check covers a HUD that was already cleared before the delay ran out.
                if(c2Hud!=null){
                    c2Hud.dismiss();
                    c2Hud = null;
                    timerHandler = null;
                    timerRunnable = null;

                }
            }
        };
        timerHandler.postDelayed(timerRunnable,time);

    }
    private void removeDelayTimer(){
        // A null timerRunnable means no timer is pending; both fields are cleared together.
        if(timerRunnable!=null){
            timerHandler.removeCallbacks(timerRunnable);
            timerRunnable = null;
            timerHandler = null;
        }
    }
}
