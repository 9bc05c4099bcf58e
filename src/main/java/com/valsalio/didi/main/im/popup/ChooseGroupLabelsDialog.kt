package com.valsalio.didi.main.im.popup

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valsalio.didi.model.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Picks the label (category) of a new group from the given names. The chosen index is posted as
 * MessageEvent(LABEL_PICKED, index); the group creation screen shows the name at that index.
 */
class ChooseGroupLabelsDialog(private val labels: List<String> = emptyList()) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listView = ListView(requireContext())
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)
        listView.setOnItemClickListener { _, _, position, _ ->
            EventBus.getDefault().post(MessageEvent(LABEL_PICKED, position))
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(requireContext()).setView(listView).create()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        /** Any code other than 11 (which closes the creation screen) is read as a label pick. */
        const val LABEL_PICKED = 12
    }
}
