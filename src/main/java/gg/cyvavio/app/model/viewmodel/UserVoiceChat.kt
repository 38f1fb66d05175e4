/*
 * Wraps a profile entity for voice chat, delegating BaseProfileEntity members to it and adding a
 * mute flag; equality and hashing use entityId alone.
 */
package gg.cyvavio.app.model.viewmodel

import gg.cyvavio.app.model.response.BaseProfileEntity

class UserVoiceChat(user: BaseProfileEntity) : BaseProfileEntity by user {

    var isMute: Boolean = false

    override fun equals(other: Any?): Boolean {
        return if (other is UserVoiceChat) {
            other.entityId == entityId
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return entityId
    }

}
