/*
 * Runs on the IntentService worker thread. It asks InstanceID for a token under the
 * gcm_defaultSenderId resource and the GCM scope, then sends exactly one local broadcast. Any
 * exception thrown while getting the token turns the outcome into the error action.
 */
package com.dorvovel;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this install's push token and hands it to Registration_Activity as a local
 * "RegistrationSuccess" broadcast with the extra "token", or "RegistrationError" on failure.
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.w("GCMRegIntentService", "token:" + token);
            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
        } catch (Exception e) {
            Log.w("GCMRegIntentService", "Registration error");
            registrationComplete = new Intent("RegistrationError");
        }
        // The broadcast is sent after the try, so success and failure both reach the listener. A
        // local broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
