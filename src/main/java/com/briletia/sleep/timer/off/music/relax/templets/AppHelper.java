package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import c1.s_2;

import com.google.android.gms.internal.ads.lr1;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import o3.u_2;

import r9.e0_2;
import r9.g0_2;
import r9.v_2;
import r9.w_2;
import r9.z_2;

/**
 * Singleton holding shared UI state and static helpers for network checks, locale, font scale and
 * image loading.
 */
public final class AppHelper {
    public static AppHelper instance;
    public MainActivity mainActivity;
    public View blurTarget;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isIdle = true;
    public static w_2 imageLoader;
    public boolean isLocked = false;
    public boolean isActive = true;
    public final c.d_2 resetRunnable = new c.d_2(26, this);
    public int shownCount = 0;
    public int maxCount = 0;
    public int currentCount = 0;

    public boolean shouldRefresh = true;
    public boolean shouldAnimate = true;
    public boolean shouldLoad = true;
    public RelativeLayout nativeAdLayout;
    public RelativeLayout interstitialAdLayout;
    public RelativeLayout bannerAdLayout;
    public s_2 adLoader;
    public static boolean isInitialized = false;

    public h.k_2 popupDialog;

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Creates the single instance lazily on the first call and returns that same one afterwards.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Built once and cached in a static field, so the context matters only on the first call. A
     * null context throws only while nothing is cached yet.
     */
    public static w_2 getImageLoader(Context context) {
        if (imageLoader == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Uses the application context so the cached loader does not hold on to an activity.
            Context context2 = context.getApplicationContext();
            l9.a_2 packageAppIconRequestHandler = new l9.a_2(context);
            ArrayList requestHandlers = new ArrayList();
            if (requestHandlers.contains(packageAppIconRequestHandler)) {
                throw new IllegalStateException("RequestHandler already registered.");
            }
            requestHandlers.add(packageAppIconRequestHandler);
            u_2 lruCache = new u_2(context2, 11);
            StringBuilder keyBuilder = g0_2.a;
            ActivityManager activityManager = (ActivityManager) context2.getSystemService(Context.ACTIVITY_SERVICE);
            // A seventh of the (large, if the app asks for a large heap) memory class, in bytes
            int maxCacheSize = (int) (((context2.getApplicationInfo().flags & 0x100000) != 0
                    ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass()) * 1048576L / 7L);
            c4.c_2 cache = new c4.c_2(0);
            // For example, a 256 MB memory class gives 256 * 1048576 / 7 = 38347922 bytes. The L
            // suffix keeps the product in long; a 2048 MB class would overflow int.
            cache.A = new r9.l_2(maxCacheSize);
            // A priority queue orders waiting tasks by their natural order, so anything queued
            // here must be Comparable.
            PriorityBlockingQueue queue = new PriorityBlockingQueue<>();
            z_2 executorService = new z_2(3, 3, 0L, TimeUnit.MILLISECONDS, queue, new d3.a_2(2));
            b9.b_2 requestTransformer = v_2.u;
            e0_2 stats = new e0_2(cache);
            r9.s_2 logger = w_2.l;
            r9.i_2 dispatcher = new r9.i_2(context2, executorService, logger, lruCache, cache, stats);
            imageLoader = new w_2(context2, dispatcher, cache, requestTransformer, requestHandlers, stats);
        }
        return imageLoader;
    }

    /**
     * Size bucket 4 is xlarge. A large or xlarge screen, or the isTablet resource flag, counts as
     * a tablet.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large || context.getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * Reads the stored language code and writes it into this context's resources twice: first with
     * the locale field and layout direction, so right-to-left languages flip the layout, then with
     * setLocale.
     */
    public static void applyLocale(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        Locale locale = new Locale(preferenceStore.getLanguage(context));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        context.getResources().updateConfiguration(config, displayMetrics);

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(preferenceStore.getLanguage(context)));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Pins the font scale to 1 so the system font size setting does not resize the app's text.
     */
    public static void resetFontScale(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = (float) 1; //0.85 small size, 1 normal size, 1,15 big etc

        DisplayMetrics metrics = new DisplayMetrics();
        // Without a window manager the metrics keep their defaults and density stays unread.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // sp text sizes use scaledDensity, so it must follow the new scale. For example, density
        // 2.75 with scale 1 gives 2.75.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Posts resetRunnable only when idle and returns whether it did. isIdle is cleared here and
     * never set back in this method, so repeat calls return false until something else resets it.
     */
    public final boolean tryScheduleOnce(int delayMillis) {
        if (isIdle) {
            isIdle = false;
            handler.postDelayed(resetRunnable, delayMillis);
            return true;
        }else {
            return false;
        }
    }

    /**
     * blurTarget must be set before the call. The blur render effect applies only on API 31 and
     * up; older devices just get the dialog.
     */
    public final void showBlurDialog(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurTarget.setRenderEffect(lr1.h(
                    Shader.TileMode.CLAMP
            ));
        }

        Dialog dialog = new n9.g_2(5,
                (Context) activity,
                blurTarget
        );

        dialog.show();

        dialog.setOnDismissListener(new n9.u_2(2 ,this));
    }
}
