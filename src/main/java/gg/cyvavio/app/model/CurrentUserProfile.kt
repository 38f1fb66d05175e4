/*
 * Adds the user's wallets to the profile, starting as an empty list.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.response.UserProfile

class CurrentUserProfile : UserProfile() {

	@SerializedName("wallets")
	var wallets: List<Wallet> = emptyList()
}
