/*
 * Carries profile data for display; picture, name, email and terms URL are read-only, while linked
 * IDs, game profiles, about and nickname stay reassignable.
 */
package gg.cyvavio.app.model.viewmodel

import gg.cyvavio.app.model.response.profile.GameProfile

class ProfileViewModel(val picture: String?,
                       val name: String,
                       val email: String,
                       var discordId: String?,
                       var twitchId: String?,
                       var profiles: List<GameProfile>,
                       val termsUrl: String,
                       var about: String?,
                       var nickname: String?)
