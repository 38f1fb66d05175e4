/*
 * Lists three width modes for laying out the bracket.
 */
package gg.cyvavio.app.ui.tournament.bracket

enum class BracketWidth {
    MATCH_PARENT,
    STATIC,
    MATCH_PARENT_NOT_FULLY,
}
