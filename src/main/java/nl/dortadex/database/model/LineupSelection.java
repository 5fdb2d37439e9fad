package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the lineup table.
 */
public class LineupSelection extends AbstractSelection {}
