/*
 * Keeps the signed-in user's profile in a one-table SQLite database and caches it in a companion
 * field. insertOrUpdateUser inserts when the table has no rows and updates otherwise. The update
 * path reads the stored user through searchUser, calls copy on it with the incoming bean, and
 * writes it back keyed by userId. searchUser and getUserId return the cached bean once it is set,
 * and query the first row only while the cache is null. Insert, update and delete each set the
 * cache themselves. buildValues and buildUser convert between UserBean and the DbUserTable
 * columns, so both must match the columns in CREATE_TABLE.
 */
package com.valsalio.didi.utils.user

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AnyHelper.isNotNull

import kotlin.LazyThreadSafetyMode

/**
 * @Desc: 用户表管理类
 */
class UserDatabaseHelper(context: Context) : SQLiteOpenHelper(context, mDbName, null, mDbVersion) {
    companion object {
        private const val TAG = "UserDatabaseHelper"

        //数据库名称
        private const val mDbName = "userInfo.db"

        //当前数据库的版本号
        private const val mDbVersion = 1

        //数据库表名
        private const val mTableName = "user"

        /**
         * Lives in the companion, so every helper instance in the process shares it. null means
         * not loaded yet, or just deleted. While it is non-null, searchUser returns it without
         * reading the database.
         */
        private var mCurrentUser: UserBean? = null

        //创建用户表语句
        private const val CREATE_TABLE = "CREATE TABLE " + mTableName + " ( " + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + DbUserTable.userName + " TEXT" + "," + DbUserTable.areaCode + " TEXT" + "," + DbUserTable.areaName + " TEXT" + "," + DbUserTable.mobile + " TEXT" + "," + DbUserTable.email + " TEXT" + "," + DbUserTable.status + " INTEGER default 0" + "," + DbUserTable.userType + " INTEGER default 0" + "," + DbUserTable.headImg + " TEXT" + "," + DbUserTable.nickName + " TEXT" + "," + DbUserTable.sysDownloadUrl + " TEXT" + "," + DbUserTable.appVersion + " TEXT" + "," + DbUserTable.upgradeDesc + " TEXT" + "," + DbUserTable.level + " TEXT" + "," + DbUserTable.authLevel + " INTEGER default 0" + "," + DbUserTable.secureLevel + " INTEGER default 0" + "," + DbUserTable.existFundPassWord + " INTEGER default 0" + "," + DbUserTable.userId + " TEXT" + "," + DbUserTable.googleAuthStatus + " INTEGER default 0" + "," + DbUserTable.authStatus + " INTEGER default 0" + "," + DbUserTable.inviteCode + " TEXT" + "," + DbUserTable.gender + " INTEGER default 0" + "," + DbUserTable.personalSign + " TEXT" + "," + DbUserTable.rsaPub + " TEXT" + "," + DbUserTable.areaCountryCode + " TEXT" + "," + DbUserTable.areaCityCode + " TEXT" + "," + DbUserTable.countryCode + " TEXT" + "," + DbUserTable.friendApplyStatus + " INTEGER default 0" + "," + DbUserTable.vipType + " INTEGER default 0" + "," + DbUserTable.vipExpireTime + " BIGINT" + "," + DbUserTable.inviteCodeType + " INTEGER default 0" + "," + DbUserTable.userRank + " INTEGER default 0" + "," + DbUserTable.userMedalNum + " INTEGER default 0" + " )"

        /**
         * Returns the process-wide helper, built on first use from MainApp.context.
         */
        fun get(): UserDatabaseHelper {
            return instance
        }

        /**
         * SYNCHRONIZED lazy means that concurrent first calls to get still construct only one
         * helper.
         */
        private val instance: UserDatabaseHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserDatabaseHelper(MainApp.context) }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema yet. Later opens skip
     * it, so changes to CREATE_TABLE do not reach an existing install.
     */
    override fun onCreate(db: SQLiteDatabase?) {//在第一次创建数据库的时候调用，一般是创建表的语句
        Logger.d(TAG, "用户表创建->$CREATE_TABLE")
        db?.execSQL(CREATE_TABLE)
    }

