/*
 * Signs a user in against a JSON web API and opens a screen based on the user's role. Clicking
 * sign-in copies both fields, checks connectivity and non-empty input, then runs BackTask_Login.
 * That task posts the credentials as JSON off the UI thread and passes the raw body to
 * onPostExecute, which reads its "data" value. A known error string shows a message; otherwise the
 * user ID, login and role are saved to default shared preferences and an activity is started for
 * that role. The forgot-password dialog works the same way through BackTask_forgotpassword, and
 * both tasks share pd and the two banner layouts.
 */
package com.dorvovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in ui(), so every view field stays null until onCreate has called it.
 */
public class Login extends Activity {
    EditText edtuname,edtpass;
    Button btnsub;
    SharedPreferences mPrefs;
    TextView txterrormsg,forgotpassword;
    /**
     * Holds what was typed in the forgot-password dialog; it is set on the UI thread before
     * BackTask_forgotpassword starts, and its doInBackground reads it from here.
     */
    private String Email_Address_Text="";
    /**
     * Copies of the two text fields taken at click time, because BackTask_Login reads these from
     * the background thread instead of touching the EditTexts.
     */
    String user_name,password;
    /**
     * linearLayout is the no-connection banner; linearLayoutpagenotfound is shown when a request
     * ends with a null output, which covers an exception, an empty "[]" body or no response.
     */
    LinearLayout linearLayout ,linearLayoutpagenotfound;
    private Handler h;
    private Runnable r;
    /**
     * One progress dialog is shared by both tasks: onPreExecute shows it and every branch of
     * onPostExecute dismisses it, so a new branch must dismiss it too or it stays on screen.
     */
    private TransparentProgressDialog pd;
    TextView register,txtnewuser;
    CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ui(), because findViewById only finds views once the
        // layout is inflated; the listeners set below would otherwise hit null fields.
        setContentView(R.layout.activity_login);
        ui();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(Login.this);
        h = new Handler();
        pd = new TransparentProgressDialog(this, R.drawable.loading);
        btnsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values are captured before the task starts, so later edits to the fields
                // do not change what is sent.
                user_name = edtuname.getText().toString();
                password= edtpass.getText().toString();

                ConnectionDetector cd = new ConnectionDetector(Login.this);
                // When offline, the banner is shown and no request is made.
                if (cd.isConnectingToInternet()){
                    linearLayout.setVisibility(View.GONE);
                    // matches("") is true only for an empty string, so a value of spaces such as "
                    // " passes this check and is sent.
                    if(!edtuname.getText().toString().matches("") && !edtpass.getText().toString().matches("") ){
                        // An AsyncTask instance runs only once, so each click creates a new one.
                        new BackTask_Login().execute(All_API.Login_Api);
                    }else {
                        // The two checks are separate ifs, so both fields can show an error at the
                        // same time.
                        if(edtuname.getText().toString().matches("")){
                            edtuname.setError("User Name required");
                        }
                        if(edtpass.getText().toString().matches("")){
                            edtpass.setError("Password required");
                        }
                    }
                }else{
                    linearLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Login.this,Registration_Activity.class);
                startActivity(i);
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                builder.setTitle("Forgot Password");

                // Set up the input
                final EditText input = new EditText(Login.this);
                // The text is sent as "user_login", even though the input type is set for an email
                // address and the hint asks for a user name.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                input.setHint("User Name");
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Stored in a field rather than passed to execute, because execute only
                        // receives the URL.
                        Email_Address_Text = input.getText().toString();
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        if (cd.isConnectingToInternet()) {
                            // Passing the URL to execute makes it strings[0] in doInBackground.
                            new BackTask_forgotpassword().execute(All_API.ForgotPassword_Api);
                        } else {
                            Toast.makeText(Login.this, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                        }
                    }


                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Looks up every view used by the listeners and tasks; it has to run inside onCreate after the
     * layout is set.
     */
    public void ui(){
        linearLayout = (LinearLayout)findViewById(R.id.linear_layout_internet);
        linearLayoutpagenotfound = (LinearLayout)findViewById(R.id.linearLayoutpagenotfound);
        btnsub = (Button) findViewById(R.id.btnsignin);
        edtuname = (EditText) findViewById(R.id.edittextusername);
        edtpass = (EditText) findViewById(R.id.edtpass);
        txterrormsg = (TextView)findViewById(R.id.txterrormsg);
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        register = (TextView)findViewById(R.id.txtregister);

        forgotpassword = (TextView) findViewById(R.id.txtforgotpassword);


    }

