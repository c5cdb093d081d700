/*
 * Callbacks for a compression run: start, then a resulting File or an error.
 */
package com.meltano.c2.mobile.base.util.image;

import java.io.File;

public interface OnCompressListener {

  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
