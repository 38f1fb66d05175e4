/*
 * Common Serializable base type for list items such as AdsListModel.
 */
package gg.cyvavio.app.ui.home.tournament

import java.io.Serializable

abstract class BaseListModel : Serializable
