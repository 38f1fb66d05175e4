/*
 * OkHttp WebSocketListener subclass that keeps all of the listener's default callbacks.
 */
package gg.cyvavio.app.utils.connection

import okhttp3.WebSocketListener

class OkHttpDelegate: WebSocketListener() {

}
