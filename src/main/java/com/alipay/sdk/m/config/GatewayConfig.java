/*
 * Holds mutable static settings for other code: a gateway endpoint, a Base64 public key, and an
 * enabled switch that starts off.
 */
package com.alipay.sdk.m.config;

public class GatewayConfig {
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
    public static boolean enabled = false;

}
