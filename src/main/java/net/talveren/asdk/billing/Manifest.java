/*
 * Exposes one permission name constant as Manifest.permission.C2D_MESSAGE.
 */
package net.talveren.asdk.billing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.talveren.android.pf.greeapp53185.permission.C2D_MESSAGE";
    }
}
