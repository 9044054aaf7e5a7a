package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: the SDK's set-up and its authorisation. There is no cloud to ask: the authorisation the
 * cloud would grant is what the run gives in the system property {@code stub.hcicloud.auth.expire}
 * (its end, in seconds since 1970). Without it, or once it has passed, the authorisation checks
 * fail and TTS players do not start.
 */
public final class HciCloudSys {

    public static final int HCI_ERR_NONE = 0;
    /** hciInit when the SDK is already set up (still usable). */
    public static final int HCI_ERR_SYS_ALREADY_INIT = 101;
    public static final int HCI_ERR_CONFIG_INVALID = 2;
    public static final int HCI_ERR_SYS_NOT_INIT = 100;
    public static final int HCI_ERR_AUTH_NOT_FOUND = 200;
    public static final int HCI_ERR_AUTH_EXPIRED = 201;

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

    /** The end of the authorisation held now. */
    public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        if (!initialised) return HCI_ERR_SYS_NOT_INIT;
        long expire = grantedExpireTime();
        if (expire <= 0) return HCI_ERR_AUTH_NOT_FOUND;
        expireTime.setExpireTime(expire);
        return HCI_ERR_NONE;
    }

    /** Asks the cloud for an authorisation: granted only while the one the run gives lasts. */
    public static synchronized int hciCheckAuth() {
        if (!initialised) return HCI_ERR_SYS_NOT_INIT;
        long expire = grantedExpireTime();
        if (expire <= 0) return HCI_ERR_AUTH_NOT_FOUND;
        return expire * 1000L > System.currentTimeMillis() ? HCI_ERR_NONE : HCI_ERR_AUTH_EXPIRED;
    }

    /** Whether the SDK is set up and authorised now (players check this). */
    public static synchronized boolean isAuthorised() {
        return initialised && grantedExpireTime() * 1000L > System.currentTimeMillis();
    }

    private static long grantedExpireTime() {
        String value = System.getProperty("stub.hcicloud.auth.expire");
        if (value == null) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
