/*
 * STAND-IN server (see StandInServer): the answers for the account part of the app: the
 * encrypted form of phone and ID-card numbers, SMS codes, phone login, log out, the unusual-login
 * check, find password, phone binding and passwords, deregistration, real-name verification; and
 * for the settings: live-push switches, private-letter settings, the version check, teenager mode
 * with its locks, feedback and the web activity list.
 * Its own state (codes sent, phone bindings, devices, deregistrations, real-name applications,
 * the encrypted forms it gave out, the settings above) is kept here; the users and tokens are
 * the Store's. A test reads what the stand-in "sent" to a phone through
 * AccountApi.of(server.store()).smsCode(phone), as a person reads the SMS.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.magic.LibMagic;

public final class AccountApi implements PartApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    /** The encrypted forms given out (encryptPhoneOrIdCard), to the plain number. */
    private final Map<String, String> plainOf = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number (plain). */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The phone number bound to each user. */
    public final Map<Long, String> phones = new ConcurrentHashMap<>();
    /** The devices (kkuuid) each user has logged in from; a login elsewhere must be verified. */
    private final Map<Long, Set<String>> devicesOf = new ConcurrentHashMap<>();
    /** Users who turned the login guard off (10006066 state 1): a login from a new device is not checked. */
    public final Set<Long> guardOff = ConcurrentHashMap.newKeySet();
    /** The name and model a login named for each device, by "userId/device". */
    private final Map<String, String[]> deviceNames = new ConcurrentHashMap<>();
    /** Anchors who took themselves off the same-city lists (51010113 operateType 0). */
    public final Set<Long> sameCityOff = ConcurrentHashMap.newKeySet();
    /** Accounts that applied for deregistration, with the time of the application. */
    public final Map<Long, Long> deregistrations = new ConcurrentHashMap<>();
    /** Real-name verifications that passed: user id to {name, ID-card number}. */
    public final Map<Long, String[]> realNames = new ConcurrentHashMap<>();
    /** Real-name applications by biz number: {user id, name, ID-card number, "1" once the provider confirmed, family id ("0": none)}. */
    private final Map<String, String[]> realNameApplications = new ConcurrentHashMap<>();
    /** Users whose name passed through a family's anchor application: their ID card's photos are still to be sent and checked. */
    public final Set<Long> idPhotosDue = ConcurrentHashMap.newKeySet();
    /** Users whose password may be reset (their phone passed an SMS check for find-password). */
    private final Set<Long> resetAllowed = ConcurrentHashMap.newKeySet();
    /** Private-letter settings of each user: {receiveType, actorLevel, richLevel, thanksLetterEnable}. */
    public final Map<Long, int[]> letterConfigs = new ConcurrentHashMap<>();
    /** The consume alert each user saved (GetConsumeAlertReq, UpdateConsumeAlertReq): {remindSwitch, remindAmount}. */
    public final Map<Long, long[]> consumeAlerts = new ConcurrentHashMap<>();
    /** The automatic thank-you letter of each user. */
    public final Map<Long, String> autoReplies = new ConcurrentHashMap<>();
    /** Teenager mode of each user. */
    public final Map<Long, Teenager> teenagers = new ConcurrentHashMap<>();
    /** Feedback received: {user id, content, note (type, contact, device)}, oldest first. */
    public final java.util.List<String[]> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Live pushes each user turned off: for the anchors he follows, and for all pushes (the system switch). */
    public final Map<Long, Set<Long>> pushOff = new ConcurrentHashMap<>();
    public final Set<Long> systemPushOff = ConcurrentHashMap.newKeySet();
    /** The newest app version released: {code, name, description, APK url}, or null before any. */
    public volatile String[] release;
    /** Phones that passed the SMS check for an appeal (40000024 type 51) and no appeal used yet. */
    private final Set<String> appealPhones = ConcurrentHashMap.newKeySet();
    /** The appeals, by their 12-character appeal code. */
    public final Map<String, Appeal> appeals = new ConcurrentHashMap<>();
    /** The payment ways an appeal's charge records may name (51010111): {paymentMode, paymentName}. */
    private static final Object[][] APPEAL_PAYMENT_MODES = {{1, "Alipay"}, {2, "WeChat Pay"}, {3, "Bank card"}};

    /**
     * An account appeal: the account, the phone checked for it, and what the appellant remembers
     * (plain). Its outcome is decided when it arrives: it succeeds (checkCode 2) when an old phone
     * is the account's bound phone, an old password is its password, or the name and ID card are
     * its real-name verification; the appeal phone is then bound to the account. Else it fails (3).
     */
    public static final class Appeal {
        public final String code;
        public final long userId;
        public final String phone, name, idCard, oldPhones, passwords, charges;
        public final int checkCode;
        public final String checkDesc;

        Appeal(String code, long userId, String phone, String name, String idCard, String oldPhones,
               String passwords, String charges, int checkCode, String checkDesc) {
            this.code = code;
            this.userId = userId;
            this.phone = phone;
            this.name = name;
            this.idCard = idCard;
            this.oldPhones = oldPhones;
            this.passwords = passwords;
            this.charges = charges;
            this.checkCode = checkCode;
            this.checkDesc = checkDesc;
        }
    }

    /** The appeal made for this account, or null. */
    public Appeal appealOf(long userId) {
        for (Appeal a : appeals.values()) if (a.userId == userId) return a;
        return null;
    }

    /** The web activities offered in the activity list, newest first. */
    public final java.util.List<JsonObject> activities = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * A user's teenager mode: the 4-digit password, whether it is on, and the minutes of use the
     * app reported today (each kept-time info request while on is one minute) and since the last
     * unlock. Locks: 40 minutes in one go (unlock with the password), 90 minutes a day, and the
     * night from 22:00 to 8:00.
     */
    public static final class Teenager {
        public volatile String password;
        public volatile boolean enabled;
        public volatile int minutesToday;
        public volatile int minutesSinceUnlock;
        volatile String day = java.time.LocalDate.now().toString();
    }

    AccountApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The account stand-in of the server with this store. */
    public static AccountApi of(Store store) {
        return store.part(AccountApi.class);
    }

    /** The last SMS code sent to this phone number, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user bound to this phone number, or null. */
    public Store.User userByPhone(String phone) {
        for (Map.Entry<Long, String> e : phones.entrySet()) {
            if (e.getValue().equals(phone)) return store.users.get(e.getKey());
        }
        return null;
    }

    /**
     * The real-name provider's answer for an application: the person behind it proved the name
     * and ID card (the provider's page, an outside service, is played by the caller). False for
     * an unknown biz number.
     */
    public boolean providerConfirms(String bizNo) {
        String[] app = realNameApplications.get(bizNo);
        if (app == null) return false;
        app[3] = "1";
        return true;
    }

    /** The ID card photos' check: 2 passed (a verified name, unless a family's application still wants the photos), 1 the photos are under review, -1 none sent. */
    public int idPicStatus(long userId) {
        if (realNames.containsKey(userId) && !idPhotosDue.contains(userId)) return 2;
        return MoneyApi.of(store).idPhotosSent(userId) ? 1 : -1;
    }

    /** The biz numbers of the real-name applications of a user, oldest first. */
    public java.util.List<String> realNameApplicationsOf(long userId) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (Map.Entry<String, String[]> e : realNameApplications.entrySet()) {
            if (e.getValue()[0].equals(String.valueOf(userId))) list.add(e.getKey());
        }
        java.util.Collections.sort(list);
        return list;
    }

    /** The teenager mode of this user. */
    public Teenager teenager(long userId) {
        return teenagers.computeIfAbsent(userId, k -> new Teenager());
    }

    /** Adds a web activity to the activity list (as the operators publish one). */
    public void addActivity(String title, String desc, String url) {
        JsonObject a = new JsonObject();
        a.addProperty("activityTitle", title);
        a.addProperty("activityDesc", desc);
        a.addProperty("appActivityURL", url);
        a.addProperty("startDate", System.currentTimeMillis());
        a.addProperty("endDate", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        activities.add(0, a);
    }

    /** The devices this user has logged in from (a test may add the one it "used before"). */
    public Set<String> devicesOf(long userId) {
        return devicesOf.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * The unusual-login check of the logins 40000021/40000002/40000022, for a user whose
     * credentials were right: null to let the login go on, else the answer to give instead. A user
     * with a bound phone who logs in from a device he never used (while he has used others) gets
     * 402101 with the phone to verify; the verification (40000022) must carry the SMS code sent to
     * that phone, and makes the device known. An account that applied for deregistration gets
     * 1130121 with a token that serves only to cancel the deregistration.
     */
    public JsonObject loginGate(JsonObject p, Store.User u) {
        int funcTag = StandInServer.intOf(p, "FuncTag", 0);
        String phone = phones.get(u.userId);
        String device = RoomSocketServer.optString(p, "kkuuid");
        if (device == null) device = RoomSocketServer.optString(p, "deviceUId");
        Set<String> known = devicesOf(u.userId);
        if (funcTag == 40000022 && phone != null) {
            String code = RoomSocketServer.optString(p, "verifyCode");
            if (code == null || !code.equals(smsCodes.get(phone))) return StandInServer.rc("TagCode", 1220005, "wrong verify code");
            smsCodes.remove(phone);
        } else if (phone != null && !guardOff.contains(u.userId) && device != null && !known.isEmpty() && !known.contains(device)) {
            JsonObject o = StandInServer.rc("TagCode", 402101, "unusual login");
            o.addProperty("userId", u.userId);
            o.addProperty("phoneNum", phone);
            o.addProperty("showPhoneNum", masked(phone));
            return o;
        }
        if (device != null) known.add(device);
        if (device != null && p.has("deviceName")) deviceNames.put(u.userId + "/" + device,
                new String[] {RoomSocketServer.optString(p, "deviceName"), RoomSocketServer.optString(p, "deviceModel")});
        if (deregistrations.containsKey(u.userId)) { // the account is being deleted: a token only to cancel that
            JsonObject o = StandInServer.rc("TagCode", 1130121, "account being deregistered");
            o.addProperty("userId", u.userId);
            o.addProperty("token", store.issueToken(u));
            return o;
        }
        return null;
    }

    /** The plain number of an encrypted form this stand-in gave out; a plain number stays itself. */
    public String plain(String value) {
        if (value == null) return null;
        String p = plainOf.get(value);
        return p != null ? p : value;
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10006066: { // the login guard: state 0 on (a new device's login is checked by SMS), 1 off
                if (me == null || RoomSocketServer.optLong(p, "userId") != me.userId) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (StandInServer.intOf(p, "state", 0) == 1) guardOff.add(me.userId);
                else guardOff.remove(me.userId);
                return StandInServer.ok();
            }
            case 50001029: { // the devices I logged in from (deviceUId, and the name and model the login named)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonArray list = new JsonArray();
                for (String d : new java.util.TreeSet<>(devicesOf(me.userId))) {
                    String[] named = deviceNames.getOrDefault(me.userId + "/" + d, new String[2]);
                    JsonObject o = new JsonObject();
                    o.addProperty("deviceUId", d);
                    o.addProperty("deviceName", named[0] == null ? d : named[0]);
                    if (named[1] != null) o.addProperty("deviceModel", named[1]);
                    list.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.add("deviceList", list);
                return o;
            }
            case 50001028: { // forget one of my devices (deviceUId): its next login is checked again
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (!devicesOf(me.userId).remove(RoomSocketServer.optString(p, "deviceUId"))) return StandInServer.rc("TagCode", 50001030, "no such device");
                return StandInServer.ok();
            }
            case 51010112: { // whether I show in the same-city lists (isOpen): yes unless I turned it off
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("isOpen", !sameCityOff.contains(me.userId));
                return o;
            }
            case 51010113: { // an anchor shows in the same-city lists (operateType 1) or not (0)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (StandInServer.intOf(p, "operateType", 1) == 0) sameCityOff.add(me.userId);
                else sameCityOff.remove(me.userId);
                return StandInServer.ok();
            }
            case 40000020: { // send an SMS code to a phone
                String phone = plain(RoomSocketServer.optString(p, "phoneNum"));
                if (phone == null || !phone.matches("1\\d{10}")) return StandInServer.rc("TagCode", 1220002, "not a phone number");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(phone, code);
                return StandInServer.ok();
            }
            case 40001011: // phone login with an SMS code
                return phoneLogin(p);
            case 51010106: { // find password: the account behind a phone number
                if (StandInServer.intOf(p, "type", 0) == 2) { // an appeal: the account behind a user id
                    Store.User u = store.users.get(StandInServer.parseLong(plain(RoomSocketServer.optString(p, "idNum"))));
                    if (u == null || u.guest) return StandInServer.rc("TagCode", 5101010602L, "no such account");
                    if (appealOf(u.userId) != null) return StandInServer.rc("TagCode", 5101010604L, "an appeal was already made");
                    JsonObject o = StandInServer.ok();
                    o.addProperty("retrieveType", 2);
                    o.addProperty("userId", u.userId);
                    o.addProperty("verifyStatus", realNames.containsKey(u.userId) ? 2 : 0);
                    o.add("boundAccounts", new com.google.gson.JsonArray());
                    return o;
                }
                String phone = plain(RoomSocketServer.optString(p, "idNum"));
                Store.User u = userByPhone(phone);
                if (u == null) return StandInServer.rc("TagCode", 5101010602L, "no account with this phone");
                JsonObject o = StandInServer.ok();
                o.addProperty("retrieveType", 1);
                o.addProperty("phoneNum", phone);
                o.addProperty("userId", u.userId);
                o.addProperty("verifyStatus", 0);
                o.add("boundAccounts", new com.google.gson.JsonArray());
                return o;
            }
            case 40000024: // a phone checked with its SMS code, for the purpose in "type"
                return checkPhone(p, me);
            case 51010107: { // find password: the new password ("dp") of a checked account
                long userId = RoomSocketServer.optLong(p, "userId");
                Store.User u = store.users.get(userId);
                if (u == null || !resetAllowed.remove(userId)) return StandInServer.rc("TagCode", 5101010701L, "not verified");
                String pw = StandInServer.form(LibMagic.dep(RoomSocketServer.optString(p, "dp"))).get("dp");
                if (pw == null || pw.length() < 6) return StandInServer.rc("TagCode", 5101010703L, "password not allowed");
                setPassword(u, pw);
                smsCodes.remove(phones.get(userId));
                return StandInServer.ok();
            }
            case 40000025: { // bind (identify) a phone to the logged-in account with its SMS code
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String phone = plain(RoomSocketServer.optString(p, "phoneNum"));
                String code = RoomSocketServer.optString(p, "verifyCode");
                if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                    return StandInServer.rc("TagCode", 1220005, "wrong verify code");
                }
                Store.User owner = userByPhone(phone);
                if (owner != null && owner.userId != me.userId) return StandInServer.rc("TagCode", 1440007, "phone bound to another account");
                smsCodes.remove(phone);
                phones.put(me.userId, phone);
                return StandInServer.ok();
            }
            case 40000008: { // change the password: the old one ("up" of user id and password) and the new ("dp")
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Map<String, String> old = StandInServer.form(LibMagic.dep(RoomSocketServer.optString(p, "up")));
                if (me.password == null || !me.password.equals(old.get("password"))) return StandInServer.rc("TagCode", 1070103, "wrong password");
                String pw = StandInServer.form(LibMagic.dep(RoomSocketServer.optString(p, "dp"))).get("dp");
                if (pw == null || pw.length() < 6) return StandInServer.rc("TagCode", 5101010703L, "password not allowed");
                setPassword(me, pw);
                return StandInServer.ok();
            }
            case 40000012: { // set a password ("up" of user id and the new password)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Map<String, String> up = StandInServer.form(LibMagic.dep(RoomSocketServer.optString(p, "up")));
                String pw = up.get("password");
                if (!String.valueOf(me.userId).equals(up.get("username")) || pw == null || pw.length() < 6) {
                    return StandInServer.rc("TagCode", 5101010703L, "password not allowed");
                }
                setPassword(me, pw);
                return StandInServer.ok();
            }
            case 40000028: { // check the password ("up" of user id and password) before deregistering
                Map<String, String> up = StandInServer.form(LibMagic.dep(RoomSocketServer.optString(p, "up")));
                Store.User u = store.users.get(StandInServer.parseLong(up.get("username")));
                if (u == null || u.password == null || !u.password.equals(up.get("password"))) return StandInServer.rc("TagCode", 1070103, "wrong password");
                return StandInServer.ok();
            }
            case 51010601: { // the verification state of the user ("userVerifyType")
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String[] real = realNames.get(me.userId);
                JsonObject o = StandInServer.ok();
                o.addProperty("verifyStatus", real != null ? 2 : 0);
                o.addProperty("idPicStatus", idPicStatus(me.userId)); // as /actor/userVerify/getUserVerifyInfo
                if (real != null) {
                    o.addProperty("certName", real[0]);
                    o.addProperty("certNo", real[1]); // the NFT address form sends it with the name
                    o.addProperty("showCertNo", real[1].substring(0, 3) + "***********" + real[1].substring(real[1].length() - 4));
                }
                return o;
            }
            case 51010114: { // apply for deregistration: verified name and ID card, or a phone with its SMS code
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (StandInServer.intOf(p, "type", 2) == 1) {
                    String[] real = realNames.get(me.userId);
                    if (real == null || !real[0].equals(RoomSocketServer.optString(p, "name"))
                            || !real[1].equalsIgnoreCase(plain(RoomSocketServer.optString(p, "identity")))) {
                        return StandInServer.rc("TagCode", 5101011402L, "name or ID card does not match");
                    }
                } else {
                    String phone = plain(RoomSocketServer.optString(p, "phoneNum"));
                    String bound = phones.get(me.userId);
                    String code = RoomSocketServer.optString(p, "verifyCode");
                    if (phone == null || (bound != null && !bound.equals(phone)) || code == null || !code.equals(smsCodes.get(phone))) {
                        return StandInServer.rc("TagCode", 5101011403L, "phone or code does not match");
                    }
                    smsCodes.remove(phone);
                }
                deregistrations.put(me.userId, System.currentTimeMillis());
                return StandInServer.ok();
            }
            case 51010116: { // what a deregistration means, for the account that applied
                Long since = deregistrations.get(RoomSocketServer.optLong(p, "userId"));
                JsonObject o = StandInServer.ok();
                if (since != null) {
                    o.addProperty("content", "The account and its data are deleted 15 days after "
                            + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(since)) + ".");
                    o.addProperty("tip", "Keep my account");
                }
                return o;
            }
            case 51010115: { // cancel a deregistration ("userId" and its "token")
                Store.User u = store.byToken(RoomSocketServer.optLong(p, "userId"), RoomSocketServer.optString(p, "token"));
                if (u == null) return StandInServer.rc("TagCode", 5101011501L, "login invalid");
                if (deregistrations.remove(u.userId) == null) return StandInServer.rc("TagCode", 5101011502L, "no deregistration");
                return StandInServer.ok();
            }
            case 52020101: { // apply for real-name verification: name and (encrypted) ID-card number
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String name = RoomSocketServer.optString(p, "certName");
                String certNo = plain(RoomSocketServer.optString(p, "certNo"));
                if (name == null || name.isEmpty() || certNo == null || !certNo.matches("\\d{15}|\\d{17}[\\dxX]")) {
                    return StandInServer.rc("TagCode", 1, "name or ID card missing");
                }
                int familyId = StandInServer.intOf(p, "familyId", 0); // a family's anchor application (ApplyFamilyActivity) names the family
                if (familyId > 0 && !ProfileApi.of(store).families.containsKey(familyId)) return StandInServer.rc("TagCode", 1230001, "no such family");
                String bizNo = String.format("ZM%013d%04d", System.currentTimeMillis(), RANDOM.nextInt(10000));
                realNameApplications.put(bizNo, new String[]{String.valueOf(me.userId), name, certNo.toUpperCase(), "0", String.valueOf(familyId)});
                JsonObject o = StandInServer.ok();
                o.addProperty("bizNo", bizNo);
                o.addProperty("merchantId", "standin");
                o.addProperty("verifyUrl", "https://realname.provider.example/verify?bizNo=" + bizNo);
                return o;
            }
            case 52020102: { // the result of a real-name application
                String[] app = realNameApplications.get(String.valueOf(RoomSocketServer.optString(p, "bizNo"))); // a request without one finds none
                if (app == null || me == null || !app[0].equals(String.valueOf(me.userId))) return StandInServer.rc("TagCode", 1, "no such application");
                JsonObject o = StandInServer.ok();
                boolean passed = "1".equals(app[3]);
                if (passed) realNames.put(me.userId, new String[]{app[1], app[2]});
                ProfileApi.Family family = ProfileApi.of(store).families.get(Integer.parseInt(app[4]));
                if (passed && family != null) { // the applicant now waits for the family's answer, and sends her ID card's photos
                    if (family.states.putIfAbsent(me.userId, 1) == null) family.applyTimes.put(me.userId, System.currentTimeMillis());
                    idPhotosDue.add(me.userId);
                    o.addProperty("familyName", family.name);
                }
                o.addProperty("verifyResult", passed);
                o.addProperty("status", passed ? 2 : 1);
                o.addProperty("userVerifyType", StandInServer.intOf(p, "userVerifyType", 1));
                if (!passed) o.addProperty("errorMessage", "The verification was not completed");
                return o;
            }
            case 10007001: { // feedback: its content and a note of type, contact and device
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String content = RoomSocketServer.optString(p, "content");
                if (content == null || content.trim().isEmpty()) return StandInServer.rc("TagCode", 1, "no content");
                feedbacks.add(new String[]{String.valueOf(me.userId), content, RoomSocketServer.optString(p, "note")});
                return StandInServer.ok();
            }
            case 10007002: { // version check: checkResult 1 when the caller's version is the newest, else 2 with the newer one
                String[] r = release;
                JsonObject o = StandInServer.ok();
                boolean newer = r != null && Integer.parseInt(r[0]) > StandInServer.intOf(p, "versionCode", 0);
                o.addProperty("checkResult", newer ? 2 : 1);
                if (newer) {
                    o.addProperty("latestVersionCode", Integer.parseInt(r[0]));
                    o.addProperty("latestVersionName", r[1]);
                    o.addProperty("latestVersionDesc", r[2]);
                    o.addProperty("latestVersionURL", r[3]);
                }
                return o;
            }
            case 51011009: { // the anchors I follow, a page each, with their live push on (1) or off (0)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Set<Long> off = pushOff.getOrDefault(me.userId, Collections.emptySet());
                java.util.List<Long> follows;
                synchronized (me.follows) {
                    follows = new java.util.ArrayList<>(me.follows);
                }
                int size = Math.max(1, StandInServer.intOf(p, "countPerPage", 20));
                int from = Math.max(0, StandInServer.intOf(p, "pageIndex", 1) - 1) * size;
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                boolean anyOn = false;
                for (int i = 0; i < follows.size(); i++) {
                    Store.User a = store.users.get(follows.get(i));
                    if (a == null) continue;
                    anyOn |= !off.contains(a.userId);
                    if (i < from || i >= from + size) continue;
                    JsonObject f = new JsonObject();
                    f.addProperty("userId", a.userId);
                    f.addProperty("nickname", a.nickname);
                    f.addProperty("pushStatus", off.contains(a.userId) ? 0 : 1);
                    list.add(f);
                }
                JsonObject o = StandInServer.ok();
                o.add("followList", list);
                o.addProperty("count", follows.size());
                o.addProperty("globalStatus", anyOn ? 1 : 0);
                o.addProperty("systemPushStatus", systemPushOff.contains(me.userId) ? 0 : 1);
                return o;
            }
            case 51011008: { // a live push switch: operateType 0 one anchor ("actorId"), 1 all I follow, 2 the system switch
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                boolean on = StandInServer.intOf(p, "status", 1) == 1;
                int type = StandInServer.intOf(p, "operateType", -1);
                Set<Long> off = pushOff.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet());
                if (type == 0) {
                    long actor = RoomSocketServer.optLong(p, "actorId");
                    if (!me.follows.contains(actor)) return StandInServer.rc("TagCode", 5101100803L, "not followed");
                    if (on) off.remove(actor); else off.add(actor);
                } else if (type == 1) {
                    synchronized (me.follows) {
                        if (on) off.removeAll(me.follows); else off.addAll(me.follows);
                    }
                } else if (type == 2) {
                    if (on) systemPushOff.remove(me.userId); else systemPushOff.add(me.userId);
                } else {
                    return StandInServer.rc("TagCode", 1, "unknown operate type");
                }
                return StandInServer.ok();
            }
            case 10002038: { // the activity list, a page of "countPerPage" (pages 0 and 1 are the first)
                int size = StandInServer.intOf(p, "countPerPage", 10);
                int from = Math.max(0, StandInServer.intOf(p, "pageIndex", 1) - 1) * size;
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (int i = from; i < Math.min(activities.size(), from + size); i++) list.add(activities.get(i));
                JsonObject o = StandInServer.ok();
                o.add("activityList", list);
                return o;
            }
            case 51010109: { // an account appeal (see Appeal); "appealCode" names it
                Store.User u = store.users.get(RoomSocketServer.optLong(p, "userId"));
                if (u == null || u.guest) return StandInServer.rc("TagCode", 5101010903L, "this account cannot be appealed");
                String phone = plain(RoomSocketServer.optString(p, "appealPhoneNum"));
                if (phone == null || !appealPhones.remove(phone)) return StandInServer.rc("TagCode", 5101010904L, "the phone check has run out");
                if (appealOf(u.userId) != null) return StandInServer.rc("TagCode", 5101010901L, "an appeal was already made");
                String name = RoomSocketServer.optString(p, "name");
                String idCard = plain(RoomSocketServer.optString(p, "identity"));
                StringBuilder oldPhones = new StringBuilder();
                for (String m : String.valueOf(RoomSocketServer.optString(p, "mobiles")).split(",")) {
                    if (oldPhones.length() > 0) oldPhones.append(',');
                    oldPhones.append(plain(m));
                }
                String passwords = RoomSocketServer.optString(p, "passwords");
                String[] real = realNames.get(u.userId);
                boolean owner = java.util.Arrays.asList(oldPhones.toString().split(",")).contains(phones.get(u.userId))
                        || (passwords != null && java.util.Arrays.asList(passwords.split(",")).contains(u.password))
                        || (real != null && real[0].equals(name) && real[1].equalsIgnoreCase(idCard));
                String code;
                do {
                    StringBuilder c = new StringBuilder();
                    for (int i = 0; i < 12; i++) c.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
                    code = c.toString();
                } while (appeals.containsKey(code));
                String masked = masked(phone);
                appeals.put(code, new Appeal(code, u.userId, phone, name, idCard, oldPhones.toString(), passwords,
                        String.valueOf(p.get("chargeList")), owner ? 2 : 3,
                        owner ? "The account is bound to " + masked + ":\\nlog in with it or reset the password." : "The details given do not match the account."));
                if (owner) phones.put(u.userId, phone);
                JsonObject o = StandInServer.ok();
                o.addProperty("appealCode", code);
                return o;
            }
            case 51010110: { // the state of an appeal by its code: checkCode 0 (and no checkDesc) for an unknown code
                Appeal a = appeals.get(String.valueOf(RoomSocketServer.optString(p, "appealCode")).toUpperCase(java.util.Locale.ROOT));
                JsonObject o = StandInServer.ok();
                o.addProperty("checkCode", a == null ? 0 : a.checkCode);
                if (a != null) o.addProperty("checkDesc", a.checkDesc);
                return o;
            }
            case 51010111: { // the payment ways an appeal's charge records may name
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Object[] m : APPEAL_PAYMENT_MODES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("paymentMode", (int) m[0]);
                    o.addProperty("paymentName", (String) m[1]);
                    list.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.add("confPaymentList", list);
                return o;
            }
            case 10001025: { // log out: the token is no longer valid
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                me.token = null;
                return StandInServer.ok();
            }
            default:
                return null;
        }
    }

    private JsonObject phoneLogin(JsonObject p) {
        String phone = plain(RoomSocketServer.optString(p, "phoneNum"));
        String code = RoomSocketServer.optString(p, "verifyCode");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return StandInServer.rc("TagCode", 1220005, "wrong verify code");
        }
        smsCodes.remove(phone);
        Store.User u = userByPhone(phone);
        int isNew = 0;
        if (u == null) {
            u = store.addUser(phone, newPassword(), "user" + phone.substring(7));
            phones.put(u.userId, phone);
            isNew = 1;
        }
        String device = RoomSocketServer.optString(p, "kkuuid");
        if (device != null) devicesOf(u.userId).add(device);
        if (deregistrations.containsKey(u.userId)) { // being deleted: a token to cancel that
            JsonObject o = StandInServer.rc("TagCode", 1130121, "account being deregistered");
            JsonObject r = new JsonObject();
            r.addProperty("userId", u.userId);
            r.addProperty("token", store.issueToken(u));
            o.add("loginResult", r);
            return o;
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("isNew", isNew);
        JsonObject udpd = new JsonObject();
        udpd.addProperty("password", u.password);
        o.addProperty("udpd", udpd.toString());
        o.add("loginResult", loginResult(u));
        return o;
    }

    private JsonObject checkPhone(JsonObject p, Store.User me) {
        String phone = plain(RoomSocketServer.optString(p, "phoneNum"));
        String code = RoomSocketServer.optString(p, "verifyCode");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return StandInServer.rc("TagCode", 1220005, "wrong verify code");
        }
        int type = StandInServer.intOf(p, "type", 0);
        JsonObject o = StandInServer.ok();
        if (type == 51) appealPhones.add(phone); // the phone an appeal names
        if (type == 39) { // find password: the accounts of this phone may now be reset
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Map.Entry<Long, String> e : phones.entrySet()) {
                Store.User u = store.users.get(e.getKey());
                if (u == null || !e.getValue().equals(phone)) continue;
                resetAllowed.add(u.userId);
                JsonObject a = new JsonObject();
                a.addProperty("userId", u.userId);
                a.addProperty("nickname", u.nickname);
                list.add(a);
            }
            o.add("accountList", list);
        }
        return o;
    }

    /**
     * Gives the user a new password. Store.User keeps its password final, so the user is replaced
     * by one with the same id, name, token and follows.
     */
    Store.User setPassword(Store.User u, String password) {
        Store.User n = new Store.User(u.userId, u.username, password, u.guest, u.nickname);
        n.token = u.token;
        n.lastLoginTime = u.lastLoginTime;
        n.follows.addAll(u.follows);
        store.users.put(n.userId, n);
        return n;
    }

    /** A phone as the app shows it: 136****2222. */
    static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The user's bound phone, plain and masked, under the keys LoginParser reads; nothing when none is bound. */
    void addPhone(JsonObject o, long userId) {
        String phone = phones.get(userId);
        if (phone == null) return;
        o.addProperty("phoneNum", phone);
        o.addProperty("showPhoneNum", masked(phone));
        o.addProperty("identifyPhone", phone);
        o.addProperty("showIdentifyPhone", masked(phone));
    }

    /** The "loginResult" of a login answer, with the keys LoginParser and UserProfileParser read. */
    private JsonObject loginResult(Store.User u) {
        JsonObject r = StandInServer.ok();
        r.addProperty("userId", u.userId);
        r.addProperty("token", store.issueToken(u));
        r.addProperty("username", u.username);
        r.addProperty("nickname", u.nickname);
        r.addProperty("richLevel", u.richLevel);
        r.addProperty("money", MoneyApi.of(store).balance(u.userId)); // the user's own balance (UserProfileParser)
        addPhone(r, u.userId);
        r.addProperty("noPwd", u.password == null);
        r.addProperty("registerTime", u.registerTime);
        r.addProperty("lastLoginTime", u.lastLoginTime);
        return r;
    }

    private static String newPassword() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        if ((path.startsWith("/setting/user/") && path.contains("PrivateLetter") || path.startsWith("/setting/privateLetter/")
                || path.startsWith("/setting/teenager/") || path.equals("/setting/user/setUserPrivateEnableFunction")
                || path.startsWith("/userApi/consume/remind/user/")) && me == null) {
            return StandInServer.rc("code", 30001005, "login invalid");
        }
        switch (path) {
            case "/setting/user/getPrivateLetterConfig": { // the letter settings, at the top level
                int[] c = letterConfigs.getOrDefault(me.userId, new int[]{2, 0, 0, 0});
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("receiveType", c[0]);
                o.addProperty("actorLevel", c[1]);
                o.addProperty("richLevel", c[2]);
                o.addProperty("thanksLetterEnable", c[3]);
                return o;
            }
            case "/setting/user/setPrivateLetterConfig": { // receiveType 1 refuses letters, 2 takes them
                int type = (int) StandInServer.parseLong(params.get("receiveType"));
                if (type < 1) return StandInServer.rc("code", 1, "no receive type");
                int[] c = letterConfigs.computeIfAbsent(me.userId, k -> new int[]{2, 0, 0, 0});
                c[0] = type;
                c[1] = (int) StandInServer.parseLong(params.get("actorLevel"));
                c[2] = (int) StandInServer.parseLong(params.get("richLevel"));
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/user/setUserPrivateEnableFunction": { // type 1: the thank-you letter on a follow
                if (!"1".equals(params.get("type")) || params.get("enable") == null) return StandInServer.rc("code", 1, "unknown function");
                letterConfigs.computeIfAbsent(me.userId, k -> new int[]{2, 0, 0, 0})[3] = "1".equals(params.get("enable")) ? 1 : 0;
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/privateLetter/getActorAutoPrivateLetter": {
                JsonObject o = StandInServer.rc("code", 0, null);
                String text = autoReplies.get(me.userId);
                if (text != null) o.addProperty("context", text);
                return o;
            }
            case "/setting/privateLetter/setActorAutoPrivateLetter": {
                String text = params.get("context");
                if (text == null || text.trim().isEmpty()) return StandInServer.rc("code", 1, "no text");
                autoReplies.put(me.userId, text);
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/teenager/getUserTeenagerModeInfo":
                return teenagerInfo(teenager(me.userId), Boolean.parseBoolean(params.get("isTimeKeep")));
            case "/setting/teenager/setPassword": {
                String pw = params.get("password");
                if (pw == null || !pw.matches("\\d{4}")) return StandInServer.rc("code", 1, "the password is 4 digits");
                Teenager t = teenager(me.userId);
                if (t.enabled) return StandInServer.rc("code", 1, "close the teenager mode first");
                t.password = pw;
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/teenager/changePassword": {
                Teenager t = teenager(me.userId);
                String pw = params.get("passwordNew");
                if (t.password == null || !t.password.equals(params.get("passwordOld"))) return StandInServer.rc("code", 1, "wrong password");
                if (pw == null || !pw.matches("\\d{4}")) return StandInServer.rc("code", 1, "the password is 4 digits");
                t.password = pw;
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/teenager/enableUserTeenagerMode":
            case "/setting/teenager/disableUserTeenagerMode":
            case "/setting/teenager/unlockUserTeenagerMode": {
                Teenager t = teenager(me.userId);
                if (t.password == null || !t.password.equals(params.get("password"))) return StandInServer.rc("code", 1, "wrong password");
                if (path.endsWith("/unlockUserTeenagerMode")) t.minutesSinceUnlock = 0;
                else t.enabled = path.endsWith("/enableUserTeenagerMode");
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/teenager/resetPassword": { // after the account's login was verified: mode off, no password
                Teenager t = teenager(me.userId);
                t.password = null;
                t.enabled = false;
                return StandInServer.rc("code", 0, null);
            }
            case "/userApi/consume/remind/user/config": { // GiftConsumeAlert; none saved: no data (the pop keeps its own default)
                long[] c = consumeAlerts.get(me.userId);
                if (c == null) return StandInServer.data(null);
                JsonObject d = new JsonObject();
                d.addProperty("remindSwitch", c[0]);
                d.addProperty("remindAmount", c[1]);
                return StandInServer.data(d);
            }
            case "/userApi/consume/remind/user/update": { // remindSwitch 1 on, 0 off; an alert on needs an amount
                String on = params.get("remindSwitch");
                long amount = StandInServer.parseLong(params.get("remindAmount"));
                if (!"0".equals(on) && !"1".equals(on)) return StandInServer.rc("code", 1, "no remind switch");
                if ("1".equals(on) && amount <= 0) return StandInServer.rc("code", 1, "no remind amount");
                consumeAlerts.put(me.userId, new long[]{Long.parseLong(on), amount});
                return StandInServer.rc("code", 0, null);
            }
            case "/userApi/user/encryptPhoneOrIdCard": { // the number's digits come as letters a-j
                String data = params.get("data");
                if (data == null || data.isEmpty()) return StandInServer.rc("code", 1, "no data");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", encrypt(data));
                return o;
            }
            case "/userApi/user/batchEncryptPhoneOrIdCard": { // a list of numbers, each as encryptPhoneOrIdCard
                String batch = params.get("batchData");
                if (batch == null) return StandInServer.rc("code", 1, "no data");
                com.google.gson.JsonArray out = new com.google.gson.JsonArray();
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(batch).getAsJsonArray()) {
                    out.add(encrypt(e.getAsString()));
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", out);
                return o;
            }
            default:
                return null;
        }
    }

    /** The teenager info the client reads (UserTeenagerModeInfo), counting a minute of use for a kept-time request. */
    private static JsonObject teenagerInfo(Teenager t, boolean keepTime) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String day = now.toLocalDate().toString();
        if (!day.equals(t.day)) {
            t.day = day;
            t.minutesToday = 0;
        }
        if (keepTime && t.enabled) {
            t.minutesToday++;
            t.minutesSinceUnlock++;
        }
        boolean night = now.getHour() >= 22 || now.getHour() < 8;
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("isEnable", t.enabled);
        o.addProperty("isPasswordSet", t.password != null);
        o.addProperty("isNightMode", t.enabled && night);
        o.addProperty("isDailyLimit", t.enabled && t.minutesToday >= 90);
        o.addProperty("isActive", t.enabled && t.minutesSinceUnlock >= 40);
        return o;
    }

    /** The encrypted form of a phone or ID-card number (its digits may come as letters a-j). */
    private String encrypt(String data) {
        StringBuilder plain = new StringBuilder();
        for (char c : data.toCharArray()) plain.append(c >= 'a' && c <= 'j' ? (char) ('0' + (c - 'a')) : c);
        String enc = LibMagic.sign(plain.toString(), "standin-phone-or-id-card");
        plainOf.put(enc, plain.toString());
        return enc;
    }
}
