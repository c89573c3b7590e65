/*
 * Lists the account's devices, one row per ResDevices entry, with its type name, last login text
 * and an icon chosen by device type. The logout control on each row opens a yes/no dialog. Only a
 * confirmed "yes" passes that device's uuid to the DeviceLogout listener supplied by the host,
 * which does the actual logout. The adapter only reads the list it was given and never changes it.
 */
package com.talnera.neestream.mobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResDevices
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class DeviceListAdapter(
    private val mContext: Context,
    private val dataList: List<ResDevices>,
    private val listner: DeviceLogout
) : RecyclerView.Adapter<DeviceListAdapter.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // attachToRoot is false so the RecyclerView attaches the row itself while the row still
        // gets the parent's layout params.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_device_list, viewGroup, false)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        holder.tvTitle.text = dataList[i].deviceTypeName
        // lastLogin is appended as it is, with no date formatting.
        holder.tvDate.text =
            "Last login : " + dataList[i].lastLogin

        // Only device types 2, 3, 4, 5, 6, 8, 9 and 10 set their own icon; any other type keeps
        // the layout's generic icon, set here again since the row may be recycled.
        holder.ivDevice.setImageResource(R.drawable.ic_device_list)
        // The checks are independent, so if a type matched two constants the later check's icon
        // would win.
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_ANDROID) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_android)
        }

        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_ROKU) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_roku)
        }
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_IOS) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_ios)
        }
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_WEB) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_web)
        }
        // Apple TV, Android TV and Android box all share the same TV icon.
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_APPLE_TV) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_tv)
        }
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_ANDROID_TV) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_tv)
        }

        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_ANDROID_BOX) {
            holder.ivDevice.setImageResource(R.drawable.ic_device_tv)
        }
        if (dataList[i].deviceType == AppConstants.DEVICE_TYPE_FIRESTICK) {
            holder.ivDevice.setImageResource(R.drawable.ic_deviceamazon_fire_tv)
        }
        // The lambda captures the bind-time index i, so the uuid comes from the row as it was when
        // bound.
        holder.btnLogout.setOnClickListener {
            // Anko dialog with an empty title; the no button only dismisses it.
            mContext.alert("Do you want  to logout?", "") {
                yesButton {
                    listner.deviceLogoutClicked(dataList[i].uuid)
                }
                noButton {  }
            }.show()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Looks up the row's views once so onBindViewHolder can set them on every rebind without
     * searching again.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvName)
        var tvDate: TextView =  view.findViewById(R.id.tvDate)
        var ivDevice: ImageView =  view.findViewById(R.id.iv_device)
        var btnLogout: TextView =  view.findViewById(R.id.btn_logout)

        init {
            view.setOnClickListener {  }
        }
    }


    /**
     * Implemented by the host; deviceLogoutClicked receives the uuid of the device the user
     * confirmed logging out.
     */
    interface DeviceLogout {
        fun deviceLogoutClicked(id:String)
    }

}
