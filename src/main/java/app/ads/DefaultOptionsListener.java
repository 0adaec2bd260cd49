/*
 * A shared, stateless FullScreenCallback that declares no methods of its own.
 */
package app.ads;

public final class DefaultOptionsListener implements AppOpenAdManager.FullScreenCallback {
    public static final DefaultOptionsListener INSTANCE = new DefaultOptionsListener();
}
