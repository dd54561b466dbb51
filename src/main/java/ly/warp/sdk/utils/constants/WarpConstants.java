package ly.warp.sdk.utils.constants;

/**
 * SDK wide constants.
 */
public class WarpConstants {

    // Prints stack traces of caught errors when true
    public static final boolean DEBUG = false;
}
