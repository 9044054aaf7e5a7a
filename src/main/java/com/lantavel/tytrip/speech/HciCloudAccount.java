package com.lantavel.tytrip.speech;

import android.content.Context;

import com.lantavel.tytrip.util.AppLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SinoVoice cloud account the speech synthesis signs in with: cloud URL, developer key and app
 * key. The app holds none of them; they are read from the properties file (keys cloudUrl,
 * developerKey, appKey) that the run names in the system property hcicloud.account.file.
 */
public class HciCloudAccount {

    private static HciCloudAccount instance;

    private final AppLogger log = new AppLogger(HciCloudAccount.class);

    private String cloudUrl;
    private String developerKey;
    private String appKey;

    private HciCloudAccount() {
    }

    public static synchronized HciCloudAccount getInstance() {
        if (instance == null) instance = new HciCloudAccount();
        return instance;
    }

    /**
     * Reads the account; false when no file is named, it cannot be read or a value is missing.
     */
    public boolean loadAccountInfo(Context context) {
        String path = System.getProperty("hcicloud.account.file");
        if (path == null) {
            log.warn("no account file (system property hcicloud.account.file)");
            return false;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            props.load(in);
        } catch (IOException e) {
            log.error("cannot read " + path, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        cloudUrl = props.getProperty("cloudUrl", "").trim();
        developerKey = props.getProperty("developerKey", "").trim();
        appKey = props.getProperty("appKey", "").trim();
        return cloudUrl.length() > 0 && developerKey.length() > 0 && appKey.length() > 0;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
