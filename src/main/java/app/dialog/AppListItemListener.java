package app.dialog;

/**
 * Pairs an AppListDialog with an action code; AppListDialog creates one with 0 and one with 1.
 */
public final class AppListItemListener {
    public final int action;
    public final AppListDialog dialog;

    public AppListItemListener(AppListDialog appListDialog, int i) {
        this.action = i;
        this.dialog = appListDialog;
    }
}
