package gg.cyvavio.app.model.response

import java.io.Serializable

/**
 * Response whose body is not read.
 */
open class Empty : Serializable
