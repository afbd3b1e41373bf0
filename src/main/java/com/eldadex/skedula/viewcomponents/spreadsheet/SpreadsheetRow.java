/*
 * Holds one spreadsheet row as two parallel arrays of equal length: a string value and a selection
 * flag for each cell. Indexes are not checked, so an out-of-range index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.eldadex.skedula.viewcomponents.spreadsheet;

class SpreadsheetRow {

    private String[] values;
    private boolean[] selected;

    public SpreadsheetRow(int size) {
        values = new String[size];
        selected = new boolean[size];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    public SpreadsheetRow(String[] vals) {
        // The array is stored, not copied, so the caller's later changes show in this row. A null
        // array throws at vals.length.
        values = vals;
        selected = new boolean[vals.length];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    public String getValueAt(int index) {
        return values[index];
    }

    public void setValue(int index, String value) {
        values[index] = value;
    }

    public boolean isSelected(int index) {
        return selected[index];
    }

    public void select(int index, boolean select) {
        selected[index] = select;
    }

    public void selectRow(boolean select) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = select;
        }
    }

    public int getLength() {
        return values.length;
    }
}
