/*
 * Selects home rows by the unique id column, binding the value as a query argument rather than
 * inline text.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the home table.
 */
public class HomeSelection extends AbstractSelection {
    public HomeSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
