/*
 * Turns an outgoing call signaling message into a protobuf Content (createCallContent) and a JSON
 * string (ServiceMetadataToJson plus the per-type *ToJson helpers). It then hands the JSON, a
 * numeric type identifier and the call id to VoiceCallManager.sendMessage. The call id is shared
 * state in the callid field, which ServiceMetadataToJson sets as a side effect, so sendMessage
 * must convert the message before it reads callid. createCallMessage and createFromProto map
 * received protobufs back into local message objects. makeCallingRequest is a separate HTTP helper
 * that follows 307 redirects itself.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import android.content.Context;
import android.util.Base64;

import com.example.videoaudio_call_sdk.CancelationSignal;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Interface.VoiceExceptionClass;
import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.util.Optional;
import com.example.videoaudio_call_sdk.util.Pair;
import com.example.videoaudio_call_sdk.webrtc.message.proto.SignalServiceAddressProtobufSerializer;
import com.example.videoaudio_call_sdk.webrtc.message.proto.SignalServiceMetadataProtobufSerializer;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * The main interface for sending Signal Service messages.
 *
 */
public class SignalServiceMessageSender {

  // 信令服务器地址
  private String websocketServer;

  /**
   * Takes a Context but stores nothing from it, so every field keeps its declared initial value.
   */
  public SignalServiceMessageSender(Context context) {
  }
  // 呼叫参数ID
  private long callid=0;

  /**
   * Upper bound on requests that makeCallingRequest sends while following 307 redirects; when it
   * is reached, the method returns an Error instead of looping further.
   */
  private static final int MAX_FOLLOW_UPS = 20;

  /**
   * Reads the 64 bits of a long as an unsigned number, so call ids with the top bit set print as
   * positive decimals; non-negative values are returned unchanged.
   */
  public final static BigDecimal readUnsignedLong(long value) throws IOException {
    if (value >= 0)
      return new BigDecimal(value);
    // Clearing the sign bit and then adding 2^63 (as 2^63-1 plus 1) restores the unsigned value;
    // for -1 this gives 9223372036854775807 + 9223372036854775807 + 1 = 18446744073709551615.
    BigDecimal res = BigDecimal.valueOf(value & 0x7FFFFFFFFFFFFFFFL);
    res = res.add(BigDecimal.valueOf(0x7FFFFFFFFFFFFFFFL));
    res = res.add(BigDecimal.valueOf(0x1L));
    return res;
  }


  /**
   * Builds metadata around the recipient, converts it with the message to JSON (which also updates
   * callid), picks a type identifier and passes everything to VoiceCallManager.sendMessage.
   */
  void sendMessage(SignalServiceAddress recipient,
                   long timestamp,
                   SignalServiceProtos.Content content,
                   SignalServiceCallMessage message,
                   boolean online,
                   CancelationSignal cancelationSignal)
          throws InterruptedException,
          InvalidProtocolBufferException, VoiceExceptionClass {
    // One millisecond clock reading is reused for both id arguments of the metadata below.
    long id = System.currentTimeMillis();

    //获取当前设备ID编号
    Log.i(VoiceCallUrl.logHandle, "获取设备ID编号" + String.valueOf(message.getDestinationDeviceId().orNull()));   //destinationDeviceId
    // The metadata is built from the recipient, the constant device value 1, the caller's
    // timestamp, receipt required and the recipient's number, not from the local user.
    SignalServiceMetadata me = new SignalServiceMetadata(recipient, 0x00000001, timestamp, id, id, true,  recipient.getNumber().get(), null);
    //将离散的属性封装到ServiceMetadata中
    ServiceMetadata serviceMetadata=new ServiceMetadata(me,content);
    // 消息识别
    String result=ServiceMetadataToJson(serviceMetadata,message);
    // 消息识别
    int identifier=0;
    // Same priority order as ServiceMetadataToJson, so the identifier matches the type tag already
    // written into result; it stays 0 when no message type is present.
    if (message.getOfferMessage().isPresent()) identifier=1;
    else if(message.getIceUpdateMessages().isPresent()) identifier=2;
    else if(message.getAnswerMessage().isPresent()) identifier=3;
    else if(message.getHangupMessage().isPresent()) identifier=4;
    else if(message.getBusyMessage().isPresent()) identifier=5;
    else if(message.getOpaqueMessage().isPresent()) identifier=6;

    // offerMessage=>offer offer=>{id,opaque,callMediaType}
    VoiceCallManager.sendMessage(result,callid,recipient.getNumber().get(),identifier);
  }

