// Shadows signal-service-java 2.15.3's internal.push.OutgoingPushMessage with the members of the fork the app was
// built on (not served here): the encrypted message plus the device id and registration id the app sets on it.
package org.whispersystems.signalservice.internal.push;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OutgoingPushMessage {
    @JsonProperty
    private int type;
    @JsonProperty
    private int destinationDeviceId;
    @JsonProperty
    private int destinationRegistrationId;
    @JsonProperty
    private String content;
    @JsonIgnore
    private String deviceId;
    @JsonIgnore
    private int regId;

    public OutgoingPushMessage(int type, int destinationDeviceId, int destinationRegistrationId, String content) {
        this.type = type;
        this.destinationDeviceId = destinationDeviceId;
        this.destinationRegistrationId = destinationRegistrationId;
        this.content = content;
    }

    @JsonIgnore
    public int getType() { return type; }
    @JsonIgnore
    public int getDestinationDeviceId() { return destinationDeviceId; }
    @JsonIgnore
    public int getDestinationRegistrationId() { return destinationRegistrationId; }
    @JsonIgnore
    public String getContent() { return content; }
    @JsonIgnore
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    @JsonIgnore
    public int getRegId() { return regId; }
    public void setRegId(int regId) { this.regId = regId; }
}
