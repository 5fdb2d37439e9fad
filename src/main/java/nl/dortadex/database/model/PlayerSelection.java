/*
 * Selects player rows by unique id; each call appends id=? and one argument in matching order.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the player table.
 */
public class PlayerSelection extends AbstractSelection {
    public PlayerSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
