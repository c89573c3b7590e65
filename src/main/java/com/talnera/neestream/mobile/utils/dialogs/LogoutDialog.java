/*
 * Asks the user to confirm logout in a dialog with no title. Back presses and outside touches
 * cannot cancel it, so it closes only through the no button or code elsewhere. Confirming hides
 * the options, shows a loader and calls the listener. The dialog stays open after that, so the
 * listener's owner decides when to dismiss it.
 */
package com.talnera.neestream.mobile.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnera.neestream.mobile.R;

public class LogoutDialog extends Dialog {

    private Button btn_yes, btn_no;
    private ConstraintLayout logoutLoader;
    private LinearLayout loaderOptions;
    public Activity c;
    private LogoutListner listener;

    public interface LogoutListner {
        void onLogoutClicked();
    }

    public LogoutDialog(Activity a, LogoutListner listener) {
        super(a);
        this.c = a;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_logout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        btn_yes = findViewById(R.id.btn_yes);
        btn_no = findViewById(R.id.btn_no);
        logoutLoader = findViewById(R.id.relativeLayout);
        loaderOptions = findViewById(R.id.loaderOptions);

        // The buttons are hidden before the callback runs, so they cannot be tapped again while
        // the logout is in progress.
        btn_yes.setOnClickListener(view -> {
            loaderOptions.setVisibility(View.INVISIBLE);
            logoutLoader.setVisibility(View.VISIBLE);
            listener.onLogoutClicked();
        });

        btn_no.setOnClickListener(view -> dismiss());
    }
}
