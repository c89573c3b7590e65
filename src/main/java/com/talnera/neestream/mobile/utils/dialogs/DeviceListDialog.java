/*
 * Lists the user's other registered devices and lets each one be logged out remotely. On creation
 * it shows a spinner and asks the account view model for the user record from the Parse server,
 * using the id, URL and key held in the Parse object. The reply reaches onParseResponse, which
 * builds the device list, drops the current device and binds the RecyclerView adapter. A logout
 * tap on a row calls deviceLogoutClicked, and its reply in onResponse removes that device locally.
 * The proceed button notifies the listener and dismisses only after at least one device has been
 * removed.
 */
package com.talnera.neestream.mobile.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnera.neestream.mobile.AppConstants;
import com.talnera.neestream.mobile.R;
import com.talnera.neestream.mobile.adapters.DeviceListAdapter;
import com.talnera.neestream.mobile.model.ResDevices;
import com.talnera.neestream.mobile.model.account.Parse;
import com.talnera.neestream.mobile.model.account.ReqLogout;
import com.talnera.neestream.mobile.repository.DataRepository;
import com.talnera.neestream.mobile.repository.RestApiListener;
import com.talnera.neestream.mobile.utils.TinyDB;
import com.talnera.neestream.mobile.views.account.AccountViewModel;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseObject;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceListDialog extends Dialog implements DeviceListAdapter.DeviceLogout, RestApiListener, View.OnClickListener {

    /**
     * This is set when a logout reply removes a device and is never cleared, and onClick checks it
     * before proceed does anything.
     */
    boolean isRemoved;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        public void onDialogImageRunClick();
    }

    public Activity c;
    RecyclerView recyclerView;

    DeviceListAdapter mAdapter;
    TextView tv_no_devices;
    TextView tv_title;
    ProgressBar pb;
    Button btnProceed;

    Parse data;
    boolean showDescription;

    /**
     * The view model reports back to this dialog through the RestApiListener methods below.
     */
    AccountViewModel viewModel = new AccountViewModel(DeviceListDialog.this);

    /**
     * This holds the uuid of the device whose logout is pending. Only one is tracked, so a second
     * tap before the reply replaces the first uuid.
     */
    String uUid = "";

    /**
     * This stays null until onParseResponse fills it. The adapter is given this same list, so a
     * removal here followed by notifyDataSetChanged updates the visible rows.
     */
    List<ResDevices> dataList;

    private static final int REQ_LOGOUT = 101;

    public DeviceListDialog(Activity a, Parse data, boolean showDescription, OnDialogClickListener onDialogClickListener) {
        super(a);
        this.c = a;
        this.data = data;
        this.showDescription = showDescription;
        listener = onDialogClickListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_device_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = findViewById(R.id.rv_devices);
        pb = findViewById(R.id.pb);
        tv_no_devices = findViewById(R.id.tv_no_devices);
        tv_title = findViewById(R.id.tv_title);
        btnProceed = findViewById(R.id.btn_proceed);

        // A ThreeBounce drawable tinted with the primary colour replaces the default indeterminate
        // animation, and it stays visible until a reply or an error arrives.
        ThreeBounce threeBounce = new ThreeBounce();
        threeBounce.setColor(ContextCompat.getColor(c, R.color.colorPrimary));
        pb.setIndeterminateDrawable(threeBounce);
        pb.setVisibility(View.VISIBLE);

        String objectId = data.getObjectId();
        String url = data.getParseUrl();
        String apiKey = data.getApiKey();

        // The reply comes back asynchronously to onParseResponse with REQUEST_USER_DETAILS, or to
        // onParseError.
        viewModel.getUserDataForDeviceListing(c, objectId, url, apiKey);

        btnProceed.setOnClickListener(this);
    }

    @Override
    public void deviceLogoutClicked(String uuid) {
        uUid = uuid;
        // The request pairs the signed-in user id from DataRepository with the uuid of the tapped
        // device.
        ReqLogout reqLogout = new ReqLogout(String.valueOf(DataRepository.INSTANCE.userId(c)), uUid);
        viewModel.logOut(REQ_LOGOUT, c, reqLogout);
        pb.setVisibility(View.VISIBLE);
        // Proceed stays disabled until the logout reply or error arrives.
        btnProceed.setEnabled(false);
    }

    @Override
    public void onResponse(int req_code, Object object) {
        // Responses with any other code are ignored.
        if (req_code == REQ_LOGOUT) {
            btnProceed.setEnabled(true);
            pb.setVisibility(View.INVISIBLE);
            // Only the first entry whose uuid matches is removed. If none matches, the list and
            // isRemoved stay unchanged.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUuid().equals(uUid)) {
                    dataList.remove(i);
                    isRemoved = true;
                    // Once the last device is gone the title is hidden and the empty message is
                    // shown. Proceed appears only when showDescription is set, and since isRemoved
                    // is now true it will dismiss.
                    if (dataList.isEmpty()) {
                        tv_title.setVisibility(View.GONE);
                        tv_no_devices.setVisibility(View.VISIBLE);
                        if (showDescription) {
                            btnProceed.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (showDescription) {
                            tv_title.setVisibility(View.VISIBLE);
                            btnProceed.setVisibility(View.VISIBLE);
                        } else {
                            tv_title.setVisibility(View.GONE);
                            btnProceed.setVisibility(View.GONE);
                        }
                        tv_no_devices.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onParseResponse(int req_code, Object object) {
        if (req_code == AppConstants.REQUEST_USER_DETAILS) {
            ParseObject data = (ParseObject) object;

            Gson gson = new Gson();
            Type listType = new TypeToken<List<ResDevices>>() {
            }.getType();

            // The "deviceDetails" JSON array on the ParseObject is deserialised by Gson into a
            // list of ResDevices. The TypeToken supplies the generic list type, which a plain
            // class literal cannot express.
            dataList = gson.fromJson(data.getJSONArray("deviceDetails").toString(), listType);

            TinyDB tinyDB = new TinyDB(c);
            // The entry whose uuid equals the UUID stored in TinyDB is removed, so only the other
            // devices are listed. Only the first match is dropped.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUuid().equals(tinyDB.getString("UUID").toString())) {
                    dataList.remove(i);
                    break;
                }
            }

            // The showDescription block below sets the proceed button's visibility again, so with
            // showDescription true the button is shown even when no devices remain.
            if (dataList.isEmpty()) {
                tv_no_devices.setVisibility(View.VISIBLE);
                btnProceed.setVisibility(View.GONE);
            } else {
                tv_no_devices.setVisibility(View.GONE);
            }
            if(showDescription){
                tv_title.setVisibility(View.VISIBLE);
                btnProceed.setVisibility(View.VISIBLE);
            }else{
                tv_title.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
            }

            mAdapter = new DeviceListAdapter(c, dataList, this);
            // The layout manager is built with the Parse application context rather than the
            // dialog's activity.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(com.parse.Parse.getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            pb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(int req_code, String error) {
        // Every failure re-enables proceed and hides the spinner, whichever request failed, and
        // the error text is shown in a toast.
        btnProceed.setEnabled(true);
        pb.setVisibility(View.INVISIBLE);
        Toast.makeText(c, "" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onParseError(int req_code, String error) {
        // Parse failures get the same handling as REST failures.
        onError(req_code, error);
    }

    @Override
    public void onClick(View view) {
        if (view == btnProceed) {
            // Proceed does nothing until a device has been logged out in this dialog. After that
            // the listener fires first and the dialog is then dismissed.
            if (isRemoved) {
                listener.onDialogImageRunClick();
                dismiss();
            }
        }
    }
}
