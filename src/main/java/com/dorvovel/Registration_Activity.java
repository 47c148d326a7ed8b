/*
 * Collects a user's registration details from a form, checks them, and posts them as JSON to a
 * registration endpoint. On creation it fetches a division list in the background to fill a
 * spinner, and the spinner's selection sets division_id. When Google Play services are available
 * it starts a service, and it keeps a token that arrives through local broadcasts, which are
 * registered in onPostResume and removed in onPause. The submit click copies the form into
 * activity fields, and BackTask_Registration reads those fields from its background thread, so the
 * request carries the values from the last click. Both tasks share one progress dialog, shown in
 * onPreExecute and dismissed in each handled outcome of onPostExecute.
 */
package com.dorvovel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

public class Registration_Activity extends Activity {
    Button btnsave;
    LinearLayout linearLayout;
    EditText edtusename,edtfirstname,edtlastname,edtorganization,edtDesignation,edtpassword,edtconfirm_password,mobile;
    /**
     * password, confirm_password, token and message start as empty strings, so the registration
     * JSON always carries their keys even if nothing assigns them; message is never assigned
     * anywhere else.
     */
    String firstname,lastname,uname,password="",confirm_password="",organization,designation,mobile_number,division,token="",message="";
    private Runnable r;
    private Handler h;
    private TransparentProgressDialog pd;
    private ArrayList<String> mArrayList;
    /**
     * Stays null until a division list has loaded. The click handler treats null as the signal to
     * fetch divisions instead of registering.
     */
    private String division_id;
    /**
     * Parallel to mArrayList: both are appended in the same loop, so spinner position i maps to
     * the division id at index i here.
     */
    private ArrayList<Comman_Pojo> mClearing_pojoArrayList;
    Spinner spdivision;
    SharedPreferences mpref;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_);
        ui();
        // Declared final because the click listener captures it and checks connectivity again on
        // every submit.
        final ConnectionDetector connectionDetector = new ConnectionDetector(this);
        h=new Handler();
        pd = new TransparentProgressDialog(this, R.drawable.loading);
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mArrayList = new ArrayList<String>();
        mClearing_pojoArrayList = new ArrayList<Comman_Pojo>();
        if (connectionDetector.isConnectingToInternet()) {
            // Hides the no-internet panel, which onCreate and the click handler show or hide on
            // each connectivity check.
            linearLayout.setVisibility(View.GONE);
            // The division list is fetched when the device is online at creation. When offline,
            // only the no-internet panel is shown and the first submit online fetches it.
            new BackTask_Division().execute(All_API.Comman_Api);
        } else {
            // Offline at creation, nothing is fetched and division_id stays null, so the first
            // online submit only loads divisions.
            linearLayout.setVisibility(View.VISIBLE);
        }

        btnsave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // These fields are read later by BackTask_Registration, so they must be assigned
                // before that task is started below.
                firstname =edtfirstname.getText().toString();
                lastname = edtlastname.getText().toString();
                // The email check reads this trimmed text too.
                uname=edtusename.getText().toString().trim();
                mobile_number=mobile.getText().toString();
                organization=edtorganization.getText().toString();
                designation=edtDesignation.getText().toString();
                password =edtpassword.getText().toString();
                confirm_password=edtconfirm_password.getText().toString();
                if(connectionDetector.isConnectingToInternet()) {
                    linearLayout.setVisibility(View.GONE);
                    // No division yet, as when the screen opened offline: load them first, so the
                    // user picks one before the next submit. matches("") is true only for an empty
                    // string, so a field holding only spaces counts as filled.
                    if (division_id == null) {
                        new BackTask_Division().execute(All_API.Comman_Api);
                    } else if (!firstname.matches("") && !lastname.matches("") && !uname.matches("") && !mobile_number.matches("") && !organization.matches("") && !designation.matches("") && !password.matches("") && !confirm_password.matches("")) {
                        if (password.equals(confirm_password)) {
                            if (Patterns.EMAIL_ADDRESS.matcher(uname).matches() && uname.length() > 0) {
                                new BackTask_Registration().execute(All_API.Register_Api);
                            }else{
                                edtusename.setError("Invalid email address");
                                Toast.makeText(getApplicationContext(),"Invalid email address",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On a mismatch, both password fields are cleared so the user types
                            // both again; the other fields keep their text.
                            edtconfirm_password.setError("Password and Confirm Password Not Match");
                            edtpassword.setText("");
                            edtconfirm_password.setText("");
                        }
                    } else {
                        // Each check runs on its own, so every empty field is marked in a single
                        // click. Only the username check uses the trimmed value; the others read
                        // the raw text again.
                        if (uname.matches("")) {
                            edtusename.setError("User Name required");
                        }
                        if (edtfirstname.getText().toString().matches("")) {
                            edtfirstname.setError("First Name required");
                        }
                        if (edtlastname.getText().toString().matches("")) {
                            edtlastname.setError("Last Name required");
                        }
                        if (mobile.getText().toString().matches("")) {
                            mobile.setError("Mobile Number required");
                        }
                        if (edtorganization.getText().toString().matches("")) {
                            edtorganization.setError("Organization Name required");
                        }
                        if (edtDesignation.getText().toString().matches("")) {
                            edtDesignation.setError("Designation required");
                        }
                        if (edtpassword.getText().toString().matches("")) {
                            edtpassword.setError("Password required");
                        }
                        if (edtconfirm_password.getText().toString().matches("")) {
                            edtconfirm_password.setError("Confirm Password required");
                        }
                    }
                }else{
                    linearLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // Keeps the latest token from the local broadcast. Because onPostResume registers only the
        // two listed actions, the final else branch is not reached through those registrations.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("RegistrationSuccess")) {

                    // Overwritten on each success broadcast. If none arrives before submit, the
                    // request sends the empty string.
                    token=intent.getStringExtra("token");

                }else if (intent.getAction().equals("RegistrationError")) {
                    Toast.makeText(getApplicationContext(),"GCM registration error!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),"Error occurred", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The service is started only when the check returns SUCCESS. A user-recoverable error
        // also posts a system notification, and any other error only shows a toast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                Toast.makeText(getApplicationContext(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());

            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        }
    }
    /**
     * Binds the view fields. It must run after setContentView and before onCreate touches
     * linearLayout or sets the click listener.
     */
    public void ui() {
        linearLayout=(LinearLayout)findViewById(R.id.linear_layout_internet);
        edtusename=(EditText)findViewById(R.id.edittext_Username_reg);
        edtfirstname=(EditText)findViewById(R.id.edittext_First_name);
        edtlastname=(EditText)findViewById(R.id.edittext_last_name);
        edtorganization=(EditText)findViewById(R.id.edittext_Organization_name);
        edtDesignation=(EditText)findViewById(R.id.edittext_designation_name);
        mobile=(EditText)findViewById(R.id.edittext_mobile_number);
        spdivision=(Spinner)findViewById(R.id.spinner_division);
        edtpassword=(EditText)findViewById(R.id.edittext_password);
        edtconfirm_password=(EditText)findViewById(R.id.edittext_Confrim_password);
        btnsave=(Button)findViewById(R.id.btnsave_registeractivity);
    }

    /**
     * POSTs with no body to the URL passed as the first argument and returns the response text, or
     * null on an I/O error or an empty result.
     */
    public class BackTask_Division extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                output=EntityUtils.toString(httpResponse.getEntity());
                // An empty JSON array is turned into null, so onPostExecute handles it the same as
                // a failed request and shows "Url Not Found".
                if(output.equals("[]")){
                    output=null;
                }
                Log.d("Output:",""+output);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return output;
        }
        @Override
        protected void onPostExecute(String s) {
            try {


                if (s != null) {
                    // Expects a shape like
                    // {"data":{"divison":[{"divisonID":"3","divison":"North"}]}}. getString on
                    // "data" returns the nested object as text, which is then parsed again.
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("divison");
                    Log.d("resule", result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Comman_Pojo pojo=new Comman_Pojo();

                        // Assigned on each pass, so after the loop division_id holds the last
                        // entry's id until the spinner reports a selection.
                        division_id=object.getString("divisonID");

                        pojo.setDivison_id(division_id);

                        String division_name=object.getString("divison");

                        pojo.setDivison_name(division_name);
                        // Both lists are only appended to, so each fetch adds its entries after
                        // any already loaded.
                        mClearing_pojoArrayList.add(pojo);
                        mArrayList.add(division_name);
                    }
                    // Dismissed before the adapter is set. A JSONException in the loop skips this
                    // line, and the catch below dismisses the dialog instead.
                    pd.dismiss();
                    spdivision.setAdapter(new ArrayAdapter(Registration_Activity.this, android.R.layout.simple_spinner_dropdown_item,mArrayList));
                    spdivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Maps the chosen spinner position to its id through the parallel
                            // list, for example position 0 to the first division's id.
                            division_id=mClearing_pojoArrayList.get(i).getDivison_id();
                            Log.d("Division_Id",division_id);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }else{
                    pd.dismiss();
                    Toast.makeText(Registration_Activity.this,"Url Not Found",Toast.LENGTH_LONG).show();
                }



            } catch (JSONException e) {
                pd.dismiss();
                // The parser's message is shown with "Error" appended directly, with no space
                // between them.
                Toast.makeText(Registration_Activity.this,e.getMessage()+"Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the form as JSON. Its background step reads the activity fields assigned by the click
     * handler and the token set by the receiver.
     */
    public class BackTask_Registration extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Keys are sent exactly as written, spelling included. user_login receives the
                    // first name, not the email.
                    jsonObject.put("user_email",uname);
                    jsonObject.put("user_login",firstname);
                    jsonObject.put("first_name",firstname);
                    jsonObject.put("last_name",lastname);
                    jsonObject.put("organiazation",organization);
                    jsonObject.put("designation",designation);
                    jsonObject.put("phoneno",mobile_number);
                    // Not null here, because the click handler starts this task only after
                    // division_id is set.
                    jsonObject.put("division",division_id);
                    jsonObject.put("user_pass",password);
                    jsonObject.put("tokens",token);
                    jsonObject.put("message",message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = jsonObject.toString();
                // Building the entity can throw UnsupportedEncodingException. It is caught below,
                // and output then stays null.
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                output=EntityUtils.toString(httpResponse.getEntity());
                // An empty array maps to null, the same as in the division task, and is reported
                // as "Url Not Found".
                if(output.equals("[]")){
                    output=null;
                }

                Log.d("Output:",""+output);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return output;
        }
        @Override
        protected void onPostExecute(String s) {
            try {


                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    // Here "data" is read as a plain message string that the branches below
                    // compare.
                    String result = jsonObject.getString("data");
                    Log.d("resule", result);
                    // Success is recognised only by an exact text match on "data". A different
                    // wording from the server is not treated as success and is shown as it came.
                    if(result.equals("Insert Sucessfully")){

                        edtusename.setText("");
                        edtfirstname.setText("");
                        edtlastname.setText("");
                        edtorganization.setText("");
                        edtDesignation.setText("");
                        edtpassword.setText("");
                        edtconfirm_password.setText("");
                        mobile.setText("");
                        pd.dismiss();
                        Toast.makeText(Registration_Activity.this,"Successfully Registration And Wait For Authentication",Toast.LENGTH_LONG).show();
                        // commit() writes synchronously, so the email is stored under "User_Name"
                        // before Login starts. This activity is not finished and stays on the back
                        // stack.
                        mpref.edit().putString("User_Name",uname).commit();
                        Intent intent=new Intent(Registration_Activity.this,Login.class);
                        startActivity(intent);
                    }else if(result.equals("That E-mail already registered")){
                        pd.dismiss();
                        edtusename.setError("Email Address alredy Exits");
                    }else{
                        pd.dismiss();
                        Toast.makeText(Registration_Activity.this,result,Toast.LENGTH_LONG).show();
                    }
                }else{
                    pd.dismiss();
                    Toast.makeText(Registration_Activity.this,"Url Not Found",Toast.LENGTH_LONG).show();
                }



            } catch (JSONException e) {
                pd.dismiss();
                Toast.makeText(Registration_Activity.this,e.getMessage()+"Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the same receiver for both actions each time the activity resumes, so a token
     * broadcast is received only while the activity is in the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.w("MainActivity", "onResume");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationSuccess"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RegistrationError"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
        // A single unregister call removes the receiver for both filters added in onPostResume,
        // keeping each registration paired with this call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
}
