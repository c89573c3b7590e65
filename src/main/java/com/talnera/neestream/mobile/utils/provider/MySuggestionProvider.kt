/*
 * Keeps the app's recent search queries for search suggestions, registered under the fixed
 * authority in query-only database mode.
 */
package com.talnera.neestream.mobile.utils.provider

import android.content.SearchRecentSuggestionsProvider

class MySuggestionProvider : SearchRecentSuggestionsProvider() {
    init {
        setupSuggestions(AUTHORITY, MODE)
    }

    companion object {
        val AUTHORITY = "com.talnera.neestream.mobile.utils.provider.MySuggestionProvider"
        val MODE: Int = DATABASE_MODE_QUERIES
    }
}
