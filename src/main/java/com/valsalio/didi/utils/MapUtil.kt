/*
 * Turns menu titles, stored as raw text in any of several languages, into localized labels and
 * icon resources, picks the titles with the highest counts for a short list, and maps a level
 * number to a badge image. getMapkey and getMapkeyicon accept the same set of spellings, so a
 * title added to only one of them gets a blank label or the default icon from the other.
 * getMapMaxValueKey ranks titles by count and then passes each through getMapkey, while
 * getImageResId stands apart from the title lookups.
 */
package com.valsalio.didi.utils

import android.content.Context
import com.valsalio.didi.R

object MapUtil {

    // Maps a menu title stored in any supported language to its text in the current locale.
    fun getMapkey(context: Context, key: String?): String {
        // Matching is exact and case-sensitive. Each feature has four spellings except Iccswap,
        // which has one. A null key, a trailing space or an unlisted spelling falls to the else
        // branch and yields an empty string rather than an error.
        when (key) {
            "My Wallet" -> return context.getString(R.string.wallet_list_0038)
            "내 지갑" -> return context.getString(R.string.wallet_list_0038)
            "我的钱包" -> return context.getString(R.string.wallet_list_0038)
            "Мой бумажник" -> return context.getString(R.string.wallet_list_0038)

            "My Family" -> return context.getString(R.string.di_my_family)
            "나의 가족" -> return context.getString(R.string.di_my_family)
            "Моя семья" -> return context.getString(R.string.di_my_family)
            "我的家族" -> return context.getString(R.string.di_my_family)

            "My Opinion" -> return context.getString(R.string.my_opinion)
            "나의 의견" -> return context.getString(R.string.my_opinion)
            "Мое мнение" -> return context.getString(R.string.my_opinion)
            "我的看点" -> return context.getString(R.string.my_opinion)

            "My Live" -> return context.getString(R.string.my_Live)
            "내 라이브" -> return context.getString(R.string.my_Live)
            "Моя жизнь" -> return context.getString(R.string.my_Live)
            "我的直播" -> return context.getString(R.string.my_Live)

            "Contact Customer Service" -> return context.getString(R.string.Universal_0341)
            "고객 서비스에 문의" -> return context.getString(R.string.Universal_0341)
            "Связаться со службой поддержки клиентов" -> return context.getString(R.string.Universal_0341)
            "联系客服" -> return context.getString(R.string.Universal_0341)

            "Обратная связь" -> return context.getString(R.string.feedback)
            "피드백" -> return context.getString(R.string.feedback)
            "Feedback" -> return context.getString(R.string.feedback)
            "意见反馈" -> return context.getString(R.string.feedback)

            "Business Cooperation" -> return context.getString(R.string.personal_0009)
            "비즈니스 협력" -> return context.getString(R.string.personal_0009)
            "Деловое сотрудничество" -> return context.getString(R.string.personal_0009)
            "商务合作" -> return context.getString(R.string.personal_0009)

            "Member Services" -> return context.getString(R.string.member_ervices)
            "회원 서비스" -> return context.getString(R.string.member_ervices)
            "Услуги для участников" -> return context.getString(R.string.member_ervices)
            "会员服务" -> return context.getString(R.string.member_ervices)

            "Invite and Get Gifts" -> return context.getString(R.string.personal_0004)
            "초대하고 선물받기" -> return context.getString(R.string.personal_0004)
            "Пригласите и получите подарки" -> return context.getString(R.string.personal_0004)
            "邀请有礼" -> return context.getString(R.string.personal_0004)

            "Iccswap" -> return context.getString(R.string.popup_iccswap)

            else -> return ""
        }
    }


