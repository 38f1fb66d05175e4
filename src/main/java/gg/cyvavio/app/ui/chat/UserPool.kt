package gg.cyvavio.app.ui.chat

import gg.cyvavio.app.model.response.BaseProfileEntity

import java.io.Serializable

/**
 * Chat members by user id, so messages can show the sender's name and picture. Serializable, as
 * it travels in intents and navigation arguments.
 */
class UserPool(val users: HashMap<Int, BaseProfileEntity>) : Serializable
