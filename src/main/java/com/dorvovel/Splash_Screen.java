/*
 * Shows a splash layout and, when the device is online, waits SPLASH_TIME_OUT milliseconds and
 * then opens a screen chosen by the role stored under "roles" in default shared preferences.
 * "administrator" and "customer" both open ClearingReport, "cleaning safai" opens Clearing_status,
 * and an empty role opens Login. When offline, it only shows the no-internet panel and stays on
 * this screen.
 */
package com.dorvovel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Splash_Screen extends AppCompatActivity {

    /**
     * A delay of 3000 milliseconds, which is three seconds, before routing.
     */
    private static int SPLASH_TIME_OUT = 3000;
    ImageView imglogo;
    LinearLayout linearLayout;
    SharedPreferences mprSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
        ui();

        // Any exception during setup is caught and shown as a toast, and no routing happens.
        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            if (connectionDetector.isConnectingToInternet()) {
                linearLayout.setVisibility(View.GONE);

                mprSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Splash_Screen.this);
                // The role is read once before the delay, so a change saved during those three
                // seconds is not seen.
                final String role = mprSharedPreferences.getString("roles", "");

                // The Handler is created on the main thread in onCreate, so the Runnable runs on
                // the UI thread, where starting an activity is allowed.
                new Handler().postDelayed(

                        new Runnable() {
                            @Override
                            public void run() {
                                // A missing or empty role goes to Login. A non-empty role other
                                // than the three listed starts no screen. The splash finishes once
                                // it has opened a screen, so back does not return to it.
                                if (!role.isEmpty()) {
                                    if (role.equals("administrator")) {

                                        Intent intent = new Intent(Splash_Screen.this, ClearingReport.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (role.equals("cleaning safai")) {
                                        Intent intent = new Intent(Splash_Screen.this, Clearing_status.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (role.equals("customer")) {
                                        Intent intent = new Intent(Splash_Screen.this, ClearingReport.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    Intent i = new Intent(Splash_Screen.this, Login.class);
                                    startActivity(i);
                                    finish();
                                }


                            }

                        }, SPLASH_TIME_OUT);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(Splash_Screen.this, "Splash Image Error", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Binds the views. It must run after setContentView, and onCreate uses linearLayout right
     * after this call.
     */
    public void ui(){
        imglogo=(ImageView)findViewById(R.id.imglogo);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout_internet);
    }
}
