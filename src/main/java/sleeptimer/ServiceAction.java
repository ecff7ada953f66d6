/*
 * Four constants naming a service action: none, start, stop or EXTENT_SERVICE_TIME.
 */
package sleeptimer;

public enum ServiceAction {
    NONE,
    START_SERVICE,
    STOP_SERVICE,
    EXTENT_SERVICE_TIME
}
