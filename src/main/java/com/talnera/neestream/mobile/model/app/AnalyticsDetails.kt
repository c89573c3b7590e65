/*
 * Empty class with no members, referenced by App.analyticsDetails.
 */
package com.talnera.neestream.mobile.model.app

class AnalyticsDetails
