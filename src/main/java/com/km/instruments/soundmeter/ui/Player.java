/*
 * Shows a live sound-level reading as a meter needle, a text label and a graph drawn by a local
 * web page. onCreate builds the views and loads the ad, and onStart starts the SoundMeter and a
 * Timer that runs SoundCheck every 500 ms. onStop cancels the timer and stops the sensor. Each
 * tick turns the amplitude into decibels, moves the needle, posts the label text to the main
 * thread through uiHandler and passes the value to updateLine in graph.html.
 */
package com.km.instruments.soundmeter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.common.AudioClip;
import com.km.instruments.soundmeter.R;
import com.km.util.SoundMeter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Player extends Activity
{

    private static final String TAG = "KM";

    private SoundMeter sensor;

    private Timer soundPoler;

    private SoundMeterView meterView;

    private TextView txtView;

    private WebView browser;

    /**
     * Static, and overwritten with the display size on every onCreate.
     */
    public static int w;

    public static int h;

    private Handler uiHandler = new UIHandler();

    /**
     * Created by a field initializer, so it is bound to the thread that constructs the activity;
     * setText therefore runs there and not on the timer thread.
     */
    class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            txtView.setText(msg.obj.toString());
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        w = display.getWidth();
        h = display.getHeight();
        setContentView(R.layout.main);
        // Get our WebView reference
        browser = (WebView) findViewById(R.id.wv1);
        // Turn on JavaScript
        browser.getSettings().setJavaScriptEnabled(true);
        // Load graph.html from our asset folder
        browser.loadUrl("file:///android_asset/graph.html");
        browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        sensor = new SoundMeter();
        meterView = (SoundMeterView) findViewById(R.id.meterView);
        txtView = (TextView) findViewById(R.id.txtval);
        meterView.setHandle(15);

        Log.v(TAG, "Started Service");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    protected AudioClip getAudioClip(int resid)
    {
        return new AudioClip(this, resid);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A cancelled Timer cannot be rescheduled, so each onStart makes a new one; new Date()
        // makes the first check run at once.
        soundPoler = new Timer();
        soundPoler.schedule(new SoundCheck(), new Date(), 500);

        sensor.start();

    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            // A failure here is ignored so that sensor.stop is still attempted.
            soundPoler.cancel();
        }
        catch (Throwable t)
        {
        }

        try
        {
            sensor.stop();
        }
        catch (Throwable t)
        {

        }
    }

    private class SoundCheck extends TimerTask
    {

        @Override
        public void run()
        {
            // Example: an amplitude of 1 gives 20*log10(2700), about 68.6. An amplitude of 0 gives
            // negative infinity, so neither branch runs.
            double amp = 20 * Math.log10(sensor.getAmplitude() * 2700);
            int handleVal = (int) (amp / 2 - 30);
            // From 0 to 60 the handle is 30 + amp/2, so 40 dB gives 50. Above 60 it keeps amp/2 -
            // 30, so 70 dB gives 5. Negative levels leave the needle and text unchanged.
            if (amp >= 0 && amp <= 60)
            {
                handleVal = (int) (30 + amp / 2);
                meterView.setHandle(handleVal);
                Message msg = Message.obtain(uiHandler);
                msg.obj = "Sound Level " + (int) amp + " db";
                uiHandler.sendMessage(msg);

            }
            else if (amp >= 0)
            {
                meterView.setHandle(handleVal);
                Message msg = Message.obtain(uiHandler);
                msg.obj = "Sound Level " + (int) amp + " db";
                uiHandler.sendMessage(msg);
            }

            final int displayAmp = (int) amp;


            // WebView calls must run on the UI thread. This call runs on every tick, even when the
            // level was negative.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    browser.loadUrl("javascript:updateLine(" + displayAmp + ")");
                }
            });
        }

    }

    AdView adView = null;

    @Override
    public void onPause()
    {
        // The null check skips pause if the ad view was never found.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }
}
