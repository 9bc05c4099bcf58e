/*
 * Contract each message processor implements. processMessage is the only abstract method, which
 * makes this a functional interface. matchCritical declares the message types a processor handles,
 * and the remaining hooks default to doing nothing or returning false, so implementations override
 * only what they use.
 */
package com.valsalio.didi.services.messages;

import android.content.Context;

import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.MessageResponse;

/**
 * SPI 功能接口
 */
@FunctionalInterface
public interface MessageProcessorSPI {

    default boolean match(BaseDBJson dbJson) {
        // By default nothing matches; routing relies on matchCritical unless an implementation
        // overrides this.
        return false;
    }

    void processMessage(Context ctxt, MessageResponse message, BaseDBJson dbJson);

    /**
     * @return MessageProcessorSPI.Critical[]
     * @description: 返回要匹配的消息临界定义;
     */
    default Critical[] matchCritical() {
        // The default is a single -888 entry, the same value Critical uses for an unset type.
        return new Critical[]{new Critical(-888)};
    }

    /**
     * @description: 如果有则在处理结尾通知到应用它
     */
    default void notifyObserver(Context ctxt, MessageResponse message, BaseDBJson dbJson) {

    }

    /**
     * @return boolean
     * @description: 确认是否需要在处理指令结束后通知应用层、true则通知否则不通知
     */
    default boolean notifyApplication(Context ctxt, MessageResponse message, BaseDBJson dbJson) {
        return false;
    }


    /**
     * @description: 消息异步通知服务器保存成功;
     */
    default void sendAck(Context ctxt, MessageResponse message, BaseDBJson dbJson) {
    }

    /**
     * type 和 动作的 临界状态；
     */
    class Critical {
        /**
         * -888 marks a field as unset; toString leaves such fields out.
         */
        int msgType = -888;
        int fromType = -888;

        public Critical(int msgType) {
            this.msgType = msgType;
        }

        public Critical(int msgType, int fromType) {
            this.msgType = msgType;
            this.fromType = fromType;
        }

        public int getMsgType() {
            return msgType;
        }

        @Override
        public String toString() {
            // Builds a key such as "17_" for Critical(17) or "17_2_" for Critical(17, 2); with
            // both fields unset it returns an empty string.
            StringBuffer buffer = new StringBuffer();
            if (msgType != -888) {
                buffer.append(msgType);
                buffer.append("_");
            }
            if (fromType != -888) {
                buffer.append(fromType);
                buffer.append("_");
            }
            return buffer.toString();
        }
    }

}
