package com.valsalio.didi.main.opinion

/**
 * The post button of the editor's title bar; PostBlogActivityInitViewClickListener does the work.
 */
internal typealias TitleRightClickListener = PostBlogActivityInitViewClickListener
