/*
 * Pairs a path with a way to open its content as a stream.
 */
package com.meltano.c2.mobile.base.util.image;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

  InputStream open() throws IOException;

  String getPath();

}
