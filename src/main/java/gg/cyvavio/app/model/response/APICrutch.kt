package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

/**
 * Generic wrapper for responses (and request bodies) whose payload sits under a "data" key. It is
 * an Empty, so callers that ignore the payload can take it as one.
 */
open class APICrutch<T>(
    @SerializedName("data")
    var data: T
) : Empty()
