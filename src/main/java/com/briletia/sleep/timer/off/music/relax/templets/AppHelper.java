/*
 * Holds app-wide helpers and UI state for the activity layer. Static utilities check connectivity,
 * build one shared Picasso loader, detect tablets, and force the saved language and a font scale
 * of 1 onto a context's resources. A single lazily created AppHelper instance exposes its flags,
 * counters and view references as public fields. Its main-thread handler backs tryScheduleOnce, a
 * cooldown gate that re-opens when resetRunnable runs. showBlurDialog blurs blurTarget before
 * showing a CustomAlertDialog, so blurTarget must be assigned first.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RenderEffect;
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

import billing.BillingConnector;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import app.dialog.CustomAlertDialog;
import app.dialog.DismissListener;
import app.launcher.PackageIconFetcher;

public final class AppHelper {
    public static AppHelper instance;
    public MainActivity mainActivity;
    public View blurTarget;
    /**
     * Bound to the main looper, so resetRunnable always runs on the UI thread, whatever thread
     * calls tryScheduleOnce.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isIdle = true;
    /**
     * Cached for the whole process; getImageLoader builds it once and reuses it afterwards.
     */
    public static Picasso imageLoader;
    public boolean isLocked = false;
    public boolean isActive = true;
    public final Runnable resetRunnable = () -> isIdle = true;
    public int shownCount = 0;
    public int maxCount = 0;
    public int currentCount = 0;

    public boolean shouldRefresh = true;
    public boolean shouldAnimate = true;
    public boolean shouldLoad = true;
    public RelativeLayout nativeAdLayout;
    public RelativeLayout interstitialAdLayout;
    public RelativeLayout bannerAdLayout;
    public BillingConnector billingConnector;
    public static boolean isInitialized = false;

    public AppCompatActivity popupDialog;
    public Activity currentActivity;
    public boolean removeAdsClicked;
    public boolean reviewRequested;

    /**
     * Reads only the active network. With no active network the info is null and the result is
     * false, and a network that exists but is not connected also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * The context is only needed and checked while no loader exists, so once the loader is built a
     * null context is accepted. The application context is used so the cached loader holds no
     * activity, and PackageIconFetcher is added as an extra request handler.
     */
    public static Picasso getImageLoader(Context context) {
        if (imageLoader == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            Context context2 = context.getApplicationContext();
            imageLoader = new Picasso.Builder(context2).addRequestHandler(new PackageIconFetcher(context2)).build();
        }
        return imageLoader;
    }

    /**
     * True when the masked screen size class equals either value tested, or when the
     * R.bool.isTablet resource is true.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large || context.getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * Applies the stored language twice on the same resources. The first pass uses the legacy
     * locale field with the matching layout direction, so a right-to-left language such as "ar"
     * flips layouts; the second pass uses setLocale. Only the given context's resources change.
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
     * Overrides the system font size: fontScale is forced to 1 and scaledDensity is set equal to
     * density. On a screen with density 2.75, text sized in sp therefore gets 2.75 pixels per
     * unit, the same as dp.
     */
    public static void resetFontScale(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = (float) 1; //0.85 small size, 1 normal size, 1,15 big etc

        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the metrics are applied without being filled from the display.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * The first call while idle returns true and blocks later calls until delayMillis have passed,
     * when resetRunnable sets isIdle back. With 1000 ms, calls at 0, 500 and 1100 ms return true,
     * false and true.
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

    public final void showBlurDialog(Activity activity) {
        // RenderEffect exists only from API 31, so older devices show the dialog without blur. The
        // radius is 20 pixels on both axes, and CLAMP repeats the edge pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f,
                    Shader.TileMode.CLAMP
            ));
        }

        Dialog dialog = new CustomAlertDialog(5,
                (Context) activity,
                blurTarget
        );

        dialog.show();

        // Attaching the listener after show() still works because dismissal happens later; the
        // listener is given this helper.
        dialog.setOnDismissListener(new DismissListener(2 ,this));
    }
}
