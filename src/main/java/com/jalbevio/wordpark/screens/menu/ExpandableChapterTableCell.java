/*
 * Draws one chapter row of the level menu, with a title and a progress badge, and can unfold a
 * list of level rows beneath it. update turns the row index into a chapter number and compares it
 * with the player's current level to pick a locked, in-progress or completed state. On a cell's
 * first update it works out the level-row height from the "dialog-subrow" drawable, then rebuilds
 * the level list from a shared pool. expand and collapse show or hide the list and the two rope
 * images together. Each level row opens the game screen for its level when tapped.
 */
package com.jalbevio.wordpark.screens.menu;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.wordpark.level.Chapters;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.table.TableViewCell;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

class ExpandableChapterTableCell extends TableViewCell<Object> {

    /**
     * Holds the level rows for this chapter; hidden until expanded.
     */
    private final LevelList levelList = new LevelList();
    private final Image ropeLeft, ropeRight;
    /**
     * Height of one level row. Zero means not yet computed; update fills it before calling
     * levelList.update, which reads it for padding and row sizes.
     */
    private float cellHeight;
    private final ChapterProgress chapterProgress;

    ExpandableChapterTableCell() {
        // Both ropes are only decoration, so disabling touch lets taps pass through them to the
        // rows beneath.
        Touchable touchable = Touchable.disabled;

        ropeLeft = new Image("dialog-rope-left");
        ropeLeft.setTouchable(touchable);
        ropeLeft.setVisible(false);

        ropeRight = new Image("dialog-rope-right");
        ropeRight.setTouchable(touchable);
        ropeRight.setVisible(false);

        addActors(levelList, ropeLeft, ropeRight);

        chapterProgress = new ChapterProgress();
        setActionIndicator(chapterProgress, 0.4f);
    }

    public void collapse() {
        levelList.collapse();
        ropeLeft.setVisible(false);
        ropeRight.setVisible(false);
    }

    @Override
    protected void draw(CellPart part, Batch batch, float parentAlpha, float timeScale) {
        // Drawing the list before the base cell's background pass puts it underneath, while the
        // ropes drawn afterwards overlap the row. Only ropeLeft's visibility is checked because
        // the ropes are always shown and hidden together.
        if (part == CellPart.BACKGROUND) {
            drawWidget(part, levelList, batch, parentAlpha, timeScale);
        }
        super.draw(part, batch, parentAlpha, timeScale);
        if (part == CellPart.BACKGROUND && ropeLeft.isVisible()) {
            drawWidget(part, ropeLeft, batch, parentAlpha, timeScale);
            drawWidget(part, ropeRight, batch, parentAlpha, timeScale);
        }
    }

    public void expand() {
        // Locked chapters never expand, so their ropes stay hidden and getExpandedHeight stays 0.
        if (!isDisabled()) {
            levelList.expand();
            ropeLeft.setVisible(true);
            ropeRight.setVisible(true);
        }
    }

    /**
     * Indexes past the end fall back to the last row, so with 10 rows a request for 12 returns row
     * 9; negative indexes are not clamped.
     */
    public LevelTableCell getCell(int level) {
        if (level >= levelList.cells.size) {
            level = levelList.cells.size - 1;
        }
        return levelList.cells.get(level);
    }

    /**
     * The screen uses this as the row margin, so a collapsed row takes no extra space.
     */
    public float getExpandedHeight() {
        return levelList.expanded ? levelList.getHeight() : 0;
    }

    /**
     * Only re-enables the row; the completed look comes from chapterProgress.setChapters.
     */
    public void setCompleted() {
        setDisabled(false);
    }

