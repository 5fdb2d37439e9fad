/*
 * Stand-in for the datalayerlib library's DataLayerLib, which no registry serves. It holds only
 * what this project calls.
 */
package nl.thecapitals.datalayerlib;

/**
 * Settings of the data layer.
 */
public class DataLayerLib {
    private static final String DEBUG_PROPERTY = "datalayerlib.debug";

    /**
     * Returns whether the data layer runs in debug mode: on when the system property
     * datalayerlib.debug is set to true, off otherwise.
     */
    public static boolean isDebug() {
        return Boolean.getBoolean(DEBUG_PROPERTY);
    }
}
