package com.elvirio.sdk.bean;

import com.elvirio.sdk.core.internal.TeaCipher;
import com.elvirio.sdk.core.internal.CharMixer;

import java.util.List;
import java.util.Map;

public final class PageCache {

    private static char[] xorTable = new char[]{};
    private static long mixKey = 2199381741072373075L;

    private Map<String, Map<String, PageEntry>> pages;
    private Map<String, List<NamedEntry>> entries;

    public final Map<String, Map<String, PageEntry>> getPages() {
        return pages;
    }

    public final void setPages(Map<String, Map<String, PageEntry>> pages) {
        this.pages = pages;
    }

    public final void setEntries(Map<String, List<NamedEntry>> entries) {
        this.entries = entries;
    }

    public final Map<String, List<NamedEntry>> getEntries() {
        return entries;
    }

    @Override
    public final String toString() {
        return decodeString(18, '\u3534', 0).intern() +
                pages +
                '}';
    }

    // Rebuilds a string from xorTable, masking each char with its position and the given mask.
    private static String decodeString(int length, char mask, int offset) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (xorTable[offset + i] ^ mask ^ (i * mixKey));
        }
        return new String(out);
    }

    public static class NamedEntry {

        private static char keyThree = '\u51a2';
        private static char keyFour = '\u8d07';
        private static char keyOne = '\ud46e';
        private static char keyTwo = '\uad86';

        private String name;
        private int size;

        public final String getName() {
            return name;
        }

        public final void setName(final String name) {
            this.name = name;
        }

        public final int getSize() {
            return size;
        }

        public final void setSize(final int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return decryptValue("").intern() +
                    name +
                    '\'' + decryptValue("").intern() +
                    size +
                    '}';
        }

        // Decrypts the input two chars at a time; the first decoded char holds the result length.
        private static String decryptValue(String decryptValue) {
            char[] encoded = decryptValue.toCharArray();
            char[] decoded = new char[encoded.length];
            char[] block = new char[2];
            for (int i = 0; i < encoded.length; i += 2) {
                block[0] = encoded[i];
                block[1] = encoded[i + 1];
                TeaCipher.decrypt(block, keyOne, keyTwo, keyThree, keyFour);
                decoded[i] = block[0];
                decoded[i + 1] = block[1];
            }
            int length = decoded[0];
            return new String(decoded, 1, length);
        }
    }

    public static final class PageEntry extends NamedEntry {

        private String title;
        private String url;
        private long timestamp;

        private static long keyOne2 = 0L;
        private static int keyTwo2 = -146644010;
        private static char keyThree2 = '\000';

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getUrl() {
            return url;
        }

        public final long getTimestamp() {
            return timestamp;
        }

        public final void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public final String toString() {
            return decodeValue('\uf7ad',
                    "",
                    "",
                    "\u0000\u0000\u0000\u0000",
                    0).intern() +
                    title + '\'' + decodeValue('\u0000',
                    "",
                    "",
                    "\u0000\u0000\u0000\u0000",
                    0).intern() +
                    url + '\'' + decodeValue('\ue979',
                    "",
                    "",
                    "\u0000\u0000\u0000\u0000",
                    733995848).intern()
                    + timestamp +
                    '}';
        }

        private static String decodeValue(char prefix, String first, String second, String suffix, int shift) {
            char[] first0 = first != null ? first.toCharArray() : null;
            char[] second0 = second != null ? second.toCharArray() : null;
            char[] suffix0 = suffix != null ? suffix.toCharArray() : null;

            char prefix0 = prefix;
            char[] key = first0;
            char[] value = second0;
            char[] suffixChars = suffix0;
            int positionShift = shift;

            return decodeValInternal(prefix0, key, value, suffixChars, positionShift);
        }

        // Decodes "first" with a key stream derived from "second" and "suffix", stepped by CharMixer.
        private static String decodeValInternal(char prefix, char[] first, char[] second, char[] suffix, int shift) {
            char[] key = second.clone();
            char[] state = suffix.clone();
            key[0] = (char) (key[0] ^ prefix);
            state[2] = (char) (state[2] + shift);

            char[] out = new char[first.length];
            for (int i = 0; i < out.length; i++) {
                CharMixer.mixChars(key, state, i);
                out[i] = (char) (first[i] ^ key[(i + 3) % 4] ^ keyOne2 ^ keyTwo2 ^ keyThree2);
            }
            return new String(out);
        }
    }
}
