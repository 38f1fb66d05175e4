/*
 * Immutable value holding a withdrawal's amount, wallet, message and currency id.
 */
package gg.cyvavio.app.model

data class WithdrawBody(val amount: Float, val wallet: String, val message: String,
						val currency_id: Int)
