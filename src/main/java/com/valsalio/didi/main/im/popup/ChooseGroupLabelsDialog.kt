/*
 * A bottom-anchored dialog that lists label strings, posts the tapped position on the default
 * EventBus, then closes. The labels travel in the fragment's arguments bundle, so they survive
 * re-creation. onCreateView builds a plain RecyclerView around them, and onStart stretches the
 * window across the bottom of the screen.
 */
package com.valsalio.didi.main.im.popup

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.R
import com.valsalio.didi.main.im.adapter.ChooseGroupLableAdapter
import com.valsalio.didi.model.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Bottom list of group labels for a new group. The chosen label's index goes out as
 * MessageEvent(CODE_LABEL_CHOSEN, index), which CreateGroupChatActivity reads into parts.
 */
class ChooseGroupLabelsDialog() : DialogFragment() {

    /**
     * The labels go into arguments rather than a field, so the no-arg constructor used when the
     * fragment is re-created still finds them.
     */
    constructor(labels: List<String>) : this() {
        arguments = Bundle().apply { putStringArrayList(KEY_LABELS, ArrayList(labels)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ChooseGroupLableAdapter(R.layout.item_groupchat_label)
        // requireArguments throws if the dialog was made with the no-arg constructor and no
        // arguments were ever set.
        adapter.setNewData(requireArguments().getStringArrayList(KEY_LABELS))
        adapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(MessageEvent(CODE_LABEL_CHOSEN, position))
            dismiss()
        }
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is shown, which is why this runs in onStart; if
        // dialog or window is null, nothing changes.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        const val CODE_LABEL_CHOSEN = 10
        private const val KEY_LABELS = "labels"
    }
}
