package com.valsalio.didi.main.opinion

/**
 * Fills the tag list when the hot tags arrive; PostBlogActivityGetPostTagObserver does the work.
 */
typealias PostTagObserver = PostBlogActivityGetPostTagObserver
