/*
 * Builds the profile view model from a user profile plus optional game profiles and linked Discord
 * and Twitch accounts. Game profiles are sorted by game name in place before being handed over.
 */
package gg.cyvavio.app.model.mapper

import gg.cyvavio.app.model.response.DiscordId
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.model.viewmodel.ProfileViewModel

import java.util.Collections

class UserProfileMapper(private val userProfile: UserProfile, private val gameProfiles: GameProfiles?, private val discordId: DiscordId?, private val twitchId: DiscordId?) {
    fun getProfileViewModel(): ProfileViewModel {
        var discord : String? = null
        var twitchLogin : String? = null
        // When an account object is present, its username must be non-null, or the !! throws.
        if (twitchId != null) {
            twitchLogin = twitchId.getUsername()!!
        }
        if (discordId != null){
            discord = discordId.getUsername()!!
        }
        if (gameProfiles?.data != null) {
            // Any exception during sorting, such as a profile with no game, is swallowed, so the
            // profile still builds but the game order is then not guaranteed.
            try {
                Collections.sort(gameProfiles.data) { gameProfileModel, gameProfileModel1 ->
                    gameProfileModel.getGame()!!.name.compareTo(
                        gameProfileModel1.getGame()!!.name
                    )
                }
            }catch (e : Exception){}
        }
        // A missing name or email becomes an empty string, and missing game data becomes an empty
        // list.
        return ProfileViewModel(userProfile.getAvatar(), userProfile.getName() ?: "", userProfile.getEmail() ?: "", discord, twitchLogin, gameProfiles?.data
                        ?: listOf(), "mock", "", userProfile.getNickname())
    }
}
