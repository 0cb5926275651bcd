package com.elvirio.sdk.core.internal;

import android.content.Context;

import java.util.ArrayList;

final class UrlParams {
    private DatabaseHelper client;

    private static char[] chars;
    private static long key;

    // Rolling counters advanced on every call.
    private static int counter = 0;
    private static int index = 1;

    public static UrlParams getInstance() {
        index = (counter + 29) % 128;
        UrlParams result = Holder.INSTANCE;
        counter = (index + 43) % 128;
        return result;
    }

    private UrlParams() {
    }

    final void init(Context context, String appKey) {
        index = (counter + 73) % 128;
        client = DatabaseHelper.getInstance(context, appKey);
        counter = (index + 7) % 128;
    }

    final boolean matches(String key, String val) {
        index = (counter + 105) % 128;
        boolean result = !(index % 2 == 0) ? client.execSql(String.format(decrypt(0, '\u0000', 72).intern(), key, val))
                : client.execSql(String.format(decrypt(1, '\u0000', 67).intern(), key, val));
        index = (counter + 39) % 128;
        return result;
    }

    final boolean checkAll(String table, String id, String... args) {
        counter = (index + 107) % 128;
        if (args.length == 0) {
            return false;
        }
        StringBuilder sql = new StringBuilder();
        sql.append(decrypt(72, '\ude4d', 12).intern()).append(table).append(decrypt(84, '\u8777', 1).intern()).append(id).append(decrypt(85, '\u0000', 1).intern());
        for (int i = 0; i < args.length; i++) {
            index = (counter + 61) % 128;
            // Separator before every entry except the first.
            if (i != 0) {
                sql.append(decrypt(86, '\u0000', 11).intern());
            }
            sql.append(decrypt(97, '\u9734', 7).intern()).append(args[i]);
            index = (counter + 31) % 128;
        }
        return client.execSql(sql.toString());
    }

    public final boolean checkAny(String table, String id, String... args) {
        if (args == null) {
            return false;
        }
        counter = (index + 103) % 128;
        if (args.length == 0) {
            return false;
        }
        StringBuilder sql = new StringBuilder();
        sql.append(decrypt(104, '\u84d9', 12).intern()).append(table).append(decrypt(116, '\u2b26', 7).intern()).append(id).append(decrypt(123, '\u98a1', 4).intern());
        for (int i = 0; i < args.length; i++) {
            sql.append(decrypt(127, '\u0000', 1).intern());
            sql.append(args[i]);
            sql.append(decrypt(127, '\u0000', 1).intern());
            if (i != args.length - 1) {
                counter = (index + 25) % 128;
                sql.append(decrypt(128, '\u866b', 1).intern());
            }
        }
        sql.append(decrypt(85, '\u0000', 1).intern());
        return client.execSql(sql.toString());
    }

    final boolean checkArray(String table, String[] col, String... val) {
        StringBuilder sql = new StringBuilder();
        sql.append(decrypt(129, '\u0000', 7).intern()).append(table).append(decrypt(136, '\ud5db', 5).intern());
        counter = (index + 109) % 128;
        // Only the first column and the first value are used.
        for (int i = 0; i <= 0; i++) {
            sql.append(col[0]);
        }
        sql.append(decrypt(116, '\u2b26', 7).intern());
        counter = (index + 37) % 128;
        int i2 = 0;
        while (i2 <= 0) {
            sql.append(val[i2]);
            i2++;
        }
        return client.execSql(sql.toString());
    }

    public final ArrayList<String[]> queryList(String table, String id) {
        counter = (index + 117) % 128;
        ArrayList<String[]> result = client.queryRows(String.format(decrypt(178, '\u0000', 17).intern(), id, table));
        index = (counter + 7) % 128;
        return result;
    }

    UrlParams(byte marker) {
        this();
    }

    // Decodes a string from the character table at the given offset.
    private static String decrypt(int offset, char mask, int length) {
        index = (counter + 23) % 128;
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            index = (counter + 117) % 128;
            result[i] = (char) (chars[offset + i] ^ i * key ^ mask);
            i++;
        }
        return new String(result);
    }

    static final class Holder {
        private static final UrlParams INSTANCE = new UrlParams((byte) 0);
    }

    static {
        key = 2013055543362806843L;
        chars = new char[]{};
    }
}
