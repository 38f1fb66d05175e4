/*
 * Declares what a match chat screen must offer beyond LifecycleStateView: attaching and
 * initialising separate match and team chat presenters, and opening voice chat.
 */
package gg.cyvavio.app.ui.match.chat

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.ui.chat.UserPool

interface MatchChatView : LifecycleStateView {

  fun attachMatchChatPresenter()

  fun attachTeamChatPresenter()

  fun initMatchChatPresenter(
      userPool: UserPool,
      gameId: Int
  )

  fun initTeamChatPresenter(
      userPool: UserPool,
      gameId: Int,
      chatRoom: String
  )

  fun navigateToVoiceChat(chatRoom: String, name: String, matchId: Int, tournamentId: Int, userPool: UserPool)
}
