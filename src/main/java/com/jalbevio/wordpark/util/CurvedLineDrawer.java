package com.jalbevio.wordpark.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Draws a path of points as a band of the given thickness, one textured quad per segment. The
 * texture's height runs across the band and its width along the whole path.
 */
public class CurvedLineDrawer implements Disposable {

    /** Floats per quad in the batch's sprite format: four corners of x, y, colour, u, v. */
    private static final int QUAD = 20;

    private final Texture texture;
    private final Vector2 normal = new Vector2();
    private float[] vertices = new float[0];
    private int quads;
    private float thickness = 10f;
    private Array<Vector2> path = new Array<>();

    public CurvedLineDrawer(String texturePath) {
        texture = new Texture(Gdx.files.internal(texturePath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
        update(path);
    }

    /** Takes the points to draw; fewer than two draw nothing. */
    @SuppressWarnings("unchecked")
    public void update(Array path) {
        this.path = path;
        quads = Math.max(0, path.size - 1);
        if (vertices.length < quads * QUAD) {
            vertices = new float[quads * QUAD];
        }
        for (int i = 0; i < quads; i++) {
            Vector2 a = this.path.get(i);
            Vector2 b = this.path.get(i + 1);
            int o = i * QUAD;
            corner(o, a, i, quads, -1f);
            corner(o + 5, a, i, quads, 1f);
            corner(o + 10, b, i + 1, quads, 1f);
            corner(o + 15, b, i + 1, quads, -1f);
        }
    }

    /** Writes the corner beside point p on the given side, offset along the path's normal there. */
    private void corner(int o, Vector2 p, int index, int last, float side) {
        Vector2 from = path.get(Math.max(0, index - 1));
        Vector2 to = path.get(Math.min(last, index + 1));
        normal.set(to).sub(from).nor().rotate90(1).scl(side * thickness / 2f);
        vertices[o] = p.x + normal.x;
        vertices[o + 1] = p.y + normal.y;
        vertices[o + 3] = index / (float) last;
        vertices[o + 4] = side < 0 ? 1f : 0f;
    }

    /** Draws in the batch's projection; a batch that isn't drawing is begun and ended here. */
    public void draw(Batch batch) {
        if (quads == 0) return;
        for (int i = 2; i < quads * QUAD; i += 5) {
            vertices[i] = Color.WHITE_FLOAT_BITS;
        }
        boolean drawing = batch.isDrawing();
        if (!drawing) batch.begin();
        batch.draw(texture, vertices, 0, quads * QUAD);
        if (!drawing) batch.end();
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
