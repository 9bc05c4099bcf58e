package com.valsalio.didi.main.im.groupchat

/**
 * These are the package-level defaults for the report screen, which allows up to five pictures.
 */
const val CHOOSE_MAX_COUNT = 5
const val REQUEST_TAKE_PHOTO = 1
const val REQUEST_CHOOSE_PIC = 2
