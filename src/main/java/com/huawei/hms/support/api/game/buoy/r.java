package com.huawei.hms.support.api.game.buoy;

class r implements com.huawei.hms.support.api.game.b.q.a_2 {
    final FloatWindowManager a;

    r(FloatWindowManager manager) {
        this.a = manager;
    }

    @Override
    public void a(int resultCode, String data) {
        if (data == null) {
            com.huawei.hms.support.log.a_2.d("FloatWindowManager", "getBuoyRedInfo resp is null");
            return;
        }
        com.huawei.hms.support.log.a_2.b("FloatWindowManager", "getBuoyRedInfo onResult result:" + resultCode + ", data:" + data);

        a.a(data);
    }
}
