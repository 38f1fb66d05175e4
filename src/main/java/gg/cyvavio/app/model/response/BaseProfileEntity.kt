/*
 * Shared contract for profile-like entities that expose an id, a name and an optional photo.
 */
package gg.cyvavio.app.model.response

interface BaseProfileEntity {
    val entityId: Int
    val entityName: String
    val entityPhoto: String?
}
