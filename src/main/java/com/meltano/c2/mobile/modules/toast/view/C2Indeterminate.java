/*
 * Lets a spinning progress view scale its animation speed.
 */
package com.meltano.c2.mobile.modules.toast.view;

public interface C2Indeterminate {
	/**
	 * 动画旋转速度
	 * @param scale
	 */
	public void setAnimationSpeed(float scale);
}
