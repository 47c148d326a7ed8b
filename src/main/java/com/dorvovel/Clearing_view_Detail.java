/*
 * Shows the details of one clearing record: premises, address, division, start and finish times,
 * comment, note and up to three thumbnail images. Default shared preferences act as a cache for
 * these values, so the screen can be redrawn without a request when it is reopened from
 * Image_View. A fetch happens only when the intent carries a serialized report object and no
 * clearing id; the background task posts that id as JSON, then fills both the views and the cache
 * from the reply. Tapping a thumbnail opens Image_View with that image's URL, the title and the
 * id. The back button and the system back key both blank the cached strings and return to
 * ClearingReport with the selected date.
 */
package com.dorvovel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class Clearing_view_Detail extends Activity {
    /**
     * Holds the cached record and the selected date; onPostExecute writes the keys and onCreate
     * reads them back.
     */
    SharedPreferences mPreferences;
    TextView txtpremisesname, txtdevisionname, txtcommentname, txtstart_time, txtend_time, txtaddress, txtcommentnote;
    ImageView imgclearingstart, imgclearingend, imgcommentother, imgback;
    /**
     * Shown in onPreExecute and dismissed on every branch of onPostExecute.
     */
    private TransparentProgressDialog pd;
    String premisename = "", devisonname, commentname, address, start_time, end_time, comment_other;
    /**
     * clearing_id is sent as the request body and handed to Image_View, which passes it back when
     * reopening this screen.
     */
    String clearingStartImg, clearingEmdImg, clearingotherImg,clearing_id="",selected_date="";

    private Handler h;
    private Runnable r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearing_view__detail);
        try {
            ui();
            h = new Handler();

            mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Created before any task can run, because the task's onPreExecute calls pd.show().
            pd = new TransparentProgressDialog(this, R.drawable.loading);
            Intent intent = getIntent();
            // A date that arrives as an extra is saved first. The read-back below then yields that
            // extra when it is present, otherwise the date saved earlier, otherwise "". For
            // example, no extra with "2" stored gives "2".
            selected_date = intent.getStringExtra("selecteddate");
            if(selected_date!=null)
            {
                mPreferences.edit().putString("selected_date",selected_date).commit();
            }
            selected_date=mPreferences.getString("selected_date","");
            // Returning from Image_View supplies clearing_id as an extra, so this block is skipped
            // and only the cached fields below are shown.
            clearing_id = intent.getStringExtra("clearing_id");
            if (clearing_id==null) {
                Clearing_Report_Pojo clearing_report_pojo = (Clearing_Report_Pojo) getIntent().getSerializableExtra("clearingPojo");
                if (clearing_report_pojo != null) {
                    clearing_id = clearing_report_pojo.getClearingID();
                    // Queued here, but onPostExecute runs on this main thread only after onCreate
                    // returns. The cached values read below are therefore drawn first and then
                    // overwritten by the fetched ones.
                    new BackTask_Clearing_Report_Detail().execute(All_API.Clearing_report_Detail_Api);
                }
            }
            // Clears the cached strings so the next record does not briefly show this one. The
            // date extra comes from the selected_date field, which keeps its value after the
            // stored copy is blanked.
            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Clearing_view_Detail.this, ClearingReport.class);
                    //reset stored detail values
                    mPreferences.edit().putString("premisename", "").commit();
                    mPreferences.edit().putString("address", "").commit();
                    mPreferences.edit().putString("devisonname", "").commit();
                    mPreferences.edit().putString("start_time", "").commit();
                    mPreferences.edit().putString("end_time", "").commit();
                    mPreferences.edit().putString("commentname", "").commit();
                    mPreferences.edit().putString("comment_other", "").commit();
                    mPreferences.edit().putString("start_time", "").commit();
                    mPreferences.edit().putString("clearingEmdImg", "").commit();
                    mPreferences.edit().putString("clearingotherImg", "").commit();
                    mPreferences.edit().putString("selected_date","").commit();
                    intent.putExtra("selecteddate",selected_date);
                    startActivity(intent);
                }
            });
            // Every cached value defaults to "" when it was never stored.
            premisename = mPreferences.getString("premisename", "");
            address = mPreferences.getString("address", "");
            devisonname = mPreferences.getString("devisonname", "");
            start_time = mPreferences.getString("start_time", "");
            end_time = mPreferences.getString("end_time", "");
            commentname = mPreferences.getString("commentname", "");
            comment_other = mPreferences.getString("comment_other", "");
            clearingStartImg = mPreferences.getString("clearingStartImg", "");
            clearingEmdImg = mPreferences.getString("clearingEmdImg", "");
            clearingotherImg = mPreferences.getString("clearingotherImg", "");
            // An empty premises name is taken to mean nothing is cached, so the layout's own
            // contents stay in place.
            if (!"".equals(premisename)) {
                txtpremisesname.setText(premisename);
                txtaddress.setText(address);
                txtdevisionname.setText(devisonname);
                txtstart_time.setText(start_time);
                // As after a fetch: an all-zero finish time stays blank, a "null" comment or note
                // is hidden.
                if(!"0000-00-00 00:00:00".equals(end_time))
                {
                    txtend_time.setText(end_time);
                }
                txtcommentname.setText(commentname);
                // Sets visibility both ways, because a view hidden for an earlier record must be
                // shown again for this one.
                txtcommentname.setVisibility("null".equals(commentname) ? View.GONE : View.VISIBLE);
                txtcommentnote.setText(comment_other);
                txtcommentnote.setVisibility("null".equals(comment_other) ? View.GONE : View.VISIBLE);
                // A thumbnail is shown only when its URL is neither empty nor the text "null".
                // org.json returns that text for a JSON null, and that text is what gets cached.
                if (!"".equals(clearingStartImg) && !"null".equals(clearingStartImg)) {
                    imgclearingstart.setVisibility(View.VISIBLE);
                    // Loaded at 100 by 100 pixels; the same size is used after a fetch.
                    Picasso.with(this).load(clearingStartImg).resize(100, 100).into(imgclearingstart);
                }
                if (!"".equals(clearingEmdImg) && !"null".equals(clearingEmdImg)) {
                    imgclearingend.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(clearingEmdImg).resize(100, 100).into(imgclearingend);
                }
                if (!"".equals(clearingotherImg) && !"null".equals(clearingotherImg)) {
                    imgcommentother.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(clearingotherImg).resize(100, 100).into(imgcommentother);
                }
            }

            try {
                // Each listener puts the URL under its own extra key, and Image_View loads
                // whichever key is non-null. The fields are read when the view is tapped, so a
                // fetch that finished after onCreate supplies the newer URL.
                imgclearingstart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Clearing_view_Detail.this, Image_View.class);
                        intent.putExtra("clearing_image_start", clearingStartImg);
                        intent.putExtra("title", premisename);
                        intent.putExtra("clearing_id",clearing_id);
                        startActivity(intent);
                    }
                });
                imgclearingend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Clearing_view_Detail.this, Image_View.class);
                        intent.putExtra("clearing_image_end", clearingEmdImg);
                        intent.putExtra("title", premisename);
                        intent.putExtra("clearing_id",clearing_id);
                        startActivity(intent);
                    }
                });
                imgcommentother.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Clearing_view_Detail.this, Image_View.class);
                        intent.putExtra("clearing_image_other", clearingotherImg);
                        intent.putExtra("title", premisename);
                        intent.putExtra("clearing_id",clearing_id);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(Clearing_view_Detail.this, "Image Empty", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(Clearing_view_Detail.this, "Server Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run right after setContentView and before any view field is used; otherwise
     * findViewById returns null and later calls throw.
     */
    public void ui() {
        txtpremisesname = (TextView) findViewById(R.id.txtpremises_name_detail);
        txtdevisionname = (TextView) findViewById(R.id.txtdevision_name_detail);
        txtcommentname = (TextView) findViewById(R.id.txtcomment_detail);
        txtstart_time = (TextView) findViewById(R.id.txtstarttime_detail);
        txtend_time = (TextView) findViewById(R.id.txtendtime_detail);
        txtaddress = (TextView) findViewById(R.id.txtaddress_detail);
        txtcommentnote = (TextView) findViewById(R.id.txtcomment_note_detail);
        imgclearingstart = (ImageView) findViewById(R.id.imgclearingstart_detail);
        imgclearingend = (ImageView) findViewById(R.id.imgclearingend_detail);
        imgcommentother = (ImageView) findViewById(R.id.imgclearingcomment_detail);
        imgback=(ImageView)findViewById(R.id.imgback);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ClearingReport.class);
        //reset stored detail values
        mPreferences.edit().putString("premisename", "").commit();
        mPreferences.edit().putString("address", "").commit();
        mPreferences.edit().putString("devisonname", "").commit();
        mPreferences.edit().putString("start_time", "").commit();
        mPreferences.edit().putString("end_time", "").commit();
        mPreferences.edit().putString("commentname", "").commit();
        mPreferences.edit().putString("comment_other", "").commit();
        mPreferences.edit().putString("start_time", "").commit();
        mPreferences.edit().putString("clearingEmdImg", "").commit();
        mPreferences.edit().putString("clearingotherImg", "").commit();
        mPreferences.edit().putString("selected_date","").commit();
        intent.putExtra("selecteddate",selected_date);
        startActivity(intent);

    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the main
     * thread, which makes touching views and preferences there allowed.
     */
    public class BackTask_Clearing_Report_Detail extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("Activity", "doInBackground: in here");
            // Stays null on any encoding or network error; onPostExecute then dismisses the
            // dialog and says so.
            String output = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // strings[0] is the endpoint URL passed to execute() in onCreate.
                HttpPost httpPost = new HttpPost(strings[0]);
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is a single-field object, for example {"clearing_id":"17"}.
                    jsonObject.put("clearing_id", clearing_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = jsonObject.toString();
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                // The raw body text becomes onPostExecute's argument; any non-2xx status is still
                // read as text here.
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
            // Null means the request failed, so the dialog is dismissed and the failure shown.
            if (s != null) {
                String jsonResponse = null;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // The reply must be an object with a "data" field. A missing field throws
                    // JSONException and shows "Server Problem"; the text "[]" is treated as no
                    // record and shows "No Record Found".
                    jsonResponse = jsonObject.getString("data");
                    if (jsonResponse.equals("[]")) {
                        jsonResponse = null;
                    }
                    if (jsonResponse != null) {
                        Log.d("resule",jsonResponse);
                        JSONArray jsonArray = new JSONArray(jsonResponse);
                        // Each element overwrites the same fields and cache keys, so with several
                        // records the last one is what stays shown and cached.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            premisename = jsonObject.getString("premises");
                            txtpremisesname.setText(premisename);
                            mPreferences.edit().putString("premisename", premisename).commit();

                            address = jsonObject.getString("address");
                            txtaddress.setText(address);
                            mPreferences.edit().putString("address", address).commit();

                            devisonname = jsonObject.getString("divison");
                            txtdevisionname.setText(devisonname);
                            mPreferences.edit().putString("devisonname", devisonname).commit();

                            start_time = jsonObject.getString("clering_start_datetime");
                            txtstart_time.setText(start_time);
                            mPreferences.edit().putString("start_time", start_time).commit();

                            end_time = jsonObject.getString("clering_finish_datetime");
                            // An all-zero finish time means no finish was recorded. A blank is
                            // shown, but the raw value is still cached, and onCreate applies the
                            // same test to it.
                            if(end_time.equals("0000-00-00 00:00:00")) {
                                txtend_time.setText("");
                            }
                            else{
                                txtend_time.setText(end_time);
                            }
                            mPreferences.edit().putString("end_time", end_time).commit();

                            commentname = jsonObject.getString("comment");
                            mPreferences.edit().putString("commentname", commentname).commit();
                            // org.json turns a JSON null into the text "null", which is why the
                            // comparison is against that string.
                            if(commentname.equals("null")){
                                txtcommentname.setVisibility(View.GONE);
                            }else{
                                txtcommentname.setText(commentname);
                            }

                            comment_other = jsonObject.getString("comment_note");
                            mPreferences.edit().putString("comment_other", comment_other).commit();
                            if(comment_other.equals("null")) {
                                txtcommentnote.setVisibility(View.GONE);
                            }
                            else{
                                txtcommentnote.setVisibility(View.VISIBLE);
                                txtcommentnote.setText(comment_other);
                            }
                            // Each image URL is cached before the check, so onCreate repeats the
                            // empty-or-"null" test on the stored value.
                            clearingStartImg = jsonObject.getString("clering_start_imageresizethumb");
                            mPreferences.edit().putString("clearingStartImg", clearingStartImg).commit();
                            if(!clearingStartImg.equals("null") && !clearingStartImg.equals("")) {
                                imgclearingstart.setVisibility(View.VISIBLE);
                                Picasso.with(Clearing_view_Detail.this).load(clearingStartImg).resize(100,100).into(imgclearingstart);
                            }
                            clearingEmdImg = jsonObject.getString("clering_finish_imageresizethumb");
                            mPreferences.edit().putString("clearingEmdImg", clearingEmdImg).commit();
                            if(!clearingEmdImg.equals("") && !clearingEmdImg.equals("null")) {
                                imgclearingend.setVisibility(View.VISIBLE);
                                Picasso.with(Clearing_view_Detail.this).load(clearingEmdImg).resize(100,100).into(imgclearingend);
                            }

                            clearingotherImg = jsonObject.getString("comment_imagethumb");
                            mPreferences.edit().putString("clearingotherImg", clearingotherImg).commit();
                            if(!clearingotherImg.equals("") && !clearingotherImg.equals("null")) {
                                imgcommentother.setVisibility(View.VISIBLE);
                                Picasso.with(Clearing_view_Detail.this).load(clearingotherImg).resize(100,100).into(imgcommentother);
                            }
                            else{imgcommentother.setVisibility(View.GONE);}
                        }
                        // Dismissed once after the loop rather than per element, so an empty array
                        // still dismisses it here.
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(Clearing_view_Detail.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Toast.makeText(Clearing_view_Detail.this, "Server Problem", Toast.LENGTH_LONG).show();
                }
            } else {
                pd.dismiss();
                Toast.makeText(Clearing_view_Detail.this, "Server Problem", Toast.LENGTH_LONG).show();
            }
        }
    }
}
