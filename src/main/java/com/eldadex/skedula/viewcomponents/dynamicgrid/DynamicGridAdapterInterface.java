/*
 * Grid adapter contract for column count, item reordering and reorder permission.
 */
package com.eldadex.skedula.viewcomponents.dynamicgrid;

interface DynamicGridAdapterInterface {

    int getColumnCount();
    void reorderItems(int originalPosition, int newPosition);
    boolean canReorder(int position);

}
