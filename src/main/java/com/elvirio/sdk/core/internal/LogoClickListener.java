/*
 * Handles a tap on the logo by building an Intent and starting an activity from the logo view's
 * context. The Intent's action comes from the class's own decode, its data is the view's url read
 * through LogoView.getUrl, and it carries FLAG_ACTIVITY_NEW_TASK. Any Throwable is logged under
 * LogoView.getLabel() and saved through CrashReporter.
 */
package com.elvirio.sdk.core.internal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LogoClickListener implements View.OnClickListener {

    /**
     * Source of both the url opened on click and the Context used to start the activity.
     */
    private LogoView logoView;

    LogoClickListener(LogoView logoView) {
        this.logoView = logoView;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(decode((byte) 0, (short) 0, 750246583, 1272932092, -98).intern());
            Uri uri = Uri.parse(LogoView.getUrl(logoView));
            // Starting an activity from a Context that is not an Activity requires NEW_TASK, and
            // the view's context may be an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            logoView.getContext().startActivity(intent);
        } catch (Throwable e) {
            Logger.logDebugWithThrowable(LogoView.getLabel(), e);
            CrashReporter.getInstance().saveError(e);
            return;
        }
        // Advances the class's own counter pair; the remainder keeps sequenceState in 0..127.
        int next = sequenceCounter + 91;
        sequenceState = next % 128;
        if (next % 2 == 0) {
            ((LogoClickListener) null).superHashCode();
        }
    }

    // Decodes a string from the encoded table
    private static String decode(byte xorKey, short addKey, int index, int charBase, int lengthKey) {
        StringBuilder builder = new StringBuilder();
        // Length is lengthKey plus charKey; exactly -1 means the real length is stored in the
        // table at index + dataOffset.
        int length = lengthKey + charKey;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            int next = sequenceCounter + 99;
            sequenceState = next % 128;
            if (encodedBytes != null) {
                int after = sequenceCounter + 57;
                sequenceState = after % 128;
                if (after % 2 == 0) {
                    length = (byte) (encodedBytes[index % dataOffset] * charKey);
                } else {
                    length = (byte) (encodedBytes[index + dataOffset] + charKey);
                }
            } else {
                length = (short) (encodedShorts[index + dataOffset] + charKey);
            }
        }
        if (length > 0) {
            // The first char comes from charBase, so length - 1 table entries follow; the read
            // starts at the last of them and walks backwards, one slot further on when the first
            // slot held the length.
            int position = index + length - 2 + dataOffset + (lengthFromTable ? 1 : 0);
            char c = (char) (charBase + keyShift);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                if (encodedBytes != null) {
                    // Each step adds (entry + addKey) XOR xorKey to the previous char, and char
                    // arithmetic wraps within 16 bits.
                    c += (byte) (encodedBytes[position--] + addKey) ^ xorKey;
                } else {
                    c += (short) (encodedShorts[position--] + addKey) ^ xorKey;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }


    private static int sequenceCounter = 0;
    private static int sequenceState = 1;
    private static int dataOffset;
    private static int keyShift;
    private static int charKey;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;

    static {
        keyShift = -1272931995;
        encodedBytes = new byte[]{};
        dataOffset = -750246583;
        charKey = 124;
    }
}
