/*
 * Base actor for the scene layer. It takes the shared AppSkin, centres its origin and implements
 * the SceneObject helpers for positions and sizes given relative to the parent, or to the screen
 * when there is no parent. Coordinates between -2 and 2 and sizes between 0 and 2 are read as
 * fractions; other values are pixels. reset restores the defaults so pooled instances can be
 * reused.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

public class BaseActor extends Actor implements Pool.Poolable, SceneObject
{
	boolean ignoresParentAlpha;
	protected AppSkin skin;

	public BaseActor()
	{
		super();

		skin = AppSkin.getInstance();

		setOrigin(Align.center);
	}

	public float getAlpha()
	{
		return getColor().a;
	}

	@Override
	public void reset()
	{
		// Puts back every default that the constructor and setters may change, and clear drops
		// actions and listeners, so a pooled actor carries nothing over.
		setColor(Color.WHITE);
		setBounds(0, 0, 0, 0);
		ignoresParentAlpha = false;
		setName(null);
		setParent(null);
		setTouchable(Touchable.enabled);
		setVisible(true);
		setOrigin(Align.center);
		setScale(1);
		setRotation(0);

		clear();
	}

	public void setAlpha(float alpha)
	{
		Color color = getColor();
		setColor(color.r, color.g, color.b, alpha);
	}

	@Override
	public void setPositionRelative(float relativeX, float relativeY, Actor a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		// a's position is in its own parent's space, so it is added only when a is not this
		// actor's parent. Example: a sibling at (100, 50), 200 wide, with relativeX 0.5 gives x
		// 200; if a is the parent, x is 100.
		setPosition(
				a.getWidth() * relativeX + (a != getParent() ? a.getX() : 0),
				a.getHeight() * relativeY + (a != getParent() ? a.getY() : 0));
	}

	@Override
	public void setPositionX(float x, float y)
	{
		Actor parent = getParent();

		if (parent != null)
		{
			// Values in [-2, 2] are fractions: with a 400-wide parent, x 0.5 gives 200, while x 3
			// stays 3 pixels.
			if (x >= -2 && x <= 2)
			{
				x *= parent.getWidth();
			}

			if (y >= -2 && y <= 2)
			{
				y *= parent.getHeight();
			}
		}
		else
		{
			if (x >= -2 && x <= 2)
			{
				x *= Gdx.graphics.getWidth();
			}

			if (y >= -2 && y <= 2)
			{
				y *= Gdx.graphics.getHeight();
			}
		}

		setPosition(x, y);
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);

		// Keeps the size of the Table cell that holds this actor in step with the actor.
		if (getParent() instanceof Table)
		{
			Cell cell = ((Table) getParent()).getCell(this);

			if (cell != null)
			{
				cell.size(width, height);
			}
		}
	}

	@Override
	public void setSizeFit(float width, float height)
	{
		SceneObject.super.setSizeFit(width, height);
	}

	@Override
	public void setSizeRelative(float relativeWidth, float relativeHeight, Actor a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		setSizeX(a.getWidth() * relativeWidth, a.getHeight() * relativeHeight);
	}

	@Override
	public void setSizeX(float width, float height)
	{
		Actor parent = getParent();

		if (parent != null)
		{
			// Both negative fills the parent. Otherwise each value in [0, 2] is a fraction, and a
			// single negative value is later derived from the other through getAutoWidth or
			// getAutoHeight.
			if (width < 0 && height < 0)
			{
				width = parent.getWidth();
				height = parent.getHeight();
			}
			else
			{
				if (width >= 0 && width <= 2)
				{
					width *= parent.getWidth();
				}

				if (height >= 0 && height <= 2)
				{
					height *= parent.getHeight();
				}
			}
		}
		else
		{
			if (width < 0 && height < 0)
			{
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
			else
			{
				if (width >= 0 && width <= 2)
				{
					width *= Gdx.graphics.getWidth();
				}

				if (height >= 0 && height <= 2)
				{
					height *= Gdx.graphics.getHeight();
				}
			}
		}

		// Example with a 400×300 parent: width -1 and height 0.5 give height 150, then width
		// getAutoWidth(150), which is 150 here because the base auto size is square.
		if (width < 0)
		{
			width = getAutoWidth(height);
		}

		if (height < 0)
		{
			height = getAutoHeight(width);
		}

		setSize(width, height);
	}

	@Override
	public void setX(float x, int alignment)
	{
		// Right alignment treats x as the right edge; with neither left nor right, x is the
		// centre.
		if ((alignment & Align.right) != 0)
		{
			x -= getWidth();
		}
		else if ((alignment & Align.left) == 0)
		{
			x -= getWidth() / 2;
		}

		setX(x);
	}

	@Override
	public void setY(float y, int alignment)
	{
		// Top alignment treats y as the top edge; with neither top nor bottom, y is the centre.
		if ((alignment & Align.top) != 0)
		{
			y -= getHeight();
		}
		else if ((alignment & Align.bottom) == 0)
		{
			y -= getHeight() / 2;
		}

		setY(y);
	}

	@Override
	public void setPositionRelative(float relativeX, float relativeY, int alignment, Actor a)
	{
		if (a == null)
		{
			throw new IllegalArgumentException("Argument a cannot be null!");
		}

		setPosition(
				a.getWidth() * relativeX + (a != getParent() ? a.getX() : 0),
				a.getHeight() * relativeY + (a != getParent() ? a.getY() : 0),
				alignment);
	}

	/**
	 * Same fraction rule as setPositionX(x, y), then positions by the given alignment.
	 */
	@Override
	public void setPositionX(float x, float y, int alignment)
	{
		Actor parent = getParent();

		if (parent != null)
		{
			if (x >= -2 && x <= 2)
			{
				x *= parent.getWidth();
			}

			if (y >= -2 && y <= 2)
			{
				y *= parent.getHeight();
			}
		}
		else
		{
			if (x >= -2 && x <= 2)
			{
				x *= Gdx.graphics.getWidth();
			}

			if (y >= -2 && y <= 2)
			{
				y *= Gdx.graphics.getHeight();
			}
		}

		setPosition(x, y, alignment);
	}


	@Override
	public float getAutoHeight(float width)
	{
		// Square by default; setSizeX relies on these for the dimension given as negative.
		return width;
	}

	@Override
	public float getAutoWidth(float height)
	{
		return height;
	}

	public boolean ignoresParentAlpha()
	{
		return ignoresParentAlpha;
	}

	public void setIgnoresParentAlpha(boolean ignoresParentAlpha)
	{
		this.ignoresParentAlpha = ignoresParentAlpha;
	}
}
