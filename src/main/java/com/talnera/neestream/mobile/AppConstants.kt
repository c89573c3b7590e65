/*
 * Holds the app's process-wide configuration in one singleton: server endpoints, payment and parse
 * keys, storage keys, intent and bundle keys, numeric codes for media, device and payment kinds,
 * and user-facing messages. On the first access of a non-const member, Kotlin runs the property
 * initializers and both init blocks strictly top to bottom. The first init fills the endpoint
 * fields from ENVIRONMENT_TYPE, and the second may then overwrite them from a JVM system property.
 * Any caller can reassign var members at run time. Const members are inlined into callers at
 * compile time and never trigger that initialization.
 */
package com.talnera.neestream.mobile

object AppConstants {

    const val USE_STATIC_URL = true
    /**
     * A var rather than a const, so the host override at the end can replace it; it ends in a
     * question mark, so any text concatenated onto it becomes the query string.
     */
    var DRM_TOKEN_URL = "https://storage.mediavendor.example/ftp_streamapp-drm/drm/token/auth_xml.json?"
    /**
     * Because it is const, this licence address is inlined at compile time, and neither init block
     * touches it.
     */
    const val DRM_LICENCE_URL = "https://wv-keyos.licensekeyserver.com/"
    private const val PRODUCTION = "https://api-android.streamapp.example:8443/api_streamapp/"
    private const val PRODUCTION_ANALYTICS_PLAYER = "wss://socket-events.streamapp.example:2083"
    private const val PRODUCTION_ANALYTICS_USER_ACTIVITY = "wss://socket-activity.streamapp.example:2053"
    private const val PRODUCTION_ANALYTICS = "https://service-analytics.streamapp.example:2087/streamappanalytics/"
    private const val PRODUCTION_TOKEN_URL = "https://auth.streamapp.example:8443/streamapp_auth/"
    private const val PRODUCTION_ADVERTISEMENT = "https://api-adserver.streamapp.example:8443/Streamapp_adserver/"
    private const val PRODUCTION_PARSE = "https://parse-android.streamapp.example:2096/parse_live/parse/"

    private const val LOCAL_NIMITHA = "http://10.10.14.65:8004/api_streamapp/"
    private const val LOCAL_RESHMA = "http://10.10.14.67:8086/api_streamapp/"
    private const val LOCAL_MINU_CHECHI = "http://10.10.14.64:8080/api_streamapp/"

    /**
     * Must stay above the first init block, because initializers run in declaration order. The
     * when reads it only once, so reassigning it later would not recompute any URL. For example,
     * PRODUCTION selects the first branch and points BASE_URL at the api-android path on the main
     * domain.
     */
    private var ENVIRONMENT_TYPE = ENVIRONMENT.PRODUCTION
    /**
     * These fields start empty and are declared before the init blocks. If a declaration moved
     * below them, its empty initializer would run afterwards and wipe out the value the init block
     * had set.
     */
    var BASE_URL = ""
    var PARSE_URL = ""
    var RAZOR_KEY = ""
    private const val BETA = "https://test.streamapp.example/api-android/"
    private const val BETA_PARSE = "https://test.streamapp.example//parse-android/parse_live/parse/"
    private const val BETA_ADVERTISEMENT = "https://test.streamapp.example/api-adserver/"
    private const val BETA_ANALYTICS_PLAYER = "wss://parse-server.mediavendor.example:9012"
    private const val BETA_ANALYTICS_USER_ACTIVITY = "wss://parse-server.mediavendor.example:9016"
    private const val BETA_ANALYTICS = "https://parse-server.mediavendor.example:2087/streamappanalytics/"
    private const val BETA_TOKEN_URL = "https://access.streamapp.example/"

    /**
     * The same ordering rule as BASE_URL applies here: these empty defaults are assigned first and
     * then replaced by the init block.
     */
    var ANALYTICS_URL_PLAYER = ""
    var ANALYTICS_URL_PLAYER_USER_ACTIVITY = ""
    var ADVERTISMENT = ""
    var TOKEN_URL = ""
    var ANALYTICS_URL = ""

