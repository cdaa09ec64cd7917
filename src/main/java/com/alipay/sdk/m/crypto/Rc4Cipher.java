/*
 * Implements the RC4 stream cipher. createState runs the key schedule over a key string, and crypt
 * XORs data with the keystream while advancing the state's two indices. crypt writes i and j back
 * into the state, so successive calls on one state continue a single keystream. apply builds a new
 * state from a fixed key on every call, so applying it twice restores the original bytes.
 */
package com.alipay.sdk.m.crypto;

/**
 * RC4加密算法
 */
public class Rc4Cipher {

    /**
     * RC4状态字典
     */
    public static class Rc4State {
        public int[] stateBox;
        /**
         * These indices keep the keystream position between crypt calls on the same state.
         */
        public int iIndex, jIndex;
        public Rc4State() {
            stateBox = new int[256];
        }
    }

    /**
     * 通过秘钥参数创建状态字典
     *
     * @param key 密钥
     * @return 返回构建的RC4状态字典
     */
    public static Rc4State createState(String key) {
        // A null key gives a null state, which crypt and apply pass on as a null result.
        if (key == null) {
            return null;
        } else {
            Rc4State state = new Rc4State();

            for (int i = 0; i < 256; i++) {
                state.stateBox[i] = i;
            }

            state.iIndex = 0;
            state.jIndex = 0;

            int i = 0;
            int j = 0;
            int keyIndex = 0;

            try {
                for (i = 0; i < 256; i++) {

                    // The key characters are used in a cycle. For key "ab" at i = 0: j = (97 + 0 +
                    // 0) % 256 = 97. An empty key throws at charAt(0), and the catch below turns
                    // that into a null state.
                    j = (key.charAt(keyIndex) + state.stateBox[i] + j) % 256;


                    int temp = state.stateBox[i];
                    state.stateBox[i] = state.stateBox[j];
                    state.stateBox[j] = temp;

                    keyIndex++;
                    keyIndex = keyIndex % key.length();
                }

            } catch (Exception e) {

                return null;
            }

            return state;
        }
    }


    /**
     * RC4加密实现方法
     *
     * @param data  需要加密的内容
     * @param state RC4状态字典，用于加密的上下文
     * @return 加密或解密结果
     */
    public static byte[] crypt(byte[] data, Rc4State state) {
        int m, n, temp;
        byte byteK;
        int i, j, k, t;

        if (data == null || state == null) {
            return null;
        }
        i = state.iIndex;
        j = state.jIndex;

        // The data array is overwritten in place, and the same array is returned.
        for (k = 0; k < data.length; k++) {
            i += 1;
            i %= 256;
            j += state.stateBox[i];
            j %= 256;

            m = state.stateBox[i];
            n = state.stateBox[j];
            temp = m;
            m = n;
            n = temp;


            state.stateBox[i] = m;
            state.stateBox[j] = n;


            t = state.stateBox[i] + state.stateBox[j];
            t %= 256;
            // This byte is the keystream byte XORed into the current data position.
            byteK = (byte) (state.stateBox[t]);

            data[k] = (byte) (data[k] ^ byteK);

        }
        state.iIndex = i;
        state.jIndex = j;
        return data;
    }

    /**
     * RC4加解密方法
     *
     * @param data 原始数据
     * @return 加解密数据结果
     */
    public static byte[] apply(byte[] data) {
        if (data == null) {
            return null;
        }
        // The state is rebuilt on every call, so every call starts at keystream position zero.
        Rc4State state = createState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");

        if (state == null) {
            return null;
        }
        return crypt(data, state);
    }

}
