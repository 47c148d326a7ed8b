/*
 * Stand-in for Google Play services' availability check (play-services-gcm is not served). It
 * answers SUCCESS, as a device with Play services does; any other code counts as recoverable.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }

    public static void showErrorNotification(int errorCode, Context context) {
        Log.w("GooglePlayServicesUtil", "Play services error " + errorCode);
    }
}
