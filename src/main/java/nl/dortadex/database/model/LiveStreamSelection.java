package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the live_stream table.
 */
public class LiveStreamSelection extends AbstractSelection {}
