package com.dranenex.barcode.generation.account;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashes for the login requests: the MD5 password, the NetEase one-click check signature and the
 * NetEase SMS CheckSum.
 */
public class DigestUtils {

    private DigestUtils() {
    }

    /** MD5 of the UTF-8 text as upper-case hex. */
    public static String md5Upper(String text) {
        return hex(digest("MD5", text)).toUpperCase();
    }

    /**
     * Signature of the one-click check: the parameters sorted by name, each name followed by its
     * value, then the secret key; MD5 as lower-case hex.
     */
    public static String signParams(String secretKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(secretKey);
        return hex(digest("MD5", sb.toString()));
    }

    /** SHA-1 of appSecret + nonce + curTime as lower-case hex. */
    public static String sha1Hex(String appSecret, String nonce, String curTime) {
        return hex(digest("SHA-1", appSecret + nonce + curTime));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
