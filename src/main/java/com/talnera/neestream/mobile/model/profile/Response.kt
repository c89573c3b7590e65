/*
 * Empty payload class, so Gson discards any fields inside "response".
 */
package com.talnera.neestream.mobile.model.profile

class Response
