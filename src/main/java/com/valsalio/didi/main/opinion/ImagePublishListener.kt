package com.valsalio.didi.main.opinion

/**
 * Receives one picture's upload result; PostBlogActivityUploadImageListener does the work.
 */
internal typealias ImagePublishListener = PostBlogActivityUploadImageListener