    // Toasts must be shown from the UI thread, not from doInBackground
    private void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////Forgot Password////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public class BackTask_forgotpassword extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is already up while the
            // request runs.
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Output stays null if any exception is caught, and onPostExecute treats that the same
            // as an empty answer.
            String output = null;
            try {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);

                JSONObject jsonObject = new JSONObject();
                try {
                    // The body is a single-key JSON object, for example {"user_login":"sam"}.
                    jsonObject.put("user_login",Email_Address_Text);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String json = jsonObject.toString();
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                // Both headers declare JSON for the request and the expected reply.
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                HttpResponse httpResponse = httpclient.execute(httpPost);
                // Reads the whole response body into one string.
                output = EntityUtils.toString(httpResponse.getEntity());
                // A body of exactly "[]" means no data, so it becomes null and the not-found
                // banner is shown.
                if (output.equals("[]")) {
                    output = null;
                }

                Log.d("Output:", "" + output);

            } catch (UnsupportedEncodingException e) {
                // All three catches report the same way, and the message is followed by "Error".
                showToastOnUiThread(e.getMessage() + "Error");
            } catch (ClientProtocolException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            } catch (IOException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String output) {

            try {
                // A null output, whether from an exception or a "[]" body, shows the not-found
                // banner.
                if (output != null) {
                    linearLayoutpagenotfound.setVisibility(View.GONE);
                    // The reply must be a JSON object that has a "data" key; otherwise a
                    // JSONException is thrown and caught below, which dismisses pd and toasts the
                    // message.
                    JSONObject jsonObject = new JSONObject(output);
                    String result = jsonObject.getString("data");
                    // Connectivity is checked again after the reply, and if the device is now
                    // offline the banner is shown instead of the result.
                    ConnectionDetector cd = new ConnectionDetector(Login.this);
                    if (cd.isConnectingToInternet()) {
                        linearLayout.setVisibility(View.GONE);

                        // Both branches show a short toast; the first uses fixed text and the
                        // second shows whatever "data" holds.
                        if (result.equals("Please check you email address")) {
                            pd.dismiss();
                            Toast.makeText(Login.this,"Please check you email address",Toast.LENGTH_SHORT).show();

                        } else {
                            pd.dismiss();
                            Toast.makeText(Login.this,result,Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        pd.dismiss();
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    pd.dismiss();
                    linearLayoutpagenotfound.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                pd.dismiss();

                // Any JSON parse error ends here, after pd has been dismissed.
                Toast.makeText(Login.this, e.getMessage() + "Error", Toast.LENGTH_LONG).show();


            }


        }

    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////Login Api ////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public class BackTask_Login extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            // The device's ANDROID_ID is only logged; it is not put in the request body below.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Log.d("Divice Id",android_id);
            try {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);

                JSONObject jsonObject = new JSONObject();
                try {
                    // The body has the form {"user_name":"...","user_pass":"..."}, built from the
                    // values copied at click time.
                    jsonObject.put("user_name",user_name);
                    jsonObject.put("user_pass",password);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String json = jsonObject.toString();
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                HttpResponse httpResponse = httpclient.execute(httpPost);
                output = EntityUtils.toString(httpResponse.getEntity());
                // As in the forgot-password task, a "[]" body turns into null and shows the
                // not-found banner.
                if (output.equals("[]")) {
                    output = null;
                }

                Log.d("Output:", "" + output);

            } catch (UnsupportedEncodingException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            } catch (ClientProtocolException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            } catch (IOException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            try {
                if (output != null) {
                    linearLayoutpagenotfound.setVisibility(View.GONE);
                     JSONObject jsonObject = new JSONObject(output);
                     // "data" holds either a status string or the user record, and the checks
                     // below decide which.
                     String result = jsonObject.getString("data");
                     ConnectionDetector cd = new ConnectionDetector(Login.this);
                     if (cd.isConnectingToInternet()) {
                         linearLayout.setVisibility(View.GONE);

                         // Both credential errors show the same label and clear both fields, so
                         // the user types them again.
                         if (result.equals("invalid_username")||result.equals("incorrect_password")) {
                             txterrormsg.setVisibility(View.VISIBLE);
                             txterrormsg.setText("Username And password Invalid");
                             pd.dismiss();
                             edtuname.setText("");
                             edtpass.setText("");

                         } else if(result.equals("denied_access")){
                             pd.dismiss();
                             txterrormsg.setText("User denied access");
                             txterrormsg.setVisibility(View.VISIBLE);
                             Toast.makeText(Login.this,"User denied access",Toast.LENGTH_LONG).show();
                         }else if (result.equals("pending_approval")){
                             pd.dismiss();
                             txterrormsg.setText("Please Wait while your account getting by administrator appove");
                             txterrormsg.setVisibility(View.VISIBLE);
                             Toast.makeText(Login.this,"Please Wait while your account geting by administor appove",Toast.LENGTH_LONG).show();
                         }
                         else {
                             // Any other "data" value is parsed again as a JSON object, for
                             // example "{\"ID\":\"5\",\"user_login\":\"sam\"}"; if either key is
                             // missing, a JSONException goes to the catch below.
                             txterrormsg.setVisibility(View.GONE);
                             JSONObject jsonObjectData = new JSONObject(result);
                             Login_Pojo  loginPojo = new  Login_Pojo();

                             String user_id = jsonObjectData.getString("ID");
                             loginPojo.setId(user_id);

                             String User_name = jsonObjectData.getString("user_login");
                             loginPojo.setUser_name(User_name);


                                 // Each commit writes to storage at once on the UI thread, and
                                 // other screens can read User_Name and User_Id from the default
                                 // preferences.
                                 mPrefs.edit().putString("User_Name", User_name).commit();
                              mPrefs.edit().putString("User_Id",user_id).commit();

                             // "roles" is read from the top-level reply, not from "data", and if
                             // it is missing a JSONException ends the login.
                             JSONArray result1 =jsonObject.getJSONArray("roles");
                             Log.d("resule",String.valueOf(result1));

                             // The last role in the list is the one used
                             String setRole="";
                             if(String.valueOf(result1) != ""){
                                // Each pass overwrites setRole, so ["subscriber","customer"] gives
                                // "customer" and an empty array leaves "".
                                for (int i = 0;i<result1.length();i++){
                                    setRole = result1.getString(i);

                                }
                             }
                             // The chosen role is saved even when it is empty.
                             mPrefs.edit().putString("roles",setRole).commit();
                             pd.dismiss();
                             // "administrator" and "customer" both open ClearingReport, and
                             // "cleaning safai" opens Clearing_status; any other role starts
                             // nothing, and only the fields are cleared.
                             if(setRole.equals("administrator")){  ////Admin
                                 pd.dismiss();
                                 Intent Intent_login = new Intent(Login.this, ClearingReport.class);
                                 startActivity(Intent_login);
                             } else if(setRole.equals("cleaning safai")){ /////Safai Wala
                                 pd.dismiss();
                                 Intent i = new Intent(Login.this, Clearing_status.class);
                                 startActivity(i);
                             }else if(setRole.equals("customer")){

                                 pd.dismiss();
                                 Intent i = new Intent(Login.this, ClearingReport.class);
                                 startActivity(i);
                             }
                             // The fields are cleared after a successful login whatever the role,
                             // so coming back to this screen shows empty inputs.
                             edtuname.setText("");
                             edtpass.setText("");


                         }


                     } else {
                         // Offline when the reply arrives: the banner is shown and the reply is
                         // dropped.
                         pd.dismiss();
                         linearLayout.setVisibility(View.VISIBLE);
                     }
                 } else {
                     pd.dismiss();
                     // A null output leads here, whether from an exception or a "[]" body.
                     linearLayoutpagenotfound.setVisibility(View.VISIBLE);
                 }
             } catch (JSONException e) {
                 // Any parse failure dismisses pd and shows the message.
                 pd.dismiss();

                 Toast.makeText(Login.this, e.getMessage() + "Error", Toast.LENGTH_LONG).show();


             }

         }
    }
}
