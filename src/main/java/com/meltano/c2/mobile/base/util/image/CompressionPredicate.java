/*
 * A yes-or-no test applied to a single file path.
 */
package com.meltano.c2.mobile.base.util.image;

public interface CompressionPredicate {
  boolean apply(String path);
}
