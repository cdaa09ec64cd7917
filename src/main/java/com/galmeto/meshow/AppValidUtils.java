/*
 * Compares the SHA-1 digest of the app's first signing certificate, written as colon-separated
 * uppercase hex, with a fixed expected string. The constructor computes the digest once and caches
 * it, so isCertValid only trims and compares the cached value. A different certificate is
 * therefore seen only by a newly built instance.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galmeto.kkcommon.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppValidUtils {
 String expectedFingerprint = "9E:62:B1:C9:96:E8:5C:1E:48:75:F4:53:83:50:47:0B:FC:A9:C4:04";
    private Context context;
    private String certFingerprint = null;

    public AppValidUtils(Context context) {
        this.context = context;
        certFingerprint = getCertFingerprint();
    }

    /**
     * Each byte becomes two uppercase hex digits, joined by colons. Integer.toHexString
     * sign-extends negative bytes, so -1 gives ffffffff and only the last two characters, FF, are
     * kept. A single digit such as 5 is padded to 05.
     */
    private String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder(block.length * 2);
        for (int i = 0; i < block.length; ++i) {
            String s = Integer.toHexString(block[i]);
            int length = s.length();
            if (length == 1) {
                s = "0" + s;
            }
            if (length > 2) {
                s = s.substring(length - 2, length);
            }
            buf.append(s.toUpperCase());
            if (i < block.length - 1) {
                buf.append(':');
            }
        }
        return buf.toString();
    }

    /**
     * <p>
     * 获取apk签名证书
     * </p>
     */
    public String getCertFingerprint() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first entry of signatures is digested, so any further signer has no effect on
        // the result.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appCer = null;

        try {
            // The digest is taken over the DER encoding of the parsed certificate. If either catch
            // below runs, appCer stays null and that is what the method returns.
            appCer = toHexString(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return appCer;
    }

    /**
     * <p>
     * 判断签名是否一致
     * </p>
     */
    public boolean isCertValid() {
        if (expectedFingerprint != null) {
            // Both strings are trimmed before equals, so surrounding whitespace does not change
            // the outcome. The comparison is case-sensitive, which fits the uppercase output of
            // toHexString.
            certFingerprint = certFingerprint.trim();
            Log.logHttpReturn("appCer", certFingerprint);
            expectedFingerprint = expectedFingerprint.trim();
            if (certFingerprint.equals(expectedFingerprint)) {
                return true;
            }
        }
        return false;
    }

}
