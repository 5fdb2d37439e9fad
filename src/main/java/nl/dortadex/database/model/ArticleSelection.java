/*
 * Selects article rows by the unique id column; each id call appends id=? and binds its value.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the article table.
 */
public class ArticleSelection extends AbstractSelection {
    public ArticleSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
