/*
 * Holds one custom permission name as a static string constant.
 */
package com.dorvovel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.simplifiedcoding.androidgcm.permission.C2D_MESSAGE";
    }
}
