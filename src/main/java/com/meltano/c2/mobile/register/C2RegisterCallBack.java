/*
 * Callbacks for the container's start, its end with a result map, and errors.
 */
package com.meltano.c2.mobile.register;

import com.facebook.react.bridge.ReadableMap;

/*
* C2容器启动回调
* */

public interface C2RegisterCallBack {
    void start();

    void end(ReadableMap map);

    void error();
}
