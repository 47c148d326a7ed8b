/*
 * Shows one clearing image with the record's title. Clearing_view_Detail supplies the image URL
 * under one of three extra keys, and whichever key is set is loaded into the single image view.
 * The back button starts Clearing_view_Detail again with the clearing id, so that screen draws its
 * cached record without fetching.
 */
package com.dorvovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Image_View extends Activity {
    ImageView imgfullview,imgback;
    TextView txttitel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image__view);
        ui();
        Intent intent = getIntent();
        // Any of these extras may be null; only non-null ones trigger a load.
        final String clearing_start_image = intent.getStringExtra("clearing_image_start");
        final String clearing_end_image = intent.getStringExtra("clearing_image_end");
        final String clearing_other_image = intent.getStringExtra("clearing_image_other");

        final String clearing_title = intent.getStringExtra("title");
        final String clearing_id = intent.getStringExtra("clearing_id");
        // The checks run in order against the same target. If more than one URL were set, Picasso
        // cancels the earlier request for that view, so the last non-null URL would be the one
        // shown.
        if(clearing_start_image!=null){
            // Resized to 100 by 100 pixels, the same size as the thumbnails on the detail screen.
            Picasso.with(Image_View.this).load(clearing_start_image).resize(100,100).into(imgfullview);
        }
        if(clearing_end_image!=null){
            Picasso.with(Image_View.this).load(clearing_end_image).resize(100,100).into(imgfullview);
        }
        if(clearing_other_image!=null){
            Picasso.with(Image_View.this).load(clearing_other_image).resize(100,100).into(imgfullview);
        }
        txttitel.setText(clearing_title);
        // Starts a new detail activity rather than finishing this one. Passing clearing_id makes
        // the detail screen skip its fetch.
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Image_View.this,Clearing_view_Detail.class);
                intent.putExtra("clearing_id",clearing_id);
                startActivity(intent);
            }
        });
    }
    public void ui() {
        txttitel = (TextView) findViewById(R.id.textViewimageview);
        imgback = (ImageView) findViewById(R.id.imgback);
        imgfullview = (ImageView) findViewById(R.id.image_view);
    }
}
