/*
 * Lists the chapters in a scrolling table and acts as the table's own data source. The row count
 * comes from Chapters, and the row height from the "dialog-row" aspect ratio. setupStage creates
 * the actors, and layout fits the table between the status bar and the ad banner. willShow reloads
 * the rows only when the language or level has changed, then expands the current chapter and
 * scrolls to its current level. Row selection keeps at most one chapter expanded, opening space
 * for it with a row margin.
 */
package com.jalbevio.wordpark.screens.menu;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.Chapters;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.table.TableViewCell;
import com.jalbevio.wordpark.scene.table.TableViewController;
import com.jalbevio.wordpark.scene.table.TableViewDataSource;
import com.jalbevio.wordpark.screens.BackgroundScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class LevelSelectScreen extends BackgroundScreen implements TableViewDataSource<Object> {

    private Image tableBackground, decorLeft, decorRight;
    private TableViewController<Object> tableViewController;

    private float rowHeight;

    /**
     * Language and level at the last reload; populate skips reloading when neither has changed.
     */
    private Language setupLanguage;
    private int setupLevel;

    /**
     * The expanded or last toggled row; its row margin equals its expanded height.
     */
    private ExpandableChapterTableCell selectedRow = null;

    private void populate() {
        Localization loc = Localization.getInstance();
        Language currentLanguage = loc.getLanguage();

        // Progress is read for the current language, so switching language can change the level.
        int currentLevel = PlayerStatus.getInstance().getLevelProgress(currentLanguage).level();

        if (currentLanguage != setupLanguage || currentLevel != setupLevel) {
            setupLanguage = currentLanguage;
            setupLevel = currentLevel;
            tableViewController.reloadData();
        }
    }

    private void scrollToCurrentLevel() {
        int level = PlayerStatus.getInstance().getLevelProgress().level();
        int chapter = Chapters.getChapterForLevel(level);
        int minLevel = Chapters.getFirstLevelOfChapter(chapter);

        int itemCount = getDataCount();
        // Keeps the index inside the table: with 20 chapters, chapter 22 selects row 19.
        int selectedChapter = (chapter - 1 >= itemCount) ? (itemCount - 1) : (chapter - 1);

        // The controller can return null here; the expand step is then skipped.
        selectedRow = (ExpandableChapterTableCell) tableViewController.getCell(selectedChapter);
        if (selectedRow != null) {
            selectedRow.expand();
            // The margin opens room below the row for its level list.
            tableViewController.setRowMargin(selectedChapter, selectedRow.getExpandedHeight());
        }

        ExpandableChapterTableCell cell = (ExpandableChapterTableCell) tableViewController.getCell(selectedChapter);
        if (cell != null) {
            // getCell clamps indexes past the chapter's end to its last row.
            ExpandableChapterTableCell.LevelTableCell worldLevel = cell.getCell(level - minLevel);

            float x = cell.getX();
            // The list hangs below the chapter row, so its height is subtracted from the row's y
            // before adding the level row's offset inside it.
            float y = cell.getY() - worldLevel.getParent().getHeight() + worldLevel.getY();

            // Laying out first makes the scroll use the new row margin.
            tableViewController.layout();
            tableViewController.scrollToCenter(x, y, cell.getWidth(), worldLevel.getHeight());
            tableViewController.updateVisualScroll();
        }
    }

    @Override
    public void didSelectRow(int row, TableViewCell<Object> cell) {
        // Picking a different row collapses the old one and clears its margin; tapping the same
        // row just toggles it.
        if (selectedRow != null && selectedRow != cell) {
            selectedRow.collapse();
            tableViewController.setRowMargin(selectedRow.getRowIndex(), 0);
        }
        selectedRow = (ExpandableChapterTableCell) cell;
        selectedRow.toggleLevelList();
        tableViewController.setRowMargin(row, selectedRow.getExpandedHeight());
    }

    @Override
    public int getDataCount() {
        return Chapters.getChapterCount();
    }

    @Override
    public Object getData(int index) {
        // Cells need no data; ExpandableChapterTableCell works everything out from its row index.
        return null;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (Navigation.getInstance().isInputEnabled()) {
            // Back or Escape also closes the status bar's level list; the key is still passed on
            // to super.
            if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                StatusBar.getInstance().hideLevelList();
            }
        }
        return super.keyDown(keycode);
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        decorLeft.setSizeX(0.065f, -1);
        decorLeft.setPositionX(0, 0.88f, Align.topLeft);

        decorRight.setSizeX(0.13f, -1);
        decorRight.setPositionX(1, 0.93f, Align.topRight);

        sizeTableViewController(AdManager.getInstance().getBannerHeight());
    }

    @Override
    protected void onBannerHeightChanged(float newHeight) {
        super.onBannerHeightChanged(newHeight);
        if (tableViewController != null) {
            sizeTableViewController(newHeight);
        }
    }

    private void sizeTableViewController(float bannerHeight) {
        // With ads off, no space is kept for a banner.
        if (!AdManager.getInstance().areAdsOn()) bannerHeight = 0;

        // Height is the screen minus the status bar, the banner and 0.5% of the screen: 1920 - 200
        // - 150 - 9.6 = 1560.4. The width is then capped at 95% of the screen.
        tableBackground.setSizeX(-1, Gdx.graphics.getHeight() - StatusBar.HEIGHT() - bannerHeight - Gdx.graphics.getHeight() * 0.005f);
        if (tableBackground.getWidth() > Gdx.graphics.getWidth() * 0.95f) {
            tableBackground.setSizeX(Gdx.graphics.getWidth() * 0.95f, -1);
        }
        // The top edge sits under the status bar and the top safe inset.
        tableBackground.setPositionX(0.5f, Gdx.graphics.getHeight() - StatusBar.HEIGHT() - Gdx.graphics.getSafeInsetTop(), Align.top);

        tableViewController.setSizeRelative(0.99f, 0.95f, tableBackground);
        tableViewController.setPositionRelative(0.5f, 0.5f, Align.center, tableBackground);

        Drawable drawable = AppSkin.getInstance().getDrawable("dialog-row");
        if (drawable == null) {
            throw new IllegalStateException("Drawable dialog-row cannot be null!");
        }
        // Rows keep the dialog-row aspect ratio at the table's width.
        rowHeight = tableViewController.getWidth() / drawable.getMinWidth() * drawable.getMinHeight();
    }

    @Override
    public void setupStage() {
        super.setupStage();

        tableBackground = new Image("dialog-bg-large");

        tableViewController = new TableViewController<>();
        tableViewController.setDataSource(this);
        // The controller creates ExpandableChapterTableCell instances itself and reuses them.
        tableViewController.registerReusableCellClass(ExpandableChapterTableCell.class);

        decorLeft = new Image("background-decor-left");
        decorRight = new Image("background-decor-right");

        // Actors draw in the order added, so the decorations and background sit behind the table.
        addActors(
                decorLeft,
                decorRight,
                tableBackground,
                tableViewController
        );
    }

    @Override
    public void willShow() {
        super.willShow();
        // populate runs first, so the cells that scrollToCurrentLevel reads show the current
        // progress.
        populate();
        scrollToCurrentLevel();
    }

    @Override
    public float getRowHeight(int row) {
        return rowHeight;
    }
}
