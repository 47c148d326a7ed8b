/*
 * Builds a dialog that the user cannot cancel, with no title, a transparent window and a single
 * ImageView. Each call to show() starts a one-second linear full turn about the image's centre,
 * repeated without end.
 */
package com.dorvovel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Frameless, transparent progress dialog that turns the given drawable while it is shown.
 */
public class TransparentProgressDialog extends Dialog {
    private final ImageView image;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(resourceIdOfImage);
        setContentView(image);
    }

    @Override
    public void show() {
        // The rotation starts only after super.show(), so the image is already attached when it
        // begins.
        super.show();
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(1000);
        image.startAnimation(rotation);
    }
}
