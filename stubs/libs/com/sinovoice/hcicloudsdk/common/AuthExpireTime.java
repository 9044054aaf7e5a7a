package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: when the SDK's authorisation ends, in seconds since 1970. HciCloudSys.hciGetAuthExpireTime
 * finds no authorisation here, so it is never filled in.
 */
public class AuthExpireTime {

    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }
}
