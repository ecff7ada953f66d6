/*
 * Draws a round dial for picking a duration in minutes and turns drags around it into a minute
 * count. onLayout derives the center and ring radius from the width, and onDraw paints the ring
 * and a knob at currentRadian. onTouchEvent converts each touch point to an angle and counts full
 * turns past the top as hours. Minutes are hours times 60 plus one minute per 6 degrees. Every
 * angle change in this class goes through setCurrentRadian, which notifies the listener and
 * redraws. SavedState carries the minute value across instance-state restores.
 */
package com.briletia.sleep.timer.off.music.relax.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.briletia.sleep.timer.off.music.relax.R;

import androidx.core.content.ContextCompat;

import callback.OnTimeChangedListener;

public class CircularTimePicker extends FrameLayout {
    public OnTimeChangedListener onTimeChangedListener;
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final Paint knobPaint;
    public final Paint knobOutlinePaint;
    public final Paint innerDotPaint;
    public final int[] gradientColors;
    /**
     * Both values are set in onLayout from the current width and are 0 until the first layout
     * pass.
     */
    public int center;
    public int radius;
    /**
     * The ring is inset three times this value from the view's edges. The value is larger on large
     * and xlarge screens.
     */
    public final float handleDimension;
    /**
     * Base knob size, scaled by 1.0, 1.3 and 1.6 in onDraw. It stays 0 until setStrokeWidth is
     * called.
     */
    public double strokeWidth;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a press that starts in the middle
     * square never drags the knob.
     */
    public boolean touchInCenter;
    public boolean touchWorking;
    public int maxMinute;
    /**
     * Knob angle within the current hour, in radians. 0 is the top of the dial once onDraw has
     * rotated the canvas by -90 degrees.
     */
    public double currentRadian = 0D;
    public boolean touchActive = false;
    /**
     * Completed turns; each one counts as 60 minutes in getMinutes.
     */
    public int hours;
    public final Paint haloPaint;
    public final Paint outerGlowPaint;

    public CircularTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.d("tag", "initClass: CircularTimePicker");
        // FrameLayout skips onDraw by default; this turns drawing on so the dial appears.
        setWillNotDraw(false);