    // Endpoints and payment key for the selected environment
    init {
        // Every branch assigns the same eight fields, from BASE_URL to RAZOR_KEY, so none of them
        // keeps its initial value whichever environment is chosen.
        when (ENVIRONMENT_TYPE) {
            ENVIRONMENT.PRODUCTION -> {
                BASE_URL = "https://streamapp.example/api-android/"
                PARSE_URL = "https://streamapp.example/parse-android/parse_live/parse/"
                ANALYTICS_URL_PLAYER = "wss://socket-events.streamapp.example:2083"
                ANALYTICS_URL_PLAYER_USER_ACTIVITY = "wss://socket-activity.streamapp.example:2053"
                ANALYTICS_URL = "https://service-analytics.streamapp.example:2087/streamappanalytics/"
                ADVERTISMENT = "https://streamapp.example/api-adserver/"
                TOKEN_URL = "https://access.streamapp.example/"
                RAZOR_KEY = "YOUR_RAZORPAY_LIVE_KEY"
            }
            // Staging and development share TOKEN_URL and the test RAZOR_KEY. Staging reuses the
            // production socket and analytics hosts, while development points them at the vendor
            // parse server.
            ENVIRONMENT.STAGING -> {
                BASE_URL = "https://test-2.streamapp.example/api-android/"
                PARSE_URL = "https://test-2.streamapp.example/parse-android/parse_live/parse/"
                ANALYTICS_URL_PLAYER = "wss://socket-events.streamapp.example:2083"
                ANALYTICS_URL_PLAYER_USER_ACTIVITY = "wss://socket-activity.streamapp.example:2053"
                ANALYTICS_URL = "https://service-analytics.streamapp.example:2087/streamappanalytics/"
                ADVERTISMENT = "https://test-2.streamapp.example/api-adserver"
                TOKEN_URL = "https://access.streamapp.example/"
                RAZOR_KEY = "YOUR_RAZORPAY_TEST_KEY"
            }
            ENVIRONMENT.DEVELOPMENT -> {
                BASE_URL = "https://test.streamapp.example/api-android/"
                PARSE_URL = "https://test.streamapp.example//parse-android/parse_live/parse/"
                ANALYTICS_URL_PLAYER = "wss://parse-server.mediavendor.example:9012"
                ANALYTICS_URL_PLAYER_USER_ACTIVITY = "wss://parse-server.mediavendor.example:9016"
                ANALYTICS_URL = "https://parse-server.mediavendor.example:2087/streamappanalytics/"
                ADVERTISMENT = "https://beta2.mediavendor.example:8443/Streamapp_adserver/"
                TOKEN_URL = "https://access.streamapp.example/"
                RAZOR_KEY = "YOUR_RAZORPAY_TEST_KEY"
            }
        }
    }

    var DATA_COLLECTION_PAGE = true

    /**
     * A plain val rather than a const, so reading it goes through the object instance and runs the
     * init blocks if they have not run yet.
     */
    val PARSE_APP_ID = "YOUR_PARSE_APP_ID"
    val PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY"

    var BROADCAST_KEY_FAV = "Fav_broadcast_key"

    var LAYOUT_MOVIE = 1

    var LAYOUT_LIVETV = 4

    var TINY_LANGS = "lang_list"
    var TINY_LANGS_ID = "lang_id_list"
    var TINY_APP_CONFIG = "app_config"


    /**
     * RESPONSE_SUCCESS equals the HTTP 200 OK status code.
     */
    const val RESPONSE_SUCCESS = 200
    const val REQUEST_USER_DETAILS = 0
    const val REQUEST_ALL_DATA = 222
    const val REQUEST_AUTO_LOGIN = 222
    const val REQ_CODE_PARSE_USER_UPDATES = 2325

    /**
     * DB KEY CONSTANT
     */

    const val DB_KEY_APPCONFIG = "config"
    const val DB_KEY_COUNTRIES = "countryCodes"
    const val DB_KEY_LANGUAGE = "LanguageDetails"