    /**
     * Left empty, so raising mDbVersion keeps the existing table and its rows as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {//版本更新的时候回调用
    }

    /**
     * 更新/插入用户信息
     */
    fun insertOrUpdateUser(user: UserBean?) {
        // buildValues is called here only as a null check: a null user returns null, and the
        // method then does nothing.
        val values = buildValues(user)
        if (values.isNotNull()) {
            // Any existing row sends the call to updateUser. An empty table, or a count query that
            // failed, sends it to insertUser.
            if (hasUser()) {
                updateUser(user)
            } else {
                insertUser(user)
            }
        }
    }


    //存储登录用户信息
    private fun insertUser(user: UserBean?) {
        // Needs both a non-null user and a non-empty userId. Otherwise nothing is written and the
        // cache is left unchanged.
        val values = buildValues(user)
        if (values.isNotNull() && user.isNotNull()) {
            if (!TextUtils.isEmpty(user!!.userId))
                try {
                    // The cache is set before the insert runs. If the insert throws and the catch
                    // logs it, the cache still holds this user even though no row exists.
                    mCurrentUser = user
                    Logger.d(TAG, "insertUser----start->" + user.userId)
                    // The row id returned by insert is not checked, so a failed insert that
                    // returns -1 is not reported.
                    writableDatabase?.insert(mTableName, null, values)
                    Logger.d(TAG, "insertUser----end->" + user.userId)
                } catch (e: Exception) {
                    Logger.d(TAG, "insertUser-error->" + e.message)
                }
        }
    }


    /**
     * 删除数据
     */
    fun deleteUser(userId: String?) {
        // On an empty table, or when the count query fails, this returns without clearing the
        // cache.
        if (hasUser()) {
            try {
                mCurrentUser = null
                // A null or empty userId deletes every row. Any other value deletes only rows
                // whose userId column matches it.
                if (TextUtils.isEmpty(userId)) {
                    Logger.d(TAG, "deleteTable---start")
                    writableDatabase?.delete(mTableName, null, null)
                    Logger.d(TAG, "deleteTable---end")
                } else {
                    val whereClause = "userId=?"
                    // userId is non-empty at this point. The value is bound as a selection
                    // argument rather than concatenated into the SQL.
                    writableDatabase?.delete(mTableName, whereClause, arrayOf(userId.toString()))
                    Logger.d(TAG, "deleteUser->$whereClause")
                }
            } catch (e: Exception) {
                Logger.d(TAG, "insertUser-error->" + e.message)
            }
        }
    }

    /**
     * 更新用户的信息
     */
    private fun updateUser(newUser: UserBean?) {
        // A null bean or an empty userId clears the whole table through deleteUser(""), and with
        // it the cache.
        if (newUser == null || newUser.userId.isEmpty()) {
            deleteUser("")
        } else {
            Logger.d(TAG, "updateUser-start->")
            // searchUser may return the cached bean itself. copy therefore changes the object
            // other callers already hold, not a fresh copy of the row.
            val currentUser = searchUser()
            mCurrentUser = currentUser
            if (currentUser.isNotNull()) {
                try {
                    // Whatever copy leaves in currentUser is what gets written. newUser is used
                    // only as the argument to copy.
                    currentUser!!.copy(newUser)
                    val whereClause = "userId=?"
                    val values = buildValues(currentUser)
                    mCurrentUser = currentUser
                    if (values.isNotNull()) {
                        // The row is chosen by currentUser.userId as it stands after copy, not by
                        // newUser.userId. Example: if copy leaves userId "a" while newUser carries
                        // "b", the row with "a" is updated.
                        writableDatabase.update(mTableName, values, whereClause, arrayOf(currentUser.userId))
                        Logger.d(TAG, "updateUser-end->" + newUser.userId)
                    }
                } catch (e: Exception) {
                    Logger.d(TAG, "updateUser-error->" + e.message)
                }
            }
        }
    }


