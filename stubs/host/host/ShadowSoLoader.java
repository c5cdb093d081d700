package host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for SoLoader: there is no native library directory under Robolectric. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        // Reports true though nothing is loaded, unlike SoLoader, which throws
        // UnsatisfiedLinkError when the library cannot be found.
        return true;
    }
}
