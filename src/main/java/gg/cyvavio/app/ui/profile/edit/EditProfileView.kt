/*
 * Marks the edit-profile screen's view contract, adding nothing to MainView.
 */
package gg.cyvavio.app.ui.profile.edit

import gg.cyvavio.app.domain.base.MainView

interface EditProfileView: MainView
