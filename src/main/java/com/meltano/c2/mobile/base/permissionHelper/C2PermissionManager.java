/*
 * Checks and requests Android runtime permissions for a host activity, and reports the outcome
 * through C2PermissionCallback. Both request methods first filter with checkPermissionIsAllowed
 * and report success at once when nothing is missing. Otherwise they pass the missing permissions
 * to the activity, cast as a React PermissionAwareActivity, whose listener later turns the grant
 * results into requestSuccess or requestError. The listener reacts only to results whose request
 * code matches rCode, so each caller should pick a code no other request shares.
 */
package com.meltano.c2.mobile.base.permissionHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class C2PermissionManager {
    public final static String[] CameraGroup = new String[]{};

    /**
     * Gets requestSuccess when everything is granted, or requestError with the permissions that
     * were refused.
     */
    public interface C2PermissionCallback {
        void requestSuccess();
        void requestError( String[] perms);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestMultiPermission(final Activity context, final String[] permissions, final int rCode, final C2PermissionCallback callback){
        // Only ungranted permissions are requested, so the order of this list also decides how
        // grant results map back to names below.
        final List<String> needGrantPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length;i++){
            if (checkPermissionIsAllowed(context, permissions[i]) == false){
                needGrantPermission.add(permissions[i]);
            }
        }

        // If all are already granted, no dialog is shown and success is reported synchronously on
        // the calling thread.
        if (needGrantPermission.size() > 0){
            PermissionAwareActivity activity = getPermissionAwareActivity(context);
            activity.requestPermissions(needGrantPermission.toArray(new String[needGrantPermission.size()]), rCode, new PermissionListener() {
                @Override
                public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == rCode) {
                        List<String> deniedPermission = new ArrayList<>();
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // Result index i is matched to the same position in
                                // needGrantPermission. For example, a request for CAMERA and
                                // RECORD_AUDIO where only the second is refused reports
                                // {RECORD_AUDIO}.
                                deniedPermission.add(needGrantPermission.get(i));
                            }
                        }
                        // A cancelled request comes back with empty arrays: nothing was granted.
                        if (grantResults.length == 0) {
                            deniedPermission.addAll(needGrantPermission);
                        }
                        if (deniedPermission.size() == 0){
                            callback.requestSuccess();
                        }else{
                            callback.requestError(deniedPermission.toArray(new String[deniedPermission.size()]));
                        }
                    }

                    // Returning true lets a host such as C2RegisterActivity clear its stored
                    // listener, and it is returned for any request code.
                    return true;
                }
            });
        }else{
            callback.requestSuccess();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(final Activity context,final String permission, final int rCode, final C2PermissionCallback callback){
        // Unlike requestMultiPermission, this method checks the SDK level before asking the
        // activity.
        if (checkPermissionIsAllowed(context, permission) == true){
            callback.requestSuccess();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PermissionAwareActivity activity = getPermissionAwareActivity(context);
                activity.requestPermissions(new String[]{ permission}, rCode, new PermissionListener() {
                    @Override
                    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == rCode){
                            // A cancelled request comes back with empty arrays: nothing was granted.
                            boolean allow = grantResults.length > 0;
                            for(int i = 0; i < permissions.length; i++ ) {
                                if( grantResults[i] != PackageManager.PERMISSION_GRANTED){
                                    allow = false;
                                    break;
                                }
                            }

                            if (allow == true){
                                callback.requestSuccess();
                            } else{
                                callback.requestError(new String[]{permission});
                            }
                        }

                        return true;
                    }
                });
            }else{
                // Below Android M, permissions are fixed at install time, so a missing one cannot
                // be requested and is reported as refused.
                callback.requestError(new String[]{permission});
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissionIsAllowed(Activity context, String permission){
        boolean result = false;
        // On M and later the activity's own check is used; older versions go through the
        // support-library PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }else{
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * Throws IllegalStateException when the activity is null or does not implement
     * PermissionAwareActivity, so callers must pass an activity such as C2RegisterActivity.
     */
    private static PermissionAwareActivity getPermissionAwareActivity(Activity context) {
        if (context == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an " +
                    "Activity.");
        } else if (!(context instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Tried to use permissions API but the host Activity " +
                    "doesn't implement PermissionAwareActivity.");
        }

        return (PermissionAwareActivity) context;
    }
}