    /**
     * DB_KEY_APP_CONFIG differs from DB_KEY_APPCONFIG in its string value as well as its name, so
     * the two keys address separate stored entries.
     */
    const val DB_KEY_BANNER = "BANNER"
    const val DB_KEY_HOME = "HOME"
    const val DB_KEY_ORIGINALS = "ORIGINALS_CONTENTS"
    const val DB_KEY_MOVIES = "MOVIES_CONTENTS"
    const val DB_KEY_LIVE_TV = "LIVE_CONTENTS"
    const val DB_KEY_ALL = "ALL_CONTENTS"
    const val DB_KEY_MORE = "MORE_CONTENTS"
    const val DB_KEY_BANNER_DETAILS = "BannerDetails"
    const val DB_KEY_USER_DETAILS = "UserDetails"
    const val DB_KEY_APP_CONFIG = "App_Config"
    const val DB_KEY_LOCAL_USER_DETAILS = "LocalUser"
    const val DB_KEY_BANNER_OBJECT = "bannerObject"

    const val DB_KEY_USER_OBJECT = "userId"
    const val DB_KEY_MEDIA_OBJECT = "media"
    const val DB_MORE_KEY_MEDIA_OBJECT = "mediaObject"
    /**
     * DB_KEY_OBJECT_LANGUAGE and DB_KEY_LIST_COUNTRIES hold the same string, so each names the
     * same field in whatever object it is applied to.
     */
    const val DB_KEY_OBJECT_LANGUAGE = "values"
    const val DB_KEY_LIST_COUNTRIES = "values"

    const val USER_TRACK_HOME_DATA_LIMIT = 30

    /**
     * The URL_ fields below are var, which the host override at the end relies on when it rewrites
     * all four of them.
     */
    const val TYPE_ABOUT = 1
    const val TYPE_T_AND_C = 2
    const val TYPE_FAQ = 3
    const val TYPE_PRIVACY_POLICY = 4

    var URL_ABOUT = "https://streamapp.example/pages/about.html"
    var URL_FAQ = "https://streamapp.example/pages/faq.html"
    var URL_PRIVACY_POLICY = "https://streamapp.example/pages/privacy.html"
    var URL_T_AND_C = "https://streamapp.example/pages/terms.html"

    /**
     * Media kind codes 0 to 4 are consecutive, but catch-up jumps to 11, so the values cannot be
     * treated as a dense range.
     */
    const val MEDIA_ORIGINALS = 0
    const val MEDIA_MOVIES = 1
    const val MEDIA_SERIES = 2
    const val MEDIA_SERIES_SEASON = 3
    const val MEDIA_LIVE_TV = 4
    const val MEDIA_CATCHUP = 11
    const val COUNT_VISIBLE_RELATED_VIDEO = 10
    const val COUNT_VISIBLE__VIDEO = 10

    /**
     * Being const, these keys can be read without running either init block.
     */
    const val TINY_UUID = "UUID"
    const val TINY_EMAIL = "email"
    const val TINY_MOBILE = "mobile"
    const val TINY_DONT_REMEMBER = "remember_me"

    const val AUTH_TOKEN_DURATION: Long = 870000

    const val RECEIVER_INTENT = "Receiver_intent"
    const val RECEIVER_MESSAGE = "Receiver_message"

    var SAME_DEVICE: Boolean = false

    /**
     * STRIPE and PAYPAL carry the same numbers as GATEWAY_STRIPE and GATEWAY_PAYPAL, and WALLET
     * shares 2 with PAYPAL, so only the field being compared decides what a 2 means.
     */
    const val STRIPE = 1
    const val PAYPAL = 2
    const val INAPP = 3
    const val ROKU = 4

    const val GATEWAY_STRIPE = 1
    const val GATEWAY_PAYPAL = 2


    const val WALLET = 2

    const val DIRECT_PAYMENT = 1

    const val REFERALCODE_PREPAIDPAYMENT = 3
    const val REFERAL_CODE = 4
    const val COLUMN_WIDTH = 120f