  /**
   * Immutable bundle of an OkHttp client, a base URL and an optional Host header value.
   */
  private static class ConnectionHolder {

    private final OkHttpClient client;
    private final String       url;
    private final Optional<String> hostHeader;

    private ConnectionHolder(OkHttpClient client, String url, Optional<String> hostHeader) {
      this.client     = client;
      this.url        = url;
      this.hostHeader = hostHeader;
    }

    OkHttpClient getClient() {
      return client;
    }

    public String getUrl() {
      return url;
    }

    Optional<String> getHostHeader() {
      return hostHeader;
    }
  }

  /**
   * Adds a second, separately supplied client for unidentified requests alongside the inherited
   * one.
   */
  private static class ServiceConnectionHolder extends ConnectionHolder {

    private final OkHttpClient unidentifiedClient;

    private ServiceConnectionHolder(OkHttpClient client, OkHttpClient unidentifiedClient, String url, Optional<String> hostHeader) {
      super(client, url, hostHeader);
      this.unidentifiedClient = unidentifiedClient;
    }

    OkHttpClient getUnidentifiedClient() {
      return unidentifiedClient;
    }
  }

   /**
    * Converts a stored content proto back into a SignalServiceContent, copying the sender, device,
    * timestamps, receipt flag and GUID from its metadata.
    */
   public static SignalServiceContent createFromProto(SignalServiceContentProto proto) {
     // From protos: SignalServiceMetadata to Java objects: SignalServiceMetadata
     SignalServiceMetadata metadata  = SignalServiceMetadataProtobufSerializer.fromProtobuf(proto.getMetadata());
     // From ContentProto to Java objects: SignalServiceContent
     SignalServiceAddress  localDestinationAddress = SignalServiceAddressProtobufSerializer.fromProtobuf(proto.getLocalAddress());

     // Only the CONTENT case carrying a call message produces a result; every other data case, and
     // content without a call message, returns null.
     switch (proto.getDataCase()) {
       case CONTENT:
         SignalServiceProtos.Content message = proto.getContent();
         if (message.hasCallMessage()) return new SignalServiceContent(createCallMessage(message.getCallMessage()), metadata.getSender(), metadata.getSenderDevice(), metadata.getTimestamp(), metadata.getServerReceivedTimestamp(), metadata.getServerDeliveredTimestamp(), metadata.isNeedsReceipt(),metadata.getServerGuid());
         break;
     }
    return null;
  }

  /** 构造Map
   * @param serviceMetadata 转换后的本地格式数据
   * @param message 待处理消息
   * **/
  private Map addJsonMap(Map map, ServiceMetadata serviceMetadata,SignalServiceCallMessage message){
    // Keys whose source value is 0, and an empty GUID, are left out of the map, while
    // is_needs_receipt is always written; the map passed in is modified in place and returned.
    if(serviceMetadata.signalServiceMetadata.getSender()!=null) {
      // 存储发起人ID
      map.put("localid", VoiceCallManager.localid);
      // 保存远端ID
      map.put("remoteid", serviceMetadata.signalServiceMetadata.getSender().getNumber().get());
      // 保存PhoneNumber => E.164, 缺省为 "0"
      // E.164 是国际电信联盟制定的国际公众电信网号码结构和格式的建议标准
      if(serviceMetadata.signalServiceMetadata.getSender().getNumber().orNull()!=null&&serviceMetadata.signalServiceMetadata.getSender().getNumber().get().length()!=0){
        map.put("e164",serviceMetadata.signalServiceMetadata.getSender().getNumber().get());
      } else map.put("e164","0");
    }
    // 发送设备类型
    if(serviceMetadata.signalServiceMetadata.getSenderDevice()!=0)  map.put("sender_device",serviceMetadata.signalServiceMetadata.getSenderDevice());
    // 时间戳
    if(serviceMetadata.signalServiceMetadata.getTimestamp()!=0)  map.put("timestamp",serviceMetadata.signalServiceMetadata.getTimestamp());
    // 服务器接收时间戳
    if(serviceMetadata.signalServiceMetadata.getServerReceivedTimestamp()!=0)  map.put("server_received_timestamp",serviceMetadata.signalServiceMetadata.getServerReceivedTimestamp());
    // 服务器提交时间戳
    if(serviceMetadata.signalServiceMetadata.getServerDeliveredTimestamp()!=0)  map.put("server_delivered_timestamp",serviceMetadata.signalServiceMetadata.getServerDeliveredTimestamp());
    // 是否需要receipt
    map.put("is_needs_receipt",serviceMetadata.signalServiceMetadata.isNeedsReceipt());
    // guid字符串
    if(serviceMetadata.signalServiceMetadata.getServerGuid().length()!=0)  map.put("server_guid",serviceMetadata.signalServiceMetadata.getServerGuid());
    // 用户组
    if(serviceMetadata.signalServiceMetadata.getGroupId()!=null) map.put("group_id", serviceMetadata.signalServiceMetadata.getGroupId());
    return  map;
  }

