/*
 * Stand-in for the datalayerlib library's AbstractSelection, which no registry serves. It holds
 * only what this project calls.
 */
package nl.thecapitals.datalayerlib.database.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause and its arguments from the equality conditions that subclasses add. With
 * no condition the clause is empty, which selects every row.
 */
public abstract class AbstractSelection {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>();

    /**
     * Adds the condition column=? and its value as an argument; conditions are joined with AND.
     */
    protected void addEquals(String column, Object value) {
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append(column).append("=?");
        mSelectionArgs.add(String.valueOf(value));
    }

    /**
     * Returns the WHERE clause, without the WHERE keyword.
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * Returns the arguments of the clause, in the order of its placeholders.
     */
    public String[] args() {
        return mSelectionArgs.toArray(new String[0]);
    }
}
