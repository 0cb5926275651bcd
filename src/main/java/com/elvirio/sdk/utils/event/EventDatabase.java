/*
 * Stores events as JSON text in a single SQLite table through one shared instance. getInstance
 * creates that instance on its first call. insertEvent writes one row per event, loadEvents reads
 * every row back into Event objects, and deleteEvents removes the rows matching each queued event
 * inside one transaction. Each data method first calls getWritableDatabase or getReadableDatabase,
 * then checks isDatabaseOpen before it uses the inherited database field. All three data methods
 * are synchronized on the instance.
 */
package com.elvirio.sdk.utils.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvirio.sdk.core.internal.DatabaseHelper;
import com.elvirio.sdk.core.internal.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventDatabase extends DatabaseHelper {

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot both construct
     * it.
     */
    private static EventDatabase instance;

    private static char[] encodedChars;
    private static long key;

    static {
        key = -5858969036536619584L;
        encodedChars = new char[]{};
    }

    /**
     * Only the first call's context and dbName take effect; later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized EventDatabase getInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new EventDatabase(context, dbName);
        }
        return instance;
    }

    private EventDatabase(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only records the handle in the inherited field; the table itself is made by createTable.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the statement at offset 0, then calls onCreate so the database field points at this
        // handle.
        db.execSQL(decodeString(0, '\u4f6f', 27).intern());
        onCreate(db);
    }

    final void createTable() {
        // Called for its side effect of opening the database, which can run onCreate or onUpgrade;
        // the return value is unused and the field is read instead.
        getWritableDatabase();
        // Fills the template with the name at offset 99 and the name at offset 105, the same pair
        // used as table and column by the insert, query and delete calls.
        database.execSQL(String.format(decodeString(27, '\0', 72).intern(), decodeString(99, '\u2245', 6).intern(), decodeString(105, '\0', 5).intern()));
    }

    /**
     * A null event is ignored, and any failure is logged and swallowed, so callers never see an
     * exception.
     */
    final synchronized void insertEvent(Event event) {
        if ((event != null)) {
            try {
                getWritableDatabase();
                if (!isDatabaseOpen()) return;
                ContentValues values = null;
                if (event != null) {
                    // Only one column is set: the event's JSON, under the name that loadEvents
                    // reads back.
                    values = new ContentValues(4);
                    values.put(decodeString(105, '\0', 5).intern(), event.toJson());
                }
                database.insert(decodeString(99, '\u2245', 6).intern(), null, values);
            } catch (Throwable t) {
                Logger.logErrorWithThrowable(decodeString(110, '\0', 31).intern(), t);
            }
        }
    }

    /**
     * Never returns null: the list is empty if the database is closed, and if a read fails it
     * keeps the rows loaded before the failure.
     */
    final synchronized List<Event> loadEvents() {
        List<Event> events = new ArrayList();
        Cursor cursor = null;
        try {
            getReadableDatabase();
            if (!isDatabaseOpen()) {
                return events;
            }
            cursor = database.query(decodeString(99, '\u2245', 6).intern(), null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    String json = cursor.getString(cursor.getColumnIndex(decodeString(105, '\0', 5).intern()));
                    events.add(new Event(json));
                    cursor.moveToNext();
                }
                // Closing here, plus the isClosed check in finally, closes the cursor exactly once
                // whether or not rows were read.
                cursor.close();
            }
        } catch (Throwable t) {
            Logger.logErrorWithThrowable(decodeString(141, '\0', 32).intern(), t);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        // Appends the number of loaded events to a fixed message.
        Logger.logError(decodeString(173, '\0', 16).intern() + events.size());
        return events;
    }

    /**
     * The concurrent queue is iterated weakly consistently, so events added during the loop may or
     * may not be deleted.
     */
    final synchronized void deleteEvents(ConcurrentLinkedQueue<Event> events) {
        boolean began = false;
        try {
            Logger.logError(decodeString(189, '\0', 17).intern() + events.size());
            getWritableDatabase();
            if (!isDatabaseOpen()) return;
            // The deletes commit only if the loop completes. The began flag calls endTransaction
            // only after beginTransaction succeeded, so a failure mid-loop rolls back every
            // delete.
            database.beginTransaction();
            began = true;
            for (Event event : events) {
                // Binds the event's current toJson as the single argument of the selection at
                // offset 206, so duplicate rows with the same JSON are all removed.
                database.delete(decodeString(99, '\u2245', 6).intern(), decodeString(206, '\u45d6', 7).intern(), new String[]{event.toJson()});
            }
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.logErrorWithThrowable(decodeString(213, '\0', 33).intern(), t);
        } finally {
            if (began) {
                database.endTransaction();
            }
        }
    }

    // Decodes an obfuscated string from the encoded character table.
    private static String decodeString(int offset, char mask, int length) {
        // Each output char is encodedChars[offset + i] XOR (i * key) XOR mask, cut to 16 bits. For
        // example, i = 0 gives encodedChars[offset] ^ mask.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * key ^ mask);
        }
        return new String(chars);
    }
}
