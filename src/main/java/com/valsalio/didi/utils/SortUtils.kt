/*
 * Fills the pinYin field of contacts and group chats from their display fields, and orders such
 * lists. Group chats are sorted by member count, and contacts go through a comparator that puts
 * "#" entries last. userCompare treats an entry with an empty pinYin or firstLetter as bad, so
 * setPinYin should run on a list before it is sorted with that comparator.
 */
package com.valsalio.didi.utils

import android.text.TextUtils
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.model.GroupChatListBean

class SortUtils {
    companion object {
        /**
         * - 设置拼音
         */
        fun setPinYin(list: List<ContactFriendsDB>) {
            for (contactFriendsDB in list) {
                // Takes the first non-empty value of friendNotes and then friendNickName, and
                // otherwise falls back to friendId even if that is empty. For example, empty notes
                // and nickname "Amy" give pinYin "Amy".
                contactFriendsDB.pinYin =
                    if (!TextUtils.isEmpty(contactFriendsDB.friendNotes))
                        contactFriendsDB.friendNotes
                    else if (!TextUtils.isEmpty(contactFriendsDB.friendNickName))
                        contactFriendsDB.friendNickName
                    else contactFriendsDB.friendId
            }
        }

        fun setGroupPinYin(list: ArrayList<GroupChatListBean.ChatListBean>) {
            for (contactFriendsDB in list) {
                // Uses the same fallback order as setPinYin: groupName, then nickName, then id.
                if (!TextUtils.isEmpty(contactFriendsDB.groupName)) {
                    contactFriendsDB.pinYin = contactFriendsDB.groupName
                } else if (!TextUtils.isEmpty(contactFriendsDB.nickName)) {
                    contactFriendsDB.pinYin = contactFriendsDB.nickName
                } else {
                    contactFriendsDB.pinYin = contactFriendsDB.id
                }
            }
        }


        fun sortByUserSizeAndTime(list: ArrayList<GroupChatListBean.ChatListBean>): ArrayList<GroupChatListBean.ChatListBean> {
            // Removes null elements in place, so the caller's list is changed as well as returned.
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next == null) {
                    iterator.remove()
                }
            }
            // 人数降序
            val comparator: Comparator<GroupChatListBean.ChatListBean> =
                Comparator { h1, h2 ->
                    if (h1 == null || h2 == null) return@Comparator 0
                    val people = StringUtil.stringToInt(h1.people)
                    val people2 = StringUtil.stringToInt(h2.people)
                    if (people != people2) {
                        // people2 - people gives descending order. Counts 3 and 10 give 7, so the
                        // 10-member group comes first. Equal counts return 0, and the stable sort
                        // keeps their earlier order.
                        people2 - people
                    } else {
                        0
                    }
                }
            try {
                // Any exception from sorting is swallowed, and the list is returned as it stands.
                list.sortWith(comparator)
            } catch (e: Exception) {

            }
            return list
        }

        /**
         * - 升序，"#" 排在最后
         */
        fun userCompare(o1: ContactFriendsDB?, o2: ContactFriendsDB?): Int {
            return try {
                // Null entries or entries with an empty firstLetter or pinYin sort first and compare
                // equal among themselves; "#" entries go after all others, and the rest compare by
                // pinYin ignoring case.
                val bad1 = o1 == null || TextUtils.isEmpty(o1.firstLetter) || TextUtils.isEmpty(o1.pinYin)
                val bad2 = o2 == null || TextUtils.isEmpty(o2.firstLetter) || TextUtils.isEmpty(o2.pinYin)
                // Example: firstLetter "B" with pinYin "bob", against "A" with "Alice". Neither is
                // "#", so the ignore-case compareTo is positive and Alice sorts first. Any "#"
                // entry compared with a "B" entry returns 1.
                if (bad1 || bad2) (if (bad1 == bad2) 0 else if (bad1) -1 else 1) else if (o1!!.firstLetter == "#" && o2!!.firstLetter == "#") 0 else if (o1.firstLetter == "#" && o2!!.firstLetter != "#") 1 else if (o1.firstLetter != "#" && o2!!.firstLetter == "#") -1 else o1.pinYin.compareTo(
                    o2!!.pinYin,
                    true
                )
            } catch (e: Exception) {
                // Any exception makes the pair compare equal.
                0
            }
        }
    }
}
