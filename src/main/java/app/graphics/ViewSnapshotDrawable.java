/*
 * Builds a backdrop that looks blurred from a view's current pixels. The view is drawn into a
 * full-size bitmap, darkened and scaled down to an eighth, so that stretching it back over the
 * bounds softens it.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Dialog backdrop below API 31, where no blur RenderEffect exists: the view is drawn into a
 * bitmap, dimmed and shrunk (so that stretching it back over the bounds softens it).
 */
public final class ViewSnapshotDrawable extends BitmapDrawable {

    public ViewSnapshotDrawable(View view) {
        super(view.getResources(), snapshot(view));
    }

    public static Bitmap snapshot(View view) {
        // A view not yet laid out has width or height 0; the 1-pixel minimum keeps createBitmap
        // from throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Black at alpha 0x99 (153 of 255, about 60 percent) is laid over the snapshot.
        canvas.drawColor(0x99000000);
        // A 1080x1920 view shrinks to 135x240; the minimum of 1 covers views narrower or shorter
        // than 8 pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
    }
}