    /**
     * 获取数据库中的登录用户信息
     */
    @Synchronized
    fun searchUser(): UserBean? {
        // @Synchronized locks on this helper instance, while the cache itself is shared through
        // the companion.
        if (mCurrentUser != null) {
            return mCurrentUser
        }
        var cursor: Cursor? = null
        try {
            Logger.d(TAG, "查询到当前用户信息start")
            // Selects every row but reads only the first. If several rows exist, which one comes
            // first is not fixed by the query.
            cursor = readableDatabase?.rawQuery("select * from $mTableName", null)
            if (cursor != null && cursor.moveToFirst()) {
                mCurrentUser = buildUser(cursor)
                Logger.d(TAG, "查询到当前用户信息userId-->" + mCurrentUser?.userId + "---end")
                return mCurrentUser
            }
        } catch (e: Exception) {
            Logger.d(TAG, "searchUser-error->" + e.message)
        } finally {
            // Closes the cursor on every path, including the early return and the exception path.
            cursor?.close()
        }
        // Reached when the table is empty or the query throws. The cache stays null, so the next
        // call queries again.
        return null
    }


    /**
     * 获取当前id
     */
    fun getUserId(): String {
        // searchUser also checks the cache, so this check only skips a redundant call.
        if (mCurrentUser == null) {
            mCurrentUser = searchUser()
        }
        Logger.d(TAG, "getUserId--->" + mCurrentUser?.userId)
        // Returns "" when no user is stored, so callers cannot tell "no user" from an empty stored
        // id.
        return if (mCurrentUser.isNotNull()) mCurrentUser!!.userId else ""
    }

