package com.valsalio.didi.main.opinion

/**
 * Closes the bottom sheet whichever item is picked.
 */
internal typealias SheetItemClickListener = PostBlogActivityBottomSheetItemClickListener
