/*
 * Holds compile-time string constants, grouped under section comments for ids, red packets,
 * sharing and common values. Callers refer to the constant names rather than typing the strings.
 * Because each is a const val, its value is inlined into every use site, so changing a value means
 * recompiling all callers. Any code that reads by the literal string instead of the constant will
 * not follow the change. The values are all distinct; that must stay true, or two constants would
 * name the same entry.
 */
package com.valsalio.didi.utils

object Extras {

    //id
    const val USER_ID = "extra_user_id"
    /**
     * POST_PERMISSION and POST_PERMISSION_CODE are separate keys, so a permission and its code can
     * travel side by side without overwriting each other.
     */
    const val POST_PERMISSION = "post_permission"
    const val POST_PERMISSION_CODE = "post_permission_code"
    const val POST_TAGS = "post_tag_ids"
    const val EXCLUSIVE_IDS = "extra_exclusive_ids"

    //红包
    const val IS_FULL_RED = "is_full_red"
    /**
     * Most keys in this block start with "extra_", but IS_FULL_RED and RECEIVE_RED_RECORD do not.
     * Match the exact strings rather than assuming a shared prefix.
     */
    const val RECEIVE_SINGLE_PACKET = "extra_receive_single_packet"
    const val RECEIVE_MINE = "extra_receive_mine"
    const val RECEIVE_MINE_END = "extra_receive_mine_end"
    const val RECEIVE_MINE_EXPIRED = "extra_receive_mine_expired"
    const val RECEIVE_RED_RECORD = "receive_red_record"
    const val RECEIVE_RED_STATUS = "extra_red_status"


    //分享
    const val EXTRA_SHARE_ACTIVITY = "share_activity"
    const val EXTRA_SHARE_ACTIVITY_SOURCE = "share_activity_source"
    const val EXTRA_SHARE_ACTIVITY_TITLE = "share_activity_title"
    const val EXTRA_SHARE_ACTIVITY_CONTENT = "share_activity_content"
    const val EXTRA_SHARE_ACTIVITY_IMAGE = "share_activity_image"
    const val EXTRA_SHARE_ACTIVITY_URL = "share_activity_url"
    const val EXTRA_SHARE_STATUS = "share_status"
    const val EXTRA_SHARE_URL = "share_url"
    const val EXTRA_SHARE_IMG = "share_img"

    const val EXTRA_SHARE_WEB_APP = "share_web_app"
    /**
     * Unlike its siblings, this value starts with "blog_" and not "share_". Anything that reads it
     * must use this exact string.
     */
    const val EXTRA_SHARE_WEB_APP_TYPE = "blog_web_app_type"
    const val EXTRA_SHARE_WEB_APP_NAME = "share_web_app_name"
    const val EXTRA_SHARE_WEB_APP_ICON = "share_web_app_icon"
    const val EXTRA_SHARE_WEB_APP_DATA = "share_web_app_data"
    const val EXTRA_SHARE_WEB_APP_URL = "share_web_app_url"
    const val EXTRA_SHARE_WEB_APP_SYNOPSIS = "share_web_app_synopsis"
    const val EXTRA_SHARE_WEB_APP_CODE = "share_web_app_code"


    /**
     * The mine group keeps its id, name, pool, currency, rate, explanation and delay time under
     * separate keys, so each value is stored and read on its own.
     */
    const val EXTRA_SHARE_MINE = "share_mine"
    const val EXTRA_SHARE_MINE_ID = "share_mine_id"
    const val EXTRA_SHARE_MINE_NAME = "share_mine_name"
    const val EXTRA_SHARE_MINE_POOL = "share_mine_pool"
    const val EXTRA_SHARE_MINE_CURRENCY = "share_mine_currency"
    const val EXTRA_SHARE_MINE_YEARRATE = "share_mine_yearrate"
    const val EXTRA_SHARE_MINE_EXPLAIN = "share_mine_explain"
    const val EXTRA_SHARE_MINE_DELAYTIME = "share_mine_delaytime"
    /**
     * The constant names say SING while the values say "share_mine_...". The status key's value
     * drops the word entirely, so look up values, not names, when matching.
     */
    const val EXTRA_SHARE_SING_MINE_NAME = "share_mine_sing_name"
    const val EXTRA_SHARE_SING_MINE_STATUS = "share_mine_status"

