/*
 * By default, viewImpl returns the implementing object itself.
 */
package gg.cyvavio.app.domain.base

interface ViewImplProvider {
    val viewImpl: ViewImplProvider
        get() = this
}
