/*
 * Exposes connect() and subscribe(topic) as its only two operations.
 */
package gg.cyvavio.app.utils.connection

class CyvavioStompClient {

    fun connect() {

    }

    fun subscribe(topic: String) {

    }

}
