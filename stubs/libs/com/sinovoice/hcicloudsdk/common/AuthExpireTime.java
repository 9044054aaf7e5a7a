package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: when the SDK's authorisation ends, in seconds since 1970, filled in by
 * HciCloudSys.hciGetAuthExpireTime.
 */
public class AuthExpireTime {

    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    /** Set by the SDK. */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
