/*
 * Identifies one chat conversation by type, target name, target id, icon, group type and a line
 * number, and moves it between Android components as a Parcelable. equals and hashCode rest on
 * line and targetId alone, so two objects with different types or names still match when those two
 * agree. The static equals and hashCode helpers give null-safe comparison and hashing that
 * ConversationInfo also uses. The Parcel constructor and writeToParcel must list the nine fields
 * in the same order.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 会话类
 */
public class Conversation implements Parcelable {

	/**
	 * Each constant carries a value starting at 1, while the parcel stores the ordinal starting at
	 * 0; Group, for example, has value 2 but ordinal 1.
	 */
	public enum ConversationType {
		//单聊
		Single(1),
		//群组
		Group(2),
		//聊天室
		ChatRoom(3),
		//频道
		Channel(4),
		//系统消息
		System(5);


		private int value;

		ConversationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		// Only the group value is told apart; every other value maps to single chat.
		public static ConversationType type(int value) {
			return value != 2 ? Single : Group;
		}
	}

	// conversation类型
	public ConversationType type;
	public String target = "";

	public String targetIcon = "";
	public long targetId;
	/**
	 * Starts at 1; among the constructors only the one taking groupType changes it.
	 */
	public  int groupType = 1;
	public String people;
	public String maxpeople;


	public int line = 0;
	public long fromId;

	public Conversation() {
	}

	/**
	 * The only constructor that sets fromId; the others leave it 0, and several also leave
	 * targetId 0.
	 */
	public Conversation(ConversationType type, String target, long targetId, long fromId, String targetIcon) {
		this.type = type;
		this.target = target;
		this.line = 0;
		this.targetId = targetId;
		this.targetIcon = targetIcon;
		this.fromId = fromId;
	}

	public Conversation(ConversationType type, String target) {
		this.type = type;
		this.target = target;
		this.line = 0;
	}

	public Conversation(ConversationType type, String target,  int line) {
		this.type = type;
		this.target = target;
		this.line = line;
	}

	public Conversation(ConversationType type, String target, long targetId , String targetIcon,int groupType) {
		this.type = type;
		this.target = target;
		this.line = 0;
		this.groupType  =  groupType;
		this.targetId = targetId;
		this.targetIcon = targetIcon;
	}

	public Conversation(ConversationType type, String target,long targetId,String targetIcon) {
		this.type = type;
		this.target = target;
		this.line = 0;
		this.targetId = targetId;
		this.targetIcon = targetIcon;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Conversation) {
			Conversation oc = (Conversation) o;
			// Equality uses only line and targetId, and hashCode covers the same two fields.
			return  line == oc.line && targetId  ==   oc.targetId  ;
		}
		// For a non-Conversation argument this is Object's identity check, which cannot succeed,
		// so the result is false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return hashCode(line,targetId);
	}

	protected Conversation(Parcel in) {
		int tmpType = in.readInt();
		// -1 marks a null type; any other number indexes values() by ordinal, so writer and reader
		// must share the same constant order.
		type = tmpType == -1 ? null : ConversationType.values()[tmpType];
		target = in.readString();
		line = in.readInt();
		targetId = in.readLong();
		targetIcon =  in.readString();
		fromId  = in.readLong();
		groupType = in.readInt();
		people =  in.readString();
        maxpeople = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type == null ? -1 : type.ordinal());
		dest.writeString(target);
		dest.writeInt(line);
		dest.writeLong(targetId);
		dest.writeString(targetIcon);
		dest.writeLong(fromId);
		dest.writeInt(groupType);
		dest.writeString(people);
        dest.writeString(maxpeople);
	}

	public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
		@Override
		public Conversation createFromParcel(Parcel in) {
			return new Conversation(in);
		}

		@Override
		public Conversation[] newArray(int size) {
			return new Conversation[size];
		}
	};

	public static boolean equals(Object o1, Object o2) {
		// True when both are null or the same object; otherwise delegates to o1.equals.
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * Same 31-multiplier fold as Arrays.hashCode: a null array gives 0, an empty array 1, and null
	 * elements add 0.
	 */
	public static int hashCode(Object... objects) {
		if (objects == null) {
			return 0;
		}
		int result = 1;
		int length = objects.length;
		for (int i = 0; i < length; i++) {
			Object element = objects[i];
			int elementHash = (element == null ? 0 : element.hashCode());
			result = 31 * result + elementHash;
		}
		return result;
	}

}
