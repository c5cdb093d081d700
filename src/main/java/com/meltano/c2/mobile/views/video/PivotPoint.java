/*
 * Nine anchors: left, center or right, each paired with top, center or bottom.
 */
package com.meltano.c2.mobile.views.video;

public enum  PivotPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
