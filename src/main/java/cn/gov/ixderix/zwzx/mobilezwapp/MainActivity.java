package cn.gov.ixderix.zwzx.mobilezwapp;

import com.meltano.c2.mobile.base.register.C2ReactActivity;

/** The launcher: hosts the app's React Native component. */
public class MainActivity extends C2ReactActivity {

    @Override
    protected String getMainComponentName() {
        // This must match the name the JavaScript bundle registers its root component under.
        return "mobilezwapp";
    }
}
