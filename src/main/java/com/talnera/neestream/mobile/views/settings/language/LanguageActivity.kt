/*
 * Lets the user pick languages in a two-column grid and save the choice. onCreate sets up the
 * toolbar and spinner, then loadData reads a Parse "LanguageDetails" object, puts a "Select All"
 * row first, drops inactive entries and pre-checks ids stored in TinyDB. The adapter reports the
 * current list through onLanguages into selectedLanguages. The submit button turns that list into
 * a ReqLanguage for AccountViewModel. onResponse stores the checked ids and closes, while onError
 * restores the screen so the user can retry.
 */
package com.talnera.neestream.mobile.views.settings.language

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.language.LanguageAdapter
import com.talnera.neestream.mobile.model.language.Language
import com.talnera.neestream.mobile.model.language.LanguageObj
import com.talnera.neestream.mobile.model.language.ReqLanguage
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.recyclerview.GridSpacingItemDecoration
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

import kotlinx.android.synthetic.main.activity_language.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class LanguageActivity : AppCompatActivity(), LanguageAdapter.OnLanguage, RestApiListener {

    /**
     * Filled only by onLanguages; while it is empty, submit closes the screen without saving.
     */
    private var selectedLanguages = arrayListOf<Language>()
    private var viewModel = AccountViewModel(this)
    /**
     * Passed with the save call so onResponse can tell this request apart from others.
     */
    private val REQ_LANG = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        supportActionBar
        toolbar.title = getString(R.string.language)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_grey_500))
        toolbar.setNavigationOnClickListener { onBackPressed() }


        setupProgressBar()
        loadData()

        (findViewById<Button>(R.id.btn_submit)).onClick {


            if (!selectedLanguages.isEmpty()) {
                // Locks the layout and swaps the button for the spinner so a second submit cannot
                // start mid-save; onResponse and onError undo all three steps.
                Helper.enableViews(parant_layout, false)
                pb.visibility = View.VISIBLE
                btn_submit.visibility=View.INVISIBLE
                var languages = ReqLanguage()
                for (lang in selectedLanguages) {
                    // Skips entries without a langId, such as the "Select All" row built in
                    // loadData, so only real languages are sent, each with its checked flag.
                    if (lang.langId != null) {
                        var languageObj = LanguageObj()
                        languageObj.langId = lang.langId
                        languageObj.langSelection = lang.isChecked
                        // The !! assumes a new ReqLanguage already holds a non-null list,
                        // otherwise this throws.
                        languages.languages!!.add(languageObj)
                    }
                }
                languages.userId = DataRepository.userId(this@LanguageActivity)
                print(languages)
                viewModel.saveLanguages(REQ_LANG,this@LanguageActivity,languages)
            } else {
                finish()
            }

        }
    }


    private fun setupProgressBar() {
        var threeBounce = ThreeBounce().apply {
            setColor(ContextCompat.getColor(this@LanguageActivity, R.color.colorPrimary))
        }

        pb.indeterminateDrawable = threeBounce
    }


    private fun loadData() {
        var query = ParseQuery.getQuery<ParseObject>("LanguageDetails")
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: MutableList<ParseObject>?, e: ParseException?) {
                // Hides the spinner on both success and failure, before the result is checked.
                pb.visibility = View.GONE
                if (e == null && objects != null && objects.size != 0) {
                    // Only the first returned object's "values" array is read; other objects are
                    // ignored.
                    var languageArray = Gson().fromJson<Array<Language>>(objects[0]?.getJSONArray("values").toString(), Array<Language>::class.java)
                    var languages = languageArray.toList()
                    print(languages)
                    var sortedLanguages = arrayListOf<Language>()
                    var selectAllLang = Language().apply {
                        langName = "Select All"
                        activeStatus = 1
                    }
                    sortedLanguages.add(selectAllLang)

                    sortedLanguages.addAll(languages)

                    // Removing through the iterator avoids a ConcurrentModificationException;
                    // "Select All" survives because it was given activeStatus 1.
                    val iterator = sortedLanguages.iterator()
                    while (iterator.hasNext()) {
                        val value = iterator.next()
                        if (value.activeStatus == 0) {
                            iterator.remove()
                        }

                    }
                    var tinyDB = TinyDB(this@LanguageActivity)
                    if (tinyDB.isValidKey(AppConstants.TINY_LANGS_ID)) {
                        val langList = tinyDB.getListInt(AppConstants.TINY_LANGS_ID)

                        for (language in sortedLanguages) {
                            for (savedId in langList) {
                                // "Select All" has no langId, so it never matches a saved id and
                                // is only checked by the loop below.
                                if (language.langId == savedId) {
                                    language.isChecked = true
                                }
                            }
                        }
                    }

                    // "Select All" starts checked when every language after it is checked
                    var isSelectAllChecked = true
                    // Starts at index 1 to skip "Select All". Example: [Select All, A checked, B
                    // unchecked] gives false at B. With only "Select All" left the range is empty,
                    // so it starts checked.
                    for (i in 1..sortedLanguages.lastIndex) {
                        if (!sortedLanguages[i].isChecked) {
                            isSelectAllChecked = false
                            break
                        }
                    }

                    if (isSelectAllChecked)
                        sortedLanguages[0].isChecked = true

                    val adapter = LanguageAdapter(this@LanguageActivity, sortedLanguages, this@LanguageActivity)
                    // Two columns with 40 spacing, matching the span count of the layout manager
                    // on the next line.
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 40, false))
                    recyclerView.layoutManager = GridLayoutManager(this@LanguageActivity, 2)
                    recyclerView.adapter = adapter
                } else print(e)
            }

        })
    }

    override fun onLanguages(langList: List<Language>) {
        // An empty report leaves the earlier list in place, because clear is skipped and nothing
        // is added.
        if (!langList.isEmpty())
            selectedLanguages.clear()
        selectedLanguages.addAll(langList)

    }

    override fun onResponse(requestCode: Int, model: Any) {
        // Ignores responses for other request codes, leaving the UI locked and the screen open.
        if (requestCode==REQ_LANG){
            Helper.enableViews(parant_layout, true)
            pb.visibility = View.INVISIBLE
            btn_submit.visibility=View.VISIBLE
            var ids = arrayListOf<Int>()
            // Saves only ids that are checked and non-null, taken from the list last reported by
            // the adapter.
            for (lang in selectedLanguages) {
                if (lang.isChecked&&lang.langId!=null) {
                    ids.add(lang.langId!!)
                }
            }
            // When nothing is checked, the earlier saved ids stay in TinyDB and loadData will
            // pre-check them next time.
            if (!ids.isEmpty())
                TinyDB(this@LanguageActivity).putListInt(AppConstants.TINY_LANGS_ID, ids)
            finish()
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {

    }

    override fun onError(requestCode: Int, msg: String) {
        // Runs for any request code and restores the views so the user can submit again.
        Helper.enableViews(parant_layout, true)
        Toast.makeText(this@LanguageActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
        pb.visibility = View.INVISIBLE
        btn_submit.visibility=View.VISIBLE
    }

    override fun onParseError(requestCode: Int, error: String) {

    }
}
