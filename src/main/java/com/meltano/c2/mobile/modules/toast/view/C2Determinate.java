/*
 * Lets a progress view be driven by a current value and a maximum.
 */
package com.meltano.c2.mobile.modules.toast.view;

public interface C2Determinate {
	public void setProgress(int progress);

	public void setMax(int max);
}
