package com.google.android.gms.internal.ads;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

/**
 * The app's blur outline (API 31+): the effect set on a screen behind a dialog, and its removal.
 */
public final class lr1 {
    public static RenderEffect h(Shader.TileMode tileMode) {
        return RenderEffect.createBlurEffect(20f, 20f, tileMode);
    }

    public static void v(View view) {
        view.setRenderEffect(null);
    }
}
