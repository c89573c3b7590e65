/*
 * Drives the signed-in app through its browse screens under Robolectric and checks what they show
 * and which detail screen each tap opens. Each test starts from reset(), which resets the stub
 * service, then signs in through Device.signIn(). Some tests first delete a seeded Parse row with
 * drop() to force an empty or failing path. Views are found by their displayed text: all()
 * flattens the tree, texts() and shows() read labels and wait for them, and tap() and more() climb
 * from a label to the card or row button to click. opens() then checks that the started activity's
 * "media" extra carries the expected title.
 */
package com.talnera.neestream.mobile.views.home

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.TabsAdapter
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.series.SeasonsDetailedActivity
import com.talnera.neestream.mobile.views.favourite.FavouriteActivity
import com.talnera.neestream.mobile.views.more.MoreActivity
import com.talnera.neestream.mobile.views.showall.ShowAllMore
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Browse the home tabs, see all, the watchlist, favourites and search. */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    /** The stand-in is shared: a reset can meet another one under way, so it is retried. */
    @Before fun reset() = check((1..3).any { runCatching { Device.stub("reset", "{}") }.isSuccess || run { Thread.sleep(2000); false } })

    /**
     * Depth-first list of a view and every descendant, with the view itself first. A plain View
     * yields only itself. Children come in index order, and tests that compare the order of labels
     * rely on that order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    private fun texts(v: View) = all(v).filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * Waits through Device.runUntil until every given text appears somewhere under v. Order and
     * extra texts do not matter. On timeout the message shows what was found, in the form no
     * [Movies] in [...].
     */
    private fun shows(v: View, vararg t: String) = check(Device.runUntil { texts(v).containsAll(t.toList()) }) { "no ${t.toList()} in ${texts(v)}" }
    /**
     * Returns the first TextView whose text equals t exactly. first throws NoSuchElementException
     * when there is none, so callers usually wait with shows() beforehand.
     */
    private fun textView(v: View, t: String) = all(v).filterIsInstance<TextView>().first { it.text.toString() == t }

    /** Taps the item showing [title], as a user taps its card. */
    private fun tap(root: View, title: String) {
        var item: View = textView(root, title)
        // Climbs from the label to the direct child of its RecyclerView, which is the card. If the
        // label is not inside a RecyclerView, the cast fails once the walk passes the top of the
        // view tree.
        while (item.parent !is RecyclerView) item = item.parent as View
        // Clicks the first view inside the card that has a click listener, in depth-first order;
        // this may be the card itself.
        Device.click(all(item).first { it.hasOnClickListeners() })
    }

    private fun moreButton(root: View, row: String): View {
        var item: View = textView(root, row)
        // Walks up from the row title until an ancestor contains btnMore. findViewById searches
        // the view and its descendants, so the first ancestor that matches is the nearest
        // enclosing row, and its button is the one returned.
        while (item.findViewById<View>(R.id.btnMore) == null) item = item.parent as View
        return item.findViewById(R.id.btnMore)
    }

    /** Taps the "more" button of the row titled [row]. */
    private fun more(root: View, row: String) {
        val btn = moreButton(root, row)
        // Fails here if the row hides its button, so a hidden button is reported as hidden rather
        // than as a click that has no effect.
        assertEquals(View.VISIBLE, btn.visibility)
        Device.click(btn)
    }

    /** Deletes a seeded Parse row on the stand-in (the reset before each test restores it). */
    private fun drop(cls: String, id: String) = with(URL(AppConstants.PARSE_URL + "classes/$cls/$id").openConnection() as HttpURLConnection) {
        // DELETE through the Parse REST classes endpoint; any status other than 200 fails the
        // test.
        requestMethod = "DELETE"
        setRequestProperty("X-Parse-Application-Id", AppConstants.PARSE_CLIENT_KEY)
        setRequestProperty("X-Parse-Client-Key", AppConstants.PARSE_CLIENT_KEY)
        check(responseCode == 200) { "delete $cls: $responseCode" }
    }

    /**
     * Waits for an activity of type cls and checks that its "media" string extra contains a JSON
     * title field equal to title, such as "title":"Night Run". The match is plain text, so the
     * JSON must have no space after the colon.
     */
    private fun <T : Activity> opens(cls: Class<T>, title: String) =
        assertTrue(Device.await(cls).intent.getStringExtra("media")!!.contains("\"title\":\"$title\""))

    /** Selects the home tab labelled [label] and returns the page it shows. */
    private fun tab(main: Activity, label: String): View {
        // The tab is found by its text; first throws if no tab has that label.
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == label }.select()
        // The condition never holds, so this call acts only as a wait for its limit of 1. That
        // wait lets the pager switch pages and the page fragment lay out.
        Device.runUntil(1) { false }
        val pager = main.findViewById<ViewPager>(R.id.vp_home)
        // The page comes from the adapter's fragment at the current item, so it is the page the
        // selected tab shows. requireView throws if that fragment has no view yet.
        return (pager.adapter as TabsAdapter).getItem(pager.currentItem).requireView()
    }

    private fun nav(main: Activity, id: Int) = Device.click(main.findViewById(id))

    @Test
    fun bannerOpensItsTitle() {
        val main = Device.signIn()
        // R.id.pager is the banner pager, separate from the tab pager vp_home; the test waits
        // until it holds two banners.
        val pager = main.findViewById<ViewPager>(R.id.pager)
        check(Device.runUntil { (pager.adapter?.count ?: 0) == 2 })
        // Of the pager's direct children, the one whose left edge equals the pager's scroll offset
        // is the page now on screen.
        Device.click(all(pager).first { it.hasOnClickListeners() && it.parent == pager && it.left == pager.scrollX })
        opens(MoviesDetailedActivity::class.java, "Night Run")
    }

    @Test
    fun bannerTimerEndsWithItsHomeScreen() {
        val main = Device.signIn()
        fun banners() = check(Device.runUntil { main.findViewById<ViewPager>(R.id.pager)?.adapter?.count == 2 })
        // Counts live threads whose names start with "Timer-", the default names given to
        // java.util.Timer threads.
        fun timers() = Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") }
        banners()
        val before = timers()
        // Three round trips away from home and back, each rebuilding the banners. Afterwards the
        // timer count must fall back to at most the starting count within a limit of 5.
        repeat(3) { nav(main, R.id.navigation_more); nav(main, R.id.navigation_home); banners() }
        check(Device.runUntil(5) { timers() <= before }) { "${timers()} timers, $before before" }
    }

    @Test
    fun allTabWithoutTheCatalogueStillShowsHomeRows() {
        // Removes the seeded ALL_CONTENTS row, so the All tab must build its Movies and Series
        // rows without it.
        drop("ALL_CONTENTS", "all0000001")
        shows(tab(Device.signIn(), "All"), "Movies", "Night Run", "Series", "Harbour Town")
    }

    @Test
    fun allTabFillsTrackedRowsAndOpensAnEpisode() {
        val page = tab(Device.signIn(), "All")
        shows(page, "Continue Watching", "River Days", "Recommended for you", "Night Run", "Harbour Town S1 E1")
        tap(page, "Harbour Town S1 E1")
        opens(SeasonsDetailedActivity::class.java, "Harbour Town S1 E1")
    }

    @Test
    fun originalsTabKeepsOnlyTheChosenLanguage() {
        val main = Device.signIn()
        // Stores language id 1 as the chosen list before going home again, so the tabs are rebuilt
        // with this filter. Dil Se Door must then be absent from Originals.
        TinyDB(main).putListInt(AppConstants.TINY_LANGS_ID, arrayListOf(1))
        nav(main, R.id.navigation_home)
        val page = tab(main, "Originals")
        shows(page, "Lake House")
        assertTrue("Dil Se Door" !in texts(page))
        tap(page, "Lake House")
        opens(MoviesDetailedActivity::class.java, "Lake House")
    }

    @Test
    fun languageFilterEmptiesTabsWithoutThatLanguage() {
        val main = Device.signIn()
        // With only language 2 chosen, Live TV shows the empty message (which contains a line
        // break) and Movies keeps only the Drama row.
        TinyDB(main).putListInt(AppConstants.TINY_LANGS_ID, arrayListOf(2))
        nav(main, R.id.navigation_home)
        shows(tab(main, "Live TV"), "No contents available \n for the selected languages")
        val movies = tab(main, "Movies")
        shows(movies, "Drama", "Dil Se Door")
        assertTrue("Action" !in texts(movies) && "River Days" !in texts(movies))
    }

    @Test
    fun liveTvTabGroupsChannelsByGenre() {
        val page = tab(Device.signIn(), "Live TV")
        shows(page, "News", "News 24", "Sports", "Sports One")
        tap(page, "Sports One")
        opens(LiveTvDetailedActivity::class.java, "Sports One")
    }

    @Test
    fun moviesTabOrdersGenresBySeqorder() {
        val page = tab(Device.signIn(), "Movies")
        shows(page, "Drama", "Action")
        // texts() keeps depth-first view order, so keeping only the two genre titles gives their
        // order on screen, and Drama must come before Action.
        val rows = texts(page).filter { it == "Drama" || it == "Action" }
        assertEquals(listOf("Drama", "Action"), rows)
        tap(page, "Night Run")
        opens(MoviesDetailedActivity::class.java, "Night Run")
    }

    @Test
    fun seeAllFromAHomeRowAndFromAGenre() {
        val main = Device.signIn()
        val allTab = tab(main, "All")
        shows(allTab, "Movies")
        more(allTab, "Movies")
        val showAll = Device.await(ShowAllMore::class.java)
        shows(showAll.window.decorView, "Drama", "Action", "Gold Heist")
        tap(showAll.window.decorView, "Gold Heist")
        opens(MoviesDetailedActivity::class.java, "Gold Heist")

        val movies = tab(main, "Movies")
        shows(movies, "Drama")
        more(movies, "Drama")
        val child = Device.await(ShowAllMoreChild::class.java)
        // The count comes from the adapter, so items off screen count too; the Drama row holds 12.
        assertEquals(12, child.findViewById<RecyclerView>(R.id.rv_show_all_more_child).adapter!!.itemCount)
        tap(child.window.decorView, "River Days")
        opens(MoviesDetailedActivity::class.java, "River Days")
    }

    @Test
    fun watchlistTabShowsFavouritesRowAndCategories() {
        val main = Device.signIn()
        nav(main, R.id.navigation_more)
        val rows = main.findViewById<RecyclerView>(R.id.rv_home_more)
        shows(rows, "My Favorites", "River Days", "Series", "Harbour Town")
        tap(rows, "Harbour Town")
        opens(SeriesDetailedActivity::class.java, "Harbour Town")
    }

    @Test
    fun seeAllOffersMoreOnlyForRowsBeyondTen() {
        val allTab = tab(Device.signIn(), "All")
        shows(allTab, "Movies")
        more(allTab, "Movies")
        val showAll = Device.await(ShowAllMore::class.java).window.decorView
        shows(showAll, "Drama", "Action")
        // The Action row's button is INVISIBLE, not GONE, so it still takes up layout space.
        // Drama's button opens a child screen with more than ten items.
        assertEquals(View.INVISIBLE, moreButton(showAll, "Action").visibility)
        more(showAll, "Drama")
        assertTrue(Device.await(ShowAllMoreChild::class.java).findViewById<RecyclerView>(R.id.rv_show_all_more_child).adapter!!.itemCount > 10)
    }

    @Test
    fun watchlistWithoutMoreContentsStopsTheSpinner() {
        // Without the seeded MORE_CONTENTS row the watchlist load fails. The test expects the
        // error text and the pb spinner ending GONE.
        drop("MORE_CONTENTS", "more000001")
        val main = Device.signIn()
        nav(main, R.id.navigation_more)
        shows(main.findViewById(R.id.tv_nodata_more), main.getString(R.string.something_went_wrong))
        assertEquals(View.GONE, main.findViewById<ProgressBar>(R.id.pb).visibility)
    }

    @Test
    fun watchlistOpenedOfflineFillsWhenResumedOnline() {
        Device.signIn()
        val cm = Device.app.getSystemService(ConnectivityManager::class.java)
        val net = cm.activeNetworkInfo
        // A second MainActivity is built directly, so its watchlist tab opens while no active
        // network is reported.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(cm).setActiveNetworkInfo(null)
        nav(screen.get(), R.id.navigation_more)
        // Restores the saved network; the pause/resume that follows must make the screen load its
        // rows.
        shadowOf(cm).setActiveNetworkInfo(net)
        screen.pause().resume()
        shows(screen.get().findViewById(R.id.rv_home_more), "My Favorites", "River Days")
    }

    @Test
    fun categoryScreenGroupsByGenre() {
        val main = Device.signIn()
        nav(main, R.id.navigation_more)
        val rows = main.findViewById<RecyclerView>(R.id.rv_home_more)
        shows(rows, "Series")
        // RecyclerView only binds views near the visible positions, so scrolling to position 2 is
        // needed before the Movies title can be found.
        rows.scrollToPosition(2)
        shows(rows, "Movies")
        more(rows, "Movies")
        val screen = Device.await(MoreActivity::class.java)
        assertEquals("Movies", screen.supportActionBar!!.title)
        shows(screen.window.decorView, "Drama", "Action", "Night Run")
        tap(screen.window.decorView, "Night Run")
        opens(MoviesDetailedActivity::class.java, "Night Run")
    }

    @Test
    fun favouritesFollowTheFavouriteBroadcast() {
        val main = Device.signIn()
        nav(main, R.id.navigation_more)
        val rows = main.findViewById<View>(R.id.rv_home_more)
        shows(rows, "My Favorites")
        more(rows, "My Favorites")
        val favs = Device.await(FavouriteActivity::class.java)
        val grid = favs.findViewById<RecyclerView>(R.id.rv_show_all_more_child)
        shows(grid, "River Days")
        // n is read before the change and must be above 10. Removing the favourite on the detail
        // screen must then shrink the still-open grid by exactly one.
        val n = grid.adapter!!.itemCount
        assertTrue(n > 10)
        tap(grid, "River Days")
        val detail = Device.await(MoviesDetailedActivity::class.java)
        val fav = detail.findViewById<View>(R.id.iv_player_favourite)
        check(Device.runUntil { fav.visibility == View.VISIBLE })
        Device.click(fav)
        check(Device.runUntil { grid.adapter!!.itemCount == n - 1 }) { "still ${grid.adapter!!.itemCount}" }
    }

    @Test
    fun searchLeftBeforeItsLocalDataFailsIsDropped() {
        // With the ALL_CONTENTS row gone, the search screen's local data fails. Leaving search at
        // once must still let the watchlist show its rows.
        drop("ALL_CONTENTS", "all0000001")
        val main = Device.signIn()
        // performClick and executePendingTransactions add the search fragment immediately, so the
        // switch to the watchlist follows before its data can arrive.
        main.findViewById<View>(R.id.navigation_search).performClick()
        (main as FragmentActivity).supportFragmentManager.executePendingTransactions()
        nav(main, R.id.navigation_more)
        shows(main.findViewById(R.id.rv_home_more), "My Favorites")
    }

    @Test
    fun searchByTitleAndCategoryWithEmptyResult() {
        val main = Device.signIn()
        nav(main, R.id.navigation_search)
        val results = main.findViewById<RecyclerView>(R.id.rv_search)
        // All seven seeded items show while the query is empty.
        check(Device.runUntil { (results.adapter?.itemCount ?: 0) == 7 })
        val search = main.findViewById<SearchView>(R.id.searchView)
        // An upper-case query still finds Night Run as the only result, so matching ignores case.
        search.setQuery("NIGHT", false)
        shows(results, "Night Run")
        assertEquals(1, results.adapter!!.itemCount)
        search.setQuery("", false)
        Device.click(main.findViewById(R.id.iVsort))
        // The sort popup is read from Robolectric's latest popup window; the wait that follows
        // lets its list bind its rows.
        val popup = shadowOf(Device.app).latestPopupWindow.contentView
        Device.runUntil(1) { false }
        fun toggle(category: String) {
            var row: View = textView(popup, category)
            // Climbs from the category label to its list row and clicks that row's checkbox.
            while (row.parent !is RecyclerView) row = row.parent as View
            Device.click(row.findViewById(R.id.cbSearchPopup))
        }
        // Toggling All clears every category, which leaves no results and shows the
        // no_media_found_search message.
        toggle("All")
        val none = main.findViewById<TextView>(R.id.tv_no_data)
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, none.visibility)
        assertEquals(main.getString(R.string.no_media_found_search), none.text.toString())
        // Turning Live TV back on restores only its two channels.
        toggle("Live TV")
        shows(results, "News 24", "Sports One")
        assertEquals(2, results.adapter!!.itemCount)
        // The query narrows the list before the tap; tap() only needs News 24 to be bound.
        search.setQuery("news", false)
        tap(results, "News 24")
        opens(LiveTvDetailedActivity::class.java, "News 24")
    }
}
