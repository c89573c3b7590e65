/*
 * Holds the list of Category items that make up one table.
 */
package com.talnera.neestream.mobile.model.db

data class TableHome(
        val categories: List<Category>
)
