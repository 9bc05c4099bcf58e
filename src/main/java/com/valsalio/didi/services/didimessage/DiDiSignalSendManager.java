/*
 * Encrypts an outgoing chat message separately for each device of the receiver and of the sender,
 * then sends all the ciphertexts as one JSON event. sendSignalMessage stores the message in the
 * temporary history table and hands the stored row to signalMessageData. signalMessageData calls
 * getDiDiEncryptedMessage once per device. That method builds the JSON payload and its header
 * (createNewMsgHeaderMap), creates a session from fetched prekey bundles when none exists, and
 * encrypts with SignalServiceCipher. sendEncryptedMessage then wraps each ciphertext with device
 * and sender details, and the collected entries go to ChatManager as one "c.l.s.newsend" event.
 * sendSignalTextMessage is a separate path through the library's SignalServiceMessageSender and
 * reads the recipient field.
 */
package com.valsalio.didi.services.didimessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.db.TemPoraryChatHistoryTable;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies;
import com.valsalio.didi.services.crypto.UnidentifiedAccessUtil;
import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.database.IdentityDatabase;
import com.valsalio.didi.services.didimessage.messagedata.SignalEncryptionData;
import com.valsalio.didi.services.didimessage.messagedata.SignalEncryptionMd;
import com.valsalio.didi.services.didimessage.messagedata.SignalMesageHeader;
import com.valsalio.didi.services.didimessage.messagedata.SignalSendMesage;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.model.GetKeysDeviceBean;
import com.valsalio.didi.services.recipients.LiveRecipient;
import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.recipients.RecipientUtil;
import com.valsalio.didi.services.sms.OutgoingEncryptedMessage;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.JsonUtils;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.DateUtil;
import com.valsalio.didi.utils.GetKeysUtils;
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.SessionBuilder;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.util.guava.Optional;
import org.whispersystems.signalservice.api.SignalServiceMessageSender;
import org.whispersystems.signalservice.api.crypto.SignalServiceCipher;
import org.whispersystems.signalservice.api.crypto.UnidentifiedAccess;
import org.whispersystems.signalservice.api.crypto.UnidentifiedAccessPair;
import org.whispersystems.signalservice.api.messages.SignalServiceDataMessage;
import org.whispersystems.signalservice.api.push.SignalServiceAddress;
import org.whispersystems.signalservice.internal.push.OutgoingPushMessage;

/**
 * signal消息发送预处理
 */
public class DiDiSignalSendManager {


    /**
     * Read by sendSignalTextMessage to resolve the receiver for the outgoing message, the
     * unidentified-access lookup and the service address.
     */
    private LiveRecipient recipient;
    private Context context;
    /**
     * Expiry passed to OutgoingEncryptedMessage; it starts at 0.
     */
    private int expiresIn = 0;


    /**
     * Returns at once on null or empty text. Otherwise it builds a data message stamped with the
     * current time in milliseconds, with expiration -1 and no profile key, and sends it. Every
     * exception is only printed, so the caller never learns of a failure.
     */
    public void sendSignalTextMessage(Context context, String text) {

        if (TextUtils.isEmpty(text)) return;

        try {
            SignalServiceMessageSender messageSender = ApplicationDependencies.getSignalServiceMessageSender();
            OutgoingEncryptedMessage outgoingTextMessage = new OutgoingEncryptedMessage(recipient.get(), text, expiresIn);
            long id = System.currentTimeMillis();

            SignalServiceDataMessage mediaMessage = SignalServiceDataMessage.newBuilder()
                    .withTimestamp(id)
                    .withBody(text)
                    .withExpiration(-1)
                    .withProfileKey(null)
                    .asEndSessionMessage(false)
                    .build();

            // The access pair may be absent; the sender then sends without sealed-sender
            // credentials.
            Optional<UnidentifiedAccessPair> unidentifiedAccessPair = UnidentifiedAccessUtil.getAccessFor(context, recipient.get());
            messageSender.sendMessage(RecipientUtil.toSignalServiceAddress(context, recipient.get()),
                    unidentifiedAccessPair, mediaMessage).getSuccess().isUnidentified();
        } catch (Exception ex) {

            ex.printStackTrace();
        }


    }

