/*
 * Wraps a Conversation with what a conversation list shows: last message, time, draft, unread
 * count, and pinned, silent, delete and robot flags. compareTo orders such a list with targetId
 * -100 first, then pinned entries, then newer timestamps, breaking equal times by larger targetId.
 * equals and hashCode use the same seven fields, with conversation matched through Conversation's
 * line-and-targetId equality. The Parcel constructor reads fields back in writeToParcel's order,
 * booleans as single bytes.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * @desc 界面展示的会话对象
 */
public class ConversationInfo implements Parcelable, Comparable {
	public Conversation conversation;
	public Message lastMessage;
	public long timestamp;
	public String draft;
	public String draftMsg;
	public String draftMsgId;
	public int draftType = 0;
	public UnreadCount unreadCount;
	public boolean isTop;
	public boolean isSilent;
	public boolean isDelete;
	public int appoint;
	public boolean isRobot;
	public boolean isExistRobot;
	public int existRobotNumber;


	public ConversationInfo() {


	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ConversationInfo that = (ConversationInfo) o;

		return  (timestamp == that.timestamp)
				&& (isTop == that.isTop)
			    && (isSilent == that.isSilent)
		        && Conversation.equals(conversation,that.conversation)
				&& Conversation.equals(lastMessage, that.lastMessage)
				&& Conversation.equals(draft,that.draft)
				&& Conversation.equals(unreadCount,that.unreadCount);
	}

	@Override
	public int hashCode() {
		// Boxes timestamp to Long and the flags to Boolean before folding, so it agrees with
		// equals over the same seven fields.
		return Conversation.hashCode(conversation, lastMessage, timestamp, draft, unreadCount, isTop, isSilent);
	}


	/**
	 * Example: both unpinned, A at time 200 and B at 100 give 200-100 > 0, so -1 and A sorts
	 * first; with equal times, targetIds 7 and 3 give -1, putting 7 first.
	 */
	@Override
	public int compareTo(Object o) {

		// A non-ConversationInfo argument, or this side lacking a conversation, gives -1; only an
		// argument lacking one gives 1.
		if (!(o instanceof ConversationInfo)) {
			return -1;
		}
		if (conversation == null) {
			return -1;
		}
		if (((ConversationInfo) o).conversation == null) {
			return 1;
		}

		try {
			// The -100 check runs before the pinned check, so that entry leads even over pinned
			// ones.
			if (this.conversation.targetId == -100) {
				return -1;
			} else if (((ConversationInfo) o).conversation.targetId == -100) {
				return 1;
			} else if ((this.isTop && ((ConversationInfo) o).isTop)
					|| (!this.isTop && !(((ConversationInfo) o).isTop))) {
				if (this.timestamp - ((ConversationInfo) o).timestamp == 0) {
					return this.conversation.targetId - ((ConversationInfo) o).conversation.targetId <= 0 ? 1 : -1;
				} else
					return this.timestamp - ((ConversationInfo) o).timestamp <= 0 ? 1 : -1;
			} else if (this.isTop) {
				return -1;
			}
		} catch (Exception e) {
			// On an exception the time difference is logged with an empty tag and control falls to
			// the final return.
			Log.e("", "compare: " + (this.timestamp - ((ConversationInfo) o).timestamp), e);
		}

		// Reached when o is pinned and this is not, placing o first.
		return 1;

	}

	protected ConversationInfo(Parcel in) {
		// Passing the class loader lets the nested Parcelable class be found and recreated.
		conversation = in.readParcelable(Conversation.class.getClassLoader());
		lastMessage = in.readParcelable(Message.class.getClassLoader());
		timestamp = in.readLong();
		draft = in.readString();
		unreadCount = in.readParcelable(UnreadCount.class.getClassLoader());
		// Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
		isTop = in.readByte() != 0;
		isSilent = in.readByte() != 0;
		isDelete = in.readByte() != 0;
		appoint = in.readInt();
		isRobot = in.readByte() != 0;
		isExistRobot = in.readByte() != 0;
		existRobotNumber = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(conversation, flags);
		dest.writeParcelable(lastMessage, flags);
		dest.writeLong(timestamp);
		dest.writeString(draft);
		dest.writeParcelable(unreadCount, flags);
		dest.writeByte(isTop ? (byte) 1 : 0);
		dest.writeByte(isSilent ? (byte) 1 : 0);
		dest.writeByte(isDelete ? (byte) 1 : 0);
		dest.writeInt(appoint);
		dest.writeByte(isRobot ? (byte) 1 : 0);
		dest.writeByte(isExistRobot ? (byte) 1 : 0);
		dest.writeInt(existRobotNumber);
	}

	public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
		@Override
		public ConversationInfo createFromParcel(Parcel in) {
			return new ConversationInfo(in);
		}

		@Override
		public ConversationInfo[] newArray(int size) {
			return new ConversationInfo[size];
		}
	};

}