  /** 构造Map
   * @param identifier 消息类型标识符
   * @param json_string 消息类型标识符对应的数据
   * **/
  private Map addJsonMessage(Map map,int identifier,String json_string){
    // 将消息标识符存入
     map.put("identifier",identifier);
    // Data存入
     map.put("data",json_string);
    return  map;
  }

  /** 构造JsonString
   * @param identifier 消息类型标识符
   * @param content 消息类型标识符对应的数据
   * @param serviceMetadata 转换后的本地格式数据
   * **/
  private String addJsonMessage(int identifier,String content,ServiceMetadata serviceMetadata) throws JSONException {
    // Builds the outer JSON by plain concatenation with no escaping: localId and remoteId are
    // quoted, while identifier and senderdeviceid are bare numbers. content is inserted as is, so
    // it must already be valid JSON; the *ToJson helpers supply a quoted string, so data's value
    // is text that itself holds the inner object.
    return "{" + "\"localId" + "\":" + "\"" + VoiceCallManager.localid + "\"," + "\"remoteId" + "\":" + "\"" + serviceMetadata.signalServiceMetadata.getSender().getNumber().get() + "\"," + "\"identifier" + "\":" + identifier + "," +"\"senderdeviceid" + "\":" + serviceMetadata.signalServiceMetadata.getSenderDevice() + "," + "\"data" + "\":" + content + "}";
  }

