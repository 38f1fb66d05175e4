/*
 * Combines lifecycle ownership with the state-view calls in one interface.
 */
package gg.cyvavio.app.domain.base

interface BaseView : ViewLifecycleOwner, BaseStateView
