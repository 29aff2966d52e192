package state;

/**
 * Process-wide state: mainActivityState is 1 once MainActivity has been destroyed.
 */
public class AppState {

    public static int mainActivityState = 0;
}
