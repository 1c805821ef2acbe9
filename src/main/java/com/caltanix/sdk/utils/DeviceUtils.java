/*
 * Static helpers with no shared state except the distinct id kept in LocalStorageUtils. Each one
 * reads the device or platform when it is called.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/** Device facts the requests and events carry. */
public class DeviceUtils {
    /**
     * Storage key of the install id; changing it makes every install create a new id.
     */
    private static final String KEY_DISTINCT_ID = "sdk_distinct_id";

    /** The language code: "en", "de"...; Chinese keeps its region ("zh_CN", "zh_TW"). */
    public static String getLanguage(Locale locale) {
        String language = locale.getLanguage();
        // For example, zh with country TW gives "zh_TW", zh alone gives "zh", and pt with country
        // BR gives just "pt".
        if ("zh".equals(language) && !locale.getCountry().isEmpty()) {
            return language + "_" + locale.getCountry();
        }
        return language;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The wlan0 hardware address, or null when the device does not show one. */
    public static String getMacAddress(Context context) {
        try {
            // A null interface list makes Collections.list throw, and the catch turns that into a
            // null result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(nif.getName()) && mac != null && mac.length > 0) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        // Bytes 0x0a and 0xff give "0A:FF": upper-case pairs joined by colons.
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros,
            // so the hex is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stable id for this install, made once and stored. */
    public static String getDistinctId(Context context) {
        String id = LocalStorageUtils.retrieve(context, KEY_DISTINCT_ID, null);
        // Only the first call, or one after storage is cleared, creates a UUID; later calls return
        // the stored one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            LocalStorageUtils.save(context, KEY_DISTINCT_ID, id);
        }
        return id;
    }
}
