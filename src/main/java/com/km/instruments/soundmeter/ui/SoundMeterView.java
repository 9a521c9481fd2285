package com.km.instruments.soundmeter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.km.instruments.soundmeter.R;

/**
 * The meter face with its needle. The handle is a position on a 60-step dial, like a clock's
 * minute hand: 0 points up, 15 right, 30 down.
 */
public class SoundMeterView extends View
{

    /**
     * Volatile because setHandle runs on the timer thread while onDraw reads it on the UI thread.
     */
    volatile int handle;

    private Drawable face;

    private Drawable needle;

    public SoundMeterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        face = context.getResources().getDrawable(R.drawable.meter);
        needle = context.getResources().getDrawable(R.drawable.needle1);
    }

    public void setHandle(int handle)
    {
        this.handle = handle;
        // Called from the timer thread too, so the redraw is posted.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Player stores the screen size before the layout is inflated.
        int size = Math.min(Player.w, Player.h) / 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Width alone sizes both axes, as onMeasure always sets a square.
        int size = getWidth();
        face.setBounds(0, 0, size, size);
        face.draw(canvas);
        // Six degrees per step, so 60 steps make a full turn; 15 gives 90 degrees clockwise.
        canvas.rotate(handle * 6, size / 2f, size / 2f);
        // A strip one twentieth of the width, centred, from a tenth down to the middle. For size
        // 400: x 190 to 210, y 40 to 200.
        needle.setBounds(size * 19 / 40, size / 10, size * 21 / 40, size / 2);
        needle.draw(canvas);
    }
}
