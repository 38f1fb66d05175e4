/*
 * Serializable rating entry whose @Transient clickIntent is skipped by serialization and comes
 * back null after deserialization.
 */
package gg.cyvavio.app.model.viewmodel

import android.content.Intent
import java.io.Serializable

data class RatingItem(
        val picture: String?,
        val name: String,
        val score: Int,
        var position: Int,
        val you: Boolean,
        @Transient val clickIntent: Intent? = null
) : Serializable
