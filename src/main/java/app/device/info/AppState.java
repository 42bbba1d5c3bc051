/*
 * Process-wide holder of one volatile enum value that any thread can read or write.
 */
package app.device.info;

/** What the scanner is being used for right now, shared by the whole process. */
public class AppState {
    public enum UsageState { READY }

    public static volatile UsageState usageState = UsageState.READY;
}
