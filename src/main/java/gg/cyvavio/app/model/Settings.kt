package gg.cyvavio.app.model

/**
 * Notification switches, kept in LocalData's model cache. Every switch starts on.
 */
class Settings {
	var notificationStatusCheckin: Boolean = true
	var notificationStatusStarted: Boolean = true
	var notificationChat: Boolean = true
	var notificationJoin: Boolean = true
}
