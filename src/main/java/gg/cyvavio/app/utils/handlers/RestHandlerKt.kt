/*
 * Holds the shared error codes and messages used to build MainError values. MAINTENANCE equals
 * HTTP 503, while the other codes are 1000 or above, clear of HTTP status codes.
 */
@file:JvmName("RestHandlerKt")

package gg.cyvavio.app.utils.handlers

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App

const val APP_ERROR = 1000
const val BAD_ERROR_BODY = 1001
const val NO_INTERNET = 1003
const val UNAUTHORIZED = 1004
const val MAINTENANCE = 503
const val TIME_OUT = 1002
const val TIMEOUT = "Timeout exception"
const val UNEXPECTED = "Unexpected error"

const val ERROR_MESSAGE = "errorMessage"
const val UNKNOWN = "Unknown"

/**
 * Read from app resources when this file's class initialises, so App.instance must already be set
 * by then.
 */
val NO_INTERNET_CONNECTION =
    App.instance.getString(R.string.internet_unavalible)
