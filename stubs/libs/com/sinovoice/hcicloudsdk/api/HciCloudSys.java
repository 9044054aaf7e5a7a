package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: the SDK's set-up and its authorisation. The authorisation is a licence that SinoVoice's
 * cloud grants; that licence server is not here, so every authorisation check refuses and TTS
 * players do not start.
 */
public final class HciCloudSys {

    public static final int HCI_ERR_NONE = 0;
    /** hciInit when the SDK is already set up (still usable). */
    public static final int HCI_ERR_SYS_ALREADY_INIT = 101;
    public static final int HCI_ERR_CONFIG_INVALID = 2;
    public static final int HCI_ERR_SYS_NOT_INIT = 100;
    public static final int HCI_ERR_AUTH_NOT_FOUND = 200;

    private static boolean initialised;

    private HciCloudSys() {
    }

    /** Sets the SDK up; the config must name the cloudUrl, developerKey and appKey. */
    public static synchronized int hciInit(String config, Context context) {
        if (initialised) return HCI_ERR_SYS_ALREADY_INIT;
        if (isEmpty(value(config, "cloudUrl")) || isEmpty(value(config, "developerKey"))
                || isEmpty(value(config, "appKey"))) {
            return HCI_ERR_CONFIG_INVALID;
        }
        initialised = true;
        return HCI_ERR_NONE;
    }

    public static synchronized int hciRelease() {
        initialised = false;
        return HCI_ERR_NONE;
    }

    /** The end of the authorisation held now: there is none. */
    public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        return initialised ? HCI_ERR_AUTH_NOT_FOUND : HCI_ERR_SYS_NOT_INIT;
    }

    /** Asks the licence server for an authorisation: always refused. */
    public static synchronized int hciCheckAuth() {
        return initialised ? HCI_ERR_AUTH_NOT_FOUND : HCI_ERR_SYS_NOT_INIT;
    }

    /** The value of key in a "key=value,key=value" config. */
    private static String value(String config, String key) {
        if (config == null) return null;
        for (String pair : config.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) return pair.substring(eq + 1).trim();
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }
}
