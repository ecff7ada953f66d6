package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;

import app.coroutine.util.k1_2;

import ma.g0_2;
import ma.p0_2;

public final class BackgroundRunner {
    public static volatile BackgroundRunner instance;
    public static final b9.h_2 companionObject = new b9.h_2(6, 0);
    public static Boolean cachedFlag;

    /**
     * Each call creates a new FadeOutDialog from this runner and the context; nothing is returned
     * to wait on.
     */
    public final void runInBackground(Context context) {
        k1_2.i(p0_2.A, g0_2.a, new FadeOutDialog(this, context, null), 2);
    }
}
