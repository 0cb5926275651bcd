/*
 * A final data holder, extending BaseConfig, for a string value, a placement id and four integers:
 * ad type, end index, type and status. Each field has a plain getter and setter. toString joins
 * placementId and adType with labels that decodeString rebuilds from the static charTable on each
 * call.
 */
package com.elvirio.sdk.utils.model;

public final class TrackingConfig extends BaseConfig {

    private String value;
    private String placementId;
    private int adType;
    private int endIndex;
    private int type;
    private int status;

    public final void setValue(String value) {
        this.value = value;
        
    }

    public final String getValue() {
        return value;
        
    }

    public final String getPlacementId() {
        return placementId;
        
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
        
    }

    public final int getAdType() {
        return adType;
        
    }

    public final void setAdType(int adType) {
        this.adType = adType;
        
    }

    public final int getEndIndex() {
        return endIndex;
        
    }

    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        
    }

    public final int getType() {
        return type;
        
    }

    public final void setType(int type) {
        this.type = type;
        
    }

    public final int getStatus() {
        return status;
        
    }

    public final void setStatus(int status) {
        this.status = status;
        
    }

    @Override
    public final String toString() {
        // Only placementId and adType appear in the output; the other fields are left out.
        return new StringBuilder().append(decodeString(new int[]{}, "", false).intern())
                .append(placementId)
                .append(decodeString(new int[]{}, "", false).intern())
                .append(adType)
                .append('}')
                .toString();
        
    }

    private static char[] charTable;

    static {
        initDefaults();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Decodes an obfuscated string: params holds start, length, shift and rotation into the char table.
    private static String decodeString(int[] params, String byteSource, boolean reverse) {
        // Steps run in this order: copy length chars from charTable starting at start, optionally
        // rebuild them from the bit string, rotate left by rotation, reverse if asked, then lower
        // each char by shift.
        try {
            Object source = byteSource;
            if (byteSource != null) {
                source = ((String) byteSource).getBytes("ISO-8859-1");
            }
            byte[] bits = (byte[]) source;
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            char[] result = new char[length];
            System.arraycopy(table, start, result, 0, length);
            // Case 1 has no break and falls into the empty default, so the only effect is the bit
            // rebuild when byteSource is present; byteSource must have at least length bytes.
            switch (bits != null ? 1 : 0) {
                case 1: {
                    char[] decoded = new char[length];
                    char previous = 0;
                    int index = 0;
                    while (index < length) {
                        if (bits[index] == 1) {
                            // Each char becomes twice the table char plus its bit, minus the
                            // previous result; for example, 65 with bit 1 and previous 0 gives
                            // 131.
                            decoded[index] = (char) ((result[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((result[index] << 1) - previous);
                        }
                        previous = decoded[index];
                        index = index + 1;
                    }
                    result = decoded;
                }
                default: {
                }
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                // A left rotation: for "abcde" with rotation 2, "ab" moves to the end and "cde"
                // moves to the front, giving "cdeab".
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                int index = 0;
                while (index < length) {
                    reversed[index] = result[length - index - 1];
                    index = index + 1;
                }
                result = reversed;
            }
            if (shift > 0) {
                int index = 0;
                while (index < length) {
                    // Subtracts params[2], the same value as shift.
                    result[index] = (char) (result[index] - params[2]);
                    index = index + 1;
                }
            }
            return new String(result);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static void initDefaults() {
        // Runs once from the static initializer, before any toString call reads charTable.
        charTable = new char[] {};
    }

}