    /**
     * 判断是否有用户存在
     */
    private fun hasUser(): Boolean {
        // Counts rows with COUNT(*) and reads column 0. An exception leaves count at 0, so
        // failures read as "no user".
        var cursor: Cursor? = null
        var count = 0
        try {
            Logger.d(TAG, "hasUser-start->")
            val readableDatabase = readableDatabase
            if (readableDatabase != null) {
                cursor = readableDatabase.rawQuery("select COUNT(*) as count from $mTableName", null)
            }
            count = if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(0)
            } else 0
            Logger.d(TAG, "hasUser-end->")
        } catch (e: Exception) {
            Logger.d(TAG, "hasUser-error->" + e.message)
        } finally {
            cursor?.close()
        }
        return count > 0
    }


    /**
     * 通过cursor建立用户信息
     */
    private fun buildUser(cursor: Cursor): UserBean {
        // Looks up each value by column name through getColumnIndex. A NULL TEXT column gives
        // null, and a NULL INTEGER column gives 0 through getInt and getLong.
        val user = UserBean()
        user.userName = cursor.getString(cursor.getColumnIndex(DbUserTable.userName))
        user.areaCode = cursor.getString(cursor.getColumnIndex(DbUserTable.areaCode))
        user.areaName = cursor.getString(cursor.getColumnIndex(DbUserTable.areaName))
        user.mobile = cursor.getString(cursor.getColumnIndex(DbUserTable.mobile))
        user.email = cursor.getString(cursor.getColumnIndex(DbUserTable.email))
        user.status = cursor.getInt(cursor.getColumnIndex(DbUserTable.status))
        user.userType = cursor.getInt(cursor.getColumnIndex(DbUserTable.userType))
        user.headImg = cursor.getString(cursor.getColumnIndex(DbUserTable.headImg))
        user.nickName = cursor.getString(cursor.getColumnIndex(DbUserTable.nickName))
        user.sysDownloadUrl = cursor.getString(cursor.getColumnIndex(DbUserTable.sysDownloadUrl))
        user.appVersion = cursor.getString(cursor.getColumnIndex(DbUserTable.appVersion))
        user.upgradeDesc = cursor.getString(cursor.getColumnIndex(DbUserTable.upgradeDesc))
        user.level = cursor.getString(cursor.getColumnIndex(DbUserTable.level))
        user.authLevel = cursor.getInt(cursor.getColumnIndex(DbUserTable.authLevel))
        user.secureLevel = cursor.getInt(cursor.getColumnIndex(DbUserTable.secureLevel))
        // The flag is stored as an integer, and only 1 reads as true. A 0 or a NULL reads as
        // false.
        user.existFundPassWord = cursor.getInt(cursor.getColumnIndex(DbUserTable.existFundPassWord)) == 1
        user.userId = cursor.getString(cursor.getColumnIndex(DbUserTable.userId))
        user.googleAuthStatus = cursor.getInt(cursor.getColumnIndex(DbUserTable.googleAuthStatus))
        user.authStatus = cursor.getInt(cursor.getColumnIndex(DbUserTable.authStatus))
        user.inviteCode = cursor.getString(cursor.getColumnIndex(DbUserTable.inviteCode))
        user.gender = cursor.getInt(cursor.getColumnIndex(DbUserTable.gender))
        user.personalSign = cursor.getString(cursor.getColumnIndex(DbUserTable.personalSign))
        user.rsaPub = cursor.getString(cursor.getColumnIndex(DbUserTable.rsaPub))
        user.areaCountryCode = cursor.getString(cursor.getColumnIndex(DbUserTable.areaCountryCode))
        user.areaCityCode = cursor.getString(cursor.getColumnIndex(DbUserTable.areaCityCode))
        user.countryCode = cursor.getString(cursor.getColumnIndex(DbUserTable.countryCode))
        user.friendApplyStatus = cursor.getInt(cursor.getColumnIndex(DbUserTable.friendApplyStatus))
        user.vipType = cursor.getInt(cursor.getColumnIndex(DbUserTable.vipType))
        user.vipExpireTime = cursor.getLong(cursor.getColumnIndex(DbUserTable.vipExpireTime))
        user.inviteCodeType = cursor.getInt(cursor.getColumnIndex(DbUserTable.inviteCodeType))
        user.userRank = cursor.getInt(cursor.getColumnIndex(DbUserTable.userRank))
        user.userMedalNum = cursor.getInt(cursor.getColumnIndex(DbUserTable.userMedalNum))
        return user
    }


    /**
     * 建立值(ContentValues)
     */
    private fun buildValues(user: UserBean?): ContentValues? {
        // Puts every DbUserTable column except _ID, so an update overwrites every stored column
        // with the bean's current values.
        if (user != null) {
            val values = ContentValues()
            values.put(DbUserTable.userName, user.userName)
            values.put(DbUserTable.areaCode, user.areaCode)
            values.put(DbUserTable.areaName, user.areaName)
            values.put(DbUserTable.mobile, user.mobile)
            values.put(DbUserTable.email, user.email)
            values.put(DbUserTable.status, user.status)
            values.put(DbUserTable.userType, user.userType)
            values.put(DbUserTable.headImg, user.headImg)
            values.put(DbUserTable.nickName, user.nickName)
            values.put(DbUserTable.sysDownloadUrl, user.sysDownloadUrl)
            values.put(DbUserTable.appVersion, user.appVersion)
            values.put(DbUserTable.upgradeDesc, user.upgradeDesc)
            values.put(DbUserTable.level, user.level)
            values.put(DbUserTable.authLevel, user.authLevel)
            values.put(DbUserTable.secureLevel, user.secureLevel)
            // Stores the Boolean as 1 or 0 to fit the INTEGER column, matching the == 1 test in
            // buildUser.
            values.put(DbUserTable.existFundPassWord, if (user.existFundPassWord) 1 else 0)
            values.put(DbUserTable.userId, user.userId)
            values.put(DbUserTable.googleAuthStatus, user.googleAuthStatus)
            values.put(DbUserTable.authStatus, user.authStatus)
            values.put(DbUserTable.inviteCode, user.inviteCode)
            values.put(DbUserTable.gender, user.gender)
            values.put(DbUserTable.personalSign, user.personalSign)
            values.put(DbUserTable.rsaPub, user.rsaPub)
            values.put(DbUserTable.areaCountryCode, user.areaCountryCode)
            values.put(DbUserTable.areaCityCode, user.areaCityCode)
            values.put(DbUserTable.countryCode, user.countryCode)
            values.put(DbUserTable.friendApplyStatus, user.friendApplyStatus)
            values.put(DbUserTable.vipType, user.vipType)
            values.put(DbUserTable.vipExpireTime, user.vipExpireTime)
            values.put(DbUserTable.inviteCodeType, user.inviteCodeType)
            values.put(DbUserTable.userRank, user.userRank)
            values.put(DbUserTable.userMedalNum, user.userMedalNum)
            return values
        }
        // Callers use this null as their "no user given" signal.
        return null
    }

}
