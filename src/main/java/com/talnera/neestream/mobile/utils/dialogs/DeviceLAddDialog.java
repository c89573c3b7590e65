/*
 * Shows a full-width dialog with no title and a transparent window background over the add-device
 * layout, and finishes the host activity whenever the dialog is dismissed.
 */
package com.talnera.neestream.mobile.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.talnera.neestream.mobile.R;

public class DeviceLAddDialog extends Dialog {

    public Activity c;

    public DeviceLAddDialog(Activity a) {
        super(a);
        this.c = a;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_device_add);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any dismissal, whether from a cancel, a back press or code, also closes the activity
        // passed to the constructor.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                c.finish();
            }
        });
    }
}
