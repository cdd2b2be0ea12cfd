/*
 * Declares a single permission name string constant, nested under a permission class.
 */
package com.sdk.cksdk_countly;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "packagename.permission.C2D_MESSAGE";
    }
}
