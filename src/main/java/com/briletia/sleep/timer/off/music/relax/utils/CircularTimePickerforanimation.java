/*
 * Draws a square circular dial whose ring fills clockwise from the top as the user drags around
 * it, and pushes the chosen time to the screen behind the listener. The position is held as an
 * angle within one lap plus a count of full laps, and getMinutes folds both into a total in
 * degrees, six per minute. Touch handling turns a drag into an angle, counts crossings of the top
 * and applies a cap for non-premium users, then setCurrentRadian updates the listener's activity
 * and redraws. onLayout must run before drawing, since it sets center, radius and both shaders.
 */
package com.briletia.sleep.timer.off.music.relax.utils;

import android.annotation.SuppressLint;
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.briletia.sleep.timer.off.music.relax.R;

import com.briletia.sleep.timer.off.music.relax.listener.MainTimeChangedListener;
import com.briletia.sleep.timer.off.music.relax.settings.AppSettings;

public class CircularTimePickerforanimation extends FrameLayout {
    public OnTimeChangedListener listener;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public float dotSize;
    public int radius;
    /**
     * Half the view width, set in onLayout; because onMeasure makes the view square it serves as
     * both x and y of the dial's middle.
     */
    public int center;
    /**
     * Angle within the current lap, measured clockwise from the top; together with turns the total
     * is turns * 360 plus this angle in degrees.
     */
    public double radian;
    public int turns;
    /**
     * Decided only on ACTION_DOWN and kept for the rest of that gesture.
     */
    public boolean touchOnCenter;
    public boolean touchWorking;
    public int gradientColors[];
    /**
     * Cap in minutes for non-premium users; zero turns the cap off.
     */
    public int maxMinute;

