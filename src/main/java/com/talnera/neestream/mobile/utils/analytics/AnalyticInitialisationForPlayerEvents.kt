/*
 * Keeps a single OkHttp WebSocket for player-event analytics. initialize builds a new client,
 * opens the socket and stores it. webSocketMessageForPlayerEvents then writes each model's
 * toString text to that socket. initialize must run first, because sending reads the lateinit
 * field. The nested listener handles server callbacks and answers a closing handshake with a
 * normal close.
 */
package com.talnera.neestream.mobile.utils.analytics

import com.talnera.neestream.mobile.model.analytics.AnalyticsForPlayerEvents
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

object AnalyticInitialisationForPlayerEvents{

    private lateinit var webSocket: WebSocket

    private const val NORMAL_CLOSURE_STATUS = 1000

    fun initialize(url: String){
        val request = Request.Builder().url(url).build()
        val listener = EchoWebSocketListener()
        val client = OkHttpClient()
        // newWebSocket returns before the connection is open, so messages sent before onOpen are
        // queued on the socket rather than written at once.
        webSocket = client.newWebSocket(request, listener)
        // Shutting down the dispatcher's executor refuses new asynchronous work on this client,
        // while the connection already started goes on.
        client.dispatcher.executorService.shutdown()

        output("Initialisation completed")

    }

    fun webSocketMessageForPlayerEvents(model: AnalyticsForPlayerEvents){
        webSocket.send(model.toString())
        output("data send : $model")
    }
    
    private fun output(txt: String){
    }

    private class EchoWebSocketListener: WebSocketListener(){
        override fun onOpen(webSocket: WebSocket, response: Response) {
            output("WebSocket connected to ")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            output("onMessage received: $text")
            if (text.contains("chat")){

            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            output("onMessage received bytes: ${bytes.hex()}")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Sending code 1000 back completes the close the server started.
            webSocket.close(NORMAL_CLOSURE_STATUS, null)
            output("Closed: $code / $reason")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            output("Error: ${t.message}")
        }
    }

}
