package gg.cyvavio.app.model.response.profile

/**
 * Reply to a single game profile lookup; its body is not read.
 */
class GameProfileResponse
