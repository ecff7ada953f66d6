/*
 * Serves app icons to Picasso for "pname:<package>" URIs by reading each icon from the package's
 * own resources through PackageManager. Icons are drawn into ARGB_8888 bitmaps. When the package
 * has no usable icon or its resources cannot be opened, a bitmap of the system default app icon is
 * returned instead; that bitmap is built once and kept in defaultIcon. Below API 26, drawables are
 * fetched at the launcher's large-icon density, which is read at construction.
 */
package app.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public final class PackageIconFetcher extends RequestHandler {

    /**
     * Large launcher icon density from ActivityManager, used only on the pre-API-26 paths.
     */
    public final int launcherIconDensity;
    public final PackageManager packageManager;

    /**
     * Filled lazily by getDefaultIcon and then reused for every fallback.
     */
    public Bitmap defaultIcon;

    public PackageIconFetcher(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.launcherIconDensity = am.getLauncherLargeIconDensity();

        this.packageManager = context.getPackageManager();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A drawable with no intrinsic size, such as a plain color, still gets a 1x1 bitmap so the
        // draw below has a target.
        if ((drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0)) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 10 , stream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 50 , stream);
        }

        // The drawable is stretched over the whole bitmap before drawing, so the result matches
        // its intrinsic size.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    // Handles request URIs of the form "pname:<package name>"
    @Override
    public boolean canHandleRequest(Request request) {
        // Matches only when the scheme is exactly "pname"; a null uri is rejected.
        return request.uri != null && TextUtils.equals(request.uri.getScheme(), "pname");
    }

    @Override
    public Result load(Request request, int i) {

        try {

            // For "pname:com.example.app" this yields "com.example.app". A colon is always present
            // because canHandleRequest() accepts only the "pname" scheme.
            String packageName = request.uri.toString().split(":")[1];
            // An unknown package here ends the whole load with a null result, while the later
            // resources lookup falls back to the default icon.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Bitmap bitmap;
            try {
                Resources resources = packageManager.getResourcesForApplication(applicationInfo.packageName);
                // An icon id of 0 means the app declares no icon, so the default icon is used.
                if (resources != null && applicationInfo.icon != 0) {

                    Drawable drawable;
                    try {
                        drawable = Build.VERSION.SDK_INT >= 26 ?
                                resources.getDrawable(applicationInfo.icon, null) :
                                resources.getDrawableForDensity(applicationInfo.icon, launcherIconDensity, null);
                    }
                    catch (Resources.NotFoundException e) {
                        // A missing icon resource returns the default icon directly.
                        return new Result(getDefaultIcon(), Picasso.LoadedFrom.DISK);
                    }
                    bitmap = drawableToBitmap(drawable);
                } else {
                    bitmap = getDefaultIcon();
                }

            } catch (PackageManager.NameNotFoundException exception) {
                bitmap = getDefaultIcon();
            }
            // Results are reported as loaded from disk.
            return new Result(bitmap, Picasso.LoadedFrom.DISK);

        } catch (PackageManager.NameNotFoundException exception) {
            return null;
        }
    }

    public Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = drawableToBitmap(
                    Build.VERSION.SDK_INT >= 26
                            ? Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon, null)
                            : Resources.getSystem().getDrawableForDensity(android.R.mipmap.sym_def_app_icon, launcherIconDensity)
            );
        }
        return defaultIcon;
    }
}
