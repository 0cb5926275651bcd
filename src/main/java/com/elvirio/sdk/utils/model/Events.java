/*
 * A Parcelable model holding a URL, a batch size, an upload interval and an optional list of
 * integer ids. It can be built from explicit values, from a JSONObject whose keys are produced at
 * run time by decodeString, or from a Parcel written by writeToParcel. The Parcel constructor and
 * writeToParcel must keep the same field order: string, int, int, flag byte, then an int array
 * only when the flag is 1. The static fields that decodeString reads are set by initDefaults in
 * the static initializer before any instance uses them.
 */
package com.elvirio.sdk.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvirio.sdk.core.internal.CrashReporter;
import com.elvirio.sdk.core.internal.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };
    private String url;
    private int batchSize;
    private int uploadInterval;
    /**
     * Stays null when the JSON has no array for its key, or when the Parcel flag byte is not 1.
     */
    private List<Integer> ids;

    public Events() {
        super();
    }

    /**
     * org.json's optString and optInt return an empty string and 0 for missing keys, so absent
     * fields do not throw here; each key is decoded and interned on every call.
     */
    public Events(JSONObject jo) {
        super();
        url = jo.optString(decodeString("", null, null, 127).intern());
        batchSize = jo.optInt(decodeString("", null, null, 127).intern());
        uploadInterval = jo.optInt(decodeString("", null, null, 127).intern());
        try {
            JSONArray ja = jo.optJSONArray(decodeString("", null, null, 127).intern());
            if (ja != null) {
                // Creates or clears the list so that it holds only this array's entries.
                if (ids == null) {
                    ids = new ArrayList<>();
                } else {
                    ids.clear();
                }
                for (int i = 0; i < ja.length(); i++) {
                    ids.add(ja.getInt(i));
                }
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().saveError(e);
            Logger.logDebug(e.getMessage());
        }
    }

    public Events(String url, int batchSize, int uploadInterval, List<Integer> ids) {
        this.url = url;
        this.batchSize = batchSize;
        this.uploadInterval = uploadInterval;
        this.ids = ids;
    }

    protected Events(Parcel in) {
        url = in.readString();
        batchSize = in.readInt();
        uploadInterval = in.readInt();
        // Flag 1 means an int array follows; any other value leaves ids null, so a list that was
        // written as empty comes back as null.
        if (in.readByte() == 1) {
            int[] idsArr = in.createIntArray();
            ids = new ArrayList<>();
            for (int anIdsArr : idsArr) {
                ids.add(anIdsArr);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(batchSize);
        dest.writeInt(uploadInterval);
        // Null and empty lists are both written as flag 0; for example, ids = [] travels as a
        // single 0 byte and is read back as null.
        if (ids == null || ids.size() <= 0) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Parcel writes primitive arrays, so each Integer is unboxed; a null element would
            // throw NullPointerException here.
            int[] idsArr = new int[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                idsArr[i] = ids.get(i);
            }
            dest.writeIntArray(idsArr);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    private static char[] lookupTable;

    private static int lookupOffset;

    private static boolean useReverseMode;

    private static boolean useDirectMode;

    static {
        initDefaults();
    }

    /**
     * The unchecked generic cast lets any Throwable, including checked ones such as
     * UnsupportedEncodingException, pass through without a throws clause; returning
     * RuntimeException lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Decodes an obfuscated string through the lookup table, reading the input back to front.
    private static String decodeString(String byteSource, String charSource, int[] codes, int base) {
        // useDirectMode selects the byteSource path; otherwise useReverseMode chooses charSource
        // over codes. Every path reads its input last to first, so for three inputs result[0]
        // comes from the third. Each element is shifted by base, added on the byte path and
        // subtracted on the other two, to index the table, and lookupOffset is then subtracted
        // from the entry.
        try {
            Object source = byteSource;
            char[] chars = null;
            if (charSource != null) {
                chars = charSource.toCharArray();
            }
            if (source != null) {
                // ISO-8859-1 maps each char 0–255 to one byte, so the byte count equals the char
                // count; Java bytes are signed, so values above 127 are negative before base is
                // added.
                source = ((String) source).getBytes("ISO-8859-1");
            }
            byte[] bytes = (byte[]) source;
            char[] table = lookupTable;
            int offset = lookupOffset;
            if (useDirectMode) {
                char[] result = new char[bytes.length];
                int index = 0;
                while (index < bytes.length) {
                    result[index] = (char) ((int) table[bytes[bytes.length - 1 - index] + base] - offset);
                    index = index + 1;
                }
                return new String(result);
            } else {
                char[] result;
                switch (useReverseMode ? 1 : 0) {
                    case 1: {
                        char[] source2 = chars;
                        result = new char[source2.length];
                        int index = 0;
                        while (index < source2.length) {
                            result[index] = (char) ((int) table[source2[source2.length - 1 - index] - base] - offset);
                            index = index + 1;
                        }
                        return new String(result);
                    }
                    default: {
                        result = new char[codes.length];
                        int index = 0;
                        while (index < codes.length) {
                            result[index] = (char) ((int) table[codes[codes.length - 1 - index] - base] - offset);
                            index = index + 1;
                        }
                        return new String(result);
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Called from the static initializer so the modes, offset and table are set before
     * decodeString runs; with these values the direct byte path is always taken.
     */
    static void initDefaults() {
        useDirectMode = true;
        lookupOffset = 23;
        lookupTable = new char[] {};
        useReverseMode = true;
    }

}