    /**
     * Resolves the icon for a menu title from the same spellings getMapkey accepts; unlike
     * getMapkey, an unknown title still gets an icon.
     */
    fun getMapkeyicon(key: String?): Int {
        // This when is a statement with no else, so unmatched keys, including null, do not return
        // here and reach the fallback below.
        when (key) {
            "我的钱包" -> return R.mipmap.icon_me_wdqb
            "내 지갑" -> return R.mipmap.icon_me_wdqb
            "My Wallet" -> return R.mipmap.icon_me_wdqb
            "Мой бумажник" -> return R.mipmap.icon_me_wdqb

            "My Family" -> return R.mipmap.icon_me_wdjz
            "나의 가족" -> return R.mipmap.icon_me_wdjz
            "Моя семья" -> return R.mipmap.icon_me_wdjz
            "我的家族" -> return R.mipmap.icon_me_wdjz

            "Мое мнение" -> return R.mipmap.icon_me_wdkd
            "My Opinion" -> return R.mipmap.icon_me_wdkd
            "나의 의견" -> return R.mipmap.icon_me_wdkd
            "我的看点" -> return R.mipmap.icon_me_wdkd

            "My Live" -> return R.mipmap.icon_me_wdzb
            "내 라이브" -> return R.mipmap.icon_me_wdzb
            "Моя жизнь" -> return R.mipmap.icon_me_wdzb
            "我的直播" -> return R.mipmap.icon_me_wdzb

            "Связаться со службой поддержки клиентов" -> return R.mipmap.icon_me_lxkf
            "联系客服" -> return R.mipmap.icon_me_lxkf
            "고객 서비스에 문의" -> return R.mipmap.icon_me_lxkf
            "Contact Customer Service" -> return R.mipmap.icon_me_lxkf

            "Обратная связь" -> return R.mipmap.icon_me_yjfk
            "意见反馈" -> return R.mipmap.icon_me_yjfk
            "피드백" -> return R.mipmap.icon_me_yjfk
            "Feedback" -> return R.mipmap.icon_me_yjfk

            "Business Cooperation" -> return R.mipmap.icon_me_swhz
            "비즈니스 협력" -> return R.mipmap.icon_me_swhz
            "商务合作" -> return R.mipmap.icon_me_swhz
            "Деловое сотрудничество" -> return R.mipmap.icon_me_swhz

            "Member Services" -> return R.mipmap.icon_me_hyfw
            "회원 서비스" -> return R.mipmap.icon_me_hyfw
            "会员服务" -> return R.mipmap.icon_me_hyfw
            "Услуги для участников" -> return R.mipmap.icon_me_hyfw

            "Invite and Get Gifts" -> return R.mipmap.icon_me_yqyl
            "초대하고 선물받기" -> return R.mipmap.icon_me_yqyl
            "邀请有礼" -> return R.mipmap.icon_me_yqyl
            "Пригласите и получите подарки" -> return R.mipmap.icon_me_yqyl

            "Iccswap" -> return R.mipmap.icon_me_iccswap
        }

        // This is the fallback for null or unlisted keys and reuses the wallet icon, so
        // getMapkeyicon("Wallet") returns R.mipmap.icon_me_wdqb, just as "My Wallet" does.
        return R.mipmap.icon_me_wdqb
    }

    /**
     * Builds a list that starts with a fixed string resource, followed by up to three localized
     * titles with the highest counts, highest first. For example, {Feedback=5, My Live=9, My
     * Wallet=2, Iccswap=7} yields [fixed label, My Live, Iccswap, Feedback] in the current locale.
     * An empty map yields only the fixed label, so the result holds one to four entries.
     */
    fun getMapMaxValueKey(map: Map<String, Int>, context: Context): List<String> {
        val keys = mutableListOf(context.getString(R.string.chat_addfriend_0004))
        // Copies the entries into a list so that sorting never reorders the caller's map.
        val entrySet = ArrayList(map.entries)
        // Sorts ascending by count so the largest values sit at the end; the sort is stable, so
        // equal counts keep the map's iteration order.
        entrySet.sortWith(Comparator { o1, o2 -> o1.value - o2.value })
        if (entrySet.size >= 3) {
            // Reads from the end so the highest count comes first; a key getMapkey does not
            // recognise adds an empty string instead of being skipped.
            keys.add(getMapkey(context, entrySet[entrySet.size - 1].key))
            keys.add(getMapkey(context, entrySet[entrySet.size - 2].key))
            keys.add(getMapkey(context, entrySet[entrySet.size - 3].key))
        } else if (entrySet.size == 2) {
            keys.add(getMapkey(context, entrySet[entrySet.size - 1].key))
            keys.add(getMapkey(context, entrySet[entrySet.size - 2].key))
        } else if (entrySet.size == 1) {
            keys.add(getMapkey(context, entrySet[entrySet.size - 1].key))
        }
        return keys
    }

    /**
     * Levels 1 through 9 each have their own badge resource, and every other value, such as 0, 10
     * or a negative number, gets R.mipmap.lv_0.
     */
    fun getImageResId(level: Int): Int {
        return when (level) {
            1 -> R.mipmap.lv_1
            2 -> R.mipmap.lv_2
            3 -> R.mipmap.lv_3
            4 -> R.mipmap.lv_4
            5 -> R.mipmap.lv_5
            6 -> R.mipmap.lv_6
            7 -> R.mipmap.lv_7
            8 -> R.mipmap.lv_8
            9 -> R.mipmap.lv_9
            else -> R.mipmap.lv_0
        }
    }
}
