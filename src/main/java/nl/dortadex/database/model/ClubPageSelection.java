package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club_page table.
 */
public class ClubPageSelection extends AbstractSelection {}