    /**
     * 发送didimessage消息，先保存到本地库再加密发送，加密失败时删除本地记录
     */
    public boolean sendSignalMessage(Context context, MessageResponse msgResponse) {

        // Stays false unless the encrypted path reports success. A false return tells the caller
        // to fall back to the plain-message route.
        boolean isOutgoing = false;
        if (msgResponse != null) {
            Logger.d("新加msgHeader：", "msgHeader1:" + msgResponse.getReqId());
            // insertHistory returns the new row id; a value above 0 means the row was stored and
            // can be read back by findMessageById.
            long reqId = TemPoraryChatHistoryTable.getInstance(context).insertHistory(msgResponse);
            Logger.d("发送文本-----：", "入库操作：messageId:" + reqId);
            LogMessage.log_signalMessage("消息加密：发消息预处理reqId:" + msgResponse.getReqId());
            if (reqId > 0) {
                Logger.d("新加msgHeader：", "msgHeader1:" + msgResponse.getReqId());
                Message message = TemPoraryChatHistoryTable.getInstance(context).findMessageById(reqId);
                if (message != null) {
                    Logger.d("发送文本-----：", "新发送的消息message:" + message.msgUuid);
                    // On failure the stored row is deleted, so no local record remains for a
                    // message that was never sent encrypted.
                    isOutgoing = signalMessageData(context, message);
                    if (!isOutgoing) {
                        TemPoraryChatHistoryTable.getInstance(context).deleteMessageById(reqId);
                        Logger.d("发送文本-----：", "走普通消息路线");
                        LogMessage.log_signalMessage("消息加密：加密失败!isoutgoing-走普通消息路线");
                    }
                }
            } else {
                //保存一次数据
                long retryReqId = TemPoraryChatHistoryTable.getInstance(context).insertHistory(msgResponse);
                // The insert is retried exactly once. If it fails again, nothing is sent and false
                // is returned.
                if (retryReqId > 0) {    //发送消息
                    Logger.d("signal消息组装：", "reqId：" + retryReqId);
                    Message message = TemPoraryChatHistoryTable.getInstance(context).findMessageById(retryReqId);
                    if (message != null) {
                        Logger.d("发送文本-----：", "新发送的消息message:" + message.msgUuid);
                        isOutgoing = signalMessageData(context, message);
                        if (!isOutgoing) {
                            TemPoraryChatHistoryTable.getInstance(context).deleteMessageById(retryReqId);
                            Logger.d("发送文本-----：", "走普通消息路线");
                            LogMessage.log_signalMessage("消息加密：失败重试一次-加密失败!isoutgoing-走普通消息路线");
                        }
                    }
                }
            }
        } else {
            // A null response skips storage and encryption and returns false.
            Logger.d("发送文本-----：", "走普通消息路线");
            LogMessage.log_signalMessage("消息加密：加密失败-msgResponse null-走普通消息路线");
        }
        return isOutgoing;
    }


