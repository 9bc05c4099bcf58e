/*
 * Base fragment that inflates its layout once and caches the root view. onViewCreated then calls
 * the abstract initView and initData hooks, followed by the optional initCustomView hook. The
 * context is captured on attach and backs the loading dialog and activity launches. One loading
 * dialog is built lazily by whichever showLoadingDialog overload runs first. That dialog is then
 * reused, so its tip word and creation flag never change afterwards.
 */
package com.valsalio.didi.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valsalio.didi.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseFragment : Fragment() {
    // Subclasses read these both as properties and through get/is/set calls; the property
    // accessors carry other JVM names so the functions keep the plain ones.
    @get:JvmName("mContextValue")
    lateinit var  mContext: Context
        /**
         * Assigned in onAttach. Reading it before attach throws
         * UninitializedPropertyAccessException.
         */
        protected set
    @get:JvmName("isLazyLoadValue")
    @set:JvmName("setLazyLoadValue")
    var isLazyLoad = true

    fun getMContext(): Context = mContext

    fun isLazyLoad(): Boolean = isLazyLoad

    fun setLazyLoad(lazyLoad: Boolean) {
        isLazyLoad = lazyLoad
    }

    /** The hosting activity, null while detached. */
    val lifecycleActivity: FragmentActivity?
        @JvmName("lifecycleActivityValue") get() = activity

    fun getLifecycleActivity(): FragmentActivity? = activity
    /**
     * Kept for the fragment's lifetime, so a re-created view returns the first inflated instance
     * rather than a new one.
     */
    private var rootView: View? = null
    /**
     * Built by the first showLoadingDialog call. Tip words passed to later calls are ignored.
     */
    private lateinit var loadingDialog: QMUITipDialog
    //抽象方法请自行定义
    //1、初始化View等
    //2、初始化数据
    //3、获取布局的R.layout.id
    abstract fun initView(rootView: View?, savedInstanceState: Bundle?)

    abstract fun initData()

    protected open fun initCustomView(rootView: View?) {}

    abstract fun getLayoutResId(): Int

    @TargetApi(23)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both onAttach overloads assign mContext, so it is set whichever one the framework
        // invokes.
        mContext = context
    }

    /**
     * Deprecated in Java
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation happens only when nothing is cached yet, with attachToRoot false.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(),container,false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initData and initCustomView run after initView has set up the views.
        initView(view, savedInstanceState)
        Log.d("BaseFragment", "${javaClass.simpleName}:onCreateView")
        initData()
        initCustomView(view)
    }

    open fun showLoadingDialog() {
        if (!::loadingDialog.isInitialized) {
            loadingDialog = QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.Universal_0026))
                .create()
        }

        // Non-short-circuit or: the block is skipped only when the fragment is removing, detached
        // and the dialog is showing all at once. For example, removing=true with detached=false
        // still proceeds.
        if (!isRemoving or !isDetached or !loadingDialog.isShowing) {
            // Nothing is shown for a non-Activity context. An activity that is finishing but not
            // yet destroyed still gets the dialog.
            if (mContext is Activity) {
                if ((mContext as Activity).isFinishing) {
                    if ((mContext as Activity).isDestroyed) {
                        return
                    }
                }
                loadingDialog.show()
            }
        }
    }

    open fun showLoadingDialog(tipWord: CharSequence) {
        if (!::loadingDialog.isInitialized) {
            // tipWord takes effect only if this call creates the dialog.
            loadingDialog = QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create()
        }

        if (!isRemoving or !isDetached or !loadingDialog.isShowing) {
            if (mContext is Activity) {
                if ((mContext as Activity).isFinishing) {
                    if ((mContext as Activity).isDestroyed) {
                        return
                    }
                }
                loadingDialog.show()
            }
        }
    }

    open fun showLoadingDialog(isCancer: Boolean, tipWord: CharSequence) {
        if (!::loadingDialog.isInitialized) {
            loadingDialog = QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create(isCancer)
        }

        if (!isRemoving or !isDetached or !loadingDialog.isShowing) {
            if (mContext is Activity) {
                if ((mContext as Activity).isFinishing) {
                    if ((mContext as Activity).isDestroyed) {
                        return
                    }
                }
                // This overload re-checks isShowing so show() is not called on an already visible
                // dialog.
                if (!loadingDialog.isShowing) {
                    loadingDialog.show()
                }
            }
        }
    }

    open fun dismissLoadingDialog() {
        // Does nothing if no show call has built the dialog yet.
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }

    open fun startActivity(cls: Class<*>?) {
        startActivity(cls, null)
    }

    open fun startActivity(cls: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        // A null cls throws NullPointerException. requireContext throws IllegalStateException when
        // the fragment is not attached.
        intent.setClass(requireContext(), cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    open fun startActivityForResult(cls: Class<*>?, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    open fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        // CLEAR_TOP with SINGLE_TOP brings an existing target instance forward and clears the
        // activities above it. Plain startActivity does not add these flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Uses the stored mContext rather than requireContext, so it does not check that the
        // fragment is currently attached.
        intent.setClass(mContext, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }
}
