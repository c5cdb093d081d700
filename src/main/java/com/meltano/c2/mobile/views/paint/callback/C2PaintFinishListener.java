package com.meltano.c2.mobile.views.paint.callback;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

/**
 * 画板结束
 */
public interface C2PaintFinishListener{

	
	/**
	 * 成功
	 * @param imageBean
	 */
	void onSuccess(C2ImageBean imageBean);
	
	/**
	 * 失败
	 */
	void onError();
}
