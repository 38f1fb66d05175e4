/*
 * Value that pairs a topic string with a subscription flag; equality compares both.
 */
package gg.cyvavio.app.utils.connection

data class QueueType(val topic: String, val subscription: Boolean) {

}
