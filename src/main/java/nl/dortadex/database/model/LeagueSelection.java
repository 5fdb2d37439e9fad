/*
 * Selects league rows by unique id; repeated calls add more id=? conditions joined with AND.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the league table.
 */
public class LeagueSelection extends AbstractSelection {
    public LeagueSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
