/*
 * Names the three deployment targets that the AppConstants initializer switches on.
 */
package com.talnera.neestream.mobile

enum class ENVIRONMENT {
    PRODUCTION, STAGING, DEVELOPMENT
}
