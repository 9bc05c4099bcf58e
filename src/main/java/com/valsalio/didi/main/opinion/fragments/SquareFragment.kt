package com.valsalio.didi.main.opinion.fragments

/**
 * Request codes shared by the fragments in this package; each must stay distinct.
 */
const val REQUEST_BLOG_DETAIL = 100

const val REQUEST_POST_BLOG = 101

const val REQUEST_BLOG_ARTICLE_ = 102
