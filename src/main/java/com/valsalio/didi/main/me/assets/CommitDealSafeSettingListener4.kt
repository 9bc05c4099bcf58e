package com.valsalio.didi.main.me.assets

/**
 * After the security verification passes, the withdrawal asks for the pay password; that step is
 * CommitDealSafeListener.
 */
typealias CommitDealSafeSettingListener4 = CommitDealSafeListener
