/*
 * Selects social_news rows by their unique id; calls chain, and repeated ones are joined with AND.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the social_news table.
 */
public class SocialNewsSelection extends AbstractSelection {
    public SocialNewsSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
