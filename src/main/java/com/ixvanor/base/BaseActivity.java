/*
 * Base class for the app's activities. onCreate sets the layout id the subclass returns, builds
 * one loading dialog, then calls init and then setListener, so both can already use the views and
 * the dialog. loading and finishLoading show and hide that dialog, and BaseFragment builds its own
 * dialog with the same loadingDialog.
 */
package com.ixvanor.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixvanor.R;

public abstract class BaseActivity extends AppCompatActivity {

    public Dialog dialog;

    protected abstract int setContentView();

    protected abstract void init();

    protected void setListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        dialog = loadingDialog(this);
        init();
        setListener();
    }

    /** The loading animation on a transparent dialog. */
    static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The GIF plays in the dialog's iv_loading view; the dialog is only built here and is
        // never shown.
        Glide.with(context).asGif().load(R.mipmap.loading).into((ImageView) dialog.findViewById(R.id.iv_loading));
        return dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void loading() {
        dialog.show();
    }

    public void finishLoading() {
        dialog.dismiss();
    }
}
