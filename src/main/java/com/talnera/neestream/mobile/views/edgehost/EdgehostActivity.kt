/*
 * Loads the country list when the screen opens and shows it in a location spinner. onCreate asks
 * SettingsViewModel for countries under request code 101, and the answer comes back through
 * onParseResponse, which builds the spinner's entries.
 */
package com.talnera.neestream.mobile.views.edgehost

import android.os.Bundle
import android.widget.Spinner

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.spinner.SpinAdapter
import com.talnera.neestream.mobile.model.settings.Country
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.settings.SettingsViewModel

class EdgehostActivity : BaseAppCompatActivity() {
    private var viewModelCountry = SettingsViewModel(this)
    private val REQ_CODE_COUNTRY= 101

    /**
     * Entries are only appended, never cleared, so each response adds to whatever earlier ones
     * left.
     */
    private val tempArrayList= ArrayList<Country>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edgehost)
        viewModelCountry.getCountries(REQ_CODE_COUNTRY, this)
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        when (requestCode) {
            REQ_CODE_COUNTRY -> {
                val rows = model as List<Country>
                // When any rows arrive, a "Select country" entry comes first and only rows marked
                // active follow. An empty answer leaves the spinner with no entries, not even the
                // prompt.
                if (rows!!.isNotEmpty()) {
                    tempArrayList.add(Country().apply { name = "Select country" })
                    for (row in rows) {
                        if (row.active!!) tempArrayList.add(row)
                    }
                }

                val adapter = SpinAdapter(
                    this@EdgehostActivity,
                    android.R.layout.simple_spinner_item, tempArrayList
                )

                // Set layout to use when the list of choices appear
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val sp_location=findViewById<Spinner>(R.id.sp_location)
                // Set Adapter to Spinner
                sp_location.adapter = adapter
            }
        }
    }
}
