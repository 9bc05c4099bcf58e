/*
 * Shows a bottom-anchored, full-width comment input dialog built from arguments set by get(). In
 * reply mode the field shows a hint naming the person being replied to; otherwise it is pre-filled
 * with earlier text. Send passes trimmed, non-empty text to the registered listener, and close
 * passes the text after clearing the field. Each button dismisses the dialog before calling the
 * listener.
 */
package com.valsalio.didi.main.opinion.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.valsalio.didi.R
import com.valsalio.didi.utils.MyToast
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import kotlinx.android.synthetic.main.layout_comment_input_2.view.*

class CommentDialog:DialogFragment() {

    // Draft text to pre-fill; this is only used when not in reply mode.
    private var commentContent:String? = null
    private var _reply = false
    // This is a plain field that is not saved in arguments, so a system-recreated instance has no
    // listener and the ?. calls below do nothing.
    private var onClickListener: OnDialogClickListener? = null
    private var _replyName= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the frameless style to take
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.loadingDialog)
        commentContent = arguments?.getString("content")
        // The null check keeps requireArguments() from throwing when the dialog was built without
        // get().
        _reply = (arguments != null) && requireArguments().getBoolean("reply")
        _replyName = arguments?.getString("replyName","").toString()
    }

    // Window attributes are set in onStart because the dialog's window exists by then; gravity
    // BOTTOM with MATCH_PARENT width makes the input span the screen bottom.
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = attributes
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_comment_input_2, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In reply mode the draft is ignored. For example, a prefix string plus a reply name of
        // "Ann" becomes the hint text.
        if (_reply){
            requireView().et_comment_content.hint = getString(R.string.Universal_0306) + _replyName
        }else{
            requireView().et_comment_content.setText(commentContent)
            // This moves the cursor to the end of the pre-filled draft.
            requireView().et_comment_content.setSelection(requireView().et_comment_content.length())
        }
        // The keyboard is opened after a 200 ms delay so the field is attached and focusable
        // first.
        QMUIKeyboardHelper.showKeyboard(requireView().et_comment_content,200)
        requireView().et_comment_content.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send button stays enabled for any non-empty text, even whitespace; the click
                // handler still checks the trimmed value.
                requireView().iv_comment_send.isEnabled = s == null || s.isNotEmpty()
            }

        })
        requireView().iv_comment_send.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // After trimming, input of only spaces counts as empty, shows the toast and keeps
                // the dialog open.
                val content = requireView().et_comment_content.text.toString().trim()
                if (content.isEmpty()){
                    MyToast.showToast(R.string.opinions_0014)
                }else{
                    // dismissAllowingStateLoss avoids the exception that plain dismiss throws once
                    // state has been saved.
                    dismissAllowingStateLoss()
                    onClickListener?.onConfirm(content)
                }
            }

        })
        requireView().iv_comment_close.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Because the field is cleared first, the value read next and passed to onCancel
                // is empty.
                requireView().et_comment_content.setText("")
                val content = requireView().et_comment_content.text.toString().trim()
                dismissAllowingStateLoss()
                onClickListener?.onCancel(content)
            }

        })
    }

    interface OnDialogClickListener {
        fun onConfirm(value: String)
        fun onCancel(value: String)
    }

    fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        this.onClickListener = listener
    }

    companion object{
        /**
         * content defaults to null and is only shown when reply is false; replyName is only shown
         * when reply is true.
         */
        fun get(content: String? = null,reply:Boolean,replyName:String): CommentDialog {
            val dialog = CommentDialog()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putBoolean("reply", reply)
            bundle.putString("replyName",replyName)
            dialog.arguments = bundle
            return dialog
        }
    }

}
