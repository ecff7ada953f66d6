package app.launcher;

/**
 * Marker for the MainActivity that SelectedAppsAdapter works with when a row resets the timer setup; the
 * adapter's rows cast it back to MainActivity.
 */
public interface TimerResetListener {
}
