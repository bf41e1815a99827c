/*
 * Shows a non-cancelable spinner dialog whose title depends on the mode passed to setMode, which
 * must be called before the dialog is created.
 */
package com.galsano.maketoolisoviewer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {

    private ProgressDialog progressDialog;

    public void setMode(NumberTool.mode setMode) {
        this.mode = setMode;
    }

    private NumberTool.mode mode;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        progressDialog = new ProgressDialog(getActivity(), getTheme());

        // Only RESTORING and PLACING set a title; any other mode, or a mode never set (null),
        // leaves the dialog untitled.
        if(mode == NumberTool.mode.RESTORING) {
            progressDialog.setTitle(getString(R.string.restoring_map_title));

        }else if(mode == NumberTool.mode.PLACING){
            progressDialog.setTitle(getString(R.string.placing_map_title));

        }

        progressDialog.setMessage(getString(R.string.dont_close));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Cancelable is turned off on the fragment, so back presses and outside taps do not close
        // the dialog.
        setCancelable(false);

        progressDialog.show();

        return progressDialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained fragment the dismiss message is cleared, so destroying the view does not
        // send it.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

}
