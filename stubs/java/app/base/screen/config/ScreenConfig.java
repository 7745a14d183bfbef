package app.base.screen.config;

/**
 * Stand-in for the lock-screen SDK's screen config: the kinds of screen it starts.
 */
public class ScreenConfig {
    public enum Type {
        LOCK_SCREEN
    }
}
