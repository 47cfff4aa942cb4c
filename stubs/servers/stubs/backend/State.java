// Stand-in for the landing HTTP API's storage: in-memory users, tokens, sessions, SMS codes; each part may keep more in `data`.
package stubs.backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class State {
    public static class User {
        public long userId;
        public String mainPhone, userName, realName, passwordMd5, encryptKey, avatarFile = "";
        public int userType, registerType = 1, sex = 1, platformType;
        public boolean newUser;
        /** anything else a part keeps per user (bindings, grade, region, ...) */
        public final Map<String, Object> data = new ConcurrentHashMap<>();
    }

    public final Map<Long, User> users = new ConcurrentHashMap<>();
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** "phone|smsType" -> code */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** anything else a part keeps server-wide (sign-ups, orders, ...) */
    public final Map<String, Object> data = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();

    public User addUser(String mainPhone, String userName, String realName, String plainPassword) {
        User u = new User();
        u.userId = ids.incrementAndGet();
        u.mainPhone = mainPhone;
        u.userName = userName;
        u.realName = realName;
        u.passwordMd5 = plainPassword == null ? null : md5(plainPassword);
        u.encryptKey = UUID.randomUUID().toString().replace("-", "");
        users.put(u.userId, u);
        return u;
    }

    public User byEncryptKey(String encryptKey) {
        for (User u : users.values()) if (u.encryptKey.equals(encryptKey)) return u;
        return null;
    }

    public String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        return token;
    }

    /** user of an Authorization header value ("Bearer t" or "t"), or null */
    public User userByToken(String authorization) {
        if (authorization == null) return null;
        String t = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        Long id = tokens.get(t);
        return id == null ? null : users.get(id);
    }

    public String issueSmsCode(String phone, int smsType) {
        // 4 digits: VerificationActivity sends the code as soon as the fourth digit is typed
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "|" + smsType, code);
        System.out.println("[backend] SMS code for " + phone + " (type " + smsType + "): " + code);
        return code;
    }

    /** true once per issued code */
    public boolean checkSmsCode(String phone, int smsType, String code) {
        return code != null && smsCodes.remove(phone + "|" + smsType, code);
    }

    public static String md5(String s) {
        return md5Bytes(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String md5Bytes(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
