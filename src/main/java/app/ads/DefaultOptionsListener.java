package app.ads;

public final class DefaultOptionsListener implements AdOptions.Listener {
    public static final DefaultOptionsListener INSTANCE = new DefaultOptionsListener();
}
