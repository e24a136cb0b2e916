/*
 * Defines a table row widget that holds one row's data and row index, and shows a title label and
 * an optional action-indicator group. Its owner draws it part by part instead of through normal
 * scene traversal: draw(Batch, float) does nothing, and draw(CellPart, ...) renders one layer at a
 * time with a vertical offset. setData stores the value and hands it to the subclass's update.
 * setDisabled swaps the cell tint, title colour and title shadow colour between a normal set and a
 * dimmed set.
 */
package com.jalbevio.wordpark.scene.table;

import com.jalbevio.commons.scene.BaseActor;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public abstract class TableViewCell<T> extends BaseWidgetGroup {
    /**
     * These are the layers the owner draws in separate passes, so one kind of part can be drawn
     * for every cell before the next kind.
     */
    public enum CellPart {
        BACKGROUND,
        ACTION_INDICATOR,
        TITLE;
    }

    private static final Color TEXT_COLOR = new Color(-1873409);
    private static final Color SHADOW_COLOR = new Color(1895825663);

    /**
     * setDisabled picks from these three instead of the enabled colours above.
     */
    private static final Color DISABLED_COLOR = new Color(-1717986970);
    private static final Color TEXT_DISABLED_COLOR = new Color(-1184031489);
    private static final Color SHADOW_DISABLED_COLOR = new Color(-2009921025);

    protected BaseGroup actionIndicator;
    /**
     * This is the width value that layout passes to setSizeX for the indicator. The one-argument
     * setter uses 0.2.
     */
    private float actionIndicatorWidth;

    protected T data;
    protected Label title;

    /**
     * The owning controller assigns this through the protected setter when it builds the rows.
     * Clicks report it back to the data source.
     */
    private int rowIndex;
    private boolean disabled;

    //--------------------------------------------------------------------------------------------

    public abstract void update(T data);

    //--------------------------------------------------------------------------------------------

    public TableViewCell() {
        setBackground("dialog-row");
        setupContents();
    }

    private void setupContents() {
        addActor(title = new Label("Title", Align.left, TEXT_COLOR));
        title.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0.03f, -0.12f));
    }

    /**
     * The cell is deliberately invisible to normal child rendering. It only appears when an owner
     * calls draw(CellPart, ...).
     */
    @Override
    public void draw(Batch batch, float parentAlpha) { }

    /**
     * Null and hidden actors are skipped. This covers ACTION_INDICATOR when no indicator is set,
     * because draw maps it to a null field.
     */
    protected void drawWidget(CellPart cellPart, Actor actor, Batch batch, float alpha, float offsetY) {
        if (actor == null) {
            return;
        }
        if (!actor.isVisible()) {
            return;
        }

        float x = getX();
        float y = getY();

        // Temporarily move the actor into the cell's coordinates so it can be drawn outside the normal hierarchy
        setPosition(0, 0);
        // The child's own position is saved so it can be restored after drawing. Example: cell at
        // (10, 40), child at (5, 3), offsetY 100 gives a draw position of (15, 143).
        float aX = actor.getX();
        float aY = actor.getY();
        actor.setPosition(aX + x, aY + y + offsetY);

        // A BaseActor that ignores parent alpha is drawn at full opacity instead of the faded
        // alpha.
        if (actor instanceof BaseActor && ((BaseActor)actor).ignoresParentAlpha()) {
            drawWidget(cellPart, actor, batch, 1f);

        } else {
            drawWidget(cellPart, actor, batch, alpha);
        }

        // Both positions are restored, so layout and hit testing afterwards see the untouched
        // coordinates.
        actor.setPosition(aX, aY);
        setPosition(x, y);
    }

    @Override
    public void layout() {
        super.layout();
        title.setSizeX(0.6f, 0.3f);
        title.setPositionX(0.06f, 0.54f, Align.left);
        if (actionIndicator != null) {
            actionIndicator.setSizeX(actionIndicatorWidth, -1.0f);
            actionIndicator.setPositionX(0.84f, 0.5f, Align.center);
        }
    }

    public void setActionIndicator(BaseGroup actionIndicator) {
        setActionIndicator(actionIndicator, 0.2f);
    }

    /**
     * The value is stored before update runs, so the subclass can read either the argument or
     * this.data.
     */
    public void setData(T data) {
        this.data = data;
        update(data);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        setColor(disabled ? DISABLED_COLOR : Color.WHITE);
        title.setColor(disabled ? TEXT_DISABLED_COLOR : TEXT_COLOR);
        // This changes the colour on the title's existing shadow style object rather than
        // installing a new style.
        title.getShadowStyle().color = disabled ? SHADOW_DISABLED_COLOR : SHADOW_COLOR;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * The background is drawn directly at the cell position shifted by offsetY. Every other part
     * resolves to a child actor and goes through drawWidget, which ignores a null actor.
     */
    protected void draw(CellPart cellPart, Batch batch, float parentAlpha, float offsetY) {
        if (cellPart == CellPart.BACKGROUND) {
            drawBackground(batch, parentAlpha, getX(), getY() + offsetY);
        } else {
            Actor actor = null;
            switch (cellPart) {
                case TITLE:
                    actor = title;
                    break;
                case ACTION_INDICATOR:
                    actor = actionIndicator;
                    break;
                default:
                    break;
            }
            drawWidget(cellPart, actor, batch, parentAlpha, offsetY);
        }
    }

    /**
     * Any previous indicator is removed from the cell first, so only one indicator is ever a
     * child.
     */
    public void setActionIndicator(BaseGroup actionIndicator, float actionIndicatorWidth) {
        if (this.actionIndicator != null) {
            this.actionIndicator.remove();
        }
        this.actionIndicator = actionIndicator;
        addActor(actionIndicator);
        this.actionIndicatorWidth = actionIndicatorWidth;
    }

    /**
     * This is an overridable hook for each part. The base version simply draws the actor with the
     * given alpha.
     */
    protected void drawWidget(CellPart cellPart, Actor actor, Batch batch, float parentAlpha) {
        actor.draw(batch, parentAlpha);
    }

    public T getData() {
        return data;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public boolean isDisabled() {
        return disabled;
    }

    protected void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

}
