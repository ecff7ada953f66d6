/*
 * States of the service's notification importance; StopTimerCoroutine resets it to NONE.
 */
package sleeptimer;

public enum ImportanceLevel {
    NONE,
    NORMAL_IMPORTANCE_LOW,
    NORMAL_IMPORTANCE_HIGH,
    EXTEND_IMPORTANCE_LOW,
    EXTEND_IMPORTANCE_HIGH
}
