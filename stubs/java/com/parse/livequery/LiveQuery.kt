// Stand-in for the Parse LiveQuery client (not served by any reachable registry): only the members this app calls.
package com.parse.livequery

import android.os.Handler
import android.os.Looper
import com.parse.LiveQueryBridge
import com.parse.ParseObject
import com.parse.ParseQuery
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class LiveQueryException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class SubscriptionHandling<T : ParseObject>(private val query: ParseQuery<T>) {
    enum class Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    interface HandleSubscribeCallback<T : ParseObject> { fun onSubscribe(query: ParseQuery<T>) }
    interface HandleEventsCallback<T : ParseObject> { fun onEvents(query: ParseQuery<T>, event: Event, `object`: T) }
    interface HandleErrorCallback<T : ParseObject> { fun onError(query: ParseQuery<T>, exception: LiveQueryException) }

    private val subscribeCallbacks = mutableListOf<HandleSubscribeCallback<T>>()
    private val eventsCallbacks = mutableListOf<HandleEventsCallback<T>>()
    private val errorCallbacks = mutableListOf<HandleErrorCallback<T>>()

    fun handleSubscribe(callback: HandleSubscribeCallback<T>) { subscribeCallbacks += callback }
    fun handleEvents(callback: HandleEventsCallback<T>) { eventsCallbacks += callback }
    fun handleError(callback: HandleErrorCallback<T>) { errorCallbacks += callback }

    internal fun subscribed() = subscribeCallbacks.forEach { it.onSubscribe(query) }
    internal fun error(e: LiveQueryException) = errorCallbacks.forEach { it.onError(query, e) }
    internal fun event(op: String, json: JSONObject) {
        val obj = LiveQueryBridge.decode<T>(json, query.className)
        eventsCallbacks.forEach { it.onEvents(query, Event.valueOf(op.uppercase()), obj) }
    }
}

/**
 * One websocket to the LiveQuery server on the Parse server the SDK was initialised with (OkHttp
 * maps its http(s) URL to ws(s)). Messages are handled on the main thread; subscriptions wait
 * for the server's "connected" reply.
 */
class ParseLiveQueryClient private constructor() {
    object Factory {
        fun getClient() = ParseLiveQueryClient()
    }

    private val main = Handler(Looper.getMainLooper())
    private val subscriptions = HashMap<Int, SubscriptionHandling<*>>()
    private val pending = mutableListOf<String>()
    private var connected = false
    private val socket: WebSocket = OkHttpClient().newWebSocket(
        Request.Builder().url(LiveQueryBridge.server()).build(),
        object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { main.post { receive(JSONObject(text)) } }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                main.post { subscriptions.values.forEach { it.error(LiveQueryException(t.message, t)) } }
            }
        })

    init {
        socket.send(JSONObject().put("op", "connect").put("applicationId", LiveQueryBridge.applicationId())
            .put("clientKey", LiveQueryBridge.clientKey()).toString())
    }

    fun <T : ParseObject> subscribe(query: ParseQuery<T>): SubscriptionHandling<T> {
        val handling = SubscriptionHandling(query)
        val where = LiveQueryBridge.where(query)
        main.post {
            val id = subscriptions.size + 1
            subscriptions[id] = handling
            val message = JSONObject().put("op", "subscribe").put("requestId", id)
                .put("query", JSONObject().put("className", query.className).put("where", where)).toString()
            if (connected) socket.send(message) else pending += message
        }
        return handling
    }

    fun disconnect() {
        socket.close(1000, null)
    }

    private fun receive(message: JSONObject) {
        val op = message.getString("op")
        if (op == "connected") {
            connected = true
            pending.forEach { socket.send(it) }
            pending.clear()
            return
        }
        val handling = subscriptions[message.optInt("requestId")]
        when (op) {
            "subscribed" -> handling?.subscribed()
            "error" -> {
                val e = LiveQueryException(message.optString("error"))
                if (handling != null) handling.error(e) else subscriptions.values.forEach { it.error(e) }
            }
            "create", "enter", "update", "leave", "delete" -> handling?.event(op, message.getJSONObject("object"))
        }
    }
}
