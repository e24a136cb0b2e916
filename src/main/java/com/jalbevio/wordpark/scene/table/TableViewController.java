/*
 * Implements a vertically scrolling list that shows one pooled TableViewCell per data-source row
 * inside an inner Table. reloadData does nothing until both registerReusableCellClass and
 * setDataSource have been called. Once they have, it rebuilds every row: each cell receives its
 * index, size and data and becomes one table row. Clicks are hit-tested and walked up the parent
 * chain to the enclosing cell, which reports its row unless disabled. drawChildren replaces normal
 * rendering: it draws every background and indicator first, then every title, so titles lie above
 * all other cell parts.
 */
package com.jalbevio.wordpark.scene.table;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.Cell;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.Table;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class TableViewController<T> extends ScrollPane {
    private final Table tableView;
    /**
     * Position in this list equals the row index, and getCell relies on that.
     */
    private final Array<TableViewCell> cells;

    private TableViewDataSource<T> dataSource;
    /**
     * This is a raw pool keyed by the registered cell class through libGDX Pools.
     */
    private Pool cellPool;

    public TableViewController() {
        super("dialog");
        cells = new Array<>();

        tableView = new Table();
        // Every row gets a top pad of 2 percent of its own widget's height.
        tableView.defaults().padTop(Value.percentHeight(0.02f));
        setWidget(tableView);
        // Horizontal scrolling is disabled and vertical scrolling stays enabled.
        setScrollingDisabled(true, false);
        setupFadeScrollBars(0.2f, 1.0f);

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor actor = hit(x, y, true);
                onClick(actor);
            }
        });
    }

    /**
     * The method climbs from the hit actor through its parents until it finds a TableViewCell. It
     * stops at null or at an untouchable actor. The sound plays only when a data source received
     * the selection.
     */
    private void onClick(Actor actor) {
        if (actor instanceof TableViewCell) {
            TableViewCell cell = (TableViewCell)actor;
            if (!cell.isDisabled()) {
                if (dataSource != null) {
                    dataSource.didSelectRow(cell.getRowIndex(), cell);
                    AudioManager.getInstance().playSound("button");
                }
            }
        } else if (actor != null && actor.isTouchable()) {
            onClick(actor.getParent());
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Cell positions are relative to the inner table, so the table's y, which changes as the
        // pane scrolls, is passed as the vertical offset for every part.
        float y = tableView.getY();
        for (TableViewCell cell : cells) {
            cell.draw(TableViewCell.CellPart.BACKGROUND, batch, parentAlpha, y);
            cell.draw(TableViewCell.CellPart.ACTION_INDICATOR, batch, parentAlpha, y);
        }
        for (TableViewCell cell : cells) {
            cell.draw(TableViewCell.CellPart.TITLE, batch, parentAlpha, y);
        }
    }

    public TableViewCell<T> getCell(int index) {
        // An out-of-range index yields null instead of throwing.
        return index >= 0 && index < cells.size ? cells.get(index) : null;
    }

    public void registerReusableCellClass(Class<? extends TableViewCell<T>> cellClass) {
        cellPool = Pools.get(cellClass);
    }

    public void reloadData() {
        if (cellPool != null && dataSource != null) {
            tableView.clearChildren();
            for (TableViewCell cell : cells) {
                cellPool.free(cell);
            }
            // Pool.clear discards the cells just freed, so the loop below creates fresh cells
            // rather than reusing them.
            cellPool.clear();
            cells.clear();
            int dataCount = dataSource.getDataCount();
            for (int index = 0; index < dataCount; index++) {
                TableViewCell cell = (TableViewCell)cellPool.obtain();
                cell.setRowIndex(index);
                tableView.add(cell);
                // This uses the same 0.95 width and per-row height that sizeChanged reapplies.
                cell.setSizeX(0.95f, dataSource.getRowHeight(index));
                cell.setData(dataSource.getData(index));
                cells.insert(index, cell);
                tableView.row();
            }
        }
    }

    public void scrollToRow(int index) {
        if (dataSource != null) {
            int dataCount = dataSource.getDataCount();
            // An index past the end is clamped to the last row. A negative index, or an empty
            // source (clamped to -1), makes getCell return null, so nothing scrolls.
            if (index >= dataCount) {
                index = dataCount - 1;
            }
            Actor actor = getCell(index);
            if (actor != null) {
                // Layout runs first so the cell's position is current before it is scrolled to.
                layout();
                scrollToCenter(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
                updateVisualScroll();
            }
        }
    }

    public void setRowMargin(int row, float margin) {
        // libGDX Array.get throws on an index outside the list, so row must be a valid index.
        TableViewCell cell = cells.get(row);
        if (cell != null) {
            Cell c = tableView.getCell(cell);
            if (c != null) {
                c.padBottom(margin);
                tableView.invalidateHierarchy();
                layout();
            }
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        tableView.setSizeX(1.0f, 1.0f);
        if (dataSource == null) {
            return;
        }
        int dataCount = dataSource.getDataCount();
        // When the pane is resized, every existing cell is given its size again, using the same
        // values as reloadData.
        for (int index = 0; index < dataCount; index++) {
            TableViewCell<T> widget = getCell(index);
            if (widget != null) {
                float wp = 0.95f;
                widget.setSizeX(wp, dataSource.getRowHeight(index));
            }
        }
    }

    public TableViewDataSource<T> getDataSource() {
        return dataSource;
    }

    public void setDataSource(TableViewDataSource<T> dataSource) {
        this.dataSource = dataSource;
    }

}
