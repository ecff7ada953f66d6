/*
 * Callback interface through which the dial reports its minute value to whoever listens.
 */
package callback;

/**
 * Told the dial's minute total each time CircularTimePicker moves or is set.
 */
public interface OnTimeChangedListener {
    void onTimeChanged(int minutes);
}