  /**
   * OfferMessage class construction and parsing method
   * **/
  String offerToJson(OfferMessage message){
    // For id 7, opaque bytes 01 02 and a video offer, the string, once unquoted, reads
    // {"callId":"7","opaque":"AQI=","callMediaType":1}; an audio offer gives callMediaType 0.
    String result="";
    try{
      // NO_WRAP Base64 keeps line breaks out of the string. Any exception leaves result as the
      // empty string, and that empty string then goes into the outer JSON.
      result="\""+"{\\\"callId\\\":"+"\\\""+    readUnsignedLong(message.getId())+"\\\""+",\\\"opaque"+
              "\\\":"+"\\\""+Base64.encodeToString(message.getOpaque(), Base64.NO_WRAP)+"\\\""+",\\\"callMediaType"+
              "\\\":"+(
          // Ans 0=音频1=视频
          // 对方的选择码流
          (message.getType()== OfferMessage.Type.VIDEO_CALL)?1:0
      )+"}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /**
   * AnswerMessage class construction and parsing method
   * **/
  String answerToJson(AnswerMessage message){
    String result="";
    try{
      // Same layout as an offer without callMediaType.
      result="\""+"{\\\"callId\\\":"+"\\\""+    readUnsignedLong(message.getId())+"\\\""+",\\\"opaque"+
              "\\\":"+"\\\""+Base64.encodeToString(message.getOpaque(), Base64.NO_WRAP)+"\\\""+
              "}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /**
   * IceUpdateMessage class construction and parsing method
   * **/
  String iceupdateToJson(List<IceUpdateMessage> messages){
    String result="";
    Log.i("sendMessage",String.valueOf(messages.size()));
    // 重组解析数组
    String array="[";
    // Each candidate's opaque bytes become an escaped, quoted Base64 entry followed by a comma;
    // the substring then replaces the last comma with the closing bracket, so two entries give
    // [\"A\",\"B\"].
    for(int i=0;i<messages.size();i++) array+="\\\""+Base64.encodeToString(messages.get(i).getOpaque(), Base64.NO_WRAP)+"\\\""+",";
    array=array.substring(0,array.length()-1)+"]";
    try{
      // callId comes from the first update only; for an empty list, get(0) throws inside the try
      // and the method returns the empty string.
      result="\""+"{\\\"callId\\\":"+"\\\""+    readUnsignedLong(messages.get(0).getId())+"\\\""+",\\\"candidates"+
              "\\\":"+array+
              "}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /**
   * HangupMessage class construction and parsing method
   * **/
  String hangupToJson(HangupMessage message){
    String result="";
    try{
      // deviceId and legacy are written as bare values and hangUpType as the ordinal of
      // HangupMessage.Type, so reordering that enum changes the numbers sent.
      result="\""+"{\\\"callId\\\":"+"\\\""+    readUnsignedLong(message.getId())+"\\\""+",\\\"deviceId"+
              "\\\":"+
      message.getDeviceId()+",\\\"legacy"+
              "\\\":"+
      message.isLegacy()+
      ",\\\"hangUpType"+
      "\\\":"+
      message.getType().ordinal()+
      "}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /**
   * BusyMessage class construction and parsing method
   * **/
  String busyToJson(BusyMessage message){
    String result="";
    try{
      // A busy message carries only the call id.
      result="\""+"{\\\"callId\\\":"+"\\\""+    readUnsignedLong(message.getId())+"\\\""+
              "}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /**
   * OpaqueMessage class construction and parsing method
   * **/
  String opaqueToJson(OpaqueMessage message){
    String result="";
    try{
      // An opaque message carries no call id, only its Base64 payload.
      result="\""+"{\\\"opaque\\\":"+"\\\""+ Base64.encodeToString(message.getOpaque(), Base64.NO_WRAP)+"\\\""+
              "}"+"\"";
    } catch (Exception e){
    }
    return result;
  }

  /** 消息json解析
   * @param serviceMetadata 转换后的本地格式数据
   * @param message 待处理消息
   * **/
  private String ServiceMetadataToJson(ServiceMetadata serviceMetadata,SignalServiceCallMessage message) {
    // Checks the types in the order offer, ICE update, answer, hangup, busy, opaque and converts
    // only the first one present; when none is present, it returns the empty string.
    Map map=new HashMap();
    String result="";
    Log.i(VoiceCallUrl.logHandle+"sendMessage","转换消息");
    try{
      //消息解析
      if(message.getOfferMessage().isPresent()){
        // Each branch except opaque also stores the call id in callid for sendMessage; an opaque
        // message leaves callid at whatever the previous message set.
        result=addJsonMessage(1,offerToJson(message.getOfferMessage().get()),serviceMetadata);
        // 保存识别码
        callid=message.getOfferMessage().get().getId();
      }
      else if(message.getIceUpdateMessages().isPresent()) {
        result=addJsonMessage(2, iceupdateToJson(message.getIceUpdateMessages().get()),serviceMetadata);
        // 保存识别码
        callid=message.getIceUpdateMessages().get().get(0).getId();
      }
      else if(message.getAnswerMessage().isPresent()) {
        result=addJsonMessage(3,answerToJson(message.getAnswerMessage().get()),serviceMetadata);
        // 保存识别码
        callid=message.getAnswerMessage().get().getId();
      }
      else if(message.getHangupMessage().isPresent()) {
        result=addJsonMessage(4,hangupToJson(message.getHangupMessage().get()),serviceMetadata);
        // 保存识别码
        callid=message.getHangupMessage().get().getId();
      }
      else if(message.getBusyMessage().isPresent()) {
        result=addJsonMessage(5,busyToJson(message.getBusyMessage().get()),serviceMetadata);
        // 保存识别码
        callid=message.getBusyMessage().get().getId();
      }
      else if(message.getOpaqueMessage().isPresent()) {
        result=addJsonMessage(6,opaqueToJson(message.getOpaqueMessage().get()),serviceMetadata);
      }
    } catch (Exception e){
        // On failure, only a log line is written and result keeps its value, usually empty, which
        // sendMessage still sends.
        Log.i(VoiceCallUrl.logHandle+"sendMessage","json信息转换失败");
    }
    return result;
  }


  /**
   * 用于信令发送
   * 发送呼叫消息。
   * @param recipient 目标地址。
   * @param message 调用消息的内容。
   * @throws IOException
   * @throws InvalidProtocolBufferException
   */
  public void sendCallMessage(SignalServiceAddress recipient, SignalServiceCallMessage message)
          throws IOException, InvalidProtocolBufferException {
    // Every exception from building or sending is caught and logged here, so callers see none of
    // the declared checked exceptions.
    try {
      SignalServiceProtos.Content content = createCallContent(message);
      if (content == null) return;
      sendMessage(recipient, System.currentTimeMillis(), content, message, false, null);
    } catch(Exception ex){
      Log.i(VoiceCallUrl.logHandle+"WebSocket:","发送的HTTP信息异常");
    }
  }

  /**
   * 构造出Content 数据message
   * @param message 被构造的数据
   * @return 构造后的信令包
   */
  private SignalServiceProtos.Content createCallContent(SignalServiceCallMessage message) {
    // Fills one CallMessage, checking the types in the order offer, answer, ICE updates, hangup,
    // busy, opaque; only the first type present is copied, then wrapped in a Content.
    SignalServiceProtos.Content.Builder container = SignalServiceProtos.Content.newBuilder();
    SignalServiceProtos.CallMessage.Builder builder     = SignalServiceProtos.CallMessage.newBuilder();

    // 将离散的消息提取封装进Service.Message
    if (message.getOfferMessage().isPresent()) {
      OfferMessage offer = message.getOfferMessage().get();
      SignalServiceProtos.CallMessage.Offer.Builder offerBuilder = SignalServiceProtos.CallMessage.Offer.newBuilder()
              .setId(offer.getId())
              .setType(offer.getType().getProtoType());
      // 将可选属性添加进本地数据
      if(offer.getOpaque()!=null) offerBuilder=offerBuilder.setOpaque(ByteString.copyFrom(offer.getOpaque()));
      if(offer.getSdp() !=null) offerBuilder=offerBuilder.setSdp(offer.getSdp());
      builder.setOffer(offerBuilder);
    }
    else if (message.getAnswerMessage().isPresent()) {
      AnswerMessage answer = message.getAnswerMessage().get();
      SignalServiceProtos.CallMessage.Answer.Builder answerBuilder = SignalServiceProtos.CallMessage.Answer.newBuilder()
              .setId(answer.getId());
      // 将可选属性添加进本地数据
      if(answer.getOpaque()!=null) answerBuilder= answerBuilder.setOpaque(ByteString.copyFrom(answer.getOpaque()));
      if(answer.getSdp() !=null) answerBuilder=answerBuilder.setSdp(answer.getSdp());
      builder.setAnswer(answerBuilder);
    }
    else if (message.getIceUpdateMessages().isPresent()) {
      for(IceUpdateMessage update : message.getIceUpdateMessages().get()){
        // Every ICE update gets the fixed mid "audio" and line index 0, and all updates in the
        // list are added to the same CallMessage.
        SignalServiceProtos.CallMessage.IceUpdate.Builder updateBuilder = SignalServiceProtos.CallMessage.IceUpdate.newBuilder().setId(update.getId()).setMid("audio").setLine(0);
        // 将可选属性添加进本地数据
        if(update.getOpaque()!=null)  updateBuilder=updateBuilder.setOpaque(ByteString.copyFrom(update.getOpaque()));
        if(update.getSdp() !=null) updateBuilder=updateBuilder.setSdp(update.getSdp());
        builder.addIceUpdate(updateBuilder);
      }
    }
    else if (message.getHangupMessage().isPresent()) {
      SignalServiceProtos.CallMessage.Hangup.Type type = message.getHangupMessage().get().getType().getProtoType();
      SignalServiceProtos.CallMessage.Hangup.Builder hangupBuilder = SignalServiceProtos.CallMessage.Hangup.newBuilder()
              .setType(type)
              .setId(message.getHangupMessage().get().getId());
      //如果被挂断的类型不是被正常挂断，则设置该挂断类型的ID
      if (type != SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_NORMAL) {
        // The device id is sent only for hangup types other than HANGUP_NORMAL.
        hangupBuilder.setDeviceId(message.getHangupMessage().get().getDeviceId());
      }
      // The legacy flag only decides which field carries the same Hangup payload.
      if (message.getHangupMessage().get().isLegacy()) builder.setLegacyHangup(hangupBuilder);
      else                                         builder.setHangup(hangupBuilder);
    }
    else if (message.getBusyMessage().isPresent()) {
      SignalServiceProtos.CallMessage.Busy.Builder busyBuilder = SignalServiceProtos.CallMessage.Busy.newBuilder().setId(message.getBusyMessage().get().getId());
      builder.setBusy(busyBuilder);
    }
    else if (message.getOpaqueMessage().isPresent()) {
      SignalServiceProtos.CallMessage.Opaque.Builder opaqueBuilder = SignalServiceProtos.CallMessage.Opaque.newBuilder().setData(ByteString.copyFrom(message.getOpaqueMessage().get().getOpaque()));
      builder.setOpaque(opaqueBuilder);
    }

    //设置多端振铃与设备ID
    builder.setMultiRing(message.isMultiRing());
    // multiRing is always set, while the destination device id is set only when present.
    if (message.getDestinationDeviceId().isPresent()) {
      builder.setDestinationDeviceId(message.getDestinationDeviceId().get());
    }
    container.setCallMessage(builder);
    return container.build();
  }

  /**
   * protos格式 转换为 本地格式
   * @param from 需要转换的数据包
   * @return 返回
   * **/
  public static SignalServiceCallMessage createCallMessage(SignalServiceProtos.CallMessage from) {
    // Maps a received CallMessage to one local message, checking offer, answer, ICE updates,
    // legacy hangup, hangup, busy and opaque in that order; when none is set, it returns empty().
    boolean                       isMultiRing     = from.getMultiRing();
    // An absent destination device id becomes null instead of the protobuf default 0.
    Integer                       destinationDeviceID = from.hasDestinationDeviceId() ? from.getDestinationDeviceId() : null;
    //如果Message中仅有Offer，即为收到申请建立连接的答复
    if (from.hasOffer()) {
      SignalServiceProtos.CallMessage.Offer offer   = from.getOffer();
      // Optional protobuf fields become null when absent, matching the null checks in
      // createCallContent.
      OfferMessage offerMessage = new OfferMessage(
              offer.getId(),
              offer.hasSdp() ? offer.getSdp() : null,
              OfferMessage.Type.fromProto(offer.getType()),
              offer.hasOpaque() ? offer.getOpaque().toByteArray() : null);
      return SignalServiceCallMessage.forOffer(offerMessage, isMultiRing, destinationDeviceID);
    }
    //如果Message中仅有Answer，即为对方响应自身的建立连接请求
    else if (from.hasAnswer()) {
      SignalServiceProtos.CallMessage.Answer answer = from.getAnswer();
      AnswerMessage answerMessage = new AnswerMessage(
              answer.getId(),
              answer.hasSdp() ? answer.getSdp() : null,
              answer.hasOpaque() ? answer.getOpaque().toByteArray() : null);
      return SignalServiceCallMessage.forAnswer(answerMessage, isMultiRing, destinationDeviceID);
    }
    //如果Message中仅有IceUpdate，即表明正在进行连接
    else if (from.getIceUpdateCount() > 0) {
      List<IceUpdateMessage> iceUpdateMessages = new LinkedList<>();
      for (SignalServiceProtos.CallMessage.IceUpdate update : from.getIceUpdateList()) {
        IceUpdateMessage iceUpdateMessage = new IceUpdateMessage(
                update.getId(),
                update.hasOpaque() ? update.getOpaque().toByteArray() : null,
                update.hasSdp() ? update.getSdp() : null);
        iceUpdateMessages.add(iceUpdateMessage);
      }
      return SignalServiceCallMessage.forIceUpdates(iceUpdateMessages, isMultiRing, destinationDeviceID);
    }
    //查看挂断信息
    else if (from.hasLegacyHangup()) {
      SignalServiceProtos.CallMessage.Hangup hangup = from.getLegacyHangup();
      // A legacy hangup is rebuilt with its legacy flag set to true.
      return SignalServiceCallMessage.forHangup(new HangupMessage(hangup.getId(), HangupMessage.Type.fromProto(hangup.getType()), hangup.getDeviceId(), true), isMultiRing, destinationDeviceID);
    }
    else if (from.hasHangup()) {
      SignalServiceProtos.CallMessage.Hangup hangup = from.getHangup();
      // The legacy branch is checked first, so from.hasLegacyHangup() evaluates to false here.
      return SignalServiceCallMessage.forHangup(new HangupMessage(hangup.getId(), HangupMessage.Type.fromProto(hangup.getType()), hangup.getDeviceId(), from.hasLegacyHangup()), isMultiRing, destinationDeviceID);
    }
    //查看是否是Busy信息
    else if (from.hasBusy()) {
      SignalServiceProtos.CallMessage.Busy busy = from.getBusy();
      return SignalServiceCallMessage.forBusy(new BusyMessage(busy.getId()), isMultiRing, destinationDeviceID);
    }
    //查看是否是Opaque信息
    else if (from.hasOpaque()) {
      SignalServiceProtos.CallMessage.Opaque opaque = from.getOpaque();
      return SignalServiceCallMessage.forOpaque(new OpaqueMessage(opaque.getData().toByteArray(), null), isMultiRing, destinationDeviceID);
    }
    return SignalServiceCallMessage.empty();
  }

  /**
   * Returns the target credential of the pair, or absent when no pair was given.
   */
  private Optional<UnidentifiedAccess> getTargetUnidentifiedAccess(Optional<UnidentifiedAccessPair> unidentifiedAccess) {
    if (unidentifiedAccess.isPresent()) {
      return unidentifiedAccess.get().getTargetUnidentifiedAccess();
    }
    return Optional.absent();
  }

  /**
   * Used as both the connect and read timeout in makeCallingRequest: 30 000 ms.
   */
  private long soTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
  // 发起HTTP请求, 手动跟随307重定向
  public CallingResponse makeCallingRequest(long                             requestId,
                                            String                           url,
                                            String                           method,
                                            List<Pair<String, String>> headers,
                                            byte[]                      body) {

    // A fresh client is built for each call with automatic redirects off, so the loop below
    // receives 307 responses and handles them itself.
    final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                                         .followRedirects(false)
                                                         .connectTimeout(soTimeoutMillis, TimeUnit.MILLISECONDS)
                                                         .readTimeout(soTimeoutMillis, TimeUnit.MILLISECONDS)
                                                         .build();

    RequestBody requestBody = null;
    // A null body leaves the request without a body, as methods such as GET require; a null media
    // type adds no Content-Type from the body.
    if (body        != null)  requestBody = RequestBody.create(null, body);

    Request.Builder requestBuilder = new Request.Builder()
            .url(url)
            .method(method, requestBody);

    if (headers != null) {
      for (Pair<String, String> header : headers) {
        // addHeader keeps repeated names, so several values for one header are all sent.
        requestBuilder.addHeader(header.first(), header.second());
      }
    }

    Request request = requestBuilder.build();

    int redirectCount = 0;
    // Each pass sends the current request; a 307 replaces it with the redirect target and counts
    // one follow-up, up to MAX_FOLLOW_UPS.
    while (redirectCount < MAX_FOLLOW_UPS) {
      // try-with-resources closes each response before the next request or return.
      try (Response response = okHttpClient.newCall(request).execute()) {
        int                responseCode  = response.code();

        // Any code other than 307, including 301, 302 and error codes, is returned as Success with
        // the status and body bytes, or an empty array when there is no body.
        if (responseCode != 307) {
          return new CallingResponse.Success(requestId, responseCode, response.body() != null ? response.body().bytes() : new byte[0]);
        }

        String locationHeader = response.header("Location");
        // A relative Location such as /v2/x is resolved against the current request URL; a missing
        // or unparsable Location ends with an Error.
        HttpUrl location = locationHeader != null ? request.url().resolve(locationHeader) : null;

        if (location != null) {
          // newBuilder copies the method, headers and body, so only the URL changes on redirect.
          request = request.newBuilder()
                  .url(location)
                  .build();
        } else {
          return new CallingResponse.Error(requestId, new IOException("Received redirect without a valid Location header"));
        }
      } catch (IOException e) {
        Log.w(VoiceCallUrl.logHandle + "TAG", "Exception during ringrtc http call.", e);
        // Network failures and timeouts become an Error tied to the same requestId instead of
        // being thrown.
        return new CallingResponse.Error(requestId, e);
      }

      redirectCount++;
    }

    // Reached only after 20 consecutive 307 responses.
    Log.w(VoiceCallUrl.logHandle + "TAG", "Calling request max redirects exceeded");
    return new CallingResponse.Error(requestId, new IOException("Redirect limit exceeded"));
  }
}
