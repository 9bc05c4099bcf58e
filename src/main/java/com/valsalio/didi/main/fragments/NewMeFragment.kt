package com.valsalio.didi.main.fragments

import androidx.fragment.app.Fragment

/**
 * The "me" tab. Its callers read only the VIP switch.
 */
class NewMeFragment : Fragment() {
    companion object {
        /**
         * Whether VIP purchase is open: false when the server switch STOP_VIP_PURCHASE_ENTRANCE
         * reads "true" (see DrawerFragment.getUserMember). The Di+ grid then opens the badges
         * screen instead of the VIP screen.
         */
        var isShowVip1: Boolean = true
    }
}
