/*
 * Shows a small clickable logo: a RelativeLayout whose single ImageView is 15dp square and
 * displays either the supplied bitmap or one decoded from an embedded Base64 string. Clicks go to
 * LogoClickListener, which reads url back through getUrl and logs under getLabel. The static
 * initializer calls initData to fill the decode table before label is decoded, and the accessors
 * and decode also advance the shared sequenceCounter and sequenceState.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class LogoView extends RelativeLayout {

    /**
     * Log tag handed to LogoClickListener through getLabel; set once in the static initializer.
     */
    static String label;

    String url;

    public LogoView(final Context context, Bitmap bitmap, String url) {
        super(context);
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to the
        // decoded default url.
        this.url = TextUtils.isEmpty(url) ? decode((byte) 0, (short) 0, -223362350, 1414556905, 946962030).intern() : url;
        Logger.logDebug(decode((byte) 0, (short) 0, -223362306, 1414556898, 946961999).intern() + this.url);

        ImageView logoView = new ImageView(getContext());
        // Adding the view first gives it default layout params, which the next lines change in
        // place instead of replacing.
        addView(logoView);
        // Converts 15 dp to pixels for the current density; at density 2.0 this is 30.0, and the
        // int cast truncates any fraction.
        int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15,
                getContext().getResources().getDisplayMetrics());
        logoView.getLayoutParams().width = logoSize;
        logoView.getLayoutParams().height = logoSize;
        if (bitmap == null) {
            Logger.logDebug(decode((byte) 0, (short) 0, -223362293, 1414556898, 946962003).intern());
            // BitmapFactory.decodeByteArray returns null for bytes that are not a valid image,
            // which would leave the ImageView empty.
            byte[] bytes = Base64.decode(decode((byte) 0, (short) 0, -223362260, 1414556906, 946962853).intern(), Base64.DEFAULT);
            logoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            Logger.logDebug(decode((byte) 0, (short) 0, -223362276, 1414556898, 946962002).intern());
            logoView.setImageBitmap(bitmap);
        }
        logoView.bringToFront();

        // click event
        logoView.setOnClickListener(new LogoClickListener(this));
    }

    /**
     * Static accessor used by LogoClickListener; it also advances sequenceCounter from
     * sequenceState before returning the url.
     */
    static String getUrl(LogoView view) {
        int next = sequenceState + 39;
        sequenceCounter = next % 128;
        String result = view.url;
        if (next % 2 != 0) {
            ((LogoView) null).superHashCode();
        }
        return result;
    }

    static String getLabel() {
        int next = sequenceState + 85;
        sequenceCounter = next % 128;
        String result = label;
        if (next % 2 != 0) {
            ((LogoView) null).superHashCode();
        }
        int after = sequenceCounter + 53;
        sequenceState = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    // Decodes a string from the encoded table
    private static String decode(byte xorKey, short addKey, int index, int charBase, int lengthKey) {
        StringBuilder builder = new StringBuilder();
        // Same scheme as LogoClickListener.decode, but keyShift offsets the length and charShift
        // the first char.
        int length = lengthKey + keyShift;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            int next = sequenceState + 37;
            sequenceCounter = next % 128;
            if (encodedBytes != null) {
                length = (byte) (encodedBytes[index + dataOffset] + keyShift);
                int after = sequenceCounter + 109;
                sequenceState = after % 128;
            } else {
                length = (short) (encodedShorts[index + dataOffset] + keyShift);
            }
        }
        if (length > 0) {
            int position = index + length - 2 + dataOffset;
            int extra;
            if (!lengthFromTable) {
                extra = 0;
                int next = sequenceCounter + 49;
                sequenceState = next % 128;
            } else {
                int next = sequenceState + 113;
                sequenceCounter = next % 128;
                // When the length came from the table, the read start moves one slot on only if
                // the advanced counter is even.
                extra = next % 2 != 0 ? 0 : 1;
            }
            position += extra;
            char c = (char) (charBase + charShift);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                if (encodedBytes != null) {
                    c += (byte) (encodedBytes[position--] + addKey) ^ xorKey;
                } else {
                    c += (short) (encodedShorts[position--] + addKey) ^ xorKey;
                }
                builder.append(c);
                int next = sequenceState + 3;
                sequenceCounter = next % 128;
            }
        }
        return builder.toString();
    }


    static int sequenceCounter = 0;
    static int sequenceState = 1;
    private static int dataOffset;
    private static int keyShift;
    private static int charShift;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;

    /**
     * Fills the decode table and offsets that decode reads; it must run before any decode call.
     */
    static void initData() {
        try {
            charShift = -1414556801;
            byte[] values = new byte[968];
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, and arraycopy then
            // copies 968 of those bytes.
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, values, 0, 968);
            encodedBytes = values;
            dataOffset = 223362350;
            keyShift = -946961985;
        } catch (Throwable e) {
            // getBytes declares the checked UnsupportedEncodingException; rethrow passes it on
            // unchanged without wrapping.
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // initData comes first because the decode call for label on the next line reads
        // encodedBytes, dataOffset, keyShift and charShift.
        initData();
        label = decode((byte) 0, (short) 0, -223361393, 1414556866, 946961997).intern();
        int next = sequenceCounter + 7;
        sequenceState = next % 128;
    }
}
