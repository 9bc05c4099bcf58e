/*
 * A serializable holder for four header values with plain accessors; until they are set, the longs
 * read as 0 and the strings as null, so readers must handle unset values.
 */
package com.valsalio.didi.services.didimessage.messagedata;

import java.io.Serializable;

/**
 * Header of an encrypted message: its lifetime, the sender's language and the format version.
 */
public class SignalMesageHeader implements Serializable {

    /**
     * Both time values are stored as given; this class neither converts nor compares them.
     */
    private long effectiveTime;
    private long effectiveTimeDate;
    private String language;
    private String version;

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getEffectiveTimeDate() {
        return effectiveTimeDate;
    }

    public void setEffectiveTimeDate(long effectiveTimeDate) {
        this.effectiveTimeDate = effectiveTimeDate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
