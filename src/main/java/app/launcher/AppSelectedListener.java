package app.launcher;

/**
 * Marker for the MainActivity that SelectedAppsAdapter works with when a row takes the selected app's minutes; the
 * adapter's rows cast it back to MainActivity.
 */
public interface AppSelectedListener {
}