    /**
     * EXTRA_SHARE_VIPTYPE and EXTRA_SHARE_CODETYPE lack "CARD" in their names, but their values
     * still carry the "share_card_" prefix.
     */
    const val EXTRA_SHARE_CARD = "share_card"
    const val EXTRA_SHARE_CARD_ID = "share_card_id"
    const val EXTRA_SHARE_CARD_NICK_NAME = "share_card_nick_name"
    const val EXTRA_SHARE_CARD_INVITE_CODE = "share_card_invite_code"
    const val EXTRA_SHARE_CARD_USER_RANK = "share_card_user_rank"
    const val EXTRA_SHARE_CARD_URL = "share_card_url"
    const val EXTRA_SHARE_VIPTYPE = "share_card_viptype"
    const val EXTRA_SHARE_CODETYPE = "share_card_codetype"

    const val EXTRA_SHARE_GROUP_CARD = "share_group_card"

    /**
     * Video and file sharing mirror each other: a URL key, a base key and a "top" variant for
     * each.
     */
    const val EXTRA_SHARE_VIDEO_URL = "extra_share_video_url"
    const val EXTRA_SHARE_VIDEO ="extra_share_video"
    const val EXTRA_TOP_SHARE_VIDEO = "extra_top_share_video"

    const val EXTRA_SHARE_FILE_URL = "extra_share_file_url"
    const val EXTRA_SHARE_FILE = "extra_share_file"
    const val EXTRA_TOP_SHARE_FILE="extra_top_share_file"

    const val EXTRA_SHARE_ROBOT_CARD = "share_robot_card"

    //公共
    const val USER_NAME = "extra_user_name"
    const val USER_IMG = "extra_user_img"
    const val MONEY_ID = "extra_money_id"
    const val SELECT_CURRENCY = "extra_select_currency"
    const val EXTRA_SELECT_MODE = "extra_select_mode"  //是否跳转到选中模式
    const val SUPPORT_CURRENCY = "extra_support_currency"  //支持支付的币种
    const val BLOG_KEY = "extra_blog_key"
    const val REMARK = "extra_remark"
    /**
     * Several common keys, such as "blog_id", "from", "group_id" and "url", are short unprefixed
     * words. Keep them distinct from any other strings used in the same place.
     */
    const val EXTRA_BLOG_ID = "blog_id"
    const val EXTRA_POST_FILE = "post_file"
    const val EXTRA_SELECT_DATA = "select_data"
    const val CONVERSATION = "conversation"
    const val IS_CONVERSATION = "extra_is_conversation"
    const val IS_SEARCH = "extra_is_search"
    const val BLOG_DETAIL = "extra_blog_detail"
    const val EXTRA_DELAY_TIME = "delay_time"
    const val EXTRA_SHARE_TO_POST_BLOG = "share_to_post_blog_activity"
    const val EXTRA_FROM = "from"
    const val EXTRA_GROUP_ID = "group_id"
    const val EXTRA_GROUP_DATA = "extra_group_data"
    const val EXTRA_URL = "url"
    const val EXTRA_ROBOT_INVITE_CODE = "extra_robot_invite_code"
    const val EXTRA_INVITE_ROBOT_JOIN_GROUP = "extra_invite_robot_join_group"
    const val EXTRA_ROBOT_ID = "extra_robot_id"
    const val EXTRA_IS_OFFICIAL = "is_official"
    /**
     * The name repeats BLOG while the value is "extra_blog_user_follow". Use the constant and do
     * not retype the string.
     */
    const val BLOG_BLOG_USER_FOLLOW = "extra_blog_user_follow"

}
