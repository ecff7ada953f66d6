package app.launcher;

/**
 * Marker for the MainActivity that SelectedAppsAdapter works with when a row removes a saved app; the
 * adapter's rows cast it back to MainActivity.
 */
public interface AppRemovedListener {
}
