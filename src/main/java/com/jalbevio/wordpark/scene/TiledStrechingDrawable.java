/*
 * A tiled drawable that repeats its texture region across the drawn area, then fills the leftover
 * strip on the right and top with partial tiles cut from the region. Tile size comes from the
 * region's own pixel size, or is scaled so one tile matches maxWidth or maxHeight. The drawable's
 * own color is multiplied into the batch color for the duration of one draw call. The rotated and
 * scaled draw variant is not supported.
 */
package com.jalbevio.wordpark.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class TiledStrechingDrawable extends TextureRegionDrawable {

	/**
	 * Tint applied on top of the batch color during draw; returned live by getColor so callers can
	 * change it in place.
	 */
	private final Color color = new Color(1, 1, 1, 1);
	/**
	 * When above zero, tiles are scaled so that each one is exactly this wide, keeping the
	 * region's aspect; this takes precedence over maxHeight.
	 */
	private float maxWidth;
	/**
	 * Used only when maxWidth is not above zero; scales tiles so that each one is exactly this
	 * tall.
	 */
	private float maxHeight;

	public TiledStrechingDrawable () {
	}

	/** Creates a tiled drawable using the specified {@link TextureRegion}. */
	public TiledStrechingDrawable (TextureRegion region) {
		super(region);
	}

	public TiledStrechingDrawable (TextureRegionDrawable drawable) {
		super(drawable);
	}

	@Override
	public void draw (Batch batch, float x, float y, float width, float height) {
		// The packed color is saved before the tint is multiplied in and restored at the end, so
		// later draws on the same batch are not tinted.
		float packedColor = batch.getPackedColor();
		batch.setColor(batch.getColor().mul(color));
		TextureRegion region = getRegion();
		float regionWidth = region.getRegionWidth(), regionHeight = region.getRegionHeight();
		float minWidth, minHeight, scale;
		// Example: a 64x32 region with maxWidth 128 gives scale 2 and 128x64 tiles; with both
		// limits at zero, tiles stay 64x32 at scale 1.
		if (maxWidth > 0) {
			scale = maxWidth / regionWidth;
			minWidth = maxWidth;
			minHeight = regionHeight * scale;
		} else if (maxHeight > 0) {
			scale = maxHeight / regionHeight;
			minWidth = regionWidth * scale;
			minHeight = maxHeight;
		} else {
			minWidth = regionWidth;
			minHeight = regionHeight;
			scale = 1;
		}
		// Example: a 300x150 area with 128x64 tiles gives 2 full columns and 2 full rows, 44 px
		// left over on the right and 22 px left over on top, which is 22 and 11 source pixels at
		// scale 2.
		int xRemainderTiles = (int)(width / minWidth);
		int yRemainderTiles = (int)(height / minHeight);
		float remainderX = width - xRemainderTiles * minWidth;
		float remainderY = height - yRemainderTiles * minHeight;
		float remainderSourceX = remainderX / scale;
		float remainderSourceY = remainderY / scale;
		
		float startX = x;
		float startY = y;
		// Columns form the outer loop. Afterwards x sits at the right edge of the full tiles, and
		// y sits at the top of the full rows, where the partial strips start.
		for (int xi = 0; xi < xRemainderTiles; xi++) {
			y = startY;
			for (int yi = 0; yi < yRemainderTiles; yi++) {
				batch.draw(region, x, y, minWidth, minHeight);
				y += minHeight;
			}
			x += minWidth;
		}

		Texture texture = region.getTexture();
		float u = region.getU();
		float v2 = region.getV2();
		if (remainderX > 0) {
			// The partial column samples only the left part of the region, from u across
			// remainderSourceX texels.
			float u2 = u + remainderSourceX / texture.getWidth();
			float v = region.getV();
			y = startY;
			for (int i = 0; i < yRemainderTiles; i++) {
				batch.draw(texture, x, y, remainderX, minHeight, u, v2, u2, v);
				y += minHeight;
			}
			if (remainderY > 0) {
				// The corner piece and the top strip sample the bottom part of the region, from v2
				// upward by remainderSourceY texels, because v is the region's top edge in texture
				// space.
				v = v2 - remainderSourceY / texture.getHeight();
				batch.draw(texture, x, y, remainderX, remainderY, u, v2, u2, v);
			}
		}
		if (remainderY > 0) {
			float u2 = region.getU2();
			float v = v2 - remainderSourceY / texture.getHeight();
			for (int i = 0; i < xRemainderTiles; i++) {
				batch.draw(texture, startX, y, minWidth, remainderY, u, v2, u2, v);
				startX += minWidth;
			}
		}

		batch.setPackedColor(packedColor);
	}

	@Override
	public void draw (Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
		float scaleY, float rotation) {
		// Rotation and scaling are not implemented, so this variant always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public TiledDrawable tint (Color tint) {
		// The result is a plain TiledDrawable built from this region, carrying the given tint and
		// the same padding values.
		TiledDrawable drawable = new TiledDrawable(this);
		drawable.getColor().set(tint);
		drawable.setLeftWidth(getLeftWidth());
		drawable.setRightWidth(getRightWidth());
		drawable.setTopHeight(getTopHeight());
		drawable.setBottomHeight(getBottomHeight());
		return drawable;
	}

	public Color getColor () {
		return color;
	}

	public float getMaxHeight () {
		return maxHeight;
	}

	public float getMaxWidth () {
		return maxWidth;
	}

	public void setMaxHeight (float maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth (float maxWidth) {
		this.maxWidth = maxWidth;
	}
	
}
