/*
 * Horizontal scroll pane that shows one pane-sized page at a time, with arrow buttons near the
 * left and right edges. Pages are kept in a list and also added to a Table that serves as the
 * scrolled widget. currentPage is the only position state. Arrow presses and drags past 5% of the
 * width move it by one, while layout, short drags and showPage all scroll to currentPage times the
 * width. updateArrows hides and disables the arrow that would go past either end, and each
 * accepted page change goes to the optional listener.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.Table;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class PageScrollPane extends ScrollPane
{

  public interface OnPageChangeListener
  {

    void onPageChange (int page, BaseWidgetGroup pageContent);

  }

  private final Table content;
  private final Array<BaseWidgetGroup> pages = new Array<>();

  private int currentPage;

  private Arrow next;
  private Arrow previous;

  private OnPageChangeListener listener;

  public PageScrollPane ()
  {
    this.content = new Table();

    setWidget(content);
    setSmoothScrolling(true);
    setScrollingDisabled(false, true);

    setupArrows();
  }

  private void changedPage (int newPage)
  {
    // Out-of-range indices are ignored, so the listener is not called for them.
    if (newPage < 0 || newPage >= pages.size)
    {
      return;
    }

    BaseWidgetGroup page = pages.get(newPage);
    if (listener != null)
    {
      listener.onPageChange(newPage, page);
    }
  }

  private void setupArrows ()
  {
    previous = new Arrow(false);
    addActor(previous);

    next = new Arrow(true);
    addActor(next);

    if (pages.size > 0)
    {
      next.setAlpha(1f);
      next.setTouchable(Touchable.enabled);
    }
  }

  private void showNextPage ()
  {
    // The post-increment compares the old index. With 4 pages on page 2, 2 < 3, so the page
    // becomes 3 and the pane scrolls to 3 times the width. On the last page the test fails and the
    // decrement undoes the increment.
    if ((currentPage ++) < (pages.size - 1))
    {
      scrollTo(currentPage * getWidth(), 0f, getWidth(), 0f);
      updateArrows();
      changedPage(currentPage);
    }
    else
    {
      --currentPage;
    }
  }

  private void showPreviousPage ()
  {
    // From page 0 the test 0 > 0 fails, and the increment puts the page back to 0.
    if ((currentPage --) > 0)
    {
      scrollTo(currentPage * getWidth(), 0f, getWidth(), 0f);
      updateArrows();
      changedPage(currentPage);
    }
    else
    {
      ++currentPage;
    }
  }

  private void updateArrows ()
  {
    // Touch is switched off or on only after the 0.3 s fade has finished.
    if (currentPage == 0)
    {
      previous.clearActions();
      previous.addAction(sequence(fadeOut(0.3f), touchable(Touchable.disabled)));
    }
    else
    {
      previous.clearActions();
      previous.addAction(sequence(fadeIn(0.3f), touchable(Touchable.enabled)));
    }

    // With a single page, page 0 is also the last, so both arrows fade out.
    if (currentPage == pages.size - 1)
    {
      next.clearActions();
      next.addAction(sequence(fadeOut(0.3f), touchable(Touchable.disabled)));
    }
    else
    {
      next.clearActions();
      next.addAction(sequence(fadeIn(0.3f), touchable(Touchable.enabled)));
    }
  }

  public BaseWidgetGroup addPage (BaseWidgetGroup page)
  {
    // Pages added before the pane has a size are resized later by sizeChanged.
    if (getWidth() != 0f && getHeight() != 0f)
    {
      page.setSize(getWidth(), getHeight());
    }

    pages.add(page);
    content.add(page);

    // The new page receives the current language right away.
    page.onLanguageChanged(Localization.getInstance().getLanguage());

    return page;
  }

  public void clearPages()
  {
    pages.clear();
    content.clear();
    currentPage = 0;
  }

  public BaseWidgetGroup getPage (int index)
  {
    if (index < 0 || index >= pages.size)
    {
      throw new IndexOutOfBoundsException();
    }

    return pages.get(index);
  }

  public int getPageCount ()
  {
    return pages.size;
  }

  @Override
  public void layout ()
  {
    super.layout();

    previous.setSizeX(0.12f, -1.0f);
    previous.setOrigin(Align.center);
    previous.setPositionX(0.03f, 0.6f, Align.center);

    next.setSizeX(0.12f, -1.0f);
    next.setOrigin(Align.center);
    next.setPositionX(0.97f, 0.6f, Align.center);

    updateArrows();

    // Keeps the scroll lined up with the current page after a resize.
    scrollTo(currentPage * getWidth(), 0f, getWidth(), 0f);
  }

  @Override
  protected void onDragged (float deltaX, float deltaY)
  {
    // On a 400 px pane the threshold is 20 px. A drag of -20 or less goes to the next page, +20 or
    // more goes back, and anything in between snaps back.
    float offset = getWidth() * 0.05f;

    if (deltaX <= -offset)
    {
      showNextPage();
    }
    else if (deltaX >= offset)
    {
      showPreviousPage();
    }
    else
    {
      scrollTo(currentPage * getWidth(), 0f, getWidth(), 0f);
    }
  }

  public void showPage (int pageIndex)
  {
    if (pageIndex < 0 || pageIndex >= pages.size)
    {
      throw new IndexOutOfBoundsException();
    }

    // Jumps straight to the page and notifies the listener even when the index is unchanged.
    currentPage = pageIndex;
    scrollTo(currentPage * getWidth(), 0f, getWidth(), 0f);

    updateArrows();

    changedPage(currentPage);
  }

  @Override
  protected void sizeChanged ()
  {
    super.sizeChanged();

    // Flinging is disabled; page changes are handled in onDragged
    flingMinDistance = Integer.MAX_VALUE;
    // Every page takes the pane's size, so currentPage times the width lands exactly on a page.
    for (BaseWidgetGroup page : pages)
    {
      page.setSize(getWidth(), getHeight());
    }
  }

  public int getCurrentPage ()
  {
    return currentPage;
  }

  public void setOnPageChangeListener (OnPageChangeListener listener)
  {
    this.listener = listener;
  }

  private class Arrow extends BaseWidgetGroup
  {

    private final Image image;

    public Arrow (final boolean right)
    {
      image = new Image(right ? "arrow-right" : "arrow-left");
      addActor(image);

      setAlpha(0f);
      setTouchable(Touchable.disabled);

      addListener(new InputListener()
      {
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
        {
          // Acts on press rather than release.
          if (right)
          {
            showNextPage();
          }
          else
          {
            showPreviousPage();
          }

          AudioManager.getInstance().playSound("button");
          // The event is cancelled so it goes no further, and returning false asks for no
          // follow-up events for this touch.
          event.cancel();

          return false;
        }
      });
    }

    @Override
    public float getAutoHeight (float width)
    {
      // The arrow's automatic size follows its image's.
      return image.getAutoHeight(width);
    }

    @Override
    public float getAutoWidth (float height)
    {
      return image.getAutoWidth(height);
    }

    @Override
    public void layout ()
    {
      super.layout();

      image.setSizeX(-1f, 0.4f);
      image.setOrigin(Align.center);
      image.setPositionX(0.5f, 0.5f, Align.center);
    }
  }


}
