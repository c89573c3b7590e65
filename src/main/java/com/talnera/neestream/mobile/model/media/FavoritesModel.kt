/*
 * Each call builds a new default ReqForgotPassword; the object holds no state.
 */
package com.talnera.neestream.mobile.model.media

import com.talnera.neestream.mobile.model.account.ReqForgotPassword

object FavoritesModel {
    fun forgotPassword(): ReqForgotPassword {
        return ReqForgotPassword()
    }
}
