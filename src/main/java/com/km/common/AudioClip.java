package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;

/** A sound resource, loaded for playing. */
public class AudioClip
{

    private MediaPlayer player;

    public AudioClip(Context context, int resid)
    {
        // MediaPlayer.create gives null when the resource cannot be prepared, so player may be
        // null.
        player = MediaPlayer.create(context, resid);
    }
}
