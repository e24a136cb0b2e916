/*
 * Lets a TableViewController count rows, fetch each row's data and height, and report a selected
 * row.
 */
package com.jalbevio.wordpark.scene.table;

public interface TableViewDataSource<T> {

    void didSelectRow(int row, TableViewCell<T> cell);
    int getDataCount();
    T getData(int row);
    float getRowHeight(int row);
}
