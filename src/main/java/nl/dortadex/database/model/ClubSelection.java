/*
 * Selects club rows by unique id, returning this so conditions chain into one AND clause.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club table.
 */
public class ClubSelection extends AbstractSelection {
    public ClubSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
