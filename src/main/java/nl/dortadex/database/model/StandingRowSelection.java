package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the standing_row table.
 */
public class StandingRowSelection extends AbstractSelection {}
