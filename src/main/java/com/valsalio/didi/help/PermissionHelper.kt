/*
 * Asks for Android runtime permissions through a headless fragment and reports one combined result
 * to a listener. Callers chain create, then permission, then request, and permission must come
 * first because requestInner dereferences the stored list. If every permission is already held,
 * the listener gets a synthesized Permission marked granted. Otherwise a retained
 * PermissionFragment issues the request, parks a UnicastSubject under a fresh request code, and
 * pushes the system's answer through it. Permission bundles the index-aligned arrays with an
 * isGranted flag that is true only when every result was granted.
 */
package com.valsalio.didi.help

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.UnicastSubject
import java.util.Arrays
import java.util.Objects

/**
 * 权限申请辅助类
 */
class PermissionHelper private constructor(private val activity: AppCompatActivity) {

    /**
     * Each request overwrites this field, and results are read from it rather than from the
     * listener passed in. So an earlier request still pending reports to the latest listener.
     */
    private var onPermissionsResult: OnPermissionsResult? = null
    private var permissions: Array<out String>? = null

    companion object {
        private const val TAG = "RxPermissions"

        /**
         * True only if every listed permission is held. With no permissions passed, the loop is
         * skipped and it returns true.
         */
        fun checkPermission(context: Context, vararg permissions: String): Boolean {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        fun create(activity: AppCompatActivity): PermissionHelper {
            Objects.requireNonNull(activity, "Activity Is Null")
            return PermissionHelper(activity)
        }
    }

    /**
     * A thread without a looper gives a null myLooper, so it counts as not the main thread.
     */
    private val isMainThread: Boolean
        get() = Looper.getMainLooper() == Looper.myLooper()

    fun permission(vararg permissions: String): PermissionHelper {
        this.permissions = permissions
        return this
    }

    /**
     * Work moves to the UI thread so that the fragment transaction and the system request run
     * there.
     */
    fun request(listener: OnPermissionsResult) {
        if (isMainThread) {
            requestInner(listener)
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    requestInner(listener)
                }
            })
        }
    }

    private fun requestInner(listener: OnPermissionsResult) {
        onPermissionsResult = listener
        var mustRequest = false
        // One missing permission is enough to request the whole list again, including those
        // already granted.
        for (permission in permissions!!) {
            if (ActivityCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                mustRequest = true
                break
            }
        }
        if (mustRequest) {
            val fragment = getFragment(activity)
            // request registers the subject under this code, so it must run before getSubject,
            // which would otherwise find nothing in the SparseArray.
            val requestCode = fragment.getRequestCode()
            fragment.request(permissions!!, requestCode)
            fragment.getSubject(requestCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { permission->
                        if (onPermissionsResult != null) {
                            onPermissionsResult!!.onResult(permission!!)
                        }
                    }, Functions.emptyConsumer<Throwable>())
        } else {
            if (onPermissionsResult != null) {
                // Synthesized results are all zeros, which is PackageManager.PERMISSION_GRANTED.
                // The rationale flags are still queried from the activity.
                val grantResults = IntArray(permissions!!.size)
                Arrays.fill(grantResults, 0)
                val shouldShowRequestPermissionRationale = BooleanArray(permissions!!.size)
                for (i in permissions!!.indices) {
                    shouldShowRequestPermissionRationale[i] =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permissions!![i]
                        )
                }
                val permission = Permission(permissions!!, grantResults, shouldShowRequestPermissionRationale)
                permission.isGranted = true
                // On the UI thread, runOnUiThread runs the block immediately, so here the listener
                // is called synchronously.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        onPermissionsResult!!.onResult(permission)
                    }
                })
            }
        }
    }

    /**
     * Reuses the fragment already added under TAG. A new one is committed with state loss allowed,
     * and executePendingTransactions attaches it before requestPermissions is called on it.
     */
    private fun getFragment(a: AppCompatActivity): PermissionFragment {
        var fragment: PermissionFragment?
        val manager = a.supportFragmentManager
        fragment = manager.findFragmentByTag(TAG) as PermissionFragment?
        if (fragment == null) {
            fragment = PermissionFragment()
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            manager.executePendingTransactions()
        }
        return fragment
    }

    class PermissionFragment : Fragment() {
        /**
         * Maps each pending request code to the subject waiting for its answer. An entry is
         * removed once its result is delivered.
         */
        private val mSubjects: SparseArray<UnicastSubject<Permission>> = SparseArray()
        private var requestCode = 0

        /**
         * Codes run from 1 to 65535. Once the counter reaches Char.MAX_VALUE (65535), it is reset
         * to 0 and the next code returned is 1.
         */
        fun getRequestCode(): Int {
            if (requestCode >= Char.MAX_VALUE.toInt()) {
                requestCode = 0
            }
            return ++requestCode
        }

        /**
         * Only valid after request has registered a subject for the same code.
         */
        fun getSubject(requestCode: Int): UnicastSubject<Permission> {
            return mSubjects[requestCode]
        }

        fun request(permissions: Array<out String>, requestCode: Int) {
            // A UnicastSubject buffers the result until its single subscriber attaches, so an
            // answer arriving before subscribe is not lost.
            val subject = UnicastSubject.create<Permission>()
            mSubjects.put(requestCode, subject)
            requestPermissions(permissions, requestCode)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps this instance, and with it mSubjects and the counter, across configuration
            // changes, so answers still find their subject.
            retainInstance = true
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // The rationale flags are read right after the system dialog, one for each returned
            // permission.
            val shouldShowRequestPermissionRationale = BooleanArray(permissions.size)
            for (i in permissions.indices) {
                shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i])
            }
            onRequestPermissionsResult(requestCode, permissions, grantResults, shouldShowRequestPermissionRationale)
        }

        internal fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
            shouldShowRequestPermissionRationale: BooleanArray
        ) {
            val permission = Permission(permissions, grantResults, shouldShowRequestPermissionRationale)
            var granted = grantResults.isNotEmpty()
            // An empty grantResults array, which can happen when the request is interrupted,
            // leaves granted false.
            for (result in grantResults) {
                // For example, results [0, -1] stop at the second entry, which is
                // PERMISSION_DENIED, and leave granted false.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            permission.isGranted = granted
            // The subject is removed before it emits, so each code is answered once. Answers for
            // codes with no subject, such as those from a fresh fragment instance, are ignored.
            val subject = mSubjects[requestCode]
            if (subject != null) {
                mSubjects.remove(requestCode)
                subject.onNext(permission)
                subject.onComplete()
            }
        }

        /**
         * Checks against the host activity. activity!! throws if the fragment is detached.
         */
        internal fun isGranted(permission: String): Boolean {
            return ActivityCompat.checkSelfPermission(
                    Objects.requireNonNull(
                        activity!!
                    ), permission
                ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Asks PackageManager whether device policy has revoked the permission for this app's
         * package.
         */
        internal fun isRevoked(permission: String): Boolean {
            return Objects.requireNonNull<FragmentActivity>(activity).packageManager
                .isPermissionRevokedByPolicy(permission, activity!!.packageName)
        }

    }

    /**
     * Receives one Permission for each request. permissions[i] lines up with grantResults[i] and
     * showRationale[i].
     */
    interface OnPermissionsResult {
        fun onResult(permission: Permission)
    }

    /**
     * Value object for requesting permissions.
     */
    class Permission(var permissions: Array<out String>, var grantResults: IntArray,
        var showRationale: BooleanArray


    ) {

        /**
         * Returns true if the permission has been fully granted by the user.
         */
        var isGranted: Boolean = false

    }
}
