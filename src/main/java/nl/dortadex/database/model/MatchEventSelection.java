/*
 * Selects rows of the match_event_v6 table by unique id, adding id=? with the value as argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match_event_v6 table.
 */
public class MatchEventSelection extends AbstractSelection {
    public MatchEventSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
