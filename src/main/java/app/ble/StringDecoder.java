/*
 * Rebuilds text from an encoded string by applying one of several fixed shift ciphers to each
 * value a CodePointReader yields. On first use initCiphers fills one list with six single-key
 * ciphers and another with four two-key ciphers, then shuffles both with a Random seeded from
 * seed, so a list index picks a cipher only for a given seed and insertion order. The single path
 * takes a key char and a list index, and the pair path takes two key chars and an index. Both go
 * through an interning wrapper and return an empty string when the index is out of range or
 * decoding throws. Each cipher passes every value through a CipherFactory chosen for that value,
 * mapFlags, a key-and-position shift and mapIndex, then builds a String from the resulting code
 * points.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class StringDecoder {
    public static int modulus = 2;
    public static int keyA = 0x45;
    /**
     * Read only by initCiphers, where it fixes the shuffle order of both cipher lists. A given
     * seed gives the same order on every run.
     */
    private static int seed = 0x2C;
    public static int keyB = 1;
    // true until the cipher lists have been built
    private static boolean initialized = true;
    /**
     * Holds six ciphers once built, and the constructor argument 7 is only the initial capacity.
     * decodeWithSingle indexes this list with its c2 argument, so only 0 to 5 select a cipher.
     */
    private static ArrayList<SingleCipher> singleCiphers;
    public static int checksum = 0;

    /**
     * Holds four ciphers once built, and decodeWithPair indexes it with its index argument, so
     * only 0 to 3 select a cipher.
     */
    private static ArrayList<PairCipher> pairCiphers;



    public static int getValueA() {
        return 0x37;
    }

    /**
     * Is synchronized and clears the flag before building, so the lists are built and shuffled
     * once per class load, even when several threads make their first decode call together. Every
     * entry point calls it before it touches either list.
     */
    private static synchronized void initCiphers() {
        if (initialized) {
            initialized = false;
            singleCiphers = new ArrayList<SingleCipher>(7);

            pairCiphers = new ArrayList<PairCipher>(4);
            // The order of these add calls is part of the mapping. The shuffle permutes this exact
            // order, so inserting, removing or reordering a cipher changes which cipher every
            // index selects.
            singleCiphers.add(new IndexedSubCipher());

            singleCiphers.add(new DoubleSubCipher());

            singleCiphers.add(new TripleSubCipher());
            singleCiphers.add(new IndexedAddCipher());
            singleCiphers.add(new DoubleOffsetCipher());
            singleCiphers.add(new TripleOffsetCipher());

            if ((keyA + keyB) * keyA % modulus != checksum) {

                keyA = getValueA();
                checksum = 0x3C;
            }

            pairCiphers.add(new SafeSubtractCipher());
            pairCiphers.add(new OffsetKeyCipher());
            pairCiphers.add(new OffsetSubCipher());
            pairCiphers.add(new OffsetAddCipher());
            // the cipher picked for an index depends on the seed
            Collections.shuffle(singleCiphers, new Random(seed));
            // Uses a fresh Random with the same seed rather than reusing the first one. The pair
            // list's permutation therefore does not depend on how many draws the six-element
            // shuffle used.
            Collections.shuffle(pairCiphers, new Random(seed));
        }
    }
    public static int getOne() {
        return 1;
    }

    public static class OffsetKeyCipher extends PairCipher {
        public static int keyValue = 1;
        public static int modulus = 2;
        public static int state = 0;

        public static int getStepD() {
            return 0x2A;
        }

        /**
         * Shifts each value by c + index - d between mapFlags and mapIndex. With c = 'A' (65) and
         * d = 'C' (67), the first value moves by -2 and the sixth (index 5) moves by +3. For the
         * same keys this shift is the negative of SafeSubtractCipher's.
         */
        @Override
        public String decode(String s, char c, char d) {
            // Has one slot per char of s. The final String takes only the first index slots, so
            // any unfilled slots are ignored.
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                // A factory is chosen for each value separately, so neighbouring values may be
                // mapped by different factories. mapFlags runs before the shift and mapIndex after
                // it.
                CipherFactory cf = CipherFactory.forIndex(cp);
                if ((getStepD() + keyValue) * getStepD() % modulus != state) {
                    state = getStepD();
                }
                cp = cf.mapFlags(cp);
                // index counts the values already produced, not char offsets into s. Both chars
                // promote to int, so the sum never wraps at 65535.
                cp = cp + (c + index - d);
                if ((getStepD() + keyValue) * getStepD() % modulus != state)
                {
                    state = 0x3A;
                }
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            // String(int[], int, int) throws IllegalArgumentException when an entry is not a valid
            // code point. decodeWithPair catches that and returns the empty string.
            return new String(ci, 0, index);
        }
    }

    public static class DoubleSubCipher extends SingleCipher {
        public static int keyStep = 0x20;

        public static int keyValue = 1;

        public static int getStepL() {
            return 0x41;
        }

        public static int getStepM() {
            return 2;
        }

        public static int modulus = 2;
        public static int state = 0;

        /**
         * Subtracts c + c + index from each mapped value. For example, c = 'B' (66) at index 3
         * subtracts 135. Because chars promote to int, even c = 0xFFFF gives 131070 + index with
         * no wrap.
         */
        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int keyStepValue = keyStep;
            if (keyStepValue * (keyValue + keyStepValue) % getStepM() != 0) {
                keyStep = getStepL();
                keyValue = getStepL();

            }
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                keyStepValue = keyStep;
                if ((keyValue + keyStepValue) * keyStepValue % modulus != state) {
                    keyStep = getStepL();
                    state = getStepL();
                }
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp - (c + c + index);
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }

    public static class DoubleOffsetCipher extends SingleCipher {
        public static int modulus = 2;
        public static int keyValue = 10;
        public static int state = 1;

        public static int getStepH() {
            return 0x25;
        }

        /**
         * Adds c + c + index to each mapped value, the same amount DoubleSubCipher subtracts. With
         * c = 'B' (66) at index 3 it adds 135.
         */
        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                if (keyValue * (state + keyValue) % modulus != 0) {
                    keyValue = 0x19;
                    state = getStepH();
                }
                cp = cf.mapFlags(cp);

                cp = cp + (c + c + index);
                int output = cf.mapIndex(cp);
                if (keyValue * (state + keyValue) % modulus != 0) {
                    keyValue = getStepH();
                    state = getStepH();
                }


                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }

    /**
     * Base type for the four two-key ciphers that decodeWithPair selects by position in
     * pairCiphers. Each implementation takes the input and two key chars and returns the decoded
     * String.
     */
    public abstract static class PairCipher {
        public abstract String decode(String s, char c, char d);
    }

    public static class IndexedAddCipher extends SingleCipher {
        public static int keyValue = 0xC;
        public static int state = 1;

        public static int getStepI() {
            return 0x43;
        }

        public static int getStepJ() {
            return 2;
        }

        public static int modulus = 2;

        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            if (keyValue * (state + keyValue) % modulus != 0) {
                keyValue = 0x26;
                state = 6;
            }

            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp + (c + index);
                int output = cf.mapIndex(cp);

                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }

    /**
     * Builds the lists if needed, then picks pairCiphers entry index (the char widens to int) and
     * decodes s with c1 and c2. An index of 4 or more makes get throw, and any exception inside
     * decode is caught too. Both cases end in the empty string, so the method returns a String and
     * not null when s is null or the keys do not fit the chosen cipher.
     */
    public static String decodeWithPair(String s, char c1, char c2, char index) {
        initCiphers();
        PairCipher cipher = null;
        try {
            // List.get throws IndexOutOfBoundsException for index 4 or above, and the catch leaves
            // cipher null.
            cipher = pairCiphers.get(index);
        } catch (Exception e) {
            // falls back to the empty result
        }
        if (cipher != null) {
            if ((keyA + keyB) * keyA % modulus != checksum) {
                keyA = 0x2F;
                checksum = getValueA();
            }
            try {
                return cipher.decode(s, new Character(c1), new Character(c2));
            } catch (Exception e) {
                // falls back to the empty result
            }
        }

        // Reached only when no cipher was found or decode threw.
        String result = new String("");

        if ((getValueA() + keyB) * getValueA() % modulus != checksum) {
            keyA = getValueA();
            checksum = getValueA();
        }
        return result;
    }

    public static class SafeSubtractCipher extends PairCipher {
        public static int modulus = 2;
        public static int keyValue = 1;
        public static int keyCounter = 6;
        public static int state = 0;

        public static int getStepE() {
            return 2;
        }

        public static int getStepF() {
            return 0x4E;
        }

        /**
         * Moves each mapped value by c2 - (c1 + index). With c1 = 'A' (65) and c2 = 'F' (70),
         * index 0 adds 5, index 1 adds 4, and index 5 adds 0.
         */
        @Override
        public String decode(String s, char c1, char c2) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            if ((getStepF() + keyValue) * getStepF() % getStepE() != state) {
                state = 5;
            }
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp - (c1 + index) + c2;
                int output = cf.mapIndex(cp);
                ci[index++] = output;
                int keyCounterValue = keyCounter;
                if (keyCounterValue * (keyValue + keyCounterValue) % modulus != 0) {
                    keyCounter = 0x50;
                    state = 0x54;
                }
            }
            return new String(ci, 0, index);
        }
    }

    public static class OffsetSubCipher extends PairCipher {
        public static int modulus = 2;
        public static int state = 1;

        public static int getStepC() {
            return 8;
        }

        /**
         * Subtracts c1 + index + c2 from each mapped value. With c1 = 'A' (65) and c2 = 'B' (66),
         * the first value drops by 131 and the third by 133.
         */
        @Override
        public String decode(String s, char c1, char c2) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                if (getStepC() * (state + getStepC()) % modulus != 0) {
                    state = getStepC();
                    if (getStepC() * (state + getStepC()) % modulus != 0) {
                        state = getStepC();
                    }


                }

                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp - (c1 + index) - c2;
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }
    public static class IndexedSubCipher extends SingleCipher {
        public static int keyValue = 1;
        public static int keyStep = 8;
        public static int modulus = 2;
        public static int state = 0;

        public static int getStepN() {
            return 0x4D;
        }

        public static int getStepO() {
            return 0;
        }

        /**
         * Subtracts c + index from each mapped value, the same amount IndexedAddCipher adds. With
         * c = 'A' (65), index 0 subtracts 65 and index 2 subtracts 67.
         */
        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp - (c + index);
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }


    public static class TripleOffsetCipher extends SingleCipher {
        public static int modulus = 2;

        public static int state = 0;

        public static int keyValue = 0x21;

        public static int offset = 1;

        public static int getStepG() {
            return 3;
        }

        /**
         * Adds three times c plus index to each mapped value. With c = 'A' (65), the first value
         * gains 195 and the second 196.
         */
        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);

                cp = cp + (c + c + c + index);


                int output = cf.mapIndex(cp);
                ci[index++] = output;

                int check = (keyValue + offset) * keyValue % modulus;
                if (keyValue * (offset + keyValue) % modulus != 0) {
                    keyValue = getStepG();
                    state = getStepG();
                }
                if (check != state) {
                    keyValue = getStepG();
                    state = getStepG();
                }
            }
            return new String(ci, 0, index);
        }
    }



    public static class OffsetAddCipher extends PairCipher {
        public static int modulus = 2;

        public static int keyValue = 1;
        public static int state = 0;

        public static int getStepA() {
            return 0x27;
        }

        public static int getStepB() {
            return 1;
        }

        /**
         * Adds c1 + index + c2 to each mapped value, the same amount OffsetSubCipher subtracts.
         * With c1 = 'A' (65) and c2 = 'B' (66), index 0 adds 131.
         */
        @Override
        public String decode(String s, char c1, char c2) {
            if ((getStepA() + getStepB()) * getStepA() % modulus != state) {
                state = 0xD;
            }
            int[] ci = new int[s.length()];
            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                if (getStepA() * (keyValue + getStepA()) % modulus != 0) {
                    state = getStepA();
                }
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp + (c1 + index) + c2;
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }

    public static class TripleSubCipher extends SingleCipher {
        public static int keyStep = 48;
        public static int keyValue = 1;

        public static int state = 0;
        public static int modulus = 2;

        public static int getStepK() {
            return 0x14;
        }

        /**
         * Subtracts three times c plus index from each mapped value, the same amount
         * TripleOffsetCipher adds. With c = 'A' (65) at index 1 it subtracts 196.
         */
        @Override
        public String decode(String s, char c) {
            int[] ci = new int[s.length()];
            int keyStepValue = keyStep;
            if ((keyValue + getStepK()) * getStepK() % modulus != state) {
                keyStep = getStepK();
                state = 49;
            }
            if (keyStepValue * (keyValue + keyStepValue) % modulus != 0) {
                keyStep = getStepK();
                keyValue = 0x51;
            }

            CodePointReader cpr = new CodePointReader(s);
            int index = 0;
            while (cpr.hasNext()) {
                int cp = cpr.next();
                CipherFactory cf = CipherFactory.forIndex(cp);
                cp = cf.mapFlags(cp);
                cp = cp - (c + c + c + index);
                int output = cf.mapIndex(cp);
                ci[index++] = output;
            }
            return new String(ci, 0, index);
        }
    }

    /**
     * Keeps values from 0 to 128 inclusive and maps anything else to 0: 128 stays 128, while 129
     * and -1 both become 0. Because the lists are shuffled only once, a call after the first
     * decode does not change which cipher an index selects.
     */
    public static void setSeed(int seed) {
        StringDecoder.seed = seed <= 128 && seed >= 0 ? seed : 0;
    }

    /**
     * c2 selects one of the six single ciphers (0 to 5) and c1 is that cipher's key. A c2 of 6 or
     * more, a null s, or an invalid resulting code point all throw inside the try and return the
     * empty string.
     */
    public static String decodeWithSingle(String s, char c1, char c2) {
        SingleCipher cipher;
        initCiphers();
        int keyValueValue;
        try {

            cipher = singleCiphers.get(c2);
            return cipher.decode(s, new Character(c1));
        } catch (Exception e) {

            keyValueValue = keyA;
            if ((keyValueValue + getOne()) * keyValueValue % modulus != checksum) {
                keyA = getValueA();
                checksum = 0x19;
            }
            String result = new String("");
            return result;
        }
    }

    /**
     * Returns the decoded text through String.intern, so equal results share one instance and
     * compare equal with ==. The empty string from a failed lookup is interned as well.
     */
    public static String decodeSingleInterned(String s, char c1, char c2) {
        int keyAValue = keyA;
        if ((keyAValue + keyB) * keyAValue % modulus != checksum) {
            if (keyAValue * (keyB + keyAValue) % modulus != 0) {
                keyA = getValueA();
                checksum = getValueA();
            }
            keyA = 0x59;
            checksum = 0x4D;
        }

        return decodeWithSingle(s, c1, c2).intern();
    }

    /**
     * Same as decodeSingleInterned but for the pair path: index picks one of four ciphers, and c1
     * and c2 are its two keys. The result, including the empty fallback, is interned.
     */
    public static String decodePairInterned(String s, char c1, char c2, char index) {
        int keyAValue = keyA;
        if ((keyAValue + keyB) * keyAValue % modulus != checksum) {
            keyA = getValueA();
            checksum = getValueA();
        }

        int one = getValueA() * (getOne() + getValueA()) % modulus;
        if (one != 0) {


            keyA = 0x40;
            checksum = getValueA();
        }

        return decodeWithPair(s, c1, c2, index).intern();
    }

    // The names and forms the callers use for the two interned entry points above.
    public static String decode(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decodeSimple(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decodeInterned(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decode(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String decodeKeyed(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String decodeMixed(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String decodeShifted(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String decodeWithOffset(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String decodeExtended(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    /**
     * Narrows index to char, so 65536 becomes 0 and selects the first single cipher, and 65541
     * becomes 5. A value of -1 becomes 65535, which is out of range and yields the empty string.
     */
    public static String decodeSingleInterned(String s, char c1, int index) {
        return decodeSingleInterned(s, c1, (char) index);
    }

    /**
     * Narrows index to char in the same way: 65538 becomes 2 and selects the third pair cipher. A
     * value of -1 becomes 65535 and yields the empty string.
     */
    public static String decodePairInterned(String s, char c1, char c2, int index) {
        return decodePairInterned(s, c1, c2, (char) index);
    }
}
