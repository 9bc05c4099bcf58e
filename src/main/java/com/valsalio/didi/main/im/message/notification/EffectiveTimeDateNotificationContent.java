/*
 * Carries a duration setting, made up of an inviter name and a duration in milliseconds, both held
 * as text, under content type 372. formatNotification turns the duration into an hour-based
 * phrase. processMessageContent stores the referenced time on the contact record of whichever
 * party is not the current user. Only invitor and time go through the parcel.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.MessageSettingTimeHelp;

@ContentTag(type = 372, flag = PersistFlag.Persist)
public class EffectiveTimeDateNotificationContent extends GroupNotificationMessageContent {

	public String invitor = "";// 邀请者
	public String time = "";// 时长（毫秒）

	/**
	 * This field is not parcelled. An instance rebuilt from a Parcel therefore has it null, and
	 * processMessageContent then does no work.
	 */
	private MessageResponse messageResponse;

	public EffectiveTimeDateNotificationContent() {
	}

	protected EffectiveTimeDateNotificationContent(Parcel in) {
		super(in);
		this.invitor = in.readString();
		this.time = in.readString();
	}

	public EffectiveTimeDateNotificationContent(String invitor, String time, MessageResponse messageResponse) {
		this.invitor = invitor;
		this.time = time;
		this.messageResponse = messageResponse;
	}

	public MessageResponse getMessageResponse() {
		return messageResponse;
	}

	public void setMessageResponse(MessageResponse messageResponse) {
		this.messageResponse = messageResponse;
	}

	@Override
	public String formatNotification(Message message) {
		// A time of exactly "0" is shown verbatim. Any other value must parse as a long or
		// parseLong throws, and a null time fails at equals.
		String times = time;
		if (!times.equals("0")) {
			// Integer division by 3,600,000 turns milliseconds into whole hours and drops any
			// remainder: "7200000" gives 2 and "5400000" gives 1. The helper then turns that hour
			// count into a phrase.
			MessageSettingTimeHelp.Companion messageTimeHelp = MessageSettingTimeHelp.Companion;
			// 毫秒换算为小时
			int l = Integer.parseInt(String.valueOf(Long.parseLong(times) / (60 * 60 * 1000)));
			times = messageTimeHelp.messageSettingTimeRemindStr(MainApp.getContext(), l);
		}
		return MainApp.getContext().getString(R.string.chat_notice_0057, invitor, times);
	}

	/**
	 * Maps an hour count to a localized label. 1, 3, 12 and 24 fill Universal_0004 with the same
	 * number. 72, 120 and 168 fill Universal_0008 with the count divided by 24, so 72 gives "3".
	 * 876000 uses chat_0130, and any other value yields an empty string.
	 */
	private String saveTime(int time) {
		String revStr = "";
		switch (time) {
			case 1:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0004), "1");
				break;
			case 3:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0004), "3");
				break;
			case 12:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0004), "12");
				break;
			case 24:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0004), "24");
				break;

			case 72:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0008), "3");
				break;
			case 120:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0008), "5");
				break;
			case 168:
				revStr = String.format(MainApp.getContext().getString(R.string.Universal_0008), "7");
				break;

			case 876000:
				revStr = MainApp.getContext().getString(R.string.chat_0130);
				break;
			default:
				break;
		}
		return revStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.invitor);
		dest.writeString(this.time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EffectiveTimeDateNotificationContent> CREATOR = new Creator<EffectiveTimeDateNotificationContent>() {
		@Override
		public EffectiveTimeDateNotificationContent createFromParcel(Parcel source) {
			return new EffectiveTimeDateNotificationContent(source);
		}

		@Override
		public EffectiveTimeDateNotificationContent[] newArray(int size) {
			return new EffectiveTimeDateNotificationContent[size];
		}
	};

	@Override
	public void processMessageContent() {
		// All three parts of the response must be present, otherwise nothing is saved.
		if (this.messageResponse != null && this.messageResponse.getRefMsgBody() != null && this.messageResponse.getMsgBody() != null) {
			// 更新到数据库
			ContactFriendsDB contactFriendsDB = new ContactFriendsDB();
			contactFriendsDB.setEffectiveTime(this.messageResponse.getRefMsgBody().getTime());
			LoggerW.d("处理时常设置消息", "处理时常设置消息" + this.messageResponse.getRefMsgBody().getTime());
			String targetId = String.valueOf(this.messageResponse.getTargetId());
			String fromUserId = String.valueOf(this.messageResponse.getFromId());
			// The record is keyed on the party that is not the logged-in user: the target when it
			// differs from the current id, otherwise the sender. If both ids equal the current
			// user, nothing is written. The robot flag is looked up for the same id before
			// saveOrUpdate matches on friendId.
			if (!targetId.equals(SpUtil.getUserId())) {
				contactFriendsDB.setRobot(ChatManager.Instance().checkFriendIsRobot(targetId));
				contactFriendsDB.saveOrUpdate("friendId=?", targetId);
			} else if (!fromUserId.equals(SpUtil.getUserId())) {
				contactFriendsDB.setRobot(ChatManager.Instance().checkFriendIsRobot(fromUserId));
				contactFriendsDB.saveOrUpdate("friendId=?", fromUserId);
			}

		}
	}
}