        final Resources res = getResources();
        float progressWidth = context.getResources().getDimension(R.dimen._5sdp);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(progressWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        Paint innerRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRing.setStrokeWidth(progressWidth);
        innerRing.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorcircle));

        knobOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobOutlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        innerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerDotPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorcircle));
        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        outerGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerGlowPaint.setColor((ContextCompat.getColor(getContext(), R.color.tr_white)));

        Configuration configuration = (context.getResources().getConfiguration());

        boolean isXLargeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean isLargeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isXLargeScreen || isLargeScreen) {
            handleDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, res.getDisplayMetrics());
        } else {
            handleDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.7f, res.getDisplayMetrics());
        }

        // Four equal stops, so the progress sweep comes out as one flat color even though it uses
        // a SweepGradient.
        gradientColors = new int[]{
                ContextCompat.getColor(getContext(), R.color.colorcircle),
                ContextCompat.getColor(getContext(), R.color.colorcircle),
                ContextCompat.getColor(getContext(), R.color.colorcircle),
                ContextCompat.getColor(getContext(), R.color.colorcircle),
        };
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // For example, width 400 px with handleDimension 30 px gives center 200 and radius 200 -
        // 90 = 110.
        center = getWidth() / 2;
        final float relativeRadius = center - handleDimension * 3;
        radius = (int) relativeRadius;

        trackPaint.setShader(new SweepGradient(center, center, Color.parseColor("#26282f"),Color.parseColor("#26282f")));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setShader(new SweepGradient(center, center, gradientColors, new float[]{0f, .2f, .75f, 1f}));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // The -90 degree turn puts angle 0 at the top, so both the arcs and the knob coordinates
        // below treat 0 as twelve o'clock.
        canvas.rotate(-90, center, center);

        final float[] knobCoords = new float[2];

        final float ro = handleDimension * 3;

        // A square of side 2 * radius starting at the inset ro. Since center equals ro + radius,
        // the circle sits centered in the view.
        final RectF rect = new RectF(ro, ro, radius * 2 + ro, radius * 2 + ro);

        float angleDegree = (float) Math.toDegrees(currentRadian);
        // In the first hour, a full progress ring is drawn and the track covers 360 minus the knob
        // angle on top of it. That leaves progress showing only from the top to the knob. Once
        // hours is above 0, only the full progress ring is drawn.
        if (hours == 0) {
            canvas.save();
            canvas.rotate(angleDegree, center, center);
            canvas.drawArc(rect, 270, 360, false, progressPaint);

            canvas.drawArc(rect, 0, 360 - angleDegree, false, trackPaint);
        } else {
            canvas.save();

            canvas.rotate(angleDegree, center, center);
            canvas.drawArc(rect, 0, 360, false, progressPaint);
        }
        canvas.restore();


        // The -90 rotation still applies here. So radian 0 gives (center + radius, center) in the
        // rotated frame, which shows at the top.
        knobCoords[0] = (float) (center + radius * Math.cos(currentRadian));
        knobCoords[1] = (float) (center + radius * Math.sin(currentRadian));
        canvas.drawCircle(knobCoords[0], knobCoords[1], (int) (getStrokeWidth() * 1.3), knobOutlinePaint);
        canvas.drawCircle(knobCoords[0], knobCoords[1], (int) (getStrokeWidth() * 1.0), knobPaint);

        // While a drag is active, the knob is redrawn larger with a glow, a halo and a dot over
        // the normal knob.
        if (touchActive) {
            canvas.drawCircle(knobCoords[0], knobCoords[1], (int) (getStrokeWidth() * 1.6), outerGlowPaint);
            canvas.drawCircle(knobCoords[0], knobCoords[1], (int) (getStrokeWidth() * 1.3), haloPaint);
            canvas.drawCircle(knobCoords[0], knobCoords[1], (int) (getStrokeWidth() * 1.0), innerDotPaint);
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Uses the smaller of the two offered sizes so the view is square. onLayout and
        // onTouchEvent rely on this, since they use half the width as both center coordinates.
        final int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable savedState) {
        if (!(savedState instanceof SavedState)) {
            super.onRestoreInstanceState(savedState);
            return;
        }

        SavedState state = (SavedState) savedState;
        super.onRestoreInstanceState(state.getSuperState());

        // setMinutes restores both hours and angle and also fires the listener.
        setMinutes(state.minutes);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.minutes = getMinutes();

        return ss;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // touchWorking is false by default. In that state every touch is ignored and false is
        // returned, so the event goes to other handlers.
        if (!touchWorking) return false;

        int xc = getWidth() / 2;

        // The middle square, half the width across, counts as the center. For example, width 400
        // means |dx| and |dy| both under 100.
        boolean innerTouch = (Math.abs(event.getX() - xc) < xc / 2) && (Math.abs(event.getY() - xc) < xc / 2);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInCenter = innerTouch;
                if (!touchInCenter) touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
        }

        // Center gestures never move the knob. They reach FrameLayout's handling only while still
        // inside the square, and are consumed either way.
        if (touchInCenter) {
            if (innerTouch) super.onTouchEvent(event);
            return true;
        }

        float x = event.getX() - xc;
        float y = event.getY() - xc;

        // At or over the limit, any touch on the right half pins the value: hours becomes
        // maxMinute / 60 and the angle 0. For example, maxMinute 120 snaps to 120 minutes.
        if (getmaxMinute() != 0 && x > 0 && getMinutes() >= getmaxMinute()) {
            hours = getmaxMinute() / 60;
            setCurrentRadian(0);
            return true;
        }

        // atan only spans -90 to 90 degrees. Adding PI/2 maps the right half to 0..PI measured
        // from the top, and the left half gets another PI below to reach PI..2PI.
        double radian = Math.atan(y / x);

        radian += Math.PI / 2;

        if (x < 0) {
            // In the first hour, the left half is blocked while the knob is within the first
            // quarter turn. Dragging back past the top therefore snaps to 0 instead of wrapping to
            // 59 minutes.
            if (currentRadian < Math.PI / 2 && hours == 0) {
                setCurrentRadian(0);
                return true;
            } else radian += Math.PI;
        }

        // Passing the top of the dial adds or removes an hour.
        if (radian < currentRadian && (currentRadian - radian) > Math.PI) hours += 1;
        else if (hours > 0 && radian > currentRadian && (radian - currentRadian) > Math.PI) hours -= 1;

        setCurrentRadian(radian);

        return true;
    }

    private void setCurrentRadian(double currentRadian) {
        this.currentRadian = currentRadian;

        int minutes = getMinutes();

        if (onTimeChangedListener != null) onTimeChangedListener.onTimeChanged(minutes);
        invalidate();
    }

    public int getMinutes() {
        // Each 6 degrees is one minute, rounded. For example, 90 degrees with hours 1 gives 60 +
        // 15 = 75.
        int minutes = hours * 60 + (int) Math.round(Math.toDegrees(currentRadian) / 6);
        return minutes;
    }

    public void setMinutes(int minutes) {
        // For example, 135 becomes hours 2 and 15 minutes, which is an angle of 90 degrees.
        int hours = minutes / 60;
        minutes %= 60;

        this.hours = hours;
        setCurrentRadian(Math.toRadians(minutes * 6));
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        onTimeChangedListener = listener;
    }

    private double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean getTouchWorking() {
        return touchWorking;
    }

    public void setTouchWorking(boolean touchWorking) {
        this.touchWorking = touchWorking;
    }

    public int getmaxMinute() {
        return maxMinute;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public static class SavedState extends View.BaseSavedState {
        /**
         * Parcelable requires this public static CREATOR field. SavedStateCreator reads minutes
         * back in the order writeToParcel writes it.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        public int minutes;

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data; createFromParcel reads it from the same position.
            out.writeInt(minutes);
        }

        public SavedState(Parcel source) {
            super(source);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