    public void toggleLevelList() {
        if (levelList.expanded) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    public void update(Object data) {
        // Rows are zero-based and chapters one-based.
        int chapter = getRowIndex() + 1;

        setTitle(L.locU("menu.level.chapter", chapter));

        int level = PlayerStatus.getInstance().getLevelProgress().level();
        int levelChapter = Chapters.getChapterForLevel(level);

        // Super users see every chapter as completed, whatever their progress.
        if (Debug.isSuperUser()) {
            setCompleted();
            chapterProgress.setChapters(1, 1);
        } else if (chapter == levelChapter) {
            setDisabled(false);
            // Counts the levels already passed in this chapter: if the chapter starts at level 11
            // and the player is on 13, the badge shows 2 of the chapter's level count.
            int progress = level - Chapters.getFirstLevelOfChapter(chapter);
            int maxProgress = Chapters.getLevelCountOfChapter(chapter);
            chapterProgress.setChapters(progress, maxProgress);
        } else if (levelChapter < chapter) {
            setDisabled(true);
            chapterProgress.setChapters(0, 0);
        } else {
            // Earlier chapters are finished; (1, 1) forces the completed badge.
            setCompleted();
            chapterProgress.setChapters(1, 1);
        }

        // Runs once per cell instance, because cells are reused. The row keeps the drawable's
        // aspect ratio at 95% of the parent width: a parent 1000 wide and a 400x100 drawable give
        // 950 / 400 * 100 = 237.5.
        if (cellHeight == 0) {
            Drawable drawable = AppSkin.getInstance().getDrawable("dialog-subrow");
            if (drawable == null) {
                throw new IllegalStateException("Drawable dialog-subrow cannot be null!");
            }
            cellHeight = getParent().getWidth() * 0.95f / drawable.getMinWidth() * drawable.getMinHeight();

            // The ropes are 70% of a row's height and placed at 0.04 and 0.96 across, so they
            // mirror each other.
            float ropeHeight = cellHeight * 0.7f;
            ropeLeft.setSizeX(-1, ropeHeight);
            ropeLeft.setPositionX(0.04f, 0.3f, Align.top);

            ropeRight.setSizeX(-1, ropeHeight);
            ropeRight.setPositionX(0.96f, 0.3f, Align.top);
        }

        // Must come after cellHeight is set, because the list's size and row positions depend on
        // it.
        levelList.update(chapter);
    }

    /**
     * The expanded flag always matches visibility, so expand and collapse can be called repeatedly
     * without effect.
     */
    private class LevelList extends BaseWidgetGroup {
        private boolean expanded;
        private final Array<LevelTableCell> cells = new Array<>();

        public LevelList() {
            setVisible(false);
            // Only the level rows receive touches; the group's empty area does not.
            setTouchable(Touchable.childrenOnly);
        }

        public void collapse() {
            if (expanded) {
                expanded = false;
                setVisible(false);
            }
        }

        public void expand() {
            if (!expanded) {
                expanded = true;
                setVisible(true);
            }
        }

        /**
         * Returns the old rows to the shared pool before taking new ones, so rows are reused
         * across chapters and cells. reset does nothing, so a reused row keeps its old state until
         * setLevel and one of the state setters below overwrite its label, colour, touchability,
         * stamp and button.
         */
        public void update(int chapter) {
            int levelCount = Chapters.getLevelCountOfChapter(chapter);
            int firstLevel = Chapters.getFirstLevelOfChapter(chapter);
            int currentLevel = PlayerStatus.getInstance().getLevelProgress().level();

            Pool<LevelTableCell> cellPool = Pools.get(LevelTableCell.class);

            for (LevelTableCell cell : cells) {
                cell.remove();
                cellPool.free(cell);
            }
            cells.clear();

            // The padding is 10% of a row: with cellHeight 100 and 5 levels it is 10, and the list
            // is 520 tall. The list is anchored by its top edge at -padding.
            float padding = cellHeight * 0.1f;
            setSizeX(1, cellHeight * levelCount + padding * 2);
            setPositionX(0.5f, -padding, Align.top);

            for (int i = 0; i < levelCount; i++) {
                int level = firstLevel + i;

                LevelTableCell cell = cellPool.obtain();
                cell.setLevel(level);
                // Same rule as for chapters: the current level is playable, later levels are
                // locked, earlier ones are completed, and super users see all as completed.
                if (Debug.isSuperUser()) {
                    cell.setCompleted();
                } else if (level == currentLevel) {
                    cell.setDisabled(false);
                } else if (currentLevel < level) {
                    cell.setDisabled(true);
                } else {
                    cell.setCompleted();
                }

                addActor(cell);
                cells.add(cell);

                // Rows stack down from the top: with height 520 and cellHeight 100, row 0's top
                // sits at 520 and row 1's at 420.
                cell.setSizeX(0.95f, cellHeight);
                cell.setPositionX(0.5f, getHeight() - cellHeight * i, Align.top);
            }
        }
    }

    /**
     * A badge whose background icon, text, shadow and text height change with setChapters.
     */
    private static class ChapterProgress extends BaseWidgetGroup {

        private static final Color TEXT_COLOR = new Color(0xF6EFFFFF);
        private static final Color SHADOW_COLOR = new Color(0x5E0E09FF);
        private static final Color COMPLETE_SHADOW_COLOR = new Color(0x4F2C87FF);

        private final Label text;
        /**
         * Vertical text position chosen by setChapters; it only takes effect on the next layout.
         */
        private float textY;

        public ChapterProgress() {
            setBackground("chapter-progress-icon");

            text = new Label(Align.center, TEXT_COLOR);
            addActor(text);
            text.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.1f));
        }

        @Override
        public void layout() {
            super.layout();

            text.setSizeX(0.5f, 0.2f);
            text.setPositionX(0.5f, textY, Align.center);
        }

