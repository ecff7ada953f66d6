package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class BackgroundRunner {
    public static volatile BackgroundRunner instance;
    public static final Object companionObject = new Object();
    public static Boolean cachedFlag;

    /**
     * Each call starts the Mobile Ads SDK in a new background coroutine; nothing is returned
     * to wait on.
     */
    public final void runInBackground(Context context) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            MobileAds.initialize(context);
            return Unit.INSTANCE;
        });
    }
}
