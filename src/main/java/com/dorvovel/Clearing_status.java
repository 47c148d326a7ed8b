/*
 * Shows a list of clearing records for one day, fetched from a server, with each row's time worked
 * out on the device. onCreate reads the user id from shared preferences, sets the date to today
 * and starts BackTask_Clearing_Report_List. Picking a date in the calendar dialog starts a new
 * task for that date. Each task posts the date and user id as JSON off the main thread, then on
 * the main thread refills the shared mClearing_report_pojos list that the adapter displays,
 * setting each row's elapsed or total time and a status color. Tapping a row sends its record to
 * MainActivity, the add icon opens MainActivity with no record, and the logout icon blanks the
 * stored role and opens Login.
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

/**
 * Views are looked up in ui(), which onCreate calls right after setContentView and before any
 * listener or task touches them.
 */
public class Clearing_status extends Activity {
    ImageView imageViewcalender,imageadd,imglogout;
    RecyclerView recyclerView;
    /**
     * user_id and role are read from preferences in onCreate. clearing_id also starts from
     * preferences, but every parsed row overwrites it, so after a load it holds the last row's
     * value.
     */
    String user_id,role,clearing_id;
    TextView txtlogout,txtnorecordfound;
    private Runnable runnable;
    private Handler handler;
    SimpleDateFormat dateFormat;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Date sent to the server, in dd-MM-yyyy form. It starts empty so onCreate fills it with
     * today, and the date picker replaces it. Each task reads it on its worker thread while
     * building the request.
     */
    String current_date="";
    /**
     * One progress dialog is shared by every task run. It is shown in onPreExecute and dismissed
     * on each exit path of onPostExecute.
     */
    private TransparentProgressDialog pd;
    private Clearing_report_Adapter mClearing_report_adapter;
    /**
     * Backing list handed to the adapter. onPostExecute clears and refills this same instance, so
     * the adapter always reads the current rows.
     */
    private ArrayList<Clearing_Report_Pojo>mClearing_report_pojos;
    SharedPreferences mPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearing_status);
        ui();

        mClearing_report_pojos=new ArrayList<>();
        mClearing_report_adapter=new Clearing_report_Adapter(Clearing_status.this,mClearing_report_pojos);
        // A missing key gives "", so with no stored login the request goes out with an empty
        // user_id.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(Clearing_status.this);
        user_id=mPrefs.getString("User_Id","");
        role=mPrefs.getString("roles","");
        clearing_id=mPrefs.getString("clearing_id","");
        handler = new Handler();
        pd = new TransparentProgressDialog(Clearing_status.this, R.drawable.loading);
        RecyclerView.LayoutManager mlLayoutManager = new LinearLayoutManager(getApplication());
        recyclerView.setLayoutManager(mlLayoutManager);
        // Formats the picked date. monthOfYear is zero-based, as Calendar.set expects, so month
        // index 2 prints as "03".
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date. Choosing a day replaces current_date and reloads the
        // list.
        fromDatePickerDialog = new DatePickerDialog(Clearing_status.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                current_date = dateFormat.format(newDate.getTime());
                // A fresh task is created for each pick, because an AsyncTask instance can be
                // executed only once.
                new BackTask_Clearing_Report_List().execute(All_API.Clearing_report_Api);
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        imageadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Clearing_status.this,MainActivity.class);
                startActivity(intent);
            }
        });

        imglogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "roles" is blanked and User_Id stays stored. Login is started on top
                // without finishing this activity.
                mPrefs.edit().putString("roles", "").commit();
                Intent intent=new Intent(Clearing_status.this,Login.class);
                startActivity(intent);
            }
        });
        imageViewcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        // current_date is "" whenever onCreate runs, so the first load is always for today.
        if (current_date.equals("")) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat datecurrent = new SimpleDateFormat("dd-MM-yyyy");
            current_date = datecurrent.format(c.getTime());

        }
        new BackTask_Clearing_Report_List().execute(All_API.Clearing_report_Api);


    }
    /**
     * Binds the view fields. It must run after setContentView, otherwise findViewById finds
     * nothing.
     */
    public void ui(){
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view_clearing_status);
        imageViewcalender=(ImageView)findViewById(R.id.imgcalender);
        imageadd=(ImageView)findViewById(R.id.imgAdd);
        imglogout=(ImageView)findViewById(R.id.imglogout);
        txtnorecordfound=(TextView)findViewById(R.id.textnorecordfound);
    }
    /**
     * A non-static inner task, so it can read the activity's fields and update its views. The
     * request is built on a worker thread in doInBackground, and all list and view changes happen
     * on the main thread in onPostExecute.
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
            // This stays null if the request throws. onPostExecute then empties the list and says
            // so.
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // strings[0] is the endpoint URL. Both callers pass All_API.Clearing_report_Api.
                HttpPost httpPost = new HttpPost(strings[0]);
                JSONObject jsonObject = new JSONObject();

                try {
                    // The body looks like {"current_date":"dd-MM-yyyy","user_id":"..."}.
                    jsonObject.put("current_date",current_date);
                    jsonObject.put("user_id",user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = jsonObject.toString();
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                // execute does not throw on an error status, so a non-2xx response body is
                // returned like a success and then goes to JSON parsing.
                HttpResponse httpResponse = httpclient.execute(httpPost);
                output = EntityUtils.toString(httpResponse.getEntity());
                Log.d("Output:", "" + output);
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
                // Clearing first means no outcome, including an error, keeps rows from the
                // previous load in the list.
                mClearing_report_pojos.clear();
                if (s != null) {
                JSONObject jsonObject = new JSONObject(s);
                // getString on "data" returns the array's JSON text, so an empty array comes out
                // as "[]" and the next check turns it into the no-record case. A missing "data"
                // key throws JSONException.
                String result = jsonObject.getString("data");
                if (result.equals("[]")) {
                    result = null;
                }
                if (result != null) {
                    txtnorecordfound.setVisibility(View.GONE);
                    Log.d("resule",result);
                    // Each field is read with getString, which throws JSONException if a key is
                    // absent. That ends the loop and shows the server error toast, and rows
                    // already added stay in the list.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Clearing_Report_Pojo mClearing_report_pojo = new Clearing_Report_Pojo();

                        String premises = jsonObject1.getString("premises");
                        mClearing_report_pojo.setPremisis_name(premises);

                        String address = jsonObject1.getString("address");
                        mClearing_report_pojo.setAddress(address);

                       String Starttime=jsonObject1.getString("clering_start_datetime");
                        mClearing_report_pojo.setStart_time(Starttime);
                        Log.d("Date",Starttime);
                        // The start time must match "dd-MM-yyyy HH:mm:ss". If it does not, a
                        // ParseException jumps to the last catch, which says the data did not load,
                        // and no rows after this one are added.
                        Date oldDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(Starttime);

                        Date currentDate = new Date();//current date
                        // Elapsed milliseconds from the row's start to now, with the start parsed
                        // in the device's time zone. For example, a start at 10:00:00 and now
                        // 11:05:30 the same day gives 3,930,000 ms: days1 0, hours1 1, remainder
                        // 330,000, minutes1 5, seconds1 30. Seconds are computed but never shown.
                        long diff = currentDate.getTime() - oldDate.getTime(); //result in millis
                        // Unit sizes in milliseconds: 1,000 per second, 60,000 per minute,
                        // 3,600,000 per hour and 86,400,000 per day.
                        long seconds = 1000;
                        long minutes = seconds * 60;
                        long hours = minutes * 60;
                        long days = hours * 24;

                        // Each remainder step keeps minutes1 in 0..59. hours1 counts days1 too, so
                        // a run of 1 day 2 hours displays as "26:MM".
                        long days1 = diff / days;
                        diff %= days;
                        long hours1 = days1 * 24 + diff / hours;
                        diff %= hours;
                        long minutes1 = diff / minutes;
                        diff %= minutes;
                        long seconds1 = diff / seconds;

                        String divisionId=jsonObject1.getString("divisionId");
                        mClearing_report_pojo.setDivisionID(divisionId);
                        String divison=jsonObject1.getString("divison");
                        mClearing_report_pojo.setDivision_name(divison);
                        String premisesId=jsonObject1.getString("premisesId");
                        mClearing_report_pojo.setPremisesID(premisesId);
                        String PremisesName=jsonObject1.getString("premises");
                        mClearing_report_pojo.setPremisis_name(PremisesName);
                        String primsesDetailId=jsonObject1.getString("premisesdetailId");
                        mClearing_report_pojo.setPrimisesDetailId(primsesDetailId);
                        String PremisesCodeName=jsonObject1.getString("premisescodeID");
                        mClearing_report_pojo.setPrimisesCodeName(PremisesCodeName);
                        String  comment_name=jsonObject1.getString("comment");
                        mClearing_report_pojo.setComment_name(comment_name);
                        // This overwrites the activity field, not a local, so each row replaces
                        // the previous row's value.
                        clearing_id=jsonObject1.getString("clearing_id");
                        if (clearing_id != "") {
                            mClearing_report_pojo.setClearingID(clearing_id);
                        }

                        String Endtime=jsonObject1.getString("clering_finish_datetime");
                        // This literal finish value marks a clearing still in progress, so its
                        // time counts up to now and its color is "panding". Any other value is
                        // parsed as the finish time.
                        if(Endtime.equals("0000-00-00 00:00:00")){
                            // Under one hour shows "00:MM", so 7 minutes gives "00:07" and 45
                            // gives "00:45". From one hour on, the hours are printed without
                            // padding, so 2 h 3 min gives "2:03". The minutes test always holds,
                            // since minutes1 stays below 60.
                            if(minutes1<=60 && hours1<1){
                                if(minutes1 >9){
                                    mClearing_report_pojo.setTime("00:"+String.valueOf(minutes1));
                                }else{
                                    mClearing_report_pojo.setTime("00:0"+String.valueOf(minutes1));
                                }

                            }else {
                                if(minutes1 >9){
                                    mClearing_report_pojo.setTime(hours1+":"+String.valueOf(minutes1));
                                }else{
                                    mClearing_report_pojo.setTime(hours1+":"+"0"+String.valueOf(minutes1));
                                }

                            }
                            mClearing_report_pojo.setColor("panding");
                        }
                        else{
                            // The finish time uses the same pattern as the start, and a mismatch
                            // throws ParseException into the last catch.
                            Date oldDate1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(Endtime);
                            // Total duration from start to finish. For example, 08:00:00 to
                            // 09:30:00 gives 5,400,000 ms, so hours12 is 1, minutes12 is 30, and
                            // the row shows "1:30".
                            long diff1 = oldDate1.getTime() - oldDate.getTime(); //result in millis
                            long seconds2 = 1000;
                            long minutes2 = seconds2 * 60;
                            long hours2 = minutes2 * 60;
                            long days2 = hours2 * 24;

                            long days12 = diff1 / days2;
                            diff1 %= days2;
                            long hours12 = days12 * 24 + diff1 / hours2;
                            diff1 %= hours2;
                            long minutes12 = diff1 / minutes2;
                            diff1 %= minutes2;
                            long seconds12 = diff1 / seconds2;
                            // Same formatting rule as the running case: the hours include whole
                            // days, and minutes under 10 get a leading zero.
                            if(minutes12<=60 && hours12<1){
                                if(minutes12 >9){
                                    mClearing_report_pojo.setTime("00:"+String.valueOf(minutes12));
                                }else{
                                    mClearing_report_pojo.setTime("00:0"+String.valueOf(minutes12));
                                }

                            }else {
                                if(minutes12 >9){
                                    mClearing_report_pojo.setTime(hours12+":"+String.valueOf(minutes12));
                                }else{
                                    mClearing_report_pojo.setTime(hours12+":"+"0"+String.valueOf(minutes12));
                                }

                            }
                            // The "finish" color and end time are set only for completed rows.
                            // Running rows leave the end time unset.
                            mClearing_report_pojo.setColor("finish");
                            mClearing_report_pojo.setEnd_time(Endtime);
                        }



                        mClearing_report_pojos.add(mClearing_report_pojo);
                        // The adapter is notified after every added row, but it is attached to the
                        // RecyclerView only after the loop ends.
                        mClearing_report_adapter.notifyDataSetChanged();

                    }
                     pd.dismiss();
                    // The same adapter instance is attached again on each successful load.
                    recyclerView.setAdapter(mClearing_report_adapter);
                    // The click listener is installed again on each successful load, replacing the
                    // one before.
                    mClearing_report_adapter.setOnScreenClickListener(new Clearing_report_Adapter.OnClickScreenListener(){

                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent(Clearing_status.this,MainActivity.class);
                            // position indexes mClearing_report_pojos, the same list the adapter was
                            // built on, so the two stay in step.
                            Clearing_Report_Pojo mClearing_Report_Pojo= mClearing_report_pojos.get(position);
                            String clearingid = mClearing_Report_Pojo.getClearingID();
                            // putExtra accepts the pojo only because Clearing_Report_Pojo is
                            // Serializable or Parcelable. MainActivity receives the whole record
                            // plus its clearing id as a separate string.
                            intent.putExtra("clearingPojo",mClearing_Report_Pojo);
                            intent.putExtra("ClearingID",clearingid);
                            startActivity(intent);

                        }
                    });
                }else {
                    // An empty "data" array lands here. The notify lets the cleared list empty the
                    // screen before the no-record text appears.
                    pd.dismiss();
                    mClearing_report_adapter.notifyDataSetChanged();
                    txtnorecordfound.setVisibility(View.VISIBLE);
                    Toast.makeText(Clearing_status.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
                } else {
                    // A null body means the request threw in doInBackground, so there is nothing
                    // to parse.
                    pd.dismiss();
                    mClearing_report_adapter.notifyDataSetChanged();
                    Toast.makeText(Clearing_status.this, "Url Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key lands here. The list was already cleared, plus any
                // rows parsed before the failure.
                pd.dismiss();
                Toast.makeText(Clearing_status.this,"Server Error Not Load Data",Toast.LENGTH_LONG).show();
            } catch (ParseException e) {
                // A start or finish time not matching the pattern lands here. The rows added
                // before it stay, and the notify shows them.
                pd.dismiss();
                mClearing_report_adapter.notifyDataSetChanged();
                Toast.makeText(Clearing_status.this,"Server Error Not Load Data",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
}
