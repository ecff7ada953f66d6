/*
 * Fields are public and non-final, so code outside the class can read and write them directly;
 * subclasses supply onTapCompleted.
 */
package gesture;

/**
 * The tap state that TouchListener's default kind works on. Nothing in this build creates that
 * kind, so only the members it reads are declared.
 */
public abstract class TapGestureState {
    public long lastTapTime;
    public boolean tapPending;

    public abstract void onTapCompleted();
}
