package com.lantavel.tytrip.util;

/**
 * Turns a StreamHandler key (which may hold any characters, e.g. a user id) into a safe file
 * name: the MD5 hex of the key.
 */
final class KeyEncoder {

    private KeyEncoder() {
    }

    static String encode(String key) {
        return Md5Util.md5Hex(key);
    }
}
