package gg.cyvavio.app.model.response.profile

/**
 * Reply to creating or editing a game profile; its body is not read.
 */
class ProfileCreateResponse
