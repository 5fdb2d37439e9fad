/*
 * Selects club_info rows by unique id; every call adds id=? and is joined to earlier ones with
 * AND.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club_info table.
 */
public class ClubInfoSelection extends AbstractSelection {
    public ClubInfoSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
