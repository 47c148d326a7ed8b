/*
 * Shows one day's clearing records for the stored user. onCreate reads User_Id from default shared
 * preferences, wraps a static list in a static adapter, takes the date from the selecteddate extra
 * or today, and runs BackTask_Clearing_Report_List; each date picked in the dialog runs it again.
 * That task posts current_date and user_id as JSON, clears the list, turns the data array into
 * Clearing_Report_Pojo rows with a duration text and status, and routes row clicks to
 * Clearing_view_Detail. The report icon posts user_id to the mail endpoint, logout blanks roles
 * and opens Login, and both tasks share one progress dialog.
 */
package com.dorvovel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

public class ClearingReport extends Activity {

    RecyclerView recyclerView;
    /**
     * Static, so every instance of this activity shares one adapter and one list; each onCreate
     * replaces both with new objects.
     */
    private static Clearing_report_Adapter mClearing_report_adapter;
    private DatePickerDialog fromDatePickerDialog;
    SimpleDateFormat dateFormat;
    ImageView imageViewcalender;
    ImageView imgreport, imglogout;
    /**
     * Date sent to the server as current_date, in dd-MM-yyyy form. onCreate sets it from the
     * intent extra or today, the picker sets it afterwards, and it is passed on to the detail
     * screen.
     */
    String current_date = "";
    private static ArrayList<Clearing_Report_Pojo> mClearing_report_pojos;
    /**
     * One dialog shared by both tasks: onPreExecute shows it and onPostExecute dismisses it.
     */
    private TransparentProgressDialog pd;
    DatePickerDialog enDatePickerDialog;
    SharedPreferences mPrefs;
    /**
     * Empty string when no User_Id is stored; it is still sent as is.
     */
    String user_id;
    String role;
    TextView txtnorecordfound;
    TextView txtlogout;
    private Handler h;
    private Runnable r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearing_report);
        // Must run before the layout manager and click listeners are set below, because it fills
        // the view fields they use.
        ui();
        mClearing_report_pojos = new ArrayList<>();
        // The adapter keeps this same list, so rows the list task adds appear once the adapter is
        // notified.
        mClearing_report_adapter = new Clearing_report_Adapter(ClearingReport.this, mClearing_report_pojos);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        user_id = mPrefs.getString("User_Id", "");
        role = mPrefs.getString("roles", "");

        h = new Handler();
        pd = new TransparentProgressDialog(this, R.drawable.loading);

        // LinearLayoutManager lays the rows out as a single vertical list.
        RecyclerView.LayoutManager mlLayoutManager = new LinearLayoutManager(getApplication());
        recyclerView.setLayoutManager(mlLayoutManager);

        // Used by the picker callback; the fixed US locale keeps the day, month and year as ASCII
        // digits.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();
        // Opens at the date the activity was created. The picked month is zero-based, as in
        // Calendar: month 2 and day 5 format as 05-03- followed by the year.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                current_date = dateFormat.format(newDate.getTime());
                // Each pick starts another list task, which reads the updated current_date.
                new BackTask_Clearing_Report_List().execute(All_API.Clearing_report_Api);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        imageViewcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        imgreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail request carries only user_id, not the selected date.
                new BackTask_GetReportMail().execute(All_API.GetReportMail_APi);
            }
        });

        imglogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout blanks only roles, and User_Id stays stored. commit writes synchronously,
                // before Login starts. This activity is not finished, so it stays below Login on
                // the back stack.
                mPrefs.edit().putString("roles", "").commit();

                Intent intent = new Intent(ClearingReport.this, Login.class);
                startActivity(intent);
            }
        });

        // The extra uses the same key this screen sends to the detail screen and takes precedence;
        // without it the list opens on today's date.
        current_date = getIntent().getStringExtra("selecteddate");
        if (current_date == null) {
            Calendar c = Calendar.getInstance();
            // Same dd-MM-yyyy pattern as dateFormat, but with the device's default locale.
            SimpleDateFormat datecurrent = new SimpleDateFormat("dd-MM-yyyy");
            current_date = datecurrent.format(c.getTime());
        }

        // Runs last so current_date is already set when the background thread reads it.
        new BackTask_Clearing_Report_List().execute(All_API.Clearing_report_Api);

    }

    /**
     * Looks up the views this screen uses; setContentView must have run first, or findViewById
     * returns null.
     */
    public void ui() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_clearing_report);
        imageViewcalender = (ImageView) findViewById(R.id.imgcalender);
        imgreport = (ImageView) findViewById(R.id.imgreportsend);
        imglogout = (ImageView) findViewById(R.id.imglogout);
        txtnorecordfound = (TextView) findViewById(R.id.textnorecordfound);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Toasts must be shown from the UI thread, not from doInBackground
    private void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ClearingReport.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server to mail the report: it posts a JSON object holding user_id to the URL given
     * to execute, then toasts the data text it gets back.
     */
    public class BackTask_GetReportMail extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the request fails or the body is an empty JSON array, so
            // onPostExecute then only dismisses the dialog.
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", user_id);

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
                // An empty array reply is treated like no reply.
                if (output.equals("[]")) {
                    output = null;
                }
                Log.d("Output:", "" + output);
            } catch (UnsupportedEncodingException e) {
                // The suffix is appended without a space: a message of timeout shows as
                // timeoutError.
                showToastOnUiThread(e.getMessage() + "Error");
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                showToastOnUiThread(e.getMessage() + "Error");
                e.printStackTrace();
            } catch (IOException e) {
                showToastOnUiThread(e.getMessage() + "Error");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            try {
                if (s != null) {
                    jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("data");
                    // Connectivity is checked only after the reply arrives; when offline the
                    // dialog is dismissed with no message.
                    if (new ConnectionDetector(ClearingReport.this).isConnectingToInternet()) {

                        // Only this exact server text produces the "Please check mail" toast;
                        // any other text is shown as it came.
                        if (result.equals("Please check you email address")) {
                            pd.dismiss();
                            Toast.makeText(ClearingReport.this, "Please check mail", Toast.LENGTH_LONG).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ClearingReport.this, result, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        pd.dismiss();
                    }
                } else {
                    // Null output: any exception was already toasted from doInBackground, so
                    // nothing more is shown.
                    pd.dismiss();

                }
            } catch (JSONException e) {
                pd.dismiss();
                Toast.makeText(ClearingReport.this, "Server Error", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Fetches the clearing rows for current_date and user_id, then rebuilds the shared list and
     * the row click handling from the reply.
     */
    public class BackTask_Clearing_Report_List extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("Activity", "doInBackground: in here");
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(strings[0]);

                JSONObject jsonObject = new JSONObject();
                try {
                    // Read on the background thread, so the value is whatever current_date holds
                    // when the task runs.
                    jsonObject.put("current_date", current_date);
                    jsonObject.put("user_id", user_id);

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
                Log.d("Output:", "" + output);
            } catch (UnsupportedEncodingException e) {
                // Failures are only logged here; output stays null and onPostExecute shows Url Not
                // Found.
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
            JSONObject jsonObject = null;
            try {
                // Rows from the previous request are dropped before anything is parsed.
                mClearing_report_pojos.clear();
                if (s != null) {
                    jsonObject = new JSONObject(s);
                    // data is read as text and parsed again below as an array; the literal []
                    // means no rows.
                    String result = jsonObject.getString("data");

                    if (result.equals("[]"))
                        result = null;

                    if (result != null) {
                        // Hide the empty-state label only when rows are about to be shown.
                        txtnorecordfound.setVisibility(View.GONE);

                        Log.d("resule", result);
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Clearing_Report_Pojo clearing_report_pojo = new Clearing_Report_Pojo();

                            // Each key is read with getString, so a row missing any of them throws
                            // JSONException and ends the whole load with Server Error.
                            String premises = jsonObject1.getString("premises");
                            clearing_report_pojo.setPremisis_name(premises);

                            String address = jsonObject1.getString("address");

                            clearing_report_pojo.setAddress(address);

                            String Starttime = jsonObject1.getString("clering_start_datetime");

                            clearing_report_pojo.setStart_time(Starttime);

                            // Start times must match "dd-MM-yyyy HH:mm:ss". A mismatch throws
                            // ParseException, which ends the whole loop with "Server Error".
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date oldDate = sdf.parse(Starttime);
                            Date currentDate = new Date();
                            // Elapsed milliseconds from the start time to now; the start string is
                            // read in the device's default time zone.
                            long diff = currentDate.getTime() - oldDate.getTime();
                            // Example: diff = 9,000,000 ms gives 0 days, 2 hours, 30 minutes and 0
                            // seconds. The hours count whole days too, so 25 hours show as 25.
                            long diffDays = diff / (24 * 60 * 60 * 1000);
                            long diffhours = diff / (60 * 60 * 1000);
                            long diffMinutes = diff / (60 * 1000) % 60;
                            long difffSeconds = diff / 1000 % 60;
                            // An unfinished row carries the literal 0000-00-00 00:00:00; any other
                            // value must match dd-MM-yyyy HH:mm:ss, or the parse below throws
                            // ParseException.
                            String Endtime = jsonObject1.getString("clering_finish_datetime");
                            // No finish time yet: show the time elapsed since the start
                            if (Endtime.equals("0000-00-00 00:00:00")) {
                                // diffhours < 1 already implies fewer than 60 minutes, so this
                                // branch covers anything under one hour and gives 00:MM, for
                                // example 7 minutes as 00:07 and 45 minutes as 00:45.
                                if (diffMinutes <= 60 && diffhours < 1) {
                                    if (diffMinutes > 9)
                                    {
                                        clearing_report_pojo.setTime("00:" + String.valueOf(diffMinutes));
                                    } else {
                                        clearing_report_pojo.setTime("00:0" + String.valueOf(diffMinutes));
                                    }
                                } else {
                                    // One hour or more gives the unpadded hour count, then a colon
                                    // and two-digit minutes: 125 minutes elapsed gives hours 2 and
                                    // minutes 5, shown as 2:05.
                                    if (diffMinutes > 9)
                                    {
                                        clearing_report_pojo.setTime(diffhours + ":" + String.valueOf(diffMinutes));
                                    } else {
                                        clearing_report_pojo.setTime(diffhours + ":" + "0" + String.valueOf(diffMinutes));
                                    }
                                }
                                // panding is the exact value the adapter compares against to pick
                                // the running-time button style.
                                clearing_report_pojo.setColor("panding");
                            } else {
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                Date oldEndDate = sdf1.parse(Endtime);
                                // Duration from start to finish, formatted by the same rules as
                                // the running case: a finish 90 minutes after the start gives
                                // 5,400,000 ms, hour 1 and minute 30, shown as 1:30.
                                final long difffinish = oldEndDate.getTime() - oldDate.getTime();
                                long diffDays1 = difffinish / (24 * 60 * 60 * 1000);
                                long diffhours1 = difffinish / (60 * 60 * 1000);
                                long diffMinutes1 = difffinish / (60 * 1000) % 60;
                                long diffSecond = difffinish / 1000 % 60;

                                if (diffMinutes1 <= 60 && diffhours1 < 1) {
                                    if (diffMinutes1 > 9)
                                    {
                                        clearing_report_pojo.setTime("00:" + String.valueOf(diffMinutes1));
                                    } else {
                                        clearing_report_pojo.setTime("00:0" + String.valueOf(diffMinutes1));
                                    }

                                } else {
                                    if (diffMinutes1 > 9)
                                    {
                                        clearing_report_pojo.setTime(diffhours1 + ":" + String.valueOf(diffMinutes1));
                                    } else {
                                        clearing_report_pojo.setTime(diffhours1 + ":" + "0" + String.valueOf(diffMinutes1));
                                    }
                                }

                                clearing_report_pojo.setColor("finish");
                                // Only finished rows get an end time; unfinished ones leave
                                // end_time null.
                                clearing_report_pojo.setEnd_time(Endtime);
                            }

                            String Clearing_id = jsonObject1.getString("clearing_id");

                            clearing_report_pojo.setClearingID(Clearing_id);

                            mClearing_report_pojos.add(clearing_report_pojo);
                            // Notified after every added row, so an adapter already attached sees
                            // each addition.
                            mClearing_report_adapter.notifyDataSetChanged();
                        }

                        pd.dismiss();
                        // The adapter is attached after the loop, and a later successful load sets
                        // the same adapter again.
                        recyclerView.setAdapter(mClearing_report_adapter);

                        // The listener is stored in the adapter. The position it receives
                        // indexes the shared list.
                        mClearing_report_adapter.setOnScreenClickListener(new Clearing_report_Adapter.OnClickScreenListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                Intent intent = new Intent(ClearingReport.this, Clearing_view_Detail.class);
                                Clearing_Report_Pojo clearing_report_pojo = mClearing_report_pojos.get(position);
                                // The row travels as a Serializable extra, which
                                // Clearing_Report_Pojo implements; the date goes with it under
                                // selecteddate.
                                intent.putExtra("clearingPojo", clearing_report_pojo);
                                intent.putExtra("selecteddate", current_date);
                                startActivity(intent);
                            }
                        });

                    } else {
                        // The list was cleared above, so notifying here empties the visible rows
                        // before the label and toast appear.
                        pd.dismiss();
                        mClearing_report_adapter.notifyDataSetChanged();
                        txtnorecordfound.setVisibility(View.VISIBLE);
                        Toast.makeText(ClearingReport.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Null means the request failed in doInBackground.
                    pd.dismiss();
                    mClearing_report_adapter.notifyDataSetChanged();
                    Toast.makeText(ClearingReport.this, "Url Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Covers a non-JSON body, a missing data field, a data value that is not an array,
                // and any missing row key.
                pd.dismiss();
                Toast.makeText(ClearingReport.this, "Server Error", Toast.LENGTH_LONG).show();

            } catch (ParseException e) {
                // Thrown by a start or finish time that does not match the expected pattern; rows
                // parsed before it stay in the list.
                pd.dismiss();
                mClearing_report_adapter.notifyDataSetChanged();
                Toast.makeText(ClearingReport.this, "Server Error", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
