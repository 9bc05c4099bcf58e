/*
 * Handles the buttons of a send confirmation dialog. On confirm it sends the captured messages one
 * by one, using mode 0 with an empty title. With a null or empty list it toggles the conversation
 * mode instead.
 */
package com.valsalio.didi.main.im.fragments;

import com.valsalio.didi.utils.DialogUtil;

import java.util.List;

class SendDialogListener implements DialogUtil.OnBtnListener {
	final ConversationFragment conversationFragment;
	final List messageList;

	SendDialogListener(ConversationFragment conversationFragment, List messageList) {
		this.conversationFragment = conversationFragment;
		this.messageList = messageList;
	}

	@Override
	public void onBtnConfirm(Object obj) {
		if (messageList != null && messageList.size() > 0) {
			// Mode 0 needs no title, so an empty string is passed.
			conversationFragment.toSend(messageList, 0, "");
		} else {
			conversationFragment.toggleConversationMode();
		}
	}

	@Override
	public void onBtnCancel(Object obj) {

	}
}
