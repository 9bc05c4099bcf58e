/*
 * Handles the buttons of a merge-send confirmation dialog. On confirm it sends the captured
 * messages as one merged item titled with the fragment's mergeSendTitle. With a null or empty list
 * it toggles the conversation mode instead.
 */
package com.valsalio.didi.main.im.fragments;

import com.valsalio.didi.utils.DialogUtil;

import java.util.List;

class MergeSendDialogListener implements DialogUtil.OnBtnListener {
	final ConversationFragment conversationFragment;
	final List messageList;

	MergeSendDialogListener(ConversationFragment conversationFragment, List messageList) {
		this.conversationFragment = conversationFragment;
		this.messageList = messageList;
	}

	@Override
	public void onBtnConfirm(Object obj) {
		if (messageList != null && messageList.size() > 0) {
			// Mode 1 selects merged sending, and the title is read at confirm time, not when the
			// listener is built.
			conversationFragment.toSend(messageList, 1, conversationFragment.mergeSendTitle);
		} else {
			conversationFragment.toggleConversationMode();
		}
	}

	/**
	 * Cancel leaves the fragment unchanged.
	 */
	@Override
	public void onBtnCancel(Object obj) {

	}
}
