/*
 * Selects match rows by the unique id column; the call returns this, so conditions can be chained.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match table.
 */
public class MatchSelection extends AbstractSelection {
    public MatchSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