    public CircularTimePickerforanimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        radian = 0;
        touchOnCenter = false;
        // A FrameLayout skips onDraw by default, so without this the ring would never be painted.
        setWillNotDraw(false);
        Resources res = getResources();
        float strokeWidth;
        if (isLargeScreen(getContext())){
            strokeWidth = getContext().getResources().getDimension(R.dimen._5sdp);
        }else {
            strokeWidth = getContext().getResources().getDimension(R.dimen._5sdp);
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        Paint hPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hPaint.setColor(getContext().getResources().getColor(R.color.colorcircle));
        Paint hTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hTextPaint.setColor(getContext().getResources().getColor(R.color.white));
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getContext().getResources().getColor(R.color.colorcircle));
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getContext().getResources().getColor(R.color.white));
        Paint colonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colonPaint.setColor(getContext().getResources().getColor(R.color.tr_white));
        // dotSize sets the ring's inset from the view edge, three dots wide, in onDraw and
        // onLayout.
        if (isLargeScreen(getContext())) {
            dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, res.getDisplayMetrics());
        } else {
            dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.9f, res.getDisplayMetrics());
        }
        gradientColors = new int[]{getContext().getResources().getColor(R.color.colorcircle), getContext().getResources().getColor(R.color.colorcircle), getContext().getResources().getColor(R.color.colorcircle), getContext().getResources().getColor(R.color.colorcircle)};
    }
    public boolean isLargeScreen(Context context) {
        // True only for the LARGE and XLARGE screen size classes.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * The listener must be a MainTimeChangedListener or the casts below throw. A total of 0
     * degrees is still shown as one minute, so the display never reads zero. Example: one turn
     * plus 90 degrees gives 450, and 450 / 6 = 75 minutes.
     */
    private void setCurrentRadian(double radian) {
        this.radian = radian;
        int min = getMinutes();
        if (listener != null) {
            // Six degrees of rotation count as one minute
            if (min == 0) {
                ((MainTimeChangedListener) listener).activity.timeText.setText(((MainTimeChangedListener) listener).activity.formatMinutes(1));
                ((MainTimeChangedListener) listener).activity.secondTimeText.setText(((MainTimeChangedListener) listener).activity.formatMinutes(1));
                ((MainTimeChangedListener) listener).activity.timePicker.setMinutes(1);
            } else {
                ((MainTimeChangedListener) listener).activity.timeText.setText(((MainTimeChangedListener) listener).activity.formatMinutes(min/6));
                ((MainTimeChangedListener) listener).activity.secondTimeText.setText(((MainTimeChangedListener) listener).activity.formatMinutes(min/6));
                ((MainTimeChangedListener) listener).activity.timePicker.setMinutes(min/6);
            }
        }
        invalidate();
    }

    public int getMinutes() {
        // Rounds to the nearest whole degree, so 1.5708 radians becomes 90.
        int degrees = (int) Math.round(Math.toDegrees(radian));
        return turns * 360 + degrees;
    }

    public boolean getTouchWorking() {
        return touchWorking;
    }

    public int getmaxMinute() {
        return maxMinute;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Turning the canvas back 90 degrees puts angle zero at the top instead of at three
        // o'clock.
        canvas.rotate(-90, center, center);
        // The rect's corners sit dotSize * 3 in from each view edge, because radius was set to
        // center minus that inset.
        RectF rect = new RectF(dotSize * 3, dotSize * 3, radius * 2 + dotSize * 3, radius * 2 + dotSize * 3);
        float angle = (float) Math.toDegrees(radian);
        if (turns == 0) {
            canvas.save();
            canvas.rotate(angle, center, center);
            // After the canvas is rotated by angle, a start of 360 - angle lands back on the top,
            // so the progress arc runs from the top to the touch point and the background arc
            // covers the rest. For angle 90, progress sweeps the first quarter clockwise and the
            // background the other three.
            canvas.drawArc(rect, 360 - angle, angle, false, progressPaint);
            canvas.drawArc(rect, 0, 360 - angle, false, backgroundPaint);
        } else {
            canvas.save();
            canvas.rotate(angle, center, center);
            // Once a full lap is done the whole ring is drawn as progress.
            canvas.drawArc(rect, 0, 360, false, progressPaint);
        }

        // Two restores match the two saves, the inner one undoing the rotation by angle.
        canvas.restore();

        float[] hPosition = new float[2];
        hPosition[0] = (float) (center + radius * Math.cos(radian));
        hPosition[1] = (float) (center + radius * Math.sin(radian));

        float circleSize;
        if (isLargeScreen(getContext())){
            circleSize = getContext().getResources().getDimension(R.dimen._6sdp);
        }else {
            circleSize = getContext().getResources().getDimension(R.dimen._8sdp);
        }

        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        center = this.getWidth() / 2;
        // Example: width 600 and dotSize 21 give center 300 and radius 237.
        radius = (int) (center - dotSize * 3);
        backgroundPaint.setShader(new SweepGradient(center, center, (Color.parseColor("#26282f")), (Color.parseColor("#26282f"))));
        // All four gradient colors are the same resource color, placed at 0, 20, 75 and 100
        // percent of the sweep.
        progressPaint.setShader(new SweepGradient(center, center, gradientColors, new float[]{0, 0.2f, 0.75f, 1}));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the two offered sizes so the dial stays square.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so the square size replaces what FrameLayout measured.
        setMeasuredDimension(size, size);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The saved value is total degrees from getMinutes, which setMinutes reads back in the
        // same units.
        setMinutes(savedState.minutes);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.minutes = this.getMinutes();
        return savedState;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchWorking) {
            // This local radius is half the view width and hides the field of the same name.
            int radius = getWidth() / 2;
            // The center zone is a square whose half-width is a quarter of the view width, using
            // integer halving.
            boolean isTouchOnCenter = Math.abs(event.getX() - radius) < radius / 2 && Math.abs(event.getY() - radius) < radius / 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchOnCenter = isTouchOnCenter;
            }
            if (touchOnCenter) {
                if (isTouchOnCenter) {
                    super.onTouchEvent(event);
                }

                // A gesture begun in the center never moves the dial; its events reach the base
                // class only while still inside the zone.
                return true;
            }
            float x = event.getX() - radius;
            float y = event.getY() - radius;
            // For non-premium users at or past the limit, a touch on the right half pins the dial
            // to zero degrees with turns = maxMinute / 60. getMinutes is in degrees, six a minute.
            if (!AppSettings.getInstance().isPremium(getContext())
                    && getmaxMinute() != 0
                    && x > 0
                    && getMinutes() / 6 >= getmaxMinute()) {
                // Example: maxMinute 120 gives turns 2 and angle 0, a total of 720 degrees, which
                // is 120 minutes.
                turns = getmaxMinute() / 60;
                setCurrentRadian(0);
                return true;
            }

            // Angle of the touch point, measured clockwise from the top
            double touchRadian = Math.atan(y / x) + Math.PI / 2;
            if (x < 0) {
                // On the left half during the first lap with the angle under 90 degrees, the drag
                // has crossed the top backwards, so the dial stops at zero instead of jumping near
                // 360.
                if (radian < Math.PI / 2 && turns == 0) {
                    setCurrentRadian(0);
                    return true;
                }
                // atan covers only the right half, 0 to 180 degrees, so the left half is shifted
                // by 180. Example: a touch straight left gives 0 + 90 + 180 = 270 degrees.
                touchRadian += Math.PI;
            }

            // Count full turns when the touch crosses the top
            if (touchRadian < radian && radian - touchRadian > Math.PI) {
                // A drop of over 180 degrees means the drag crossed the top clockwise, as from 350
                // to 10 degrees.
                turns++;
            } else if (turns > 0 && touchRadian > radian && touchRadian - radian > Math.PI) {
                // A rise of over 180 degrees with laps left means the top was crossed backwards,
                // as from 10 to 350 degrees.
                turns--;
            }
            setCurrentRadian(touchRadian);
        } else {
            // Returning false lets the touch go to other views while the dial is locked.
            return false;
        }
        return true;
    }
    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }



    public void setMinutes(int minutes) {
        // The argument is total degrees, like getMinutes: 450 gives turns 1 and an angle of 90
        // degrees.
        turns = minutes / 360;
        this.setCurrentRadian(Math.toRadians(minutes % 360));
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setTouchWorking(boolean touchWorking) {
        this.touchWorking = touchWorking;
    }

    /**
     * Has no methods; setCurrentRadian casts the set listener to MainTimeChangedListener.
     */
    public interface OnTimeChangedListener {
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public int minutes;

        public SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: parent state first, then the degree
            // total.
            minutes = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(minutes);
        }

        public SavedState(Parcelable state) {
            super(state);
        }
    }
}
