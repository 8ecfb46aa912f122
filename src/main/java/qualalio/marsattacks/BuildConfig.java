package qualalio.marsattacks;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
