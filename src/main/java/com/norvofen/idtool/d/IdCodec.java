/*
 * Maps a string to a same-length string over 0-9, A-Z and a-z by adding key character codes and
 * folding each sum into 62 symbols; encode runs two passes, the first keyed by the input itself
 * and the second by deviceId.
 */
package com.norvofen.idtool.d;

/**
 * Encodes identifiers into strings made of the characters 0-9, A-Z and a-z.
 */
public class IdCodec {

    public static String encode(String idfa, String deviceId){

        String idfa_en = IdCodec.substitute(idfa, "");
        return IdCodec.substitute(idfa_en, deviceId);
    }

    private static char indexToChar(int index) {
        if (index < 0) {
            index = -index;
        }
        if (index > 0) {
            index = index % 62;
        }
        char c = 0;
        if (0 <= index && index <= 9) { // 0~9
            c = (char) (index - 0 + 48);
        } else if (10 <= index && index <= 35) { // A~Z
            c = (char) (index - 10 + 65);
        } else if (36 <= index && index <= 61) { // a~z
            c = (char) (index - 36 + 97);
        } else {
            c = 'f';
        }
        return c;
    }

    public static String substitute(String target, String key) {
        if (target == null || target.equals("")) return "";
        if (key == null || key.equals("")) key = target;

        // Repeating the key until it is at least as long as the target keeps keyCharArray[i + 1]
        // within bounds.
        while (key.length() < target.length())
            key += key;

        StringBuilder builder = new StringBuilder();
        char[] targetCharArray = target.toCharArray();
        char[] keyCharArray = key.toCharArray();

        for (int i = 0; i < targetCharArray.length; i++) {
            if (i < target.length() - 1) {
                // Each character is paired with the next key character; with target "AB" and no
                // key, 'A' (65) + 'B' (66) = 131, and 131 % 62 = 7, so the result is '7'.
                int sum = targetCharArray[i] + keyCharArray[i + 1];
                builder.append(indexToChar(sum));
            } else {
                // The last character wraps around to the key's first character, so "AB" becomes
                // "77".
                int sum = target.charAt(i) + keyCharArray[0];
                builder.append(indexToChar(sum));
            }
        }

        return builder.toString();
    }


}
