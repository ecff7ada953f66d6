/*
 * Runnable that acts on a rate-us dialog by a fixed mode: mode 0 only sets the dialog's ready flag
 * and leaves it open, while every other mode dismisses it.
 */
package app.dialog;

public final class DismissRunnable implements Runnable{
    public final int mode;
    public final RateUsDialog dialog;

    public DismissRunnable(RateUsDialog dialog, int mode){
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        switch(mode){

            case 0:
                dialog.ready = true;
                break;

            case 1:
                dialog.dismiss();
                break;

            case 2:
                dialog.dismiss();
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}
