/*
 * Holds app-wide keys and codes: string names for Intent extras and navigation arguments, integer
 * request and result codes, redirect and WebSocket event strings, and game ids. Most entries are
 * const, so callers get their values inlined at compile time.
 */
package gg.cyvavio.app.utils.handlers

import gg.cyvavio.app.BuildConfig

/**
 * Constants that are used in the application.
 */
object Const {

    /**
     * Compared with BuildConfig.FLAVOR below to choose between the two GAME_PUBG ids.
     */
    const val APP_CLONE = "clone"
    /**
     * APP_CLONE is declared above this line, as the compiler requires; the value depends on the
     * build flavor.
     */
    val GAME_PUBG = if (BuildConfig.FLAVOR == APP_CLONE) 17 else 21
    /**
     * Like GAME_PUBG, these game ids are plain vals rather than const, so callers read them from
     * the Const object at run time instead of inlining them. GAME_PUBG cannot be const because an
     * if expression is not allowed in a const initializer.
     */
    val GAME_CR = 6
    val GAME_BRAWL_STARS = 14
    const val CHAT_ID = "chat_id"
    const val PARTICIPANT_COUNT = "participant_count"
    const val PARTICIPANT_ID = "participant_id"
    const val FIFA_ID = 12
    const val CLASH_ID = "clash_id"
    const val USER_ID: String = "user_id"
    const val TEAM_ID: String = "team_id"
    /**
     * Integer request and result codes for activity-result flows, for example passed to
     * ActivityRunner.forwardForResult and matched again when the result returns.
     */
    const val GALLERY = 2001
    const val PROFILE_EDIT = 2002
    const val CHANGE_PSN_ID = 2001
    const val RESULT_CHANGE = 2005
    const val RESULT_DELETE = 2006
    /**
     * Has the same value as RESULT_CHANGE, so a check against either name still matches results
     * sent with the other.
     */
    @Deprecated("use RESULT_CHANGE")
    const val TOURNAMENT_CHANGE = 2005

    const val NOTIFICATION_DATA = "notification_data"
    const val DEFAULT_PLATFORM_ID = 1

    const val SUPPORT_LINK = "support_link"
    /**
     * Lowercase strings in this group are key names for redirect data carried in extras or
     * arguments.
     */
    const val REDIRECT_TYPE = "redirect_type"
    const val REDIRECT_TOURNAMENT_PAGE = "redirect_tournament_page"
    const val REDIRECT_MATCH_PAGE = "redirect_match_page"
    const val REDIRECT_TYPE_MATCH = "redirect_type_match"
    const val REDIRECT_ACTIVITY = "redirect_activity"
    const val REDIRECT = "redirect"
    const val REDIRECT_ARGS = "redirect_arg"
    const val REDIRECT_DESTINATION = "redirect_destination"
    const val SAVE_BACKSTACK = "save_backstack"

    /**
     * The uppercase strings are redirect kinds stored as values, not keys; they are compared as
     * exact strings, so case matters.
     */
    const val REDIRECT_TOURNAMENT_MESSAGE = "TOURNAMENT_MESSAGE"
    const val REDIRECT_GENERAL_CHAT = "GENERAL_CHAT"
    const val REDIRECT_TYPE_MESSAGE = "MESSAGE"
    const val REDIRECT_TYPE_INBOX_MESSAGE = "INBOX_MESSAGE"
    const val REDIRECT_TYPE_TEAM_MESSAGE = "TEAM_MESSAGE"
    const val REDIRECT_TYPE_MATCH_MESSAGE = "MATCH_MESSAGE"
    const val REDIRECT_TYPE_PROMO = "PROMO"
    const val REDIRECT_ATTACH = "attach"
    /**
     * These deprecated name-based keys sit beside their id-based replacements PLATFORM_ID and
     * GAME_ID.
     */
    @Deprecated("use PLATFORM_ID") const val PLATFORM_NAME = "platform_name"
    @Deprecated("use GAME_ID") const val GAME_NAME = "game_name"
    const val PLATFORM_ID = "platform_id"
    const val GAME_ID = "game_id"
    const val TOURNAMENT_ID = "tournament_id"
    const val TOURNAMENT_NAME = "tournament_name"
    const val TOURNAMENT_STATUS = "tournament_status"
    const val TOURNAMENT_TYPE = "tournament_type"
    const val TOURNAMENT_START_TIME = "tournament_start_time"
    /**
     * Same key string as BUNDLE, so it reads the extra that ActivityRunner attaches.
     */
    const val TOURNAMENT_LIST_MODEL = "bundle"
    const val TOURNAMENT_PARTICIPANT = "tournament_participant"
    const val TOURNAMENT_POSITION = "tournament_position"
    const val UKRAINE = 233
    const val XBOX_ID = "xbox_id"
    const val TIME = "unixtime"
    const val JOINED = 1
    const val CLAN_ID = "clan_id"

    const val PSN_ID = "psn_id"

    const val RAW_URL = "raw_url"
    const val IMAGE_URL = "psn_id"
    const val PROGILE_PSN_ID = "pfid_psn_id"
    const val PROGILE_XBOX_ID = "pfid_xbox_id"
    const val PROFILE_CLASH_MOBILE_ID = "pfid_clash_mob_id"

    /**
     * Request codes for opening detail screens and external links, kept in their own 788 to 791
     * block.
     */
    const val REQUEST_OPEN_TEAM_DETAILS = 788
    const val REQUEST_OPEN_CLANE_DETAILS = 789
    const val REQUEST_OPEN_EXTERNAL_GAME_LINK = 791
    const val USER_PROFILE_ID = "user_profile_id"
    const val RULES = "rules"
    const val CHANNEL = "channel"

    /**
     * Key names come first; the uppercase strings below are event values.
     */
    const val SOCKET = "socket_action"
    // WebSocket EVENTS
    const val CONNECTION_EVENT = "connection_event"
    const val REGISTRATION_FINISHED = "REGISTRATION_FINISHED"
    const val USER_DATA_PROVIDED = "USER_DATA_PROVIDED"

    const val MATCH_ID = "match_id"

    const val APPROVE = 1
    const val REJECT = 0
    const val TO_EDIT = "to_edit"
    const val TO_CREATE = "to_create"
    /**
     * The extra key under which ActivityRunner nests every Bundle it forwards.
     */
    const val BUNDLE: String = "bundle"

    const val TARGET_API_V = 2
    const val REQUEST_SEND = 0
    /**
     * Request codes for sign-in flows, kept in the 10001 to 10003 block apart from the other
     * codes.
     */
    const val RC_SIGN_IN = 10001
    const val RC_AUTH_DISCORD = 10002
    const val RC_AUTH_TWITCH = 10003
    const val DISCORD_REQUEST = 2000
    const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
}
