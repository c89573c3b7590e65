// Stand-in for the country code picker (not served by any reachable registry): only the members this app calls.
package com.rilixtech.widget.countrycodepicker

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/** Shows the selected country's dialling code; a tap offers the list of countries. */
class CountryCodePicker(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * A fixed list of 26 countries, unlike the library, which offers every country.
     */
    private val countries = ("IN 91 US 1 GB 44 CA 1 AU 61 AE 971 SA 966 QA 974 KW 965 OM 968 BH 973 SG 65 " +
        "MY 60 LK 94 NP 977 BD 880 PK 92 DE 49 FR 33 IT 39 ES 34 NL 31 ZA 27 NZ 64 KE 254 NG 234")
        .split(" ").chunked(2)
    private var country = countries[0]
    private var phoneView: TextView? = null
    private var hideName = false

    val selectedCountryNameCode get() = country[0]
    val selectedCountryCode get() = country[1]
    val selectedCountryCodeWithPlus get() = "+" + country[1]

    init {
        show()
        setOnClickListener {
            val names = countries.map { "${Locale("", it[0]).displayCountry} (+${it[1]})" }.toTypedArray()
            AlertDialog.Builder(context).setItems(names) { _, i ->
                country = countries[i]
                show()
                phoneView?.requestFocus()
            }.show()
        }
    }

    /** The field holding the number; it gets the focus once a country is picked. */
    fun registerPhoneNumberTextView(view: TextView) {
        phoneView = view
    }

    fun hideNameCode(hide: Boolean) {
        hideName = hide
        show()
    }

    fun setCountryForPhoneCode(code: Int) {
        countries.firstOrNull { it[1] == code.toString() }?.let { country = it; show() }
    }

    private fun show() {
        text = if (hideName) selectedCountryCodeWithPlus else "(${country[0]}) $selectedCountryCodeWithPlus"
    }
}
