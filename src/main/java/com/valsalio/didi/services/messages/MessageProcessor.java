/*
 * Routes an incoming message to a processor chosen by msgType and fromType, then runs that
 * processor's steps. The constructor fills two maps from each processor's match rules.
 * getProcessor looks for the exact type-and-from key first, then for the type alone. process
 * parses raw text with two JSON libraries and always calls processMessage. It calls sendAck,
 * notifyObserver and notifyApplication, in that order, only when a parsed response exists.
 */
package com.valsalio.didi.services.messages;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valsalio.didi.main.im.message.MessageContentTypeManager;
import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.logging.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each incoming socket message to the processor registered for its msgType (and fromType,
 * where a processor names one): the processor stores it, acknowledges it, refreshes the screens
 * and may notify the application.
 */
public class MessageProcessor {
    private static final String TAG = Log.tag(MessageProcessor.class);

    /**
     * Keys are msgType, "_" and fromType joined, for example "4_419".
     */
    private final Map<String, MessageProcessorSPI> byTypeAndFrom = new HashMap<>();
    /**
     * Holds rules whose fromType is -888; they match any fromType of that msgType.
     */
    private final Map<Integer, MessageProcessorSPI> byType = new HashMap<>();

    /**
     * Order matters: HashMap.put replaces, so a later processor that claims the same key wins. The
     * two anonymous processors at the end therefore override any earlier claim on their types.
     */
    MessageProcessor() {
        register(new MessageProcessor4BatchFriend());
        register(new MessageProcessor4BatchGroup());
        register(new MessageProcessor4Online_1());
        register(new MessageProcessor4Online_7());
        register(new MessageProcessor4Online_13());
        register(new MessageProcessor4Online_23());
        register(MessageProcessor4Online_29.Companion.getGet());
        register(new MessageProcessor4Online_30_413());
        register(new MessageProcessor4Online_31());
        register(new MessageProcessor4Online_35());
        register(new MessageProcessor4Online_39());
        register(new MessageProcessor4Online_41());
        register(new MessageProcessor4Online_4_211());
        register(new MessageProcessor4Online_4_212());
        register(new MessageProcessor4Online_4_222());
        register(new MessageProcessor4Online_4_303());
        register(new MessageProcessor4Online_4_31x());
        register(new MessageProcessor4Online_4_31x_DisMiss());
        register(new MessageProcessor4Online_4_32x());
        register(new MessageProcessor4Online_4_32y());
        register(new MessageProcessor4Online_4_361());
        register(new MessageProcessor4Online_4_369());
        register(new MessageProcessor4Online_4_372());
        register(new MessageProcessor4Online_4_374());
        register(new MessageProcessor4Online_4_401());
        register(new MessageProcessor4Online_4_421());
        register(new MessageProcessor4Online_51());
        register(new MessageProcessor4Online_65());
        register(new MessageProcessor4NOOP());
        // The chat contents the program sends and shows with no processor of their own (image, file, voice, video,
        // article, card, recall, quote, merged, web app, activity, mine pool) get the usual handling of a chat message.
        register(new MessageProcessor4Online() {
            @Override
            public Critical[] getMatchCritical() {
                return new Critical[]{new Critical(2), new Critical(6), new Critical(9), new Critical(10), new Critical(14), new Critical(15),
                        new Critical(24), new Critical(25), new Critical(40), new Critical(44), new Critical(56), new Critical(61)};
            }
        });
        // The desktop login notices (419 logged in, 417 and 418 logged out) set the desktop status as they are read.
        register(new MessageProcessorSPI() {
            @Override
            public Critical[] matchCritical() {
                return new Critical[]{new Critical(4, 417), new Critical(4, 418), new Critical(4, 419)};
            }

            @Override
            public void processMessage(Context context, MessageResponse response, BaseDBJson dbJson) {
                MessageContentTypeManager.getMessageContent(new Message(), response);
            }
        });
    }

    private void register(MessageProcessorSPI processor) {
        for (MessageProcessorSPI.Critical critical : processor.matchCritical()) {
            // -888 marks a rule that names no fromType.
            if (critical.fromType != -888) {
                byTypeAndFrom.put(critical.msgType + "_" + critical.fromType, processor);
            } else {
                byType.put(critical.msgType, processor);
            }
        }
    }

    public MessageProcessorSPI getProcessor(int msgType, int fromType) {
        // Example: msgType 4 with fromType 419 is found under "4_419"; msgType 2 with any fromType
        // misses this map and falls back to byType. The result is null when neither map has an
        // entry.
        MessageProcessorSPI processor = byTypeAndFrom.get(msgType + "_" + fromType);
        return processor != null ? processor : byType.get(msgType);
    }

    /** Parses a raw socket message and processes it; false when nothing handles it. */
    public boolean process(Context context, String json) {
        // Null or empty text is rejected before any parsing.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // The same text is parsed twice, once with fastjson into the response and once with
            // Gson into the database form. A failure in either lands in the catch and yields
            // false.
            MessageResponse response = JSON.parseObject(json, MessageResponse.class);
            BaseDBJson dbJson = new Gson().fromJson(json, BaseDBJson.class);
            return process(context, response, dbJson);
        } catch (Exception e) {
            Log.w(TAG, "cannot parse message: " + e.getMessage());
            return false;
        }
    }

    public boolean process(Context context, MessageResponse response, BaseDBJson dbJson) {
        // When response is null, the routing fields come from dbJson, which must then be non-null.
        int msgType = response != null ? response.getMsgType() : dbJson.getMsgType();
        int fromType = response != null ? response.getFromType() : dbJson.getFromType();
        MessageProcessorSPI processor = getProcessor(msgType, fromType);
        if (processor == null) {
            Log.w(TAG, "no processor for " + msgType + "_" + fromType);
            return false;
        }
        processor.processMessage(context, response, dbJson);
        // Without a response only processMessage runs: no ack is sent, and no observer or
        // application callback is made.
        if (response != null) {
            processor.sendAck(context, response, dbJson);
            processor.notifyObserver(context, response, dbJson);
            processor.notifyApplication(context, response, dbJson);
        }
        return true;
    }
}
