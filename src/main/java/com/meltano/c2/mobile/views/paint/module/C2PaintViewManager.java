/*
 * Registers a React Native native view backed by C2PaintViewGroup. Props set its mode, color,
 * stroke weight and alpha. JavaScript commands are mapped from names to integer ids and dispatched
 * to the view. The getPic command asks the view for its image and reports the outcome back as an
 * onFinish direct event rather than through a callback.
 */
package com.meltano.c2.mobile.views.paint.module;

import android.graphics.Color;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.views.image.bean.C2ImageBean;
import com.meltano.c2.mobile.views.paint.callback.C2PaintFinishListener;
import com.meltano.c2.mobile.views.paint.view.C2PaintViewGroup;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class C2PaintViewManager extends ViewGroupManager<C2PaintViewGroup> {

    /**
     * JavaScript refers to the native component by this name, which getName returns.
     */
    public static final String REACT_CLASS = "C2PaintNativeView";
    /**
     * These ids must match both the values in getCommandsMap and the cases in receiveCommand, or a
     * JavaScript command reaches the wrong action or none.
     */
    public static final int COMMAND_CLEAR = 1;
    public static final int COMMAND_UNDO = 2;
    public static final int COMMAND_REDO = 3;
    public static final int COMMAND_GET_PIC = 4;


    public C2PaintViewManager() {

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    protected C2PaintViewGroup createViewInstance(ThemedReactContext context) {
        return new C2PaintViewGroup(context);
    }

    @Override
    public void onDropViewInstance(C2PaintViewGroup view) {
        super.onDropViewInstance(view);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "clear", COMMAND_CLEAR,
                "undo",COMMAND_UNDO,
                "redo",COMMAND_REDO,
                "getPic",COMMAND_GET_PIC
        );
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registering "onFinish" as a direct event lets the component's onFinish prop receive the
        // maps sent by pushEvent.
        return MapBuilder.<String, Object>builder()
                .put("onFinish", MapBuilder.of("registrationName", "onFinish"))
                .build();
    }

    @Override
    public void receiveCommand(C2PaintViewGroup view, int commandId, @Nullable ReadableArray args) {
        // The args array is ignored by every command. Ids not listed in the switch do nothing.
        switch (commandId) {
            case COMMAND_CLEAR://清除
                view.clear();
                break;
            case COMMAND_UNDO:
                view.undo();
            	break;
            case COMMAND_REDO:
            	view.redo();
            	break;
            case COMMAND_GET_PIC:
            	getPaintPic(view);
            	break;
            default:
                break;
        }
    }


    /**
     * Each defaultInt is the value React Native passes when JavaScript leaves the prop out or
     * removes it. Here mode 1, black, weight 10 and alpha 100 are used.
     */
    @ReactProp(name = "mode" , defaultInt = 1)//模式
    public void setMode(C2PaintViewGroup view, int mode) {
    	view.setMode(mode);
    }
    
    @ReactProp(name = "color" , defaultInt = Color.BLACK)//颜色
    public void setColor(C2PaintViewGroup view, int color) {
    	view.setColor(color);
    }
    
    @ReactProp(name = "weight" , defaultInt = 10)//笔宽
    public void setWeight(C2PaintViewGroup view, int weight) {
    	view.setWeight(weight);
    }
    
    
    @ReactProp(name = "alpha" , defaultInt = 100)//透明度
    public void setAlpha(C2PaintViewGroup view, int alpha) {
    	view.setAlpha(alpha);
    }
    
    public void getPaintPic( final C2PaintViewGroup view){
    	// The picture arrives asynchronously through the listener. Success sends {event: {code},
    	// result: bean map}, while error sends only the event key.
    	view.getPic(new C2PaintFinishListener() {
			
			@Override
			public void onSuccess(C2ImageBean bean) {
				WritableMap event = Arguments.createMap();
		          event.putString("code", C2EventCode.C2MobileEventCodePaintComplete);

		          // 构建回调内容
		          WritableMap result = bean.getWritableMap();
		    
		          WritableMap contianer = Arguments.createMap();
		          contianer.putMap("event", event);
		          contianer.putMap("result", result);
		          // 推送结果事件
		          pushEvent(view, "onFinish", contianer);
			}
			
			@Override
			public void onError() {
				WritableMap event = Arguments.createMap();
		          event.putString("code", C2EventCode.C2MobileEventCodePaintError);
		    
		          WritableMap contianer = Arguments.createMap();
		          contianer.putMap("event", event);
		          
		          // 推送结果事件
		          pushEvent(view, "onFinish", contianer);
			}
		});

    }
    
    protected void pushEvent(C2PaintViewGroup view, String name, WritableMap data) {
    	// The cast holds because createViewInstance builds the view with a ThemedReactContext,
    	// which is a ReactContext. Keying the event by view id delivers it to the component that
    	// owns this view.
    	ReactContext reactContext = (ReactContext)view.getContext();
    	reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
    }
}
