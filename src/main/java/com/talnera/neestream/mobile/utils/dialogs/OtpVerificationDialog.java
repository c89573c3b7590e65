/*
 * Collects a mobile verification code in a PinView and submits it through the account view model.
 * A resend link requests a new code for the same number. Both requests report back through the
 * shared RestApiListener methods, told apart by REQ_CODE and REQ_OTP, and each hides its trigger
 * while pending and restores it on a reply or error. A verify reply calls onOTPSuccess on the
 * listener and dismisses the dialog.
 */
package com.talnera.neestream.mobile.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.talnera.neestream.mobile.R;
import com.talnera.neestream.mobile.model.ResBasic;
import com.talnera.neestream.mobile.model.account.ReqGetOTP;
import com.talnera.neestream.mobile.model.profile.ReqOtpVerify;
import com.talnera.neestream.mobile.model.profile.ResOtpVerify;
import com.talnera.neestream.mobile.repository.RestApiListener;
import com.talnera.neestream.mobile.views.account.AccountViewModel;
import com.github.ybq.android.spinkit.style.ThreeBounce;

public class OtpVerificationDialog extends Dialog implements RestApiListener {

    PinView otp;
    Button submit;
    TextView resend;
    ProgressBar pb;
    ProgressBar pb_resend;

    /**
     * This mirrors the PinView's text as it is typed, and the submit handler reads it instead of
     * the view.
     */
    String otp_data = "";
    String mobile = "";

    AccountViewModel viewModel = new AccountViewModel(this);
    /**
     * These request codes separate verify replies from resend replies in the shared callbacks.
     */
    private int REQ_CODE = 456;
    private int REQ_OTP = 878;

    OTPListner listner;

    public interface OTPListner {
        void onOTPSuccess();
    }

    /**
     * The user id and the country code are sent with both the verify and the resend requests.
     */
    int uid;
    Activity activity;
    String countryCode;

    public OtpVerificationDialog(@NonNull Activity context, String ccode, String mobile, int userId, OTPListner listner) {
        super(context);
        activity = context;
        this.mobile = mobile;
        this.uid = userId;
        this.countryCode = ccode;
        this.listner = listner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_mobile_otp_verification);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pb = findViewById(R.id.pbd);
        pb_resend = findViewById(R.id.pb_resend);
        otp = findViewById(R.id.firstPinView);
        submit = findViewById(R.id.d_submit);
        resend = findViewById(R.id.resend_d);

        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("OTPV", "onTextChanged() called with: start = [" + start + "], before = [" + before + "], count = [" + count + "]");
                // The whole current text replaces the stored value on every edit, so deleting
                // characters shortens it as well.
                otp_data = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        submit.setOnClickListener(view -> {

            // A request is sent only when exactly five characters are entered. For example, "1234"
            // shows a toast and "12345" sends the request. Submit stays hidden until onResponse or
            // onError restores it, which blocks a second submit.
            if (otp_data.length() == 5) {
                submit.setVisibility(View.INVISIBLE);
                // The verify request sends the country code with the '+' removed, so "+44" becomes
                // "44", while resend sends the country code unchanged.
                ReqOtpVerify verifyObj = new ReqOtpVerify(otp_data, countryCode.replace("+", ""), uid);
                viewModel.getverifyMobileOtp(REQ_CODE, activity, verifyObj);
            } else {
                Toast.makeText(getContext(), "Enter valid otp.", Toast.LENGTH_SHORT).show();
            }
        });

        resend.setOnClickListener(view -> {
            // The resend link is swapped for its spinner until a reply or an error arrives.
            pb_resend.setVisibility(View.VISIBLE);
            resend.setVisibility(View.INVISIBLE);

            ReqGetOTP reqGetOTP = new ReqGetOTP();
            reqGetOTP.setCountryCode(countryCode);
            reqGetOTP.setMobileNumber(mobile);
            reqGetOTP.setUserId(uid);

            viewModel.getOtpForMobileVerification(REQ_OTP, activity, reqGetOTP);
        });
    }

    /**
     * Tints a ThreeBounce drawable with the primary colour of the owner activity and sets it on
     * the submit progress bar.
     */
    private void setupProgressBar() {
        ThreeBounce threeBounce = new ThreeBounce();
        threeBounce.setColor(ContextCompat.getColor(getOwnerActivity(), R.color.colorPrimary));
        pb.setIndeterminateDrawable(threeBounce);
    }

    @Override
    public void onParseResponse(int req_code, Object object) {

    }

    @Override
    public void onResponse(int req_code, Object object) {
        // Any reply with REQ_CODE counts as success: its message is shown in a toast, the listener
        // is notified and the dialog closes. The two checks are separate ifs, but the codes
        // differ, so at most one of them runs.
        if (req_code == REQ_CODE) {
            submit.setVisibility(View.VISIBLE);
            ResOtpVerify resOtpVerify = (ResOtpVerify) object;
            Toast.makeText(activity, "" + resOtpVerify.getMessage(), Toast.LENGTH_SHORT).show();
            listner.onOTPSuccess();
            dismiss();
        }
        if (req_code == REQ_OTP) {
            pb_resend.setVisibility(View.INVISIBLE);
            resend.setVisibility(View.VISIBLE);
            ResBasic resOtp = (ResBasic) object;
            Toast.makeText(activity, "" + resOtp.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int req_code, String error) {
        // After a verify failure the dialog stays open with submit restored, so the user can enter
        // the code again.
        if (req_code == REQ_CODE) {
            submit.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
        }
        if (req_code == REQ_OTP) {
            pb_resend.setVisibility(View.INVISIBLE);
            resend.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onParseError(int req_code, String error) {
        // Parse failures are sent through the same per-request handling as REST failures.
        onError(req_code, error);
    }
}
