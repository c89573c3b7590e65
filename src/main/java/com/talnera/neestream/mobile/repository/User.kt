/*
 * Keeps the signed-in user's account data in TinyDB. saveInfo copies fields from a Parse object
 * into fixed keys, and the readers return those values, or an empty array, an empty list or false
 * when a key is absent. The id and subscriber id written here are read back through
 * DataRepository.userId and subscriberId. Favourite ids live in two separate stores: the
 * "favourites" array saved from Parse and the "favids" list kept by setFavourites.
 */
package com.talnera.neestream.mobile.repository

import android.content.Context

import com.talnera.neestream.mobile.utils.TinyDB
import com.parse.ParseObject

import org.json.JSONArray
import org.json.JSONException

class User {

    fun saveInfo(context: Context, data: ParseObject) {

        val active = data.getBoolean("active")
        val applicableIds = data.getJSONArray("applicableIds")
        val excludedMedia = data.getJSONArray("excludedMedia")
        val favourites = data.getJSONArray("favourites")


        val db = TinyDB(context)
        db.putInt("id", data.getInt("userId"))
        // The template turns a missing subscriberId into the text "null" rather than leaving the
        // key unset.
        db.putString("subscriberId", "${data.getString("subscriberId")}")
        // A null array throws here after id and subscriberId are already written, so the remaining
        // keys keep their previous values.
        db.putJsonArray("applicableIds", applicableIds!!)
        // Stored under "excludedIds", the key that excludedIds() reads.
        db.putJsonArray("excludedIds", excludedMedia!!)
        db.putJsonArray("favourites", favourites!!)
        db.putBoolean("active", active)
    }

    @Throws(JSONException::class)
    fun applicableIds(context: Context): JSONArray {
        val db = TinyDB(context)
        val defVal = JSONArray()
        return if (db.isValidKey("applicableIds")) db.getJsonArray("applicableIds") else defVal
    }

    @Throws(JSONException::class)
    fun excludedIds(context: Context): JSONArray? {
        val db = TinyDB(context)
        val defVal = JSONArray()
        return if (db.isValidKey("excludedIds")) db.getJsonArray("excludedIds") else defVal
    }

    @Throws(JSONException::class)
    fun favourites(context: Context): JSONArray? {
        val db = TinyDB(context)
        val defVal = JSONArray()
        return if (db.isValidKey("favourites")) {
            db.getJsonArray("favourites")
        } else defVal
    }

    /**
     * Reads only the "favids" list; saveInfo never writes that key.
     */
    fun getFavourites(context: Context): ArrayList<Int> {
        val db = TinyDB(context)
        return if (db.isValidKey("favids")) {
            db.getListInt("favids")
        } else ArrayList()
    }

    fun setFavourites(context: Context, favIds: List<Int> ){
        val db = TinyDB(context)
        db.putListInt("favids", ArrayList<Int>().apply { addAll(favIds) })
    }


    fun isActive(context: Context): Boolean {
        val db = TinyDB(context)
        return if (db.isValidKey("active")) db.getBoolean("active") else false
    }

}