    /**
     * DiDi Signal 消息结构
     */
    public static boolean signalMessageData(Context context, Message message) {
        //发送加密消息
        SignalProtocolStore signalProtocolStore = new SignalProtocolStoreImpl(context);
        //发给好友的所有设备的消息集合
        List<OutgoingPushMessage> outgoingPushMessageList = new ArrayList<OutgoingPushMessage>();
        //发给自己的所有设备的消息集合
        List<OutgoingPushMessage> outgoingMyPushMessageList = new ArrayList<OutgoingPushMessage>();
        // Starts true and is set to false only when no ciphertext was produced for the receiver at
        // all.
        boolean isOutgoing = true;
        //获取聊天主设备消息
        OutgoingPushMessage pushMessage = getDiDiEncryptedMessage(context, message, 1, false);
        if (pushMessage != null) {
            outgoingPushMessageList.add(pushMessage);
        }
        //获取聊天每条子设备消息
        List<Integer> targetDeviceIds = signalProtocolStore.getSubDeviceSessions(String.valueOf(message.response.getTargetId()));
        for (Integer devicesId : targetDeviceIds) {
            if (signalProtocolStore.containsSession(new SignalProtocolAddress(String.valueOf(message.response.getTargetId()), devicesId))) {
                outgoingPushMessageList.add(getDiDiEncryptedMessage(context, message, devicesId, false));
            }
        }
        //为了发出的消息可以在自己其他设备上显示，还需要给自己的其他设备加密发送
        List<Integer> deviceIds = signalProtocolStore.getSubDeviceSessions(SpUtil.getUserId());
        for (Integer devicesId : deviceIds) {
            if (signalProtocolStore.containsSession(new SignalProtocolAddress(
                    String.valueOf(SpUtil.getUserId()), devicesId))) {
                //发给自己设备的加密消息
                outgoingMyPushMessageList.add(getDiDiEncryptedMessage(context, message, devicesId, true));
            }
        }

        //处理所有加密好的消息
        if (outgoingPushMessageList.size() > 0) {
            // Per-device send entries: the first list is for the receiver, the second for the
            // sender's own devices.
            List<SignalEncryptionMd> signalMdList = new ArrayList<SignalEncryptionMd>();
            List<SignalEncryptionMd> myMdList = new ArrayList<SignalEncryptionMd>();
            //先处理发给好友的消息
            for (int i = 0; i < outgoingPushMessageList.size(); i++) {
                // sendEncryptedMessage returns null when the device record is missing or building
                // the entry throws; such devices are dropped.
                SignalEncryptionMd signalMd = sendEncryptedMessage(outgoingPushMessageList.get(i), message, false);
                if (signalMd != null) {
                    signalMdList.add(signalMd);
                }
            }
            // If none of the receiver's devices yields an entry, nothing is sent, including the
            // own-device copies.
            if (signalMdList.size() == 0) {
                LogMessage.log_signalMessage("消息加密：return-signalMdList.size()==0");
                return false;
            }
            //再处理发给自己的消息
            for (int i = 0; i < outgoingMyPushMessageList.size(); i++) {
                SignalEncryptionMd myMdGson = sendEncryptedMessage(outgoingMyPushMessageList.get(i), message, true);
                if (myMdGson != null) {
                    myMdList.add(myMdGson);
                }
            }
            //最终发出的消息
            SignalSendMesage signalSendMesage = new SignalSendMesage();
            // The event carries the message's msgUuid as reqId and its serverTime as the send
            // time.
            signalSendMesage.setEvent("c.l.s.newsend");
            signalSendMesage.setReqId(message.msgUuid);
            signalSendMesage.setSendTime(message.serverTime);
            signalSendMesage.setMds(signalMdList);
            signalSendMesage.setMyMds(myMdList);
            Logger.d("发送文本-----：", "最终发出的加密消息:" + JSON.toJSONString(signalSendMesage));
            // The method returns true once this call has been made; delivery is not checked here.
            ChatManager.Instance().sendMsg(JSON.toJSONString(signalSendMesage));
            LogMessage.log_signalMessage("消息加密：加密完成-最终发出的加密条数signalMdList：" + signalMdList.size() + ",reqId:" + message.msgUuid);
        } else {
            // Reached when even the main-device encryption failed and no session-backed
            // sub-devices produced a message.
            LogMessage.log_signalMessage("消息加密：return-outgoingPushMessageList = null");
            Logger.d("发送文本-----：", "outgoingPushMessageList = nill-isOutgoing =false");
            isOutgoing = false;
        }


        return isOutgoing;
    }

