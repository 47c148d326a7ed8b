/*
 * Stand-in for Google Play services' ConnectionResult (play-services-gcm is not served): only the
 * SUCCESS code that Registration_Activity compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
