/*
 * Stores string values under string keys, several per key, in a TreeMap, so keys stay sorted and
 * are compared case-sensitively. put replaces a key's values and putAll appends to them, both
 * through addValue, which drops empty keys and values. get and getFirst read values back, and
 * getContentLength, getString and getLocation read the first value under fixed keys restored by
 * unscramble. toMap flattens a store into one joined string per key, and parseParam pulls a named
 * name=value item out of a delimited string. unscramble depends on sCounterA, which the static
 * initializer sets through resetCounter.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;

public final class MultiValueStore {
    /**
     * Sorted by key; each list keeps its values in insertion order. A null key makes the TreeMap
     * lookups throw NullPointerException.
     */
    private Map<String, List<String>> entries = new TreeMap<>();
    private static int sCounterA;
    private static int sCounterB;
    private static int sCounterC;

    static {
        sCounterA = 0;
        sCounterB = 0;
        sCounterC = 1;
        // Must run before any unscramble call, because unscramble subtracts sCounterA from every
        // char it produces.
        resetCounter();
        TimeZone.getTimeZone(unscramble(2, 3, "", false, 118).intern());
        int step = sCounterB + 15;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            int trap = 70 / 0;
        }

    }

    public final void put(String key, String value) {
        int _tog = 2 % 2;
        int step = sCounterB + 113;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        // A null or empty key is ignored outright, and existing values stay untouched.
        if(!TextUtils.isEmpty(key)) {
            step = sCounterB + 111;
            sCounterC = step % 128;
            if(step % 2 != 0) {
                if(TextUtils.isEmpty(value)) {
                    return;
                }
            } else {
                boolean empty = TextUtils.isEmpty(value);
                int trap = 64 / 0;
                if(empty) {
                    return;
                }
            }

            // Removing first makes put a replace: all earlier values for key are dropped and only
            // value remains. An empty value returns before this point, so it never clears the key.
            this.entries.remove(key);
            this.addValue(key, value);
        }
    }

    public final void putAll(String key, List<String> vals) {
        int _tog = 2 % 2;
        if(!TextUtils.isEmpty(key)) {
            int step = sCounterB + 91;
            sCounterC = step % 128;
            if(step % 2 == 0) {
                ;
            }

            // vals must be non-null. An empty list leaves the key as it was, and any values are
            // appended after the existing ones rather than replacing them.
            if(!vals.isEmpty()) {
                step = sCounterB + 33;
                sCounterC = step % 128;
                if(step % 2 == 0) {
                    ;
                }

                Iterator it = vals.iterator();
                step = sCounterC + 111;
                sCounterB = step % 128;
                if(step % 2 != 0) {
                    _tog = 5 * 5;
                } else {
                    _tog = 2 % 2;
                }

                while(it.hasNext()) {
                    step = sCounterB + 49;
                    sCounterC = step % 128;
                    if(step % 2 == 0) {
                        this.addValue(key, (String)it.next());
                        ((MultiValueStore) null).baseHashCode();
                    } else {
                        this.addValue(key, (String)it.next());
                    }

                    _tog = 2 % 2;
                }
            }
        }

    }

    public final List<String> get(String key) {
        int _tog = 2 % 2;
        int step = sCounterB + 5;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        // Returns the stored list itself, so changes made by the caller alter the store; the
        // result is null when the key is absent.
        List<String> re = this.entries.get(key);
        step = sCounterB + 25;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            int trap = 72 / 0;
            return re;
        } else {
            return re;
        }
    }

    private String getFirst(String key) {
        int _tog = 2 % 2;
        int step = sCounterB + 81;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        List<String> values = this.entries.get(key);
        // Guards against a missing key and against a list emptied through the reference returned
        // by get; both cases give null.
        if(values != null && values.size() > 0) {
            step = sCounterB + 81;
            sCounterC = step % 128;
            return values.get(0);
        } else {
            return null;
        }
    }

    /**
     * Still true for a key whose list was emptied through the reference returned by get.
     */
    public final boolean containsKey(String key) {
        int _tog = 2 % 2;
        int step = sCounterB + 103;
        sCounterC = step % 128;
        boolean found;
        if(step % 2 == 0) {
            found = this.entries.containsKey(key);
            int length = ((Object[]) null).length;
        } else {
            found = this.entries.containsKey(key);
        }

        step = sCounterC + 35;
        sCounterB = step % 128;
        return found;
    }

    public final boolean isEmpty() {
        int _tog = 2 % 2;
        int step = sCounterC + 23;
        sCounterB = step % 128;
        if(step % 2 != 0) {
            ;
        }

        boolean re = this.entries.isEmpty();
        step = sCounterB + 107;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        return re;
    }

    public final void clear() {
        int _tog = 2 % 2;
        int step = sCounterC + 115;
        sCounterB = step % 128;
        if(step % 2 != 0) {
            this.entries.clear();
            int trap = 83 / 0;
        } else {
            this.entries.clear();
        }

    }

    private void addValue(String key, String value) {
        int _tog = 2 % 2;
        skip: {
            // Empty keys and empty values are skipped here, which is what lets put and putAll pass
            // their input through unchecked.
            if(!TextUtils.isEmpty(key)) {
                int step = sCounterC + 65;
                sCounterB = step % 128;
                if(step % 2 != 0) {
                    boolean empty = TextUtils.isEmpty(value);
                    ((MultiValueStore) null).baseHashCode();
                    if(empty) {
                        break skip;
                    }
                } else if(TextUtils.isEmpty(value)) {
                    break skip;
                }

                if(!this.entries.containsKey(key)) {
                    // The list is created on first use with room for one value and grows as more
                    // values are appended.
                    this.entries.put(key, new ArrayList<>(1));
                }

                this.entries.get(key).add(value);
            }
        }

        int after = sCounterC + 11;
        sCounterB = after % 128;
        if(after % 2 != 0) {
            ;
        }

    }

    public final long getContentLength() {
        int _tog = 2 % 2;
        String value = this.getFirst(unscramble(4, 14, "", true, 140).intern());
        // A missing or empty value falls back to a fixed default string instead of being parsed.
        if(TextUtils.isEmpty(value)) {
            int step = sCounterB + 99;
            sCounterC = step % 128;
            if(step % 2 == 0) {
                ;
            }

            value = unscramble(1, 1, "", false, 89).intern();
        }

        // Long.parseLong throws NumberFormatException when the stored value isn't a decimal long,
        // for example "12 " with a trailing space or a number above Long.MAX_VALUE.
        long re = Long.parseLong(value);
        int step = sCounterB + 87;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        return re;
    }

    public final String getString() {
        int _tog = 2 % 2;
        int step = sCounterC + 87;
        sCounterB = step % 128;
        String re;
        if(step % 2 != 0) {
            // The result is null when the key has no value; unlike getContentLength, no fallback
            // is applied.
            re = this.getFirst(unscramble(16, 76, "", true, 31181).intern());
        } else {
            re = this.getFirst(unscramble(7, 12, "", false, 140).intern());
        }

        step = sCounterC + 95;
        sCounterB = step % 128;
        if(step % 2 != 0) {
            int length = ((Object[]) null).length;
        }

        return re;
    }

    public final String getLocation() {
        int _tog = 2 % 2;
        int step = sCounterB + 3;
        sCounterC = step % 128;
        // Returns the first value stored under a fixed key, or null when there is none.
        return step % 2 != 0?this.getFirst(unscramble(1, 8, "", false, 144).intern()):this.getFirst(unscramble(0, 16, "", true, 21465).intern());
    }

    public static Map<String, String> toMap(MultiValueStore store) {
        int _tog = 2 % 2;
        // A LinkedHashMap keeps the TreeMap's sorted key order in the result.
        Map<String, String> headers = new LinkedHashMap<>();
        Iterator it = store.entries.entrySet().iterator();

        while(it.hasNext()) {
            int step = sCounterB + 53;
            sCounterC = step % 128;
            if(step % 2 == 0) {
                ;
            }

            Map.Entry e = (Map.Entry)it.next();
            String k = (String)e.getKey();
            List v = (List)e.getValue();
            // All values of a key become one string joined with a fixed delimiter; for example
            // ["a", "b"] gives "a", then the delimiter, then "b".
            headers.put(k, TextUtils.join(unscramble(2, 2, "", false, 86).intern(), v));
            step = sCounterB + 43;
            sCounterC = step % 128;
            if(step % 2 == 0) {
                _tog = 2 * 5;
            } else {
                _tog = 2 % 2;
            }
        }

        return headers;
    }

    /**
     * Returns def when str or name is empty or when no item matches; a match returns the trimmed
     * text after '=', which can be an empty string for an item such as "a=".
     */
    public static String parseParam(String str, String name, String def) {
        int _tog = 2 % 2;
        int step = sCounterC + 113;
        sCounterB = step % 128;
        if(step % 2 != 0) {
            boolean empty = TextUtils.isEmpty(str);
            int length = ((Object[]) null).length;
            if(empty) {
                return def;
            }
        } else if(TextUtils.isEmpty(str)) {
            return def;
        }

        if(!TextUtils.isEmpty(name)) {
            // Items are split on a fixed delimiter; StringTokenizer skips empty items between
            // repeated delimiters.
            StringTokenizer tokenized = new StringTokenizer(str, unscramble(1, 1, "", false, 100).intern());

            while(tokenized.hasMoreElements()) {
                step = sCounterB + 125;
                sCounterC = step % 128;
                if(step % 2 == 0) {
                    ;
                }

                String token = tokenized.nextToken();
                // 61 is '='. Only the first '=' splits name from value, so the item "a=b=c" yields
                // "b=c" for the name "a".
                int pos = token.indexOf(61);
                // pos > 0 skips items that have no '=' or that start with it, such as "=x".
                if(pos > 0) {
                    // Names match case-insensitively after trimming, so " Charset " matches
                    // "charset"; the first matching item wins and "a = 1 " yields "1".
                    if(name.equalsIgnoreCase(token.substring(0, pos).trim())) {
                        step = sCounterB + 3;
                        sCounterC = step % 128;
                        return step % 2 == 0?token.substring(pos * 1).trim():token.substring(pos + 1).trim();
                    }
                }

                step = sCounterC + 111;
                sCounterB = step % 128;
                if(step % 2 != 0) {
                    ;
                }

                _tog = 2 % 2;
            }
        }

        return def;
    }

    // Restores a scrambled string constant: shifts each char, then rotates and optionally reverses the result.
    private static String unscramble(int length, int id, String ch, boolean revert, int offset) {
        int _tog = 2 % 2;
        char[] arr = null;
        int step = sCounterB + 117;
        sCounterC = step % 128;
        if(step % 2 == 0) {
            ;
        }

        if(ch != null) {
            step = sCounterC + 71;
            sCounterB = step % 128;
            if(step % 2 != 0) {
                ;
            }

            arr = ch.toCharArray();
        }

        char[] cpy = new char[id];

        // Each of the first id chars is shifted by offset minus sCounterA; for example char 65
        // with offset 10 and sCounterA 41 gives 34, and the cast wraps the result to 16 bits.
        for(int index = 0; index < id; ++index) {
            cpy[index] = (char)(arr[index] + offset);
            cpy[index] = (char)(cpy[index] - sCounterA);
        }

        if(length > 0) {
            step = sCounterB + 85;
            sCounterC = step % 128;
            if(step % 2 == 0) {
                ;
            }

            // Rotates left by length: the first length chars move to the end, so "abcde" with
            // length 2 becomes "cdeab". length must not exceed id.
            int buf = length;
            char[] reduceSubject = new char[id];
            System.arraycopy(cpy, 0, reduceSubject, 0, id);
            System.arraycopy(reduceSubject, 0, cpy, id - buf, buf);
            System.arraycopy(reduceSubject, buf, cpy, 0, id - buf);
        }

        // Reversal comes after the rotation, so "cdeab" would become "baedc".
        if(revert) {
            step = sCounterC + 59;
            sCounterB = step % 128;
            if(step % 2 != 0) {
                ;
            }

            char[] revertedArray = new char[id];

            for(int innerCounter = 0; innerCounter < id; ++innerCounter) {
                revertedArray[innerCounter] = cpy[id - innerCounter - 1];
            }

            cpy = revertedArray;
        }

        return new String(cpy);
    }

    static void resetCounter() {
        // The amount unscramble subtracts from every char; the static initializer calls this
        // before its own unscramble call.
        sCounterA = 41;
    }

    /**
     * Returns Object's identity hash, bypassing any override.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
