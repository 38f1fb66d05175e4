/*
 * Event name strings for received messages, matched by exact value.
 */
package gg.cyvavio.app.utils.handlers

object Events {
    const val MESSAGE_RECEIVED = "MESSAGE_RECEIVED"
    const val MATCH_MESSAGE_RECEIVED = "MATCH_MESSAGE_RECEIVED"
}
