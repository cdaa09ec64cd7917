/*
 * Drives a sign-in through the Alipay SDK and hands the outcome to the shared LoginManager.
 * startAuth builds a quoted key=value request string, signs it with SHA1withRSA using a
 * Base64-encoded PKCS#8 key, appends the URL-encoded signature, and runs the SDK's authV2 call on
 * a KKThreadPool thread. handleAuthResult stores the returned AlipayAuthResult in a field that
 * login and register later read, so both depend on an authorisation having finished first.
 * getInstance hands out one static instance, and destroy clears it; each failure path in
 * handleAuthResult calls destroy. The nested Base64 class decodes the key text and encodes the raw
 * signature.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AliPayLoginer extends OtherLoginer {
    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getInstance; destroy sets it back to null so the next getInstance call
     * builds a fresh loginer with no stored auth result.
     */
    static AliPayLoginer instance;
    /**
     * Written only by handleAuthResult after authV2 returns; login reads its uuid and register
     * passes it whole, so both assume an authorisation has already run.
     */
    private AlipayAuthResult authResult;

    /**
     * Standard-alphabet Base64 codec with '=' padding; all state lives in static tables filled
     * once by the static initialiser.
     */
    static class Base64 implements Serializable {
        private static final long serialVersionUID = 4664936683969286341L;

        private static char PAD = '=';
        /**
         * Maps ASCII code points to 6-bit values; every entry stays -1 unless it is one of the 64
         * alphabet characters, which is how isBase64Char rejects other input.
         */
        private static byte[] DECODE_TABLE = new byte[128];
        private static char[] ENCODE_TABLE = new char[64];
        static {
            for (int i = 0; i < DECODE_TABLE.length; i++) {
                DECODE_TABLE[i] = (byte) -1;
            }

            for (int i = 'Z'; i >= 'A'; i--) {
                DECODE_TABLE[i] = (byte) (i - 'A');
            }

            for (int i = 'z'; i >= 'a'; i--) {
                DECODE_TABLE[i] = (byte) (i - 'a' + 26);
            }

            for (int i = '9'; i >= '0'; i--) {
                DECODE_TABLE[i] = (byte) (i - '0' + 52);
            }

            DECODE_TABLE['+'] = 62;
            DECODE_TABLE['/'] = 63;

            /**
             * Fill encode table.
             */
            for (int i = 0; i <= 25; i++)
                ENCODE_TABLE[i] = (char) ('A' + i);

            for (int i = 26, j = 0; i <= 51; i++, j++)
                ENCODE_TABLE[i] = (char) ('a' + j);

            for (int i = 52, j = 0; i <= 61; i++, j++)
                ENCODE_TABLE[i] = (char) ('0' + j);

            ENCODE_TABLE[62] = '+';
            ENCODE_TABLE[63] = '/';
        }

        /**
         * Returns null for null input, for a non-whitespace length not divisible by four, for any
         * non-alphabet character, for padding outside the last two positions, or for nonzero
         * leftover bits before padding; an all-whitespace string yields an empty array.
         */
        public static byte[] decode(String data) {
            if (data == null) {
                return null;
            }

            char[] chars = data.toCharArray();

            // Whitespace is squeezed out in place, so only the first len chars of the array are
            // meaningful afterwards.
            int len = removeWhitespace(chars);
            if (len % 4 != 0) {
                return null;
            }
            int nBlock = len / 4;
            if (nBlock == 0)
                return new byte[0];
            // Sized for full blocks; when the last block carries padding, a shorter copy is
            // returned instead of this array.
            byte[] result = new byte[nBlock * 3];
            int iDest = 0;
            int iSrc = 0;
            // Every block but the last must be four alphabet characters; the last is handled below
            // because only it may hold padding.
            for (int i = 0; i < nBlock - 1; i++) {
                if (!isBase64Char(chars[iSrc]) || !isBase64Char(chars[iSrc + 1])
                        || !isBase64Char(chars[iSrc + 2])
                        || !isBase64Char(chars[iSrc + 3])) {
                    return null;
                }
                int b0 = DECODE_TABLE[chars[iSrc++]];
                int b1 = DECODE_TABLE[chars[iSrc++]];
                int b2 = DECODE_TABLE[chars[iSrc++]];
                int b3 = DECODE_TABLE[chars[iSrc++]];
                // Four 6-bit values a, b, c, d become three bytes: a's six bits plus b's top two,
                // b's low four plus c's top four, then c's low two plus d.
                result[iDest++] = (byte) ((b0 << 2) | (b1 >> 4));
                result[iDest++] = (byte) ((b1 & 0xf) << 4 | ((b2 >> 2) & 0xf));
                result[iDest++] = (byte) (b3 | (b2 << 6));
            }

            // Padding is never accepted in the first two positions of the final block.
            if (!isBase64Char(chars[iSrc]) || !isBase64Char(chars[iSrc + 1])) {
                return null;
            }
            int b0 = DECODE_TABLE[chars[iSrc++]];
            int b1 = DECODE_TABLE[chars[iSrc++]];
            char c2 = chars[iSrc];
            char c3 = chars[iSrc + 1];
            if (isBase64Char(c2) && isBase64Char(c3)) {
                int b2 = DECODE_TABLE[c2];
                int b3 = DECODE_TABLE[c3];
                result[iDest++] = (byte) ((b0 << 2) | (b1 >> 4));
                result[iDest++] = (byte) ((b1 & 0xf) << 4 | ((b2 >> 2) & 0xf));
                result[iDest++] = (byte) (b3 | (b2 << 6));
                return result;
            } else if (isPadding(c2) && isPadding(c3)) {
                // Two pads mean one output byte; for "TQ==", b0=19 and b1=16, whose low nibble is
                // 0, giving the single byte (19<<2)|(16>>4)=77.
                if ((b1 & 0xf) != 0) {
                    return null;
                }
                byte[] tmp = new byte[(nBlock - 1) * 3 + 1];
                System.arraycopy(result, 0, tmp, 0, (nBlock - 1) * 3);
                tmp[iDest] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (!isPadding(c2) && isPadding(c3)) {
                int b2 = DECODE_TABLE[c2];
                // One pad means two output bytes; tracing "TWE=": T=19, W=22, E=4, 4&3 is 0 so it
                // passes, and the bytes are (19<<2)|(22>>4)=77 and ((22&0xf)<<4)|(4>>2)=97.
                if ((b2 & 0x3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[(nBlock - 1) * 3 + 2];
                System.arraycopy(result, 0, tmp, 0, (nBlock - 1) * 3);
                tmp[iDest++] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[iDest] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return tmp;
            } else {
                // Any other mix, such as a pad followed by an alphabet character, is rejected.
                return null;
            } // end if: last value is not equal to pad value
        }

        private static boolean isBase64Char(char c) {
            // The c < 128 test keeps the DECODE_TABLE index in range for non-ASCII characters.
            return c < 128 && DECODE_TABLE[c] != -1;
        }

        private static boolean isPadding(char c) {
            return c == PAD;
        }

        /**
         * Copies non-whitespace chars toward the front of the same array and returns how many were
         * kept; a null array counts as zero.
         */
        private static int removeWhitespace(char[] data) {
            if (data == null)
                return 0;
            int newSize = 0;
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i]))
                    data[newSize++] = data[i];
            }
            return newSize;
        }

        private static boolean isWhitespace(char c) {
            return c == ' ' || c == '\r' || c == '\n' || c == '\t';
        }

        // Encodes a byte array as a Base64 string.
        public static String encode(byte[] data) {
            // Returns null for null input and an empty string for an empty array; otherwise four
            // chars are written per started three-byte group, so two bytes give ret=1 and four
            // chars ending in one '='.
            if (data == null) {
                return null;
            }
            int bits = data.length * 8;
            if (bits == 0) {
                return "";
            }

            int line = 0;
            int ret = 0;
            if (bits % 24 != 0)
                ret = (bits / 24) + 1;
            else
                ret = (bits / 24);

            int fullBlocks = bits / 24;
            int dataIndex = 0;
            char[] baeData = new char[ret * 4];
            for (int pos = 0; pos < fullBlocks; pos++) {
                byte b0 = data[dataIndex++];
                byte b1 = data[dataIndex++];
                byte b2 = data[dataIndex++];
                byte b1Tail = (byte) (b1 & 0xf);
                byte b0Tail = (byte) (b0 & 3);

                // 用掩码，基本上只有当原数据是负数的时候才会有用。
                b0 = (byte) (((b0 & ~0x7f) == 0) ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
                // Java's >> copies the sign bit, so for b1=0xFF (-1) the shift gives -1 and XOR
                // with 0xf0 leaves 0x0F=15, the correct high nibble; b0 and b2 use 0xc0 and 0xfc
                // the same way to keep indices within 0..63.
                b1 = (byte) (((b1 & ~0x7f) == 0) ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));
                byte b2Top = (byte) (((b2 & ~0x7f) == 0) ? (b2 >> 6) : ((b2 >> 6) ^ 0xfc));

                // b0 now holds the top six bits of the first byte; the next index joins its low
                // two bits with b1's high nibble, and so on across the 24-bit group.
                baeData[line++] = ENCODE_TABLE[b0];
                baeData[line++] = ENCODE_TABLE[b1 | (b0Tail << 4)];
                baeData[line++] = ENCODE_TABLE[b1Tail << 2 | b2Top];
                baeData[line++] = ENCODE_TABLE[b2 & 0x3f];
            }

            if (bits % 24 != 0) {
                // One leftover byte gives two chars and two pads; the second char carries that
                // byte's low two bits moved to the top of a 6-bit value.
                if (bits % 24 == 8) {
                    byte b0 = data[dataIndex++];
                    byte b0Tail = (byte) (b0 & 3);
                    b0 = (byte) (((b0 & ~0x7f) == 0) ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
                    baeData[line++] = ENCODE_TABLE[b0];
                    baeData[line++] = ENCODE_TABLE[(b0Tail << 4)];
                    baeData[line++] = PAD;
                    baeData[line++] = PAD;

                } else if (bits % 24 == 16) {

                    // Two leftover bytes give three chars and one pad, the third char holding b1's
                    // low nibble shifted left by two.
                    byte b0 = data[dataIndex++];
                    byte b1 = data[dataIndex++];
                    byte b1Tail = (byte) (b1 & 0xf);
                    byte b0Tail = (byte) (b0 & 3);

                    // 用掩码，基本上只有当原数据是负数的时候才会有用。
                    b0 = (byte) (((b0 & ~0x7f) == 0) ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
                    b1 = (byte) (((b1 & ~0x7f) == 0) ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));

                    baeData[line++] = ENCODE_TABLE[b0];
                    baeData[line++] = ENCODE_TABLE[b1 | (b0Tail << 4)];
                    baeData[line++] = ENCODE_TABLE[b1Tail << 2];
                    baeData[line++] = PAD;
                }
            }
            return new String(baeData);
        }

    }

    /**
     * Formats in the device's default time zone; Locale.US keeps the digits ASCII in the sign_date
     * value.
     */
    private String getTimestamp() {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        return timeFormat.format(new Date());
    }

    /**
     * Decodes priStr as Base64 PKCS#8 key bytes, signs the UTF-8 bytes of content with SHA1withRSA
     * and Base64-encodes the signature; any exception is printed and yields null.
     */
    private String signWithRsa(String content, String priStr) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(priStr));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the instance on the first call or after destroy, then keeps returning that same one.
     */
    public static AliPayLoginer getInstance() {
        if (instance == null)
            instance = new AliPayLoginer();
        return instance;
    }

    /**
     * Runs on a pool thread started by startAuth and waits for the map authV2 returns; context
     * must be an Activity or the cast throws ClassCastException.
     */
    private void handleAuthResult(Context context, String authInfo) {
        AuthTask authTask = new AuthTask((Activity) context);
        Map<String, String> result = authTask.authV2(authInfo, true);
        Log.logDoTaskMsgIn("TAG", "result=" + result);
        authResult = new AlipayAuthResult(result, true);

        String resultInfo = authResult.getResult();// 同步返回需要验证的信息

        String resultStatus = authResult.getResultStatus();
        // 判断resultStatus 为“9000”且result_code
        // 为“200”则代表授权成功
        if (TextUtils.equals(resultStatus, "9000")
                && TextUtils.equals(authResult.getResultCode(), "200")) {
            // The uuid is the account key that login sends, so an empty one ends the flow through
            // destroy instead of logging in.
            String alipayAccount = authResult.getUuid();
            if (TextUtils.isEmpty(alipayAccount)) {
                android.util.Log.e("TAG", "uuid is empty");
                destroy();
            } else {
                // In this order: message 10090 goes out synchronously, the progress UI appears,
                // then login uses the stored uuid.
                HttpMessageDump.getInstance().sendNow(10090);
                showProgressMessage();
                login();
            }
        } else {
            // 其他状态值则为授权失败
            android.util.Log.e("TAG","ali auth resultStatus="+resultStatus+",resultInfo="+resultInfo);
            // Any other status or code tears down the loginer so the next getInstance starts
            // fresh.
            destroy();
        }
    }

    // 拼接授权请求参数
    private String buildAuthParams() {
        // Produces key="value" pairs joined by '&' in a fixed order; this exact string is what
        // gets signed, so changing a field or its order changes the signature input.
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("apiname=\"com.alipay.account.auth\"");
        orderInfo.append("&app_id=" + "\"" + "YOUR_ALIPAY_APP_ID" + "\"");
        orderInfo.append("&app_name=" + "\"" + "mc" + "\"");
        orderInfo.append("&auth_type=" + "\"" + "AUTHACCOUNT" + "\"");
        orderInfo
                .append("&biz_type=" + "\"" + "openservice" + "\"");
        orderInfo.append("&pid=" + "\"" + "YOUR_ALIPAY_PID" + "\"");
        orderInfo.append("&product_id=" + "\"" + "WAP_FAST_LOGIN" + "\"");
        orderInfo.append("&scope=" + "\"" + "kuaijie" + "\"");
        orderInfo.append("&target_id=" + "\"" + "YOUR_TARGET_ID" + "\"");
        // sign_date is the only value here that varies between calls.
        orderInfo.append("&sign_date=" + "\"" + getTimestamp() + "\"");
        orderInfo.append("&methodname=" + "\"" + "alipay.open.auth.sdk.code.get" + "\"");
        return orderInfo.toString();
    }

    /**
     * 发起支付宝授权登录
     *
     */
    @Override
    public void initHttpTag(Context context) {
        // super runs first, then authorisation starts, so each call to initHttpTag launches a new
        // request.
        super.initHttpTag(context);
        startAuth(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the static reference drops the stored authResult along with this object for
        // later getInstance callers.
        instance = null;
    }

    @Override
    public void register(Context context) {
        // Passes the whole stored result, so handleAuthResult must have set it beforehand.
        LoginManager.getInstance().openPlatformRegister(authResult);
    }

    @Override
    public void getUserInfo(Context context) {
        // Sends an asynchronous request tagged OpenPlatformRegiste with code 301 and a single zero
        // argument; context is not used.
        HttpMessageDump.getInstance().sendAsync("OpenPlatformRegiste", 301,
                new Integer[] { 0 });
    }

    @Override
    public void login() {
        // Platform code 23 matches getPlatformType; the uuid saved by handleAuthResult is the
        // identifier and the outcome goes to loginCallback.
        LoginManager.getInstance().login(23, authResult.getUuid(),
                null, null, loginCallback);
    }

    /**
     * 生成加签后的授权登录请求串，并在线程池中发起授权
     *
     * @param context
     */
    public void startAuth(Context context) {

        String orderInfo = buildAuthParams();

        // 对请求串做RSA 签名
        // The kk.alipay.key setting gives the signing key in place of the placeholder (see README).
        String key = System.getProperty("kk.alipay.key");
        // TextUtils.isEmpty treats a null and an empty property alike, so either case falls back
        // to the fixed literal.
        String sign = signWithRsa(orderInfo, TextUtils.isEmpty(key) ? "YOUR_RSA_PRIVATE_KEY" : key);
        // Base64 output may contain '+', '/' and '='; encoding them keeps the signature from
        // clashing with the request string's separators, and if encoding throws the raw value is
        // kept.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The signature and sign_type are appended after signing, so they are not part of the
        // signed content.
        final String authInfo = orderInfo + "&sign=\"" + sign
                + "\"&sign_type=\"RSA\"";

        // The lambda captures context and the final authInfo; handing it to KKThreadPool lets
        // startAuth return before authV2 completes.
        Runnable authRunnable = () -> {
            // 构造AuthTask 对象
            handleAuthResult(context, authInfo);
        };

        KKThreadPool.getInstance().execute(authRunnable);
    }

    @Override
    public int getPlatformType() {
        return 23; // 支付宝登录
    }

}
