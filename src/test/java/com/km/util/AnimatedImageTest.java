/*
 * Checks that AnimatedImage hands out its frames once each, in order, and then keeps returning the
 * last one.
 */
package com.km.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatedImageTest
{

    @Test
    public void stepsThroughFramesThenHoldsTheLast()
    {
        // Three distinct 1x1 bitmaps, so assertSame can tell the frames apart.
        Bitmap[] frames = new Bitmap[3];
        for (int i = 0; i < frames.length; i++)
        {
            frames[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        AnimatedImage image = new AnimatedImage(frames, 0, 0);
        for (Bitmap frame : frames)
        {
            assertFalse(image.isAnimationDone());
            assertSame(frame, image.getNextDisplay());
        }
        // Done turns true only once the third frame is returned, and further calls keep giving
        // frames[2].
        assertTrue(image.isAnimationDone());
        assertSame(frames[2], image.getNextDisplay());
        assertTrue(image.isAnimationDone());
    }
}
