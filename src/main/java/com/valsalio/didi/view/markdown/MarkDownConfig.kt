package com.valsalio.didi.view.markdown

/**
 * Which message parse modes are rendered as markdown, and the digest shown for such messages in
 * lists and notifications.
 */
object MarkDownConfig {
    private val MARKDOWN_MODES = setOf("markdown", "markdownv2", "html")

    /** The text shown instead of a markdown message's raw content. */
    val digest: String = "[Markdown]"

    fun isMarkDown(parseMode: String?): Boolean {
        if (parseMode.isNullOrBlank()) return false
        return MARKDOWN_MODES.contains(parseMode.trim().lowercase())
    }
}
