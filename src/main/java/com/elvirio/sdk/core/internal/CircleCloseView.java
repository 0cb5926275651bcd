package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draw a close button using custom view; its size can be set from an XML attribute
 */
public final class CircleCloseView extends View {

    private float radius;
    private float dialSize;
    private float center;
    private Paint paint;

    private float leftStartX;
    private float rightStartX;
    private float startY;

    private RectF areaRectFp;

    private int leftLineDx = 0;
    private int leftLineDy = 0;
    private int rightLineDx = 0;
    private int rightLineDy = 0;
    private int tickLength;
    private int strokeWidth = 6;
    private int color;

    public CircleCloseView(Context context) {
        super(context);
        dialSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources()
                        .getDisplayMetrics());
        tickLength = (int) (2 * dialSize / 5);
        color = Color.WHITE;
        initPaint();
    }

    public CircleCloseView(Context context, byte ignored) {
        super(context);
        dialSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources()
                        .getDisplayMetrics());
        tickLength = (int) (2 * dialSize / 5);
        color = Color.GRAY;
        initPaint();
    }

    public CircleCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sizeDp = 0;
        Pattern pattern = Pattern.compile(decodeText(new int[]{}, "\0\0\0", false).intern());
        String sizeValue = attrs.getAttributeValue(decodeText(new int[]{}, null, true).intern(),
                decodeText(new int[]{}, "", false).intern());
        Matcher matcher = sizeValue == null ? null : pattern.matcher(sizeValue);
        if (matcher != null && matcher.find()) {
            sizeDp = Float.valueOf(matcher.group());
        }
        dialSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                context.getResources()
                        .getDisplayMetrics());
        tickLength = (int) (2 * dialSize / 5);
        color = Color.WHITE;
        initPaint();
    }

    public CircleCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        center = dialSize / 2;
        radius = dialSize / 2 - strokeWidth;

        leftStartX = center + dialSize / 5;
        startY = center - dialSize / 5;
        rightStartX = center - dialSize / 5;

        areaRectFp = new RectF(center - radius, center - radius, center + radius, center + radius);
        setClickable(true);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(areaRectFp, 235, -360, false, paint);
        leftLineDx = tickLength;
        leftLineDy = tickLength;
        canvas.drawLine(leftStartX, startY, leftStartX - leftLineDx, startY + leftLineDy, paint);
        rightLineDx = tickLength;
        rightLineDy = tickLength;
        canvas.drawLine(rightStartX, startY, rightStartX + rightLineDx, startY + rightLineDy,
                paint);
    }

    /**
     * Decodes an obfuscated string from the character table.
     */
    private static String decodeText(int[] params, String s, boolean reverse) {
        byte[] flags = null;
        if (s != null) {
            try {
                flags = s.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        char[] out = new char[params[1]];
        System.arraycopy(chars, params[0], out, 0, out.length);
        if (flags != null) {
            char[] decoded = new char[out.length];
            char prev = 0;
            for (int i = 0; i < out.length; i++) {
                if (flags[i] == 1) {
                    decoded[i] = (char) ((out[i] << 1) + 1 - prev);
                } else {
                    decoded[i] = (char) ((out[i] << 1) - prev);
                }
                prev = decoded[i];
            }
            out = decoded;
        }
        if (params[3] > 0) {
            char[] temp = new char[out.length];
            System.arraycopy(out, 0, temp, 0, temp.length);
            System.arraycopy(temp, 0, out, out.length - params[3], params[3]);
            System.arraycopy(temp, params[3], out, 0, out.length - params[3]);
        }
        if (reverse) {
            char[] reversed = new char[out.length];
            for (int i = 0; i < out.length; i++) {
                reversed[i] = out[out.length - i - 1];
            }
            out = reversed;
        }
        if (params[2] > 0) {
            for (int i = 0; i < out.length; i++) {
                out[i] -= params[2];
            }
        }
        return new String(out);
    }

    private static char[] chars = new char[] { };
}
