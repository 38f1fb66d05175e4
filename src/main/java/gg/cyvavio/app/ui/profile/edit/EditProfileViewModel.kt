/*
 * Holds no state or logic: an empty ViewModel for profile editing.
 */
package gg.cyvavio.app.ui.profile.edit

import androidx.lifecycle.ViewModel

class EditProfileViewModel : ViewModel() {

}
