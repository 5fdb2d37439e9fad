/*
 * Selects formation rows by match_id, the table's unique key; each call appends match_id=? and its
 * argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the formation table.
 */
public class FormationSelection extends AbstractSelection {
    public FormationSelection matchId(Long value) {
        addEquals("match_id", value);
        return this;
    }
}
