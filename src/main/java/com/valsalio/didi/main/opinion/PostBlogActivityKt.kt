/*
 * Request codes, a blog origin code and the maximum picture count used by the post-blog screen.
 */
package com.valsalio.didi.main.opinion

const val REQUEST_TAKE_PHOTO = 1
const val REQUEST_CHOOSE_PIC = 2
const val REQUEST_POST_TAG = 3
const val REQUEST_POST_PERMISSION = 4
const val REQUEST_DELETE_CHOOSE_PIC = 5
const val BLOG_ORIGIN = "6013-0001"
//最多选择几张图
const val CHOOSE_MAX_COUNT = 4
