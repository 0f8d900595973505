package com.dordeza.model_record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording's waveform: one bar per chunk of audio received, its height the chunk's loudness;
 * the newest bar on the right, older ones scroll off to the left.
 */
public class WaveView extends View {
    public static final int MAX_BARS = 100;

    public final List<Integer> levels = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#0088FF"));
    }

    public void clear() {
        levels.clear();
        invalidate();
    }

    /** Adds a bar for this audio: the mean distance of its bytes from the middle value, 0..128. */
    public void addData(byte[] data) {
        long sum = 0;
        for (byte b : data) {
            sum += Math.abs(b);
        }
        levels.add(data.length == 0 ? 0 : (int) (sum / data.length));
        if (levels.size() > MAX_BARS) {
            levels.remove(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = (float) getWidth() / MAX_BARS;
        float middle = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(1f, barWidth / 2));
        for (int i = 0; i < levels.size(); i++) {
            float x = getWidth() - (levels.size() - i - 0.5f) * barWidth;
            float half = Math.max(1f, levels.get(i) / 128f * middle);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
