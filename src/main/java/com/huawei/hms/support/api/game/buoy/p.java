/*
 * Listener registered in b() under "finishBuoyDialog"; it hands each result to
 * FloatWindowManager.a(int, String).
 */
package com.huawei.hms.support.api.game.buoy;

class p implements com.huawei.hms.support.api.game.b.a_2.a_3 {
    final FloatWindowManager a;

    p(FloatWindowManager manager) {
        this.a = manager;
    }

    @Override
    public void a(int result, String resp) {
        a.a(result, resp);
    }
}
