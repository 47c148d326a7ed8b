/*
 * Records a clearing job on a form. In new mode the user picks a category, a premises code and a
 * status, and takes a start photo. When the launching Intent carries a ClearingID, the form
 * switches to finish mode, which takes a finish photo and a comment instead. While online,
 * onCreate starts two AsyncTasks that load the category, comment and premises-code lists into
 * spinners. The spinner listeners copy the chosen ids and address parts into activity fields.
 * Camera results are turned into Base64 JPEG text in onActivityResult. Submit has
 * BackTask_Clearing post a JSON body built from those shared fields, and on success it resets
 * saved preferences and opens Clearing_status.
 */
package com.dorvovel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Both start as "" and may be replaced by preferences, the launching Intent, server rows or
     * spinner picks. onCreate checks them against "" (and comment also against "null") to decide
     * whether to add the placeholder rows.
     */
    String premise = "", comment ="";
    Spinner spprimise, spcomment, spprimisesid;
    LinearLayout linearLayout, linearLayoutComment, linearLayout_comment_other;
    private PopupWindow pwindo;
    private ArrayList<String> mArrayListpremises,mArrayListcomment, mArrayListdivision, mArrayList;
    private ArrayList<Comman_Pojo>commanPojoArrayListPremises, commanPojoArrayListcomment, commanPojoArrayListdivion, commanPojoArrayListPremisescode;
    /**
     * status stays the "" literal until a radio button is checked; the photo button compares it by
     * reference. role must be non-empty for submit to post. comment_note_other and comment_image
     * are sent only in finish mode.
     */
    String userId, role,status = "",address, clearingStart, clearingFinis, comment_note_other =  "", comment_image = "";
    private TransparentProgressDialog pd;
    Button btnclearingStart, btnclearingEnd,btnsubmit,btnClosePopup;
    Bitmap photo=null;
    private Bitmap bitmap;
    /**
     * pathclearingStartimg, pathclearingEndimg and imgstring hold Base64 JPEG text, while path
     * holds the file path read from the media store. clearingFinishTime is the finish timestamp
     * sent in finish mode.
     */
    String imgstring,path = null, pathclearingStartimg = "", pathclearingEndimg = "", clearingFinishTime = "";
    private RadioButton clearing;
    /**
     * Request codes 0 and 1 pick the start and finish branches of onActivityResult; the comment
     * photo uses 2.
     */
    private static int RESULT_LOAD_IMAGE = 0, RESULT_LOAD_IMAGE_ClearingEnd = 1;
    RadioGroup rgclearing, radioGroupclearing;
    EditText edtaddress,edtdivision;
    /**
     * clearing_id is null when the Intent has no ClearingID extra. Any non-null value puts the
     * screen in finish mode and picks the finish JSON body on submit.
     */
    String clearing_, clearing_id = "";
    private int pos;
    SharedPreferences mPreferences;
    RadioButton rbtclearing_start,rbtclearing_end, rbtclearing_finsh;
    Button btnsubmitother,btncomment_other_image;
    String image_decodable_String;
    /**
     * Static, so every instance shares it. putPhotoOutput overwrites it before each camera launch,
     * so only the latest capture's Uri is kept for onActivityResult.
     */
    static Uri selectedImage;
    ImageView imgclearingStart,imgclearingend, imgcomment_other;
    EditText edtcomment;
    CheckBox checkBoxclearingfinish;
    View view_line;
    private static final int REQUEST_CODE = 17;
    File imageFile;
    private static final int PICKFILE_RESULT_CODE = 15;
    MultipartEntity multipartEntity, entity;
    @NonNull
    public int[] grantResults;
    String division;
    /**
     * Filled by the loading tasks and the spinner listeners. The loading loops leave premise_id,
     * comment_id and the premises-code fields holding the last server row until a spinner pick
     * replaces them.
     */
    private String premises_code = "", premise_detail_id = "", division_id = "", premise_id = "", address1, address2, area,
            city, state,  pincode, comment_id = "", nearby;
    Spinner spdivison;
    private Handler h;
    private Runnable r;
    private ArrayList<String>mArrayListpremisescode;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ArrayList<Clearing_Pojo>mClearing_pojoArrayList;

    /**
     * The permission result is ignored. After the user grants the camera, a second tap on the
     * photo button finds the permission granted and opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ui() must run first, because the lines below call setVisibility and setText on the view
        // fields it assigns.
        ui();
        final ConnectionDetector cd = new ConnectionDetector(this);
        pd = new TransparentProgressDialog(this, R.drawable.loading);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // userId goes into the premises-code request and the new-mode body. role is only tested
        // for emptiness before submit.
        userId = mPreferences.getString("User_Id", "");
        role = mPreferences.getString("roles", "");
        mArrayListdivision = new ArrayList<>();
        mArrayListpremises = new ArrayList<>();
        mArrayListcomment = new ArrayList<>();
        mArrayListpremisescode = new ArrayList<>();
        commanPojoArrayListdivion = new ArrayList<>();
        commanPojoArrayListPremises = new ArrayList<>();
        commanPojoArrayListcomment = new ArrayList<>();
        commanPojoArrayListPremisescode = new ArrayList<>();
        // Both submit success paths reset this key to "". After a submission, the Select Category
        // placeholder is therefore added again on the next launch.
        premise = mPreferences.getString("premise","");
        Log.d("premisepos",premise);
        if (cd.isConnectingToInternet())
        {
            linearLayout.setVisibility(View.GONE);
            // This check runs before the Intent is read, so premises_code still holds its ""
            // initializer and both tasks start whenever the device is connected. Each task shows
            // pd in onPreExecute and dismisses it in onPostExecute.
            if (premises_code.equals("") || premises_code.equals("null")) {
                new BackTask_Commen().execute(All_API.Comman_Api);
                new BackTask_premises_code().execute(All_API.Premises_Code);
                Log.d("second", "");
            }
        }
        else {
            // Offline, the lists never load and the connectivity banner is shown instead.
            linearLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        clearing_id = intent.getStringExtra("ClearingID");
        if (clearing_id != null){
            // Finish mode takes its display values from the serialized report. It replaces
            // premise, premises_code and comment before the placeholder checks further down, so
            // non-empty report values suppress those placeholder rows.
            Clearing_Report_Pojo clearing_report_pojo = (Clearing_Report_Pojo) intent.getSerializableExtra("clearingPojo");
            address = clearing_report_pojo.getAddress();
            division = clearing_report_pojo.getDivision_name();
            premises_code = clearing_report_pojo.getPrimisesCodeName();
            premise = clearing_report_pojo.getPremisis_name();
            comment = clearing_report_pojo.getComment_name();
            edtaddress.setText(address);
            edtdivision.setText(division);
        }
        if (clearing_id != null){
            // Finish mode hides the status radios, so status stays "", and shows the comment
            // section and the comment photo button.
            linearLayoutComment.setVisibility(View.VISIBLE);
            btncomment_other_image.setVisibility(View.VISIBLE);
            radioGroupclearing.setVisibility(View.GONE);
            rbtclearing_start.setVisibility(View.GONE);
            rbtclearing_end.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            rbtclearing_finsh.setVisibility(View.GONE);
        }
        Calendar c = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = date.format(c.getTime());
        // Starts as the screen's creation time. Only the API 23+ finish branch of the photo button
        // restamps it, so on the older branch the creation time is what gets sent.
        clearingFinishTime = formattedDate;
        rgclearing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than using checkedId; both name the
                // same button here.
                int checkedButtonId = rgclearing.getCheckedRadioButtonId();
                clearing = (RadioButton)findViewById(checkedButtonId);
                status = clearing.getText().toString();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String formattedDate = date.format(c.getTime());
                // Both branches assign the same value, so every status change, on-hold included,
                // restamps clearingStart with the current time.
                if (status.equals("Clearing Start")){
                    clearingStart = formattedDate;
                }else {
                    clearingStart = formattedDate;
                }
            }
        });
        // Chooses the photo kind from the screen state. A picked status means a start photo,
        // finish mode without a status means a finish photo, and otherwise it shows a toast. Any
        // exception, such as no camera app, ends in the catch toast.
        btnclearingStart.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Asks for the camera and returns without opening it; request code 1
                            // is not handled.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            // status starts as the "" literal and is replaced only by a radio
                            // button's text, so this reference comparison is true only after a
                            // status has been picked. A picked status leads to a start photo
                            // (RESULT_LOAD_IMAGE). In finish mode no status exists, so the finish
                            // photo (RESULT_LOAD_IMAGE_ClearingEnd) is taken instead.
                            if (status != "") {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The output Uri must be set before launch so onActivityResult can
                                // find the photo when the result Intent carries no Uri.
                                putPhotoOutput(intent);
                                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                                Log.d("clearingstart:", "sss");
                            } else {
                                if (clearing_id != null) {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                    String formattedDate = date.format(c.getTime());
                                    // The finish time is stamped when the finish photo is taken,
                                    // not when the form is submitted.
                                    clearingFinishTime = formattedDate;
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    putPhotoOutput(intent);
                                    startActivityForResult(intent, RESULT_LOAD_IMAGE_ClearingEnd);
                                    Log.d("clearingfinsh:",clearingFinishTime);
                                } else {
                                    Toast.makeText(MainActivity.this, "Please Select Any Status", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    else {
                        // Below API 23 the camera permission is granted at install time, so the
                        // same choice is made without a runtime check and without restamping
                        // clearingFinishTime.
                        if (status != "") {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            putPhotoOutput(intent);
                            startActivityForResult(intent, RESULT_LOAD_IMAGE);
                            Log.d("clearingstart:", "else");
                        } else {
                            if (clearing_id != null) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                putPhotoOutput(intent);
                                startActivityForResult(intent, RESULT_LOAD_IMAGE_ClearingEnd);
                                Log.d("clearingfinsh:",clearingFinishTime+"else");
                            } else {
                                Toast.makeText(MainActivity.this, "Please Select Any status", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(MainActivity.this, "camera can not open internal problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

        btncomment_other_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 matches neither the start nor the finish code, so the result
                // lands in the comment photo branch.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                putPhotoOutput(intent);
                startActivityForResult(intent, 2);
            }
        });

        // These placeholders are inserted while onCreate is still running. onPostExecute can only
        // run on the main thread after that, so the server rows are appended after each
        // placeholder and every placeholder sits at index 0. The premises listeners subtract one
        // from the position for this reason, and the comment listener skips as many rows as were
        // added before the server's. Each placeholder is added only under its condition here.
        if (premise.equals("")){
            Log.d("premises1","");
            mArrayListpremises.add(0,"Select Category");
        }else {
            // This runs before BackTask_Commen has set any adapter on spprimise, since that
            // happens only in its onPostExecute.
            spprimise.setSelection(pos);
        }
        if (premises_code.equals("")){
            mArrayListpremisescode.add(0,"Select premises");
        }
        if (comment.equals("null") || comment.equals("")){
            mArrayListcomment.add(0,"Select Comment");
        }
        // Validation reads the spinners' current items. If the lists have not loaded,
        // getSelectedItem returns null, and the resulting exception lands in the catch, which
        // shows "Network Problem".
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Both spinners are tested separately inside, so both errors can be
                        // flagged on one tap. getSelectedView is cast to TextView because the row
                        // layout used by the adapters is a text view.
                        if (spprimise.getSelectedItem().toString().trim().equals("Select Category") || spprimisesid.getSelectedItem().toString().trim().equals("Select premises")) {
                            if (spprimise.getSelectedItem().toString().trim().equals("Select Category")) {
                                TextView errorText = (TextView) spprimise.getSelectedView();
                                errorText.setError("please Select Category");
                                Toast.makeText(MainActivity.this.getApplicationContext(), "Please select any value from Spinner.", Toast.LENGTH_SHORT).show();
                            }
                            if (spprimisesid.getSelectedItem().toString().trim().equals("Select premises")) {
                                TextView errorText = (TextView) spprimisesid.getSelectedView();
                                errorText.setError("please Select premises");
                                Toast.makeText(MainActivity.this.getApplicationContext(), "Please select any value from Spinner.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The free-text note is copied only at submit and only for the "Other"
                            // comment. Otherwise it keeps its "" default.
                            if (comment.equals("Other")) {
                                comment_note_other = edtcomment.getText().toString();
                            }
                            // This is a reference comparison. It is false when getString returned
                            // the "" default literal passed in onCreate, which means no "roles"
                            // key was stored.
                            if (role != "") {
                                // The task reads the shared fields when doInBackground runs, so
                                // the values present at that moment are what get posted.
                                new BackTask_Clearing().execute(All_API.ClearingService_Api);
                            } else {
                                Toast.makeText(MainActivity.this, "UnAthorized User", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    Toast.makeText(MainActivity.this, "Network Problem",Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }


            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancelled one, first redisplays the three images whose paths
        // are saved in preferences. A saved "" decodes to null, which clears that view.
        try {
            String clearingstartimg = mPreferences.getString("pathclearingstart","");
            String clearingendimg = mPreferences.getString("pathclearingend","");
            String clearingothercommentimg = mPreferences.getString("pathclearingcommnetimg","");
            if (clearingstartimg != null){
                imgclearingStart.setImageBitmap(BitmapFactory.decodeFile(clearingstartimg));
            }
            if (clearingendimg != null){
                imgclearingend.setImageBitmap(BitmapFactory.decodeFile(clearingendimg));
            }
            if (clearingothercommentimg != null){
                imgcomment_other.setImageBitmap(BitmapFactory.decodeFile(clearingothercommentimg));
            }
            // A cancelled capture skips the rest, leaving the Base64 fields and saved paths
            // unchanged.
            if (resultCode == RESULT_OK) {
                // A camera stores the photo at the EXTRA_OUTPUT Uri kept in the selectedImage field
                // and mostly answers without a Uri; a Uri with no DATA row throws here. It falls
                // into the catch, which shows "Image Not Upload".
                Uri selectedImage = data != null && data.getData() != null ? data.getData() : MainActivity.selectedImage;
                // The media-store row's DATA column gives a file path that BitmapFactory can
                // decode. moveToNext moves the new cursor onto its first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Log.d("filepath",String.valueOf(filePathColumn));
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToNext();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                Log.d("path", path);
                // The photo is decoded at full size and re-encoded as JPEG at quality 50.
                // Base64.DEFAULT then wraps the text with line breaks, and it is sent that way
                // inside the JSON.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Log.d("bitmap",String.valueOf(bitmap));
                ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bitmapOutputStream);
                byte[] byteArray = bitmapOutputStream.toByteArray();
                imgstring = Base64.encodeToString(byteArray,Base64.DEFAULT);
                Log.d("result",imgstring);
                cursor.close();
                // Request codes: RESULT_LOAD_IMAGE is the start photo, RESULT_LOAD_IMAGE_ClearingEnd
                // the finish photo, and anything else (2 from the comment button) the comment photo.
                if (requestCode == RESULT_LOAD_IMAGE) {
                    imgclearingStart.setImageBitmap(BitmapFactory.decodeFile(path));
                    imgclearingStart.setVisibility(View.VISIBLE);
                    // The path is saved so that the start of this method can redisplay the image
                    // after any later result. commit writes it synchronously.
                    mPreferences.edit().putString("pathclearingstart",path).commit();
                    // The Base64 text, not the path, is what BackTask_Clearing sends as the start
                    // image.
                    pathclearingStartimg = imgstring;
                    Log.d("end",pathclearingStartimg);
                } else if (requestCode == RESULT_LOAD_IMAGE_ClearingEnd) {
                    imgclearingend.setImageBitmap(BitmapFactory.decodeFile(path));
                    imgclearingend.setVisibility(View.VISIBLE);
                    mPreferences.edit().putString("pathclearingend",path).commit();
                    pathclearingEndimg = imgstring;
                    Log.d("end",pathclearingEndimg);
                }else
                {
                    imgcomment_other.setImageBitmap(BitmapFactory.decodeFile(path));
                    imgcomment_other.setVisibility(View.VISIBLE);
                    mPreferences.edit().putString("pathclearingcommnetimg",path).commit();
                    // comment_image is sent only in the finish-mode body.
                    comment_image =  imgstring;
                }
            }
        }catch (Exception e)
        {
            Toast.makeText(this, "Image Not Upload", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Camera and gallery reuse the start and finish request codes, so their results land in the
     * start and finish branches of onActivityResult.
     */
    private void selectImage(int resultCode, int imgcode) {
        // The dialog items are matched by their text, so the labels here and in the checks below
        // must stay identical.
        final CharSequence[] items = {"Take Photo", "Choose From Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    putPhotoOutput(intent);
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                } else if (items[item].equals("Choose From Library")) {
                    // A gallery pick returns its content Uri in data.getData(), which
                    // onActivityResult prefers over the saved camera Uri.
                    Intent gallery_intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallery_intent, RESULT_LOAD_IMAGE_ClearingEnd);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Has the camera store its photo at a new media-store Uri, kept in selectedImage because the
     * camera's result mostly carries no Uri.
     */
    private void putPhotoOutput(Intent intent) {
        // Inserting empty ContentValues creates a new image row, and its Uri becomes the place
        // where the camera writes. A new row is made for every launch, even if the capture is
        // later cancelled.
        selectedImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
    }
    // Toasts must be shown from the UI thread, not from doInBackground
    private void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Binds every view field once. rgclearing and radioGroupclearing are found by the same id, so
     * both refer to the same RadioGroup.
     */
    public void ui() {
        edtaddress = (EditText) findViewById(R.id.edittext_address);
        rgclearing = (RadioGroup) findViewById(R.id.radiogroupclearing);
        spprimise = (Spinner) findViewById(R.id.spinner_primision);
        spcomment = (Spinner) findViewById(R.id.spinner_comment);
        spprimisesid = (Spinner) findViewById(R.id.spinner_Premises_id);
        btnsubmit = (Button)findViewById(R.id.btnsave_clearingactivity);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout_internet);
        btnclearingStart = (Button)findViewById(R.id.btnclearingstart);
        btnclearingEnd =(Button) findViewById(R.id.btnclearingfinish);
        imgclearingStart = (ImageView)findViewById(R.id.imgclearingstart);
        imgclearingend = (ImageView) findViewById(R.id.imgclearingfinish);
        rbtclearing_start = (RadioButton) findViewById(R.id.radioButton_clearing_Start);
        rbtclearing_end = (RadioButton) findViewById(R.id.radioButton_clearing_onhold);
        rbtclearing_finsh =(RadioButton) findViewById(R.id.radioButton_clearing_finish);
        radioGroupclearing = (RadioGroup) findViewById(R.id.radiogroupclearing);
        edtdivision = (EditText)findViewById(R.id.edittext_adivion_name_clearing_staff);
        view_line = findViewById(R.id.rbtviewline);
        edtcomment = (EditText)findViewById(R.id.edittextcomment);
        imgcomment_other = (ImageView)findViewById(R.id.imgcomment_other);
        linearLayout_comment_other = (LinearLayout)findViewById(R.id.comment_other_linearlayout);
        linearLayoutComment = (LinearLayout)findViewById(R.id.linearLayoutcomment);
        btncomment_other_image = (Button) findViewById(R.id.btncomment_image_other_clearingstaff);
    }

    /**
     * Submits the form as a JSON POST. The response's "data" value decides between the
     * finish-success path, the new-id path and the error toasts.
     */
    public class BackTask_Clearing extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // output stays null when any caught exception occurs, and onPostExecute then reports
            // it as "Url Not Found".
            String output = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(strings[0]);
            multipartEntity = new MultipartEntity();
            try {
                JSONObject jsonObject = new JSONObject();
                // The body has two shapes. Finish mode sends the clearing id, comment fields and
                // finish photo with a fixed "Clearing Finish" status. New mode sends the user,
                // premises and division ids, the address, and the start time, photo and status.
                if (clearing_id != null) {
                    jsonObject.put("clering_finish_datetime", clearingFinishTime);
                    jsonObject.put("commentId",comment_id);
                    jsonObject.put("comment_image",comment_image);
                    jsonObject.put("comment_note",comment_note_other);
                    jsonObject.put("clearing_id",clearing_id);
                    jsonObject.put("status","Clearing Finish");
                    jsonObject.put("clering_finish_image", pathclearingEndimg);
                }
                else
                {
                    jsonObject.put("user_id",userId);
                    jsonObject.put("premisesId",premise_id);
                    // address is either the report's address from the Intent or the concatenation
                    // built by the premises-code spinner listener.
                    jsonObject.put("address", address);
                    jsonObject.put("divisionId",division_id);
                    jsonObject.put("premisesdetailId",premise_detail_id);
                    jsonObject.put("clering_start_datetime", clearingStart);
                    jsonObject.put("clering_start_image", pathclearingStartimg);
                    jsonObject.put("status", status);

                }
                String json = jsonObject.toString();
                Log.d("json", json);
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                // Runs on the background thread. EntityUtils then reads the whole response body
                // into a String.
                HttpResponse httpResponse = httpclient.execute(httpPost);
                output = EntityUtils.toString(httpResponse.getEntity());
                Log.d("Output:", "" + output);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null && !s.equals( "" )) {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("data");
                    if (result.equals("[]")) {
                        result = null;
                    }
                    if (result != null && result.equals("")) {
                        result = null;
                    }
                    Log.d("resule", "" + result);
                    if (result != null) {
                        // Finish success clears the saved clearing id, selections and the finish
                        // and comment image paths. The start image path is left as it was.
                        if (result.equals("Data Insert Successfully")) {
                            pd.dismiss();
                            edtaddress.setText("");
                            mPreferences.edit().putString("clearing_id","").commit();
                            mPreferences.edit().putString("premise","").commit();
                            mPreferences.edit().putString("comment","").commit();
                            mPreferences.edit().putString("premisescode","").commit();
                            imgclearingend.setVisibility(View.GONE);
                            imgcomment_other.setVisibility(View.GONE);
                            mPreferences.edit().putString("pathclearingend","").commit();
                            mPreferences.edit().putString("pathclearingcommnetimg","").commit();
                            Toast.makeText(MainActivity.this, "Data Insert Successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, Clearing_status.class);
                            startActivity(intent);
                        }
                         else if (result != null) {
                            // any other non-empty result is the new clearing id
                            pd.dismiss();
                            // A new-mode reply such as "data":"57" stores "57" under "clearing_id"
                            // and clears the saved start image path before opening
                            // Clearing_status.
                            mPreferences.edit().putString("clearing_id",result).commit();
                            mPreferences.edit().putString("premise","").commit();
                            mPreferences.edit().putString("comment","").commit();
                            imgclearingStart.setVisibility(View.GONE);
                            mPreferences.edit().putString("pathclearingstart","").commit();
                            Toast.makeText(MainActivity.this, "Data Save", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, Clearing_status.class);
                            startActivity(intent);
                        } else {
                            pd.dismiss();
                            Toast.makeText(MainActivity.this, "Data not Insert", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        pd.dismiss();
                        Toast.makeText(MainActivity.this, "Image Not Upload", Toast.LENGTH_LONG).show();
                    }

                }
                else {

                    pd.dismiss();
                    Toast.makeText(MainActivity.this, "Url Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                pd.dismiss();
                Toast.makeText(MainActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the category and comment lists with a bodyless POST and attaches their spinner
     * listeners.
     */
    public class BackTask_Commen extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(params[0]);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                output = EntityUtils.toString(response.getEntity());
                // An empty array reply becomes null, which onPostExecute reports as "Url Not
                // Found". The catch blocks also leave output null after their toasts.
                if (output.equals("[]")) {
                    output = null;
                }
                Log.d("Output:", "" + output);
            } catch (UnsupportedEncodingException e) {
                showToastOnUiThread("UTF-8 not supported");
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                showToastOnUiThread("Server Error");
                e.printStackTrace();
            } catch (IOException e) {
                showToastOnUiThread("Server Error");
                e.printStackTrace();
            }
            return output;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null && !s.equals("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("data");
                    // getString returns a nested object's JSON text, so this parse works whether
                    // "data" arrives as an object or as a string of JSON.
                    JSONObject jsonObject2 = new JSONObject(result);
                    JSONArray jsonArraycomment = jsonObject2.getJSONArray("comment");
                    JSONArray jsonArraypremises = jsonObject2.getJSONArray("premises");
                    // Pojos and labels are appended in the same order, so pojo i matches label i+1
                    // while the placeholder sits at index 0. Each pass overwrites premise_id and
                    // premise, leaving the last row's values.
                    for (int i = 0; i < jsonArraypremises.length(); i++) {
                        JSONObject jsonObject1 = jsonArraypremises.getJSONObject(i);
                        Comman_Pojo commanPojo = new Comman_Pojo();
                        premise_id = jsonObject1.getString("premisesID");
                        commanPojo.setPremises_id(premise_id);
                        premise = jsonObject1.getString("premises");
                        commanPojo.setPremises_name(premise);
                        commanPojoArrayListPremises.add(commanPojo);
                        mArrayListpremises.add(premise);
                    }
                    for (int i = 0; i < jsonArraycomment.length(); i++) {
                        JSONObject jsonObject1 = jsonArraycomment.getJSONObject(i);
                        Comman_Pojo commanPojo = new Comman_Pojo();
                        comment_id = jsonObject1.getString("commentID");
                        commanPojo.setComment_id(comment_id);
                        comment = jsonObject1.getString("comment");
                        commanPojo.setComment_name(comment);
                        commanPojoArrayListcomment.add(commanPojo);
                        mArrayListcomment.add(comment);
                    }
                    pd.dismiss();
                    // Adapters are set only after both loops finish. Spinner reports its initial
                    // selection to a listener after layout, so each listener runs once for
                    // position 0 without a tap.
                    spprimise.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, mArrayListpremises));
                    spcomment.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, mArrayListcomment));
                    spprimise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // position 0 is the placeholder entry
                            if (position > 0) {
                                // Example: with rows A and B after the placeholder, position 2
                                // reads pojo 1, which is B. The position is saved as text under
                                // "premises".
                                premise_id = commanPojoArrayListPremises.get(position - 1).getPremises_id();
                                premise = spprimise.getSelectedItem().toString();
                                pos = position;
                                mPreferences.edit().putString("premises", String.valueOf(pos)).commit();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spcomment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The "Select Comment" row is there only when onCreate added it, which it
                            // does not for a clearing that already has a comment.
                            int first = mArrayListcomment.size() - commanPojoArrayListcomment.size();
                            // Example: with the placeholder and three server comments, first is 4
                            // − 3 = 1, so position 2 reads pojo 1. Without the placeholder, first
                            // is 0 and positions map directly.
                            if (position >= first) {
                                comment_id = commanPojoArrayListcomment.get(position - first).getComment_id();
                            }
                            // This also runs for the placeholder, so comment then holds its text
                            // while comment_id keeps its previous value.
                            comment = spcomment.getSelectedItem().toString();
                            mPreferences.edit().putString("comment",comment).commit();
                            // Choosing "Other" shows the free-text and photo section. Its text is
                            // read only at submit.
                            if (comment.equals("Other")) {
                                linearLayout_comment_other.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout_comment_other.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                else
                {

                    pd.dismiss();
                    Toast.makeText(MainActivity.this, "Url Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                pd.dismiss();
                Toast.makeText(MainActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }
        }
    }
    /**
     * Posts the user id and fills the premises-code spinner. Each row also carries address parts
     * and the division, which the listener copies into fields when a code is picked.
     */
    public class BackTask_premises_code extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(params[0]);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", userId);
                String json = jsonObject.toString();
                Log.d("json", json);
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                output = EntityUtils.toString(response.getEntity());
                if (output.equals("[]")) {
                    output = null;
                }
                Log.d("Output:", "" + output);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return output;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null && !s.equals("")) {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("data");
                    // "data" must be an array, or the text of one. Any other shape throws
                    // JSONException and shows "Server Error".
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Comman_Pojo commanPojo = new Comman_Pojo();
                        // Each row overwrites these fields, so after the loop they hold the last
                        // row's values until a code is picked.
                        premise_detail_id = jsonObject1.getString("premisesdetailID");
                        commanPojo.setPremisesdetailID(premise_detail_id);
                        premises_code = jsonObject1.getString("premisescodeID");
                        commanPojo.setPremisescode(premises_code);
                        address1 = jsonObject1.getString("address1");
                        commanPojo.setAddress1(address1);
                        address2 = jsonObject1.getString("address2");
                        commanPojo.setAddress2(address2);
                        area = jsonObject1.getString("area");
                        commanPojo.setArea(area);
                        city = jsonObject1.getString("city");
                        commanPojo.setCity(city);
                        state = jsonObject1.getString("state");
                        commanPojo.setState(state);
                        pincode = jsonObject1.getString("pincode");
                        commanPojo.setPincode(pincode);
                        division = jsonObject1.getString("divison");
                        commanPojo.setDivison_name(division);
                        division_id = jsonObject1.getString("divisonID");
                        commanPojo.setDivison_id(division_id);
                        commanPojoArrayListPremisescode.add(commanPojo);
                        // The spinner shows only each row's premisescodeID. The matching pojo sits
                        // one index lower while the placeholder is present.
                        mArrayListpremisescode.add(premises_code);
                    }
                    pd.dismiss();
                    spprimisesid.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, mArrayListpremisescode));
                    spprimisesid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {
                                try {
                                    // If position − 1 is outside the pojo list, this first get
                                    // throws before any field changes, and the catch shows "Server
                                    // Error".
                                    premises_code = commanPojoArrayListPremisescode.get(position - 1).getPremisescode();
                                    premise_detail_id = commanPojoArrayListPremisescode.get(position - 1).getPremisesdetailID();
                                    address1 = commanPojoArrayListPremisescode.get(position - 1).getAddress1();
                                    address2 = commanPojoArrayListPremisescode.get(position - 1).getAddress2();
                                    area = commanPojoArrayListPremisescode.get(position - 1).getArea();
                                    city = commanPojoArrayListPremisescode.get(position - 1).getCity();
                                    state = commanPojoArrayListPremisescode.get(position - 1).getState();
                                    pincode = commanPojoArrayListPremisescode.get(position - 1).getPincode();
                                    division = commanPojoArrayListPremisescode.get(position - 1).getDivison_name();
                                    division_id = commanPojoArrayListPremisescode.get(position - 1).getDivison_id();
                                    Log.d("Premises", premises_code);
                                    edtdivision.setText(division);
                                    // The parts are joined with no separator. Example: "A1", "B2",
                                    // "C", "D", "E", "123" become "A1B2CDE123".
                                    address = address1 + address2 + area + city + state + pincode;
                                    edtaddress.setText(address);
                                    // Saved so it survives the screen. A finish-mode success
                                    // resets this key to "".
                                    mPreferences.edit().putString("premisescode",premises_code).commit();

                                }catch (Exception e){
                                    Toast.makeText(MainActivity.this, "Server Error",Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
                else {

                    pd.dismiss();
                    Toast.makeText(MainActivity.this, "Url Not Found", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                pd.dismiss();
                Toast.makeText(MainActivity.this,"Server Error",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
