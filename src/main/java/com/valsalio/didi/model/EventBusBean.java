/*
 * Carries an int code and an optional Object payload as one message, and names the codes as int
 * constants. A sender builds it with one of the two constructors. A receiver reads getCode to tell
 * what happened and getValue for any data, casting that data to whatever type the sender put in.
 * Nothing ties a code to a payload type or checks that a code is one of the constants, so any int
 * is accepted.
 */
package com.valsalio.didi.model;

public class EventBusBean {

    /**
     * These are static final ints with constant initialisers, so their values are copied into each
     * class that uses them at compile time. Changing one here takes effect in a caller only after
     * that caller is recompiled.
     */
    public static final int UPDATE_GROUP_ROBOT_MEMBER = 717;
    public static final int DELETE_GROUP_ROBOT_MEMBER = 718;
    /**
     * Codes are matched by value only, and some names share a value. OTC_REMOVE_ORDER and
     * OTC_COUNT reuse 717 and 718 from the two lines above, so a receiver testing code == 717
     * reacts to both names.
     */
    public static final int OTC_REMOVE_ORDER = 717;
    public static final int OTC_COUNT = 718;
    public static final int OTC_UPDATE_ORDER = 719;
    public static final int OTC_UPDATE_COUNT = 720;
    public static final int OTC_COUNT_CLEAR = 721;

    public static final int UNREACOUNT = 711;

    public static final int CONVERSATIONLOADINGDIALOG = 712;
    public static final int CONVERSATIONQULTLOADINGDIALOG = 714;
    public static final int CONVERSATIONUPDATEMESSAGE = 715;
    public static final int CONVERSATIONUPDATEMESSAGEPEOPLE = 716;

    public static final int Close_FRIENDS = 999;
    public static final int REMOVE_FRIENDS = 998;
    public static final int OTC_TIMER_FINISH = 900;
    public static final int UPDATE_GROUP_INFO = 901;
    public static final int OTC_TIMER = 800;
    public static final int OTC_DELETE_DB = 777;
    public static final int SCROLL_TO_BOTTOM = 776;

    /**
     * CHANGE_LANGUAGE_CODE and BIND_GROUP_MEMBER_DATA below are both 700.
     */
    public static final int CHANGE_LANGUAGE_CODE = 700;


    public static final int BIND_GROUP_MEMBER_DATA = 700;
    public static final int BIND_GROUP_MEMBER_DATA_MATCH = 701;
    public static final int BIND_GROUP_MEMBER_DATA_TO_SEARCH = 702;

    public static final int MAINAC_BADGES = 705;
    public static final int MAINAC_FULLRED = 706;
    public static final int MAINAC_FRIENDREQUESTCOUNT = 707;
    public static final int MAINAC_ADDFULLREDPOPUPS = 708;

    /**
     * The position constants overlap each other. Every *_POSITION_0 is 0, and CONTACT_POSITION_1
     * and MAIN_POSITION_1 are both 1, while DIDI_POSITION_1 is 1001.
     */
    public static final int CONTACT_POSITION_0 = 0;
    public static final int CONTACT_POSITION_1 = 1;

    public static final int DIDI_POSITION_0 = 0;
    public static final int DIDI_POSITION_1 = 1001;
    /**
     * REMOVE_SETTINGS has the same value, 1002, as SOCKET_RECONNECT_DEVICE1 further down.
     */
    public static final int REMOVE_SETTINGS = 1002;
    public static final int LOGIN = 888;
    public static final int LOGOUT = 108;
    public static final int REFRESH_POST_BOLG = 109;
    public static final int CONVERSATIONLIST_UPDATING = 110;
    public static final int CONVERSATIONFRAGMENT_UPDATING = 119;
    /**
     * MODIFY_FRIEND_ALIAS is 120, the same value as ASSETE_COIN.
     */
    public static final int MODIFY_FRIEND_ALIAS = 120;
    public static final int CONVERSATIONLIST_SAFE_TIPS_STATUS_UPDATING = 134;


    public static final int MAIN_POSITION_0 = 0;
    public static final int MAIN_POSITION_1 = 1;
    public static final int MAIN_POSITION_2 = 2;
    public static final int MAIN_POSITION_3 = 3;
    public static final int MAIN_POSITION_4 = 4;

    public static final int UPDATE_DELAY_RED_PACKET = 111;
    public static final int UPDATE_ADD_FRIENDS = 101;
    public static final int UPDATE_DELETE_FRIENDS = 102;
    public static final int UPDATE_GROUP_MEMBERS = 100;
    public static final int UPDATE_GROUP_TITLE = 19;

    public static final int UPDATE_FULL_RED_PACKET_CLICK = 201;
    public static final int UPDATE_FULL_RED_PACKET_DELAY_CLICK = 202;
    public static final int UPDATE_FULL_RED_PACKET_RECEIVED = 203;

    public static final int UPDATE_FULL_BADGE_DIALOG_OPEN = 211;
    public static final int UPDATE_FULL_BADGE_DIALOG_CLOSED = 212;
    public static final int UPDATE_FULL_BADGE_DIALOG_CLOSED_AND_OPEN = 210;


    public static final int UPDATE_FRIENDS_STATUS_1 = 105;
    public static final int UPDATE_FRIENDS_STATUS_2 = 106;
    public static final int UPDATE_FRIENDS_STATUS_3 = 107;
    public static final int UPDATE_GROUP_SETTING = 103;
    public static final int UPDATE_DELETE_GROUP = 104;

    public static final int UPDATE_372 = 372;
    public static final int UPDATE_RED = 133;
    public static final int CONVERSATIONLIST_INDEX = 132;
    public static final int CONVERSATIONLIST_PC_STATUS = 131;
    public static final int ASSETE_ADDRESS = 121;
    public static final int ASSETE_COIN = 120;





    public static final int SOCKET_RECONNECT_DEVICE = 1000;
    public static final int SOCKET_RECONNECT_DEVICE1 = 1002;
    /**
     * SOCKET_1 is the only negative code in the class.
     */
    public static final int SOCKET_1 = -1;
    public static final int SOCKET_9999 = 9999;
    public static final int SOCKET_CLOSE = 1006;

    public static final int TOKEN_MULTI_DEVICE = 4001;
    public static final int PARAMETER_NULL_HINT = 4002;
    public static final int SERVICE_STARTUP_EXCEPTION = 4003;
    public static final int USER_INFORMATION_FAILURE = 4004;
    public static final int APP_RECONNECT = 4005;
    public static final int APP_INFORMATION_UPDATE = 4006;
    public static final int APP_RESTRICT_LOGIN = 4007;
    public static final int APP_MANY_PUSH = 4008;

    /**
     * The values 500 to 503 are not reused by any other constant here, so each of them maps to
     * exactly one name.
     */
    public static final int PARAM_MISSING = 502;
    public static final int TOKEN_PASTDUE = 501;
    public static final int TOKEN_INVALID = 500;
    public static final int APP_UPDATE = 503;

    /**
     * code is a primitive, so it is never null. value is null when the one-argument constructor is
     * used or when setValue(null) is called.
     */
    private int code;
    private Object value;

    /**
     * Leaves value null, so a receiver must check getValue for null before casting it.
     */
    public EventBusBean(int code) {
        this.code = code;
    }

    public EventBusBean(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Both fields can be changed after construction. A receiver that changes code or value alters
     * the same object that every other holder of it sees.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
