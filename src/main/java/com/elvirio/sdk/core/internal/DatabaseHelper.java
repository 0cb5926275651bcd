package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected SQLiteDatabase database;
    private static DatabaseHelper instance;
    private static char[] charTable;
    private static char gridSize;
    // Counters that drive the opaque branch checks below.
    private static int branchSeed = 0;
    private static int branchStep = 1;

    static {
        gridSize = '\u0004';
        charTable = new char[]{};
    }

    public static synchronized DatabaseHelper getInstance(Context context, String name) {
        int i = 2 % 2;
        int i1 = branchStep + 73;
        branchSeed = i1 % 128;
        boolean exists;
        if (i1 % 2 != 0) {
            DatabaseHelper current = instance;
            ((DatabaseHelper) null).hashCode();
            exists = current != null;
        } else {
            exists = instance != null;
        }
        if (!exists) {
            instance = new DatabaseHelper(context, name);
            int i2 = branchStep + 51;
            branchSeed = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 3 % 2;
            } else {
                int i3 = 2 % 2;
            }
        }
        DatabaseHelper databaseHelper = instance;
        int i2 = branchStep + 111;
        branchSeed = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 6 / 0;
        }
        return databaseHelper;
    }

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        int i = 2 % 2;
        int i1 = branchSeed + 23;
        branchStep = i1 % 128;
        this.database = sQLiteDatabase;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        int i3 = 2 % 2;
        int i4 = branchSeed + 11;
        branchStep = i4 % 128;
        if (i4 % 2 == 0) {
        }
    }

    public final boolean execSql(String sql) {
        int i = 2 % 2;
        int i1 = branchSeed + 97;
        branchStep = i1 % 128;
        if (i1 % 2 == 0) {
        }
        boolean result = false;
        getWritableDatabase();
        if (isDatabaseOpen()) {
            try {
                this.database.execSQL(sql);
                return true;
            } catch (Exception e) {
                Logger.logDebugWithThrowable(decodeString("", 14, (byte) 18).intern(), e);
                CrashReporter.getInstance().saveError(e);
                return result;
            } finally {
                close();
            }
        }
        int i2 = branchSeed + 67;
        branchStep = i2 % 128;
        if (i2 % 2 != 0) {
            return false;
        }
        int i3 = 2 / 0;
        return false;
    }

    final ArrayList<String[]> queryRows(String sql) {
        int i = 2 % 2;
        Cursor cursor = null;
        ArrayList<String[]> arrayList = new ArrayList<>();
        getWritableDatabase();
        if (!isDatabaseOpen()) {
            return arrayList;
        }
        Exception failure = null;
        try {
            try {
                cursor = this.database.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int columnCount = cursor.getColumnCount();
                        String[] strArr;
                        if (arrayList.size() == 0) {
                            strArr = new String[columnCount];
                            int i2 = branchSeed + 65;
                            branchStep = i2 % 128;
                            if (i2 % 2 == 0) {
                            }
                            for (int i3 = 0; i3 < columnCount; i3++) {
                                strArr[i3] = cursor.getColumnName(i3);
                                int i4 = 2 % 2;
                            }
                            arrayList.add(strArr);
                        }
                        strArr = new String[columnCount];
                        for (int i3 = 0; i3 < columnCount; i3++) {
                            strArr[i3] = cursor.getString(i3);
                        }
                        arrayList.add(strArr);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                failure = e;
            }
            if (failure != null) {
                Logger.logDebugWithThrowable(decodeString("", 14, (byte) 18).intern(), failure);
                CrashReporter.getInstance().saveError(failure);
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                int i1 = branchSeed + 123;
                branchStep = i1 % 128;
                if (i1 % 2 == 0) {
                }
                cursor.close();
            }
            close();
            throw rethrow(th);
        }
        if (failure != null) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            close();
            int i1 = 2 % 2;
            return arrayList;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        close();
        int i1 = branchStep + 51;
        branchSeed = i1 % 128;
        if (i1 % 2 != 0) {
        }
        int i2 = 2 % 2;
        return arrayList;
    }

    @Override
    public synchronized void close() {
        int i = 2 % 2;
        int i1 = branchStep + 125;
        branchSeed = i1 % 128;
        if (i1 % 2 != 0) {
            boolean open = isDatabaseOpen();
            int length = ((Object[]) null).length;
            if (!open) {
                return;
            }
        } else if (!isDatabaseOpen()) {
            return;
        }
        this.database.close();
        int i2 = branchSeed + 121;
        branchStep = i2 % 128;
        if (i2 % 2 == 0) {
        }
        int i3 = 2 % 2;
    }

    public final boolean isDatabaseOpen() {
        int i = 2 % 2;
        int i1 = branchStep + 9;
        branchSeed = i1 % 128;
        if (i1 % 2 != 0) {
        }
        boolean open = false;
        if (this.database != null) {
            int i2 = branchStep + 15;
            branchSeed = i2 % 128;
            if (i2 % 2 != 0) {
            }
            if (this.database.isOpen()) {
                int i3 = branchStep + 31;
                branchSeed = i3 % 128;
                open = i3 % 2 == 0;
            }
        }
        return open;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        int i = 2 % 2;
        int i1 = branchStep + 31;
        branchSeed = i1 % 128;
        this.database = super.getReadableDatabase();
        SQLiteDatabase sQLiteDatabase = this.database;
        if (i1 % 2 != 0) {
            ((DatabaseHelper) null).hashCode();
        }
        int i2 = branchSeed + 35;
        branchStep = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return sQLiteDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        int i = 2 % 2;
        int i1 = branchSeed + 67;
        branchStep = i1 % 128;
        this.database = super.getWritableDatabase();
        SQLiteDatabase sQLiteDatabase = this.database;
        if (i1 % 2 == 0) {
            int i2 = 20 / 0;
        }
        int i2 = branchStep + 7;
        branchSeed = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return sQLiteDatabase;
    }

    // Decodes an obfuscated string by pairs of characters over a square character grid.
    private static String decodeString(String str, int i, byte b) {
        char[] cArr = null;
        int i1 = 2 % 2;
        if (str != null) {
            cArr = str.toCharArray();
            int i2 = 2 % 2;
        }
        char[] cArr3 = charTable;
        int length = i;
        char c = gridSize;
        byte b2 = b;
        char[] cArr4 = new char[length];
        if (length % 2 != 0) {
            length--;
            cArr4[length] = (char) (cArr[length] - b2);
        }
        if (length > 1) {
            for (int i2 = 0; i2 < length; i2 += 2) {
                int i3 = branchSeed + 117;
                branchStep = i3 % 128;
                if (i3 % 2 == 0) {
                }
                char c1 = cArr[i2];
                char c2 = cArr[i2 + 1];
                if (c1 == c2) {
                    int i4 = branchSeed + 27;
                    branchStep = i4 % 128;
                    if (i4 % 2 != 0) {
                        cArr4[i2] = (char) (c1 - b2);
                        cArr4[i2 + 1] = (char) (c2 - b2);
                    } else {
                        cArr4[i2] = (char) (c1 << b2);
                        cArr4[i2 / 1] = (char) (c2 >>> b2);
                    }
                } else {
                    int row1 = IntMath.divide(c1, c);
                    int remainder = IntMath.remainder(c1, c);
                    int row2 = IntMath.divide(c2, c);
                    int remainder2 = IntMath.remainder(c2, c);
                    if (remainder == remainder2) {
                        int wrapped1 = IntMath.wrapIndex(row1, c);
                        int wrapped2 = IntMath.wrapIndex(row2, c);
                        int index1 = IntMath.multiplyAdd(wrapped1, remainder, c);
                        int index2 = IntMath.multiplyAdd(wrapped2, remainder2, c);
                        cArr4[i2] = cArr3[index1];
                        cArr4[i2 + 1] = cArr3[index2];
                    } else if (row1 == row2) {
                        int i5 = branchStep + 35;
                        branchSeed = i5 % 128;
                        if (i5 % 2 != 0) {
                        }
                        int wrapped1 = IntMath.wrapIndex(remainder, c);
                        int wrapped2 = IntMath.wrapIndex(remainder2, c);
                        int index1 = IntMath.multiplyAdd(row1, wrapped1, c);
                        int index2 = IntMath.multiplyAdd(row2, wrapped2, c);
                        cArr4[i2] = cArr3[index1];
                        cArr4[i2 + 1] = cArr3[index2];
                        int i6 = branchSeed + 17;
                        branchStep = i6 % 128;
                        if (i6 % 2 == 0) {
                            int i7 = 3 << 4;
                        } else {
                            int i7 = 2 % 2;
                        }
                    } else {
                        int index1 = IntMath.multiplyAdd(row1, remainder2, c);
                        int index2 = IntMath.multiplyAdd(row2, remainder, c);
                        cArr4[i2] = cArr3[index1];
                        cArr4[i2 + 1] = cArr3[index2];
                    }
                }
                int pad = 2 % 2;
            }
        }
        String result = new String(cArr4);
        int i6 = branchSeed + 5;
        branchStep = i6 % 128;
        if (i6 % 2 == 0) {
        }
        return result;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