    const val UNLIMITED_MEDIA_ACCESS = false

    const val SPLASH_DURATION = 1000L

    const val KEY_ARG = "arguments"

    const val RESULT_PAYMENT_STATUS = "payment_status"
    const val KEY_PAYMENT = "payment"

    const val MSG_NOT_SUBSCRIBED = "This media doesn't includes in your subscription. Please contact support for further information."
    const val MSG_NO_PACKAGE_ACTIVE = "You don't have any active packages subscription. Please contact support for further information."
    const val MSG_INACTIVE_USER = "Your account is currently in INACTIVE state. Please contact support for further information."
    const val MSG_USER_AUTHENTICATION_FAILED = "User authentication failed. Please login for an hassle free experience."

    const val KEY_PAYMENT_TYPE = "payment_type"
    const val KEY_MEDIA = "media"
    const val KEY_SELECTED_PLAYLIST_TRACK = "selectedPlayListTrack"
    const val KEY_CATCH_UP_MEDIA_LIST = "CATCH_UP_MEDIA_LIST"

    const val KEY_MEDIA_SEASON_EPISODES = "KEY_MEDIA_SEASON_EPISODES"
    const val KEY_SUBSCRIPITION_BY_MEDIA = "subscripitionBymedia"
    const val KEY_CATEGORY_TYPE = "categoryType"
    const val KEY_MEDIA_LIST = "mediaList"
    const val KEY_CONTENT_TYPE = "contentType"


    const val KEY_PAYMENT_PAYPAL = "payment_paypal"

    const val PACKAGE_TYPE_PREMIUM = 2
    const val PACKAGE_TYPE_ADDONS = 3
    const val PACKAGE_TYPE_PAYPERVIEW = 7

    const val INTENT_DB_TYPE = "DB_TYPE"
    const val INTENT_ERROR_MSG = "ERROR_MSG"
    const val INTENT_FROM = "INTENT_FROM"
    const val INTENT_AUTO_LOGOUT = "autoLogout"

    /**
     * Device type codes are not consecutive: 1 and 7 do not appear, and 4 is iOS, so lookups have
     * to go through these constants rather than numeric ranges.
     */
    const val DEVICE_TYPE_ANDROID = 3
    const val DEVICE_TYPE_ANDROID_BOX = 2

    const val DEVICE_TYPE_ROKU = 5
    const val DEVICE_TYPE_WEB = 6
    const val DEVICE_TYPE_APPLE_TV = 8
    const val DEVICE_TYPE_ANDROID_TV = 9

    const val DEVICE_TYPE_FIRESTICK = 10

    const val DEVICE_TYPE_IOS = 4

    const val CATEGORY_MOVIES = 3

    const val STORE_USER_TRACKS = "STORE_USER_TRACKS"
    const val REQUEST_CODE_TOKEN = 13358

    // A setting absent in production builds: the JVM property neestream.stub.host points every
    // host at the stand-in servers of stubs/. Declared last so that it overrides every value above.
    init {
        System.getProperty("neestream.stub.host")?.let { host ->
            BASE_URL = "http://$host:8080/api-android/"
            PARSE_URL = "http://$host:1337/parse/"
            ANALYTICS_URL = "http://$host:8080/streamappanalytics/"
            TOKEN_URL = "http://$host:8080/token/"
            ADVERTISMENT = "http://$host:8080/api-adserver/"
            ANALYTICS_URL_PLAYER = "ws://$host:2083"
            ANALYTICS_URL_PLAYER_USER_ACTIVITY = "ws://$host:2053"
            DRM_TOKEN_URL = "http://$host:8080/drm/token/auth_xml.json?"
            URL_ABOUT = "http://$host:8080/pages/about.html"
            URL_FAQ = "http://$host:8080/pages/faq.html"
            URL_PRIVACY_POLICY = "http://$host:8080/pages/privacy.html"
            URL_T_AND_C = "http://$host:8080/pages/terms.html"
        }
    }
}
