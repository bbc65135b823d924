/*
 * Keeps one ProgressDialog reference for a Context. Each show method builds and displays a new
 * dialog and stores it, and hideDialog and getDialog act on whichever dialog was stored last.
 */
package com.velribex.vehiclelogbook.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velribex.vehiclelogbook.R;

public class LoadingDialogHelper {
    private ProgressDialog  mProgressDlg;
    private Context mCtx;

    /**
     * This dialog is never shown; a show method replaces it, so hideDialog before any show only
     * dismisses this unshown one.
     */
    public LoadingDialogHelper(Context ctx) {
        super();
        mProgressDlg = new ProgressDialog(ctx);
        mCtx = ctx;
    }

    private void showDialog(String text) {
        try {
            // Displays an indeterminate spinner with an empty title; any exception is printed
            // rather than thrown, and the earlier reference is kept.
            mProgressDlg = ProgressDialog.show(mCtx,
                    "", text, true);

            mProgressDlg.setCancelable(true);
            mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDlg.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // /show progress dialog
    public void showLoadingDialog() {
        showDialog(mCtx.getString(R.string.text_loading));
    }

    public ProgressDialog getDialog() {
        return mProgressDlg;
    }

    /**
     * An empty string falls back to the loading text, but null is passed on unchanged, because
     * "".equals(null) is false.
     */
    public void showLoadingDialog(String text) {
        showDialog("".equals(text) ? mCtx.getString(R.string.text_loading) : text);
    }

    public final void hideDialog() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public void showLoadingDialogCancel(DialogInterface.OnCancelListener cancelListener,
                                        String title,
                                        String message,
                                        String buttonText) {
        mProgressDlg = new ProgressDialog(mCtx);

        mProgressDlg.setTitle(title);
        mProgressDlg.setMessage(message);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setOnCancelListener(cancelListener);
        // The button calls cancel rather than dismiss, so a tap runs cancelListener just as the
        // back key does.
        mProgressDlg.setButton(buttonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mProgressDlg.show();
    }

}
