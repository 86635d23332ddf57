package jp.talveren.android.pf.greeapp53185;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Built from the package name, so it must follow any rename of the package.
         */
        public static final String C2D_MESSAGE="jp.talveren.android.pf.greeapp53185.permission.C2D_MESSAGE";
    }
}
