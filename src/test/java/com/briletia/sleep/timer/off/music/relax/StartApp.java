/*
 * Walks the app from its launcher screen to the main screen under Robolectric. Each next screen is
 * rebuilt from the intent the previous one started, and the consent and permission screens are
 * tapped through on the way. Once the main screen is reached, the visible texts of its view tree
 * are printed. The decor view is then rendered into a 1080x1920 bitmap and written out as a PNG.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric plays the Android host. It launches the launcher activity
 * that the manifest declares, follows the app's own routing (tapping what a person taps on the consent
 * and permission screens), prints each screen it reaches and the main screen's visible texts, and
 * saves a PNG of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop ends when the current screen is MainActivity, when nothing new was started, or
        // after ten hops. A route that cycles between screens therefore cannot spin forever.
        for (int step = 0; step < 10 && !(activity instanceof MainActivity); step++) {
            System.out.println("screen: " + activity.getClass().getSimpleName());
            // Five simulated seconds let the screen's delayed routing and startup work run before
            // anything is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            if (activity instanceof GdprActivity) {
                activity.findViewById(R.id.buttonstarted).performClick();
            } else if (activity instanceof PermissionActivity) {
                activity.findViewById(R.id.skipTextView).performClick();
            }
            // Idling again runs what the click posted, so a start issued after a delay is already
            // queued when it is read below.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            // The app may start its next screen from the activity or from the application context,
            // so the activity's queue is read first and the application's second.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) break;
            // Building with the started intent hands its extras to the new screen. The class is
            // loaded from the intent's component name.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        assertTrue("the app did not reach its main screen", activity instanceof MainActivity);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root);
        // Fixed exact specs give the tree the same size as the bitmap, so the draw covers the
        // whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory is missing.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning on a non-visible view skips its whole subtree, so texts inside hidden
        // containers are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views whose text is empty are passed over, so only labels with content appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
