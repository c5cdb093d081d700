/*
 * Holds one custom permission name as a constant, reachable as Manifest.permission.MIPUSH_RECEIVE.
 */
package cn.gov.ixderix.zwzx.mobilezwapp;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "cn.gov.ixderix.zwzx.mobilezwapp.permission.MIPUSH_RECEIVE";
    }
}
