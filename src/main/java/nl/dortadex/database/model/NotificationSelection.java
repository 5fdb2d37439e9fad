/*
 * Selects notification rows by topic, the table's unique text key, binding the value as a query
 * argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the notification table.
 */
public class NotificationSelection extends AbstractSelection {
    public NotificationSelection topic(String value) {
        addEquals("topic", value);
        return this;
    }
}
