// Stand-in for the OM SDK's device volume observer manager (not served): sends the media volume to the started sessions when system settings change.
package com.iab.omid.library.jungroup.b;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.iab.omid.library.jungroup.adsession.l;

public final class g {
    private static final g INSTANCE = new g();

    /** The observer; created by the first start. */
    public Observer d;

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    /** Registers the observer on the system settings. */
    public void a(Context context) {
        if (d == null) {
            d = new Observer(context);
        }
        d.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, d);
    }

    public static final class Observer extends ContentObserver {
        public final Context context;

        Observer(Context context) {
            super(new Handler(Looper.getMainLooper()));
            this.context = context;
        }

        /** Media volume from 0 to 1. */
        float volume() {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return 0f;
            }
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max <= 0) {
                return 0f;
            }
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
        }

        @Override
        public void onChange(boolean selfChange) {
            float volume = volume();
            for (l session : a.c.b) {
                if (session.statePublisher != null) {
                    f.a(session.statePublisher.c(), "setDeviceVolume", volume);
                }
            }
        }
    }
}
