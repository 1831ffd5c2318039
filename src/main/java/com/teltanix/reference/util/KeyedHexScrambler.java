package com.teltanix.reference.util;

import java.util.Random;

/**
 * Encode the data with the key by swapping pairs of (hex-based) byte values.
 * <P>
 * The purpose of the class is to scramble a given string that can later on be recovered using the same key.
 */
public class KeyedHexScrambler {

    /**
     * Shared Random, so scrambling the same data twice gives different output; unscramble recovers
     * the offsets from the encoded key.
     */
    final private static Random random = new Random();
    final private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns a kind of an encrypted copy of the specified data plus appended key-value.
     * <P>
     * Note that three conditions must be true to reverse the process by the method {@link KeyedHexScrambler#unscramble} :
     * <P>
     * <OL>
     *      <LI>Use the same <code>key</code> value when invoking {@link KeyedHexScrambler#unscramble}.
     *      <LI>The encrypted data must remain unchanged (we need the hidden key!).
     *      <LI>The implementation of the static methods of this class must not change.</LI>
     * </OL>
     *
     * @param data The data to be encrypted.
     * @param key The private key to encrypt the data.
     * @return   An encryption of <code>data</code>, or <code>data</code> itself if the key is null or empty.
     *           The length of the returned string is 2*L characters where L=<code>data.length()+key.length()</code>.
     *
     * @see KeyedHexScrambler#unscramble
     */
    public static String scramble(String data, String key) {

        // A null or empty key returns the data unchanged. Without this check, an empty offset
        // array would make the modulo in shiftHex divide by zero.
        if (key == null || "".equals(key))
            return data;

        // Layout: two hex chars per data char, then two per key char; e.g. data "ab" with key "k"
        // gives 6 chars.
        char[] r = new char[(data.length() + key.length()) * 2];
        int[] shifts = randomOffsets(key);

        // First encrypt the data string.
        char[] b = shiftHex(data, shifts);
        // Swaps run in ascending index order; unscramble undoes them in descending order.
        for (int i = 0; i < b.length; i++)
            swapByOffset(b, i, shifts);

        // Add the key as hex values.
        char[] hexKey = shiftHex(key, shifts);

        // Merge.
        System.arraycopy(b, 0, r, 0, b.length);
        // The key is encoded with the same offsets, and exactly one offset falls on each of its
        // hex positions. That is what lets deriveOffsets recover every offset.
        System.arraycopy(hexKey, 0, r, b.length, hexKey.length);

        return new String(r);
    }

    /**
     * Reverse encrypt the data.
     *
     * @param data The kind of an encrypted copy of the specified data plus appended key-value (so called key-data)!
     * @param key The private (known) key to reverse encrypt the data. Same key as was used to encrypt the data using
     *            {@link KeyedHexScrambler#scramble(String, String)}.
     * @return    The reverse encryption of <code>key-data</code>--i.e. the decrypted data, or <code>data</code>
     *            itself if the key is null or empty.
     *
     * @see KeyedHexScrambler#scramble
     */
    public static String unscramble(String data, String key) {

        if (key == null || "".equals(key))
            return data;

        char[] d = data.toCharArray();
        // The encoded data is everything before the trailing 2 * key.length() key chars.
        char[] enc = new char[data.length() - key.length() * 2];
        char[] encKey = new char[key.length() * 2];

        System.arraycopy(d, 0, enc, 0, enc.length);
        System.arraycopy(d, enc.length, encKey, 0, encKey.length);

        // The offsets come from the difference between the plain key's hex digits and the encoded
        // key.
        int[] shifts = deriveOffsets(key, encKey);

        // Reverse the encryption.
        for (int i = enc.length -1; i > -1; i--)
            swapByOffset(enc, i, shifts);

        // Change the hex representation back.
        char[] r = unshiftHex(enc, shifts);

        return new String(r);
    }

    /**
     * Generate a utility array that contains a sequence of random
     * numbers in the range 0..15 where the length is twice of the length
     * of the given key.
     */
    static int[] randomOffsets(String key) {

        // Two offsets per key char, one for each of its hex digits.
        int[] roffs = new int[key.length() * 2];
        for (int i = 0; i < roffs.length; i++)
            roffs[i] = random.nextInt(16);

        return roffs;
    }

    /**
     * Convert each character of the input into two hex digits.
     */
    static char[] toHexChars(String input) {

        char[] ascii = new char[2 * input.length()];

        for (int i = 0; i < input.length(); i++) {

            char c = input.charAt(i);

            // Only chars below 256 fit: a higher char gives c / 16 above 15 and an
            // ArrayIndexOutOfBoundsException.
            int d1 = c / 16;
            int d2 = c % 16;

            ascii[2 * i] = hexDigits[d1];
            ascii[2 * i + 1] = hexDigits[d2];
        }

        return ascii;
    }

    /**
     * Iterates through hex values by iterating through the hex index position
     * and adding the corresponding offset from the given offset array.
     */
    static char[] shiftHex(String input, int[] offs) {

        char[] ascii = new char[input.length() * 2];

        for (int i = 0; i < input.length(); i++) {

            char c = input.charAt(i);

            int high = c / 16;
            int low = c % 16;

            // Offsets cycle through the array; e.g. 'a' (0x61) with offsets 12 and 3 becomes
            // (6+12)%16=2 and (1+3)%16=4, giving "24".
            int vhigh = (high + offs[2 * i % offs.length]) % 16;
            int vlow = (low + offs[(2 * i + 1) % offs.length]) % 16;

            ascii[2 * i] = hexDigits[vhigh];
            ascii[2 * i + 1] = hexDigits[vlow];
        }

        return ascii;
    }

    static char[] unshiftHex(char[] input, int[] offs) {

        char[] remap = new char[input.length / 2];
        // Adding 16 keeps the difference non-negative before % 16; e.g. digit 2 with offset 12
        // gives (16+2-12)%16 = 6.
        for (int i = 0; i < remap.length; i++)
            remap[i] = (char) (16 * ((16 + hexDigitValue(input[2 * i]) - offs[2 * i % offs.length]) % 16)
                              + (16 + hexDigitValue(input[2 * i + 1]) - offs[(2 * i + 1) % offs.length]) % 16);

        return remap;
    }

    /**
     * Derive the offsets from the key and the encrypted key.  This method re-engineers the indeces back to the
     * its original index.
     */
    static int[] deriveOffsets(String key, char[] chars) {

        // Just to make sure that only a valid string is given as an input.
        //
        if (key.length() * 2 != chars.length)
            throw new RuntimeException("Programming violation");

        char []simgleBytes = toHexChars(key);

        char[] slots = chars;
        int[] offInd = new int[simgleBytes.length];

        for (int i = 0; i < offInd.length; i++) {

            // <char>  =  <base>  +  <offset>  (remember we are in mod(16) sub-space!)
            //
            int base = hexDigitValue(simgleBytes[i]);
            int b1 = hexDigitValue(slots[i]);

            // Same mod-16 inverse as unshiftHex; e.g. base 6 encoded as 2 gives offset 12.
            int offset = (16 + b1 - base) % 16;
            offInd[i] = offset;
        }

        return offInd;
    }

    /**
     * Accepts only '0'-'9' and lowercase 'a'-'f', the digits hexDigits produces.
     */
    static int hexDigitValue(char c) {
        return c > '9'? c - 'a' + 10 : c - '0';
    }

    /**
     * Each swap is its own inverse. Replaying the same indices in reverse order with the same
     * offsets therefore restores the original order.
     */
    static void swapByOffset(char[] b, int i, int[] off) {

        // The partner wraps around the array; e.g. length 6, i 4, offset 5 gives k = 9 % 6 = 3.
        int k = (i + off[i % off.length]) % b.length;

        if (k != i) {
            char t = b[i];
            b[i] = b[k];
            b[k] = t;
        }

    }

}