    /**
     * 获取signal加密消息
     */
    public static OutgoingPushMessage getDiDiEncryptedMessage(Context context, Message message, int deviceId, boolean isMe) {

        // Always the receiver's id, even when isMe is true, so own-device copies use the
        // receiver's header settings.
        long recipientId = message.response.getTargetId();
        Logger.d("发送文本-----：", "收件人userId:" + recipientId);

        // The plaintext payload is built from message.response and marked as a one-to-one
        // conversation.
        SignalEncryptionData receiptData = new SignalEncryptionData();
        /**
         * 通信的目标类型：单聊
         */
        receiptData.setTargetType(Conversation.ConversationType.Single.getValue());
        /**
         * 接收者的id
         */
        receiptData.setTargetId(String.valueOf(message.response.getTargetId()));
        /**
         * 发送此条数据的终端类型
         */
        receiptData.setFromType(message.response.getFromType());
        /**
         * 消息的内容类型
         */
        receiptData.setMsgType(String.valueOf(message.response.getMsgType()));
        /**
         * 消息的内容
         * */
        receiptData.setMsgBodyBean(message.response.getMsgBody());

        Logger.d("新加msgHeader：", "msgHeader:" + message.msgUuid);
        // createNewMsgHeaderMap either returns a new header or throws, so the null check only
        // guards the log line.
        SignalMesageHeader msgHeader = createNewMsgHeaderMap(context, recipientId);
        if (msgHeader != null) {
            LogMessage.log_signalMessage("消息加密：reqId:" + message.msgUuid + "的消息过期时间：" + msgHeader.getEffectiveTime());
        }
        receiptData.setMsgHeader(msgHeader);


        long mServerTime = message.serverTime;
        try {
            SignalProtocolStore signalProtocolStore = new SignalProtocolStoreImpl(context);
            // The session address is the sender's own user id when isMe is true, otherwise the
            // receiver's, paired with the requested device id.
            SignalProtocolAddress signalProtocolAddress =
                    new SignalProtocolAddress(isMe ? SpUtil.getUserId() : String.valueOf(message.response.getTargetId()), deviceId);
            //判断是否有该设备的session,根据该session去加密，不存在证明需要创建session
            if (!signalProtocolStore.containsSession(signalProtocolAddress)) {
                try {
                    List<PreKeyBundle> preKeyBundleList = GetKeysUtils.getKeys(isMe ?
                            SpUtil.getUserId() : String.valueOf(message.response.getTargetId()));
                    // Bundles cannot be fetched, so this device gets no ciphertext.
                    if (preKeyBundleList == null) {
                        return null;
                    }
                    // Drops the bundle whose registration id equals this install's local one, so
                    // no session is built with the current device itself.
                    for (int i = 0; i < preKeyBundleList.size(); i++) {
                        if (TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()) == preKeyBundleList.get(i).getRegistrationId()) {
                            preKeyBundleList.remove(i);
                        }
                    }
                    // A session is processed for every remaining bundle, not just for deviceId.
                    // Later calls for those devices therefore find an existing session and skip
                    // the fetch.
                    for (PreKeyBundle preKeyBundle : preKeyBundleList) {
                        try {
                            SignalProtocolAddress preKeyProtocolAddress =
                                    new SignalProtocolAddress(isMe ? SpUtil.getUserId() : String.valueOf(message.response.getTargetId()), preKeyBundle.getDeviceId());
                            SessionBuilder sessionBuilder = new SessionBuilder(signalProtocolStore, preKeyProtocolAddress);
                            sessionBuilder.process(preKeyBundle);
                        } catch (UntrustedIdentityException e) {
                            throw new org.whispersystems.signalservice.api.crypto.UntrustedIdentityException("Untrusted identity key!", isMe ?
                                    SpUtil.getUserId() : String.valueOf(message.response.getTargetId()), preKeyBundle.getIdentityKey());
                        }
                    }
                } catch (InvalidKeyException e) {
                    LogMessage.log_signalMessage("消息加密：获取对方公钥并保存本地异常：" + e.toString());
                    throw new IOException(e);
                }
            }
            // The cipher's local address has no UUID and uses the user id string as its number.
            // The third argument is passed as null.
            SignalServiceCipher cipher = new SignalServiceCipher(new SignalServiceAddress(Optional.absent(),
                    Optional.fromNullable(String.valueOf(isMe ?
                            SpUtil.getUserId() : String.valueOf(message.response.getTargetId())))),
                    signalProtocolStore, null);
            // Access is looked up with a null recipient. getTargetUnidentifiedAccess maps an
            // absent pair to an absent access.
            Optional<UnidentifiedAccessPair> unidentifiedAccessPair = UnidentifiedAccessUtil.getAccessFor(context, null);
            byte[] content = createReceiptContent(receiptData);
            Logger.d("发送文本-----：", "byte[] content length:" + content.length);
            Logger.d("发送文本-----：", "getTargetId:" + String.valueOf(isMe ? SpUtil.getUserId() : String.valueOf(message.response.getTargetId())));
            // The returned type field distinguishes prekey from normal ciphertext, and
            // sendEncryptedMessage copies it into the send entry.
            OutgoingPushMessage outgoingPushMessage = cipher.encrypt(signalProtocolAddress, getTargetUnidentifiedAccess(unidentifiedAccessPair), content);
            // Device id and registration id are written onto the message, because
            // sendEncryptedMessage looks up the device record by this device id.
            outgoingPushMessage.setDeviceId(String.valueOf(deviceId));
            outgoingPushMessage.setRegId(outgoingPushMessage.getDestinationRegistrationId());
            return outgoingPushMessage;
        } catch (Exception e) {

            // Any failure while building the session or encrypting yields null, and callers skip
            // that device.
            Logger.e("ex", e.getMessage());
            LogMessage.log_signalMessage("消息加密：getDiDiEncryptedMessage()加密异常Exception:" + e.toString());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 创建加密消息header
     *
     * @param context
     * @param targetId
     */
    private static SignalMesageHeader createNewMsgHeaderMap(Context context, long targetId) {

        SignalMesageHeader msgHeader = new SignalMesageHeader();
        // The default is seven days in milliseconds: 1*24*60*60*1000*7 = 604,800,000, which still
        // fits in int arithmetic.
        long effectiveTime = 1 * 24 * 60 * 60 * 1000 * 7;
        try {
            MessageDBDao messageOpera = new MessageDBDao();
            ContactFriendsDB friendsDB = messageOpera.loadLocalContactPersion(String.valueOf(targetId));
            Logger.d("发送文本-----：", "获取好友信息：" + new Gson().toJson(friendsDB));
            // The friend's stored value is parsed as a long. A non-numeric string makes
            // Long.valueOf throw, and the catch keeps the default.
            if (friendsDB != null && !TextUtils.isEmpty(friendsDB.getEffectiveTime())) {
                effectiveTime = Long.valueOf(friendsDB.getEffectiveTime());
                // Stored values up to 168 (24*7) are replaced by what DateUtil.getEffectiveTime
                // returns for a seven-day span. For example, "100" is replaced, while "3600000" is
                // used as is.
                if (effectiveTime <= 24 * 7) {
                    effectiveTime = DateUtil.getEffectiveTime(1 * 24 * 60 * 60 * 1000 * 7L);
                }
            }
        } catch (Exception e) {

            // Failures keep whatever value was set before them, which is the seven-day default
            // when lookup or parsing failed.
            LogMessage.log_signalMessage("消息加密：创建消息Header-Exception:" + e.toString());
            e.printStackTrace();
        }
        // The raw value and its date form from DateUtil.getMsgEffectiveTime are both placed in the
        // header.
        msgHeader.setEffectiveTime(effectiveTime);
        msgHeader.setEffectiveTimeDate(DateUtil.getMsgEffectiveTime(effectiveTime));
        //语言版本
        msgHeader.setLanguage(context.getString(R.string.Universal_0289));
        //消息版本
        msgHeader.setVersion("1");
        return msgHeader;
    }

    /**
     * 为单个设备的加密消息构建发送数据
     *
     * @param msg
     * @param response
     */
    private static SignalEncryptionMd sendEncryptedMessage(OutgoingPushMessage msg, Message response, boolean isMe) {

        // The device record is looked up under the sender's own user id or the receiver's,
        // matching the address the ciphertext was built for.
        try {
            //寻找当前设备是否存在
            GetKeysDeviceBean keysDeviceBean = DatabaseFactory.getDeviceDatabase(MainApp.getContext())
                    .getDevice(isMe ? SpUtil.getUserId() : String.valueOf(response.response.getTargetId()), msg.getDeviceId());
            // Without a local device record there is no udid to address, so the device is skipped.
            if (keysDeviceBean == null) {
                LogMessage.log_signalMessage("消息加密：发送处理:device null");
                return null;
            }
            //构建signal加密消息
            SignalEncryptionMd md = new SignalEncryptionMd();
            // ud is the destination user, et is that device's udid, and deviceId is the
            // ciphertext's destination device.
            md.setUd(isMe ? SpUtil.getUserId() : String.valueOf(response.response.getTargetId()));
            //用户设备唯一标识
            md.setEt(keysDeviceBean.getUdid());
            Logger.d("发送文本-----：", "用户设备唯一标识:" + keysDeviceBean.getUdid());
            //保存的收件人deviceId
            md.setDeviceId(msg.getDestinationDeviceId());
            SignalEncryptionMd.SignalEncryptionMdData signalMdData = new SignalEncryptionMd.SignalEncryptionMdData();
            signalMdData.setFromId(SpUtil.getUserId());
            // Sender details come from the first entry of the sender's own device list.
            List<GetKeysDeviceBean> devices = DatabaseFactory.getDeviceDatabase(MainApp.getContext()).getDevices(SpUtil.getUserId());
            Logger.d("发送文本-----：", "获取自己设备信息及公钥:" + new Gson().toJson(devices) + "           "
                    + TextSecurePreferences.getLocalRegistrationId(MainApp.getContext()) + "   " + SpUtil.getDeviceId());

            if (devices != null && devices.size() > 0) {
                signalMdData.setDeviceId(Integer.valueOf(devices.get(0).getDeviceId()));
                signalMdData.setUdId(devices.get(0).getUdid());
            }
            signalMdData.setRegId(devices.get(0).getRegistrationId());

            //消息的消息类型 对应 OutgoingPushMessage 中的type类型
            signalMdData.setType(msg.getType());
            LogMessage.log_signalMessage("消息加密：加密消息type:" + msg.getType());

            Logger.d("发送文本-----：", "完成的加密消息:" + msg.getContent());
            signalMdData.setData(msg.getContent());
            // The inner data JSON holds the sender's ids, the type and the ciphertext content.
            String signalMdDataJson = JsonUtils.toJson(signalMdData);
            Logger.d("发送文本-----：", "signalMdData:" + signalMdDataJson);
            // Encoding to Base64 and decoding again gives back the JSON's default-charset bytes
            // unchanged, so md carries the raw JSON bytes.
            byte[] bytesData = Base64.decode(Base64.encodeBytes(signalMdDataJson.getBytes()));
            // Destination registration id as copied onto the message by getDiDiEncryptedMessage.
            md.setRegId(msg.getDestinationRegistrationId());

            Logger.d("发送文本-----：", "2getDestinationRegistrationId:" + msg.getDestinationRegistrationId());
            md.setMd(bytesData);

            com.valsalio.didi.services.logging.Log.d("发送文本-----：", "消息加密：消息发送处理完成:" + response.msgUuid);
            if (response != null) {
                LogMessage.log_signalMessage("消息加密：消息发送处理完成:" + response.msgUuid);
            }
            return md;
        } catch (Exception e) {

            // Any exception drops this device's entry by returning null.
            LogMessage.log_signalMessage("消息加密：消息发送处理Exception:" + e.toString());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Serializes the payload with Gson as UTF-8 and logs its length unless only request logging is
     * enabled. On an exception it falls back to the platform default charset.
     */
    private static byte[] createReceiptContent(SignalEncryptionData receiptData) {

        try {
            byte[] content = new Gson().toJson(receiptData).getBytes("utf-8");
            if (!LogMessage.isShowOnlyReq()) {
                LogMessage.log_signalMessage("消息加密：加密前的内容长度:" + content.length);
            }
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return new Gson().toJson(receiptData).getBytes();
        }
    }


    /**
     * Unwraps the target's unidentified access from the pair, or returns absent when there is no
     * pair.
     */
    private static Optional<UnidentifiedAccess> getTargetUnidentifiedAccess(Optional<UnidentifiedAccessPair> unidentifiedAccessPair) {
        if (unidentifiedAccessPair.isPresent()) {
            return unidentifiedAccessPair.get().getTargetUnidentifiedAccess();
        }

        return Optional.absent();
    }

    /**
     * 映射数据
     *
     * @param context    上下文
     * @param keysList   keys对象
     *
     * @return PreKeyBundle集合对象
     */
    public static List<PreKeyBundle> getPreKeys(Context context, List<GetKeysDeviceBean> keysList) {
        // Only the first entry of keysList is mapped. get(0) runs before the try, so an empty list
        // throws to the caller.
        GetKeysDeviceBean keysDeviceBean = keysList.get(0);
        List<PreKeyBundle> bundles = new LinkedList<>();
        try {
            int registrationId = keysDeviceBean.getRegistrationId();
            int deviceId = Integer.valueOf(keysDeviceBean.getDeviceId());
            int preKeyId = keysDeviceBean.getPreKey().getKeyId();
            ECPublicKey preKey = keysDeviceBean.getPreKey().getPublicKey();
            int signedPreKeyId = keysDeviceBean.getSignedPreKey().getKeyId();
            ECPublicKey signedPreKey = keysDeviceBean.getSignedPreKey().getPublicKey();
            byte[] signedPreKeySignature = keysDeviceBean.getSignedPreKey().getSignature();
            // The identity key comes from the local identity database for the device's user. If it
            // is absent, get() throws, the catch swallows it, and the returned list is empty.
            IdentityDatabase.IdentityRecord identityRecord = DatabaseFactory.getIdentityDatabase(context).getIdentity(RecipientId.from(keysDeviceBean.getUserId())).get();
            IdentityKey identityKey = identityRecord.getIdentityKey();
            bundles.add(new PreKeyBundle(registrationId, deviceId, preKeyId, preKey,
                    signedPreKeyId, signedPreKey, signedPreKeySignature, identityKey));

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Holds at most one bundle; it is empty if any step above failed.
        return bundles;
    }

    /**
     * 对象转数组
     *
     * @param obj
     *
     * @return
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        // Uses Java serialization, so obj must be Serializable, or writeObject throws to the
        // caller. The object stream is closed in finally.
        byte[] bytes = null;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            bytes = bo.toByteArray();
        } finally {
            if (oo != null) {
                oo.close();
            }
        }
        return bytes;
    }

    private static final String PREKEY_DEVICE_PATH = "/v2/keys/%s/%s";

}
