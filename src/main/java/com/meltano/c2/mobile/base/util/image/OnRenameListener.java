/*
 * Maps a file path to a replacement name string.
 */
package com.meltano.c2.mobile.base.util.image;

public interface OnRenameListener {

  String rename(String filePath);
}