        public void setChapters(int progress, int maxProgress) {
            // maxProgress 0 means the chapter is locked. progress at or above max means it is
            // complete, so (1, 1) shows the completed badge and (3, 8) shows "3 / 8".
            if (maxProgress == 0) {
                setBackground("chapter-locked-icon");
                setAlpha(0.6f);
                text.setText("-/-");
                text.getShadowStyle().color = SHADOW_COLOR;
                textY = 0.46f;
            } else if (progress >= maxProgress) {
                setBackground("chapter-complete-icon");
                setAlpha(1);
                text.setText(L.locU("menu.level.completed"));
                text.getShadowStyle().color = COMPLETE_SHADOW_COLOR;
                textY = 0.37f;
            } else {
                setBackground("chapter-progress-icon");
                setAlpha(1);
                text.setText(progress, " / ", maxProgress);
                text.getShadowStyle().color = SHADOW_COLOR;
                textY = 0.46f;
            }
        }
    }

    /**
     * One pooled row per level. A tap hides the status bar's level list and loads this level into
     * GameScreen.
     */
    protected static class LevelTableCell extends BaseWidgetGroup {

        private static final Color TEXT_COLOR = new Color(0xE5D9B9FF);
        private static final Color SHADOW_COLOR = new Color(0x782808FF);
        private static final Color DISABLED_COLOR = new Color(0xC5651BAA);

        private final Label label;

        private final ImageButton button;
        private final CompletedIcon completed;

        /**
         * Read by the click listener at tap time, so a reused row starts whichever level was set
         * last.
         */
        private int level;

        LevelTableCell() {
            setBackground("dialog-subrow");

            label = new Label("Level ?", Align.left, TEXT_COLOR);
            label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.1f));

            completed = new CompletedIcon();
            completed.setVisible(false);

            button = new AnimatedImageButton("level-start-icon", "small-green");

            addActors(label, completed, button);

            // The listener covers the whole row, not just the button; disabled rows turn off
            // touch, so they ignore taps.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    StatusBar.getInstance().hideLevelList();
                    ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade).loadLevel(level);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            label.setSizeX(0.31f, 0.28f);
            label.setPositionX(0.07f, 0.5f, Align.left);

            completed.setSizeX(-1, 1);
            completed.setPositionX(0.57f, 0.5f, Align.center);

            button.setSizeX(-1, 0.85f);
            button.setPositionX(0.95f, 0.45f, Align.right);
        }

        @Override
        public void reset() {
        }

        /**
         * Completed levels stay tappable for a replay and show the restart icon with the yellow
         * style.
         */
        public void setCompleted() {
            setColor(Color.WHITE);
            setTouchable(Touchable.enabled);
            completed.setVisible(true);

            button.setStyle(AppSkin.getInstance().get("small-yellow", ImageButton.ImageButtonStyle.class));
            button.setDrawable("level-restart-icon");
        }

        /**
         * Both branches hide the completed stamp; locked rows are tinted and cannot be touched.
         */
        public void setDisabled(boolean disabled) {
            completed.setVisible(false);
            if (disabled) {
                setColor(DISABLED_COLOR);
                setTouchable(Touchable.disabled);

                button.setStyle(AppSkin.getInstance().get("small-locked", ImageButton.ImageButtonStyle.class));
                button.setDrawable("level-start-locked-icon");
            } else {
                setColor(Color.WHITE);
                setTouchable(Touchable.enabled);

                button.setStyle(AppSkin.getInstance().get("small-green", ImageButton.ImageButtonStyle.class));
                button.setDrawable("level-start-icon");
            }
        }

        public void setLevel(int level) {
            this.level = level;
            label.setText(L.locU("status.level", level));
            // The stamp text is set again on each assignment, so a rebuilt list uses the current
            // language.
            completed.text.setText(L.locU("menu.level.completed"));
        }

        /**
         * Completed stamp whose text sits on a layer tilted 9 degrees; scene2d groups only apply
         * rotation to their children when transform is enabled.
         */
        private static class CompletedIcon extends BaseWidgetGroup {
            private static final Color TEXT_COLOR = new Color(0xAE3E13FF);

            private final BaseWidgetGroup textLayer;
            private final Label text;

            public CompletedIcon() {
                setBackground("level-complete-icon");

                textLayer = new BaseWidgetGroup();
                addActor(textLayer);
                textLayer.setRotation(9);
                textLayer.setTransform(true);

                text = new Label(Align.center, TEXT_COLOR);
                textLayer.addActor(text);
            }

            @Override
            public void layout() {
                super.layout();

                textLayer.setSizeX(0.7f, 0.2f);
                textLayer.setPositionX(0.5f, 0.4f, Align.center);
                // The label fills the rotated layer, so it tilts with it.
                text.setSizeRelative(1, 1, textLayer);
            }
        }
    }
}
