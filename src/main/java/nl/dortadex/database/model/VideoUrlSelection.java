package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the video_url table.
 */
public class VideoUrlSelection extends AbstractSelection {}
