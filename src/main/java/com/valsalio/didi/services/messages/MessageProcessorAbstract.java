/*
 * Base for message processors: it answers the interface's matchCritical with the types each
 * subclass returns from getMatchCritical. Subclasses implement only getMatchCritical and
 * processMessage, and can use the static helpers for unread-count checks and JSON array parsing.
 */
package com.valsalio.didi.services.messages;

import android.content.Context;

import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

/**
 * 所有信息处理类的基础抽象类
 */
public abstract class MessageProcessorAbstract implements MessageProcessorSPI {

    private static final String TAG = Log.tag(MessageProcessorAbstract.class);

    // 子类返回要处理的消息临界定义
    public abstract Critical[] getMatchCritical();

    @Override
    public abstract void processMessage(Context ctxt, MessageResponse message, BaseDBJson dbJson);

    /**
     * @return MessageProcessorSPI.Critical[]
     * @description: 获得要处理的消息临界定义
     */
    @Override
    public MessageProcessorSPI.Critical[] matchCritical() {
        // Delegates to the subclass list, replacing the interface default of a single -888 entry.
        return getMatchCritical();
    }


    /**
     * 是否为自己发送的消息 不添加未读记录
     *
     * @param response 消息来源id不是自己且目标不是当前会话时才添加
     */
    public static boolean isNeedAddCount(MessageResponse response) {
        // Returns false when the sender id equals the logged-in user id parsed to long, or when
        // the target parsed from uniqueCode is the conversation open now. For example, a message
        // the user sent themself adds no unread count.
        return !(response.getFromId() == StringUtil.stringToLong(SpUtil.getUserId()).longValue()
                || ChatManager.Instance().getCurrentTargetId() == SpUtil.parseTargetId(response.getUniqueCode()));
    }

    /**
     * 将json数组解析为对象列表
     */
    public static <T> List<T> jsonToArray(JsonElement element, Class<T[]> cls) {
        // Uses a plain new Gson, not GsonUtils.buildGson, and returns a fixed-size list backed by
        // the parsed array, so add and remove throw.
        return Arrays.asList(new Gson().fromJson(element, cls));
    }

    public static boolean isNotNull(JsonArray jsonArray) {
        // Both null and an empty array give false, so callers treat them the same.
        return jsonArray != null && jsonArray.size() > 0;
    }

    public static boolean isNotNull(List list) {
        return list != null && list.size() > 0;
    }

}
