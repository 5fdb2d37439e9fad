package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the standing table.
 */
public class StandingSelection extends AbstractSelection {}
