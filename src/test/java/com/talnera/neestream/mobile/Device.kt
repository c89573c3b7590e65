package com.talnera.neestream.mobile

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Drives the app under Robolectric as a device would: it starts each activity the app starts and
 * runs the main looper while the stand-in servers of stubs/ answer on other threads.
 */
object Device {
    // Retrofit delivers its callbacks on the main thread only on Android's VM, as on a device.
    init { System.setProperty("java.vm.name", "Dalvik") }

    /**
     * Robolectric makes a new application for each test, so this is read on every use rather than
     * cached.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App
    val started = mutableListOf<Activity>()
    /**
     * Throws before any activity has been started, because last() needs a non-empty list.
     */
    val current: Activity get() = started.last()

    private var appSeen: App? = null

    /** Each test has a new application: forget earlier screens, start the manifest's providers as a device does. */
    private fun fresh() {
        // The same application means the same test, so the reset below runs once per test.
        if (appSeen === app) return
        appSeen = app; started.clear(); others.clear()
        // A new process on a device: Parse's statics from an earlier test must not stay.
        com.parse.Parse::class.java.getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        fresh()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() takes the activity through create, start and resume, as a launch does. Each
        // started activity is recorded in order.
        return Robolectric.buildActivity(cls, intent).setup().get().also { started += it }
    }

    /** Runs the app until [done] holds, starting every activity it asks for; false on timeout. */
    fun runUntil(seconds: Long = 30, done: () -> Boolean): Boolean {
        fresh()
        // This is a wall-clock deadline, because the servers answer in real time while the looper
        // clock is moved by hand.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // At most one started intent is taken per pass. Intents for other packages are only
            // recorded, never started.
            shadowOf(app).nextStartedActivity?.let { if (it.component?.packageName == app.packageName) start(it) else others += it }
            if (done()) return true
            // The pause gives the server threads time to answer before the next pass.
            Thread.sleep(50)
        }
        return false
    }

    /** Intents the app sent outside itself (share, store page, image picker). */
    val others = mutableListOf<Intent>()

    fun <T : Activity> await(cls: Class<T>, seconds: Long = 30): T {
        // Finishing activities do not count. A failure names every screen started and prints the
        // current one.
        check(runUntil(seconds) { started.any { cls.isInstance(it) && !it.isFinishing } }) {
            "${cls.simpleName} not reached; on ${started.map { it.javaClass.simpleName }}:\n${describe(current)}"
        }
        // Takes the newest match, since an earlier instance of the same class may still be in the
        // list.
        return cls.cast(started.last { cls.isInstance(it) && !it.isFinishing })
    }

    /**
     * Idling afterwards runs whatever the click handler posted before the caller checks the
     * result.
     */
    fun click(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** What the screen holds: each shown view with its id and text. */
    fun describe(a: Activity): String = buildString {
        append(a.javaClass.simpleName).append('\n')
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            // Views without an id are skipped. runCatching covers ids that have no resource entry
            // name.
            val id = if (v.id > 0) runCatching { a.resources.getResourceEntryName(v.id) }.getOrNull() else null
            // Empty text falls back to the hint, so empty form fields still show what they are.
            val text = (v as? TextView)?.let { it.text?.toString()?.ifEmpty { it.hint?.toString() } }
            // Only views with an id or text are printed, but the children of the others are still
            // walked.
            if (id != null || !text.isNullOrEmpty()) append("  ".repeat(depth)).append(v.javaClass.simpleName)
                .append(id?.let { " #$it" } ?: "").append(text?.let { " \"$it\"" } ?: "").append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(a.window.decorView, 0)
    }

    /** Signs in through the launcher and the login screen, as a user does; returns the main screen. */
    fun signIn(email: String = "user@stub.test", password: String = "secret1"): Activity {
        launch()
        val login = await(com.talnera.neestream.mobile.views.account.LoginActivity::class.java)
        login.findViewById<TextView>(R.id.et_email).text = email
        login.findViewById<TextView>(R.id.et_password).text = password
        click(login.findViewById(R.id.btn_signin))
        return await(com.talnera.neestream.mobile.views.MainActivity::class.java)
    }

    /** Calls the stand-in's control API (stubs/server/README.md). */
    fun stub(path: String, body: String? = null): String {
        // Sends a POST when a body is given and a GET otherwise.
        val c = URL("http://127.0.0.1:8080/stub/$path").openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
