/*
 * Shows a small dialog built from the progress_hud layout, with the spinner drawable as the image
 * background and an optional message. The static show builds, configures and displays the dialog
 * in one call, then returns it so the caller can dismiss it. onWindowFocusChanged starts the frame
 * animation when the window gains focus and stops it when focus is lost, because an
 * AnimationDrawable only animates once it is started explicitly.
 */
package com.beltaro.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaro.R;

/**
 * A small progress dialog: the spinner animation with an optional message below it.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Expects the content view that show sets, because the spinner is looked up by its id
        // there.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        Drawable background = imageView.getBackground();
        // The spinner runs only while the dialog is on screen.
        if (background instanceof AnimationDrawable) {
            if (hasFocus) {
                ((AnimationDrawable) background).start();
            } else {
                ((AnimationDrawable) background).stop();
            }
        }
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the text view as it is; it does not hide a message that
        // is already shown.
        if (!TextUtils.isEmpty(message)) {
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * Builds and shows the dialog. An empty message hides the text; indeterminate is kept for the
     * callers' signature, the spinner always runs.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        // The ProgressHUD style supplies the dialog's window look; the layout supplies its
        // content.
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.spinnerImageView);
        // The spinner is set as the background because that is where onWindowFocusChanged looks
        // for the AnimationDrawable.
        imageView.setBackgroundResource(R.drawable.spinner);
        TextView txt = (TextView) dialog.findViewById(R.id.message);
        // An empty message hides the text view; a later setMessage with text makes it visible
        // again.
        if (TextUtils.isEmpty(message)) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Centres the window and dims what lies behind it at 0.2, where 0 is no dimming and 1 is
        // fully dark. The attributes are written back through setAttributes so that the window
        // applies them.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
