/*
 * Drives Player under Robolectric with a shadowed microphone that returns every sample at one
 * fixed level, then checks the text label, the needle handle and the URL last loaded into the
 * graph web view. Each test sets a level with feed, starts the activity, waits with awaitGraph
 * until a timer reading has reached the graph, then asserts; finish tears the activity down after
 * every test.
 */
package com.km.instruments.soundmeter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.km.instruments.soundmeter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{

    private ActivityController<Player> controller;

    /** The microphone gives every sample at this level. */
    private static void feed(final short level)
    {
        // The source is set statically, so a level stays in force for every later read, even
        // across a stop and resume, until feed is called again.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking)
            {
                // The requested range is filled and all of it is reported as read, so every read
                // sees a full buffer at the level.
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    /** Starts Player as setup() does, checking that the graph page is loaded before any reading. */
    private void start()
    {
        controller = Robolectric.buildActivity(Player.class).create();
        // The page must already be loaded by create alone, before start and resume let any reading
        // arrive.
        assertEquals("file:///android_asset/graph.html", lastUrl());
        controller.start().postCreate(null).resume().visible();
    }

    private String lastUrl()
    {
        return shadowOf((WebView) controller.get().findViewById(R.id.wv1)).getLastLoadedUrl();
    }

    /** Lets the timer run and the main looper handle what it posted, until the graph gets the value. */
    private void awaitGraph(int value) throws InterruptedException
    {
        String url = "javascript:updateLine(" + value + ")";
        // Polls up to 100 times at 50 ms, about five seconds; idle runs the tasks the timer posted
        // to the main looper, which the test thread has to drain itself.
        for (int i = 0; i < 100 && !url.equals(lastUrl()); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(url, lastUrl());
    }

    private String label()
    {
        return ((TextView) controller.get().findViewById(R.id.txtval)).getText().toString();
    }

    private int handle()
    {
        // Reads the package-private field directly, which needs this test in the view's package.
        return ((SoundMeterView) controller.get().findViewById(R.id.meterView)).handle;
    }

    @After
    public void finish()
    {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsLevelNeedleAndGraph() throws Exception
    {
        feed((short) 300); // 20 * log10(300) = 49.5 dB
        start();
        awaitGraph(49);
        assertEquals("Sound Level 49 db", label());
        assertEquals(54, handle());
    }

    @Test
    public void needleWrapsAbove60db() throws Exception
    {
        feed((short) 20000); // 86.0 dB
        start();
        awaitGraph(86);
        assertEquals("Sound Level 86 db", label());
        assertEquals(13, handle());
    }

    @Test
    public void silenceLeavesLabelAndNeedle() throws Exception
    {
        feed((short) 0);
        start();
        // 20 * log10(0) is negative infinity, and Java's int cast of it gives Integer.MIN_VALUE.
        awaitGraph(Integer.MIN_VALUE);
        // The label keeps its empty text and the handle stays at 15, pointing right.
        assertEquals("", label());
        assertEquals(15, handle());
    }

    @Test
    public void noReadingsWhileStopped() throws Exception
    {
        feed((short) 300);
        start();
        awaitGraph(49);
        // While stopped, a louder level is fed and the test waits over a second; the label must
        // keep the old reading and the graph must not get 86.
        controller.pause().stop();
        feed((short) 20000);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sound Level 49 db", label());
        assertNotEquals("javascript:updateLine(86)", lastUrl());

        // Resuming must restart readings, which then pick up the louder level.
        controller.start().resume();
        awaitGraph(86);
        assertEquals("Sound Level 86 db", label());
    }
}
