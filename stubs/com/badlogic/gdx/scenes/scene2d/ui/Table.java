// Stand-in for libGDX's scene2d Table (engine): children in rows of cells, laid out in a simple grid.
package com.badlogic.gdx.scenes.scene2d.ui;

import java.util.ArrayList;
import unnamed.Actor;
import unnamed.Drawable;
import unnamed.Group;
import unnamed.Skin;

public class Table extends Group {
    private final ArrayList<Cell> cells = new ArrayList<>();
    private final Cell defaults = new Cell();
    private Skin skin;
    private boolean fillParent;
    protected float padTop, padLeft, padBottom, padRight;

    public Table() {
    }

    public Table(Skin skin) {
        this.skin = skin;
    }

    /** add */
    public Cell e(Actor actor) {
        Cell cell = new Cell().set(defaults);
        cell.actor = actor;
        if (actor != null) addActor(actor);
        cells.add(cell);
        return cell;
    }

    /** row */
    public Cell R() {
        if (!cells.isEmpty()) cells.get(cells.size() - 1).rowEnd = true;
        // The returned cell is not kept, so settings on it change nothing; libGDX returns the
        // row's defaults, which apply to later cells in that row.
        return new Cell();
    }

    /** defaults */
    public Cell S() {
        return defaults;
    }

    /** pack */
    public void f_() {
        setSize(getPrefWidth(), getPrefHeight());
        validate();
    }

    /** setFillParent */
    public void g(boolean fillParent) {
        this.fillParent = fillParent;
    }

    @Override
    public boolean fillParent() {
        return fillParent;
    }

    /** setTransform: nothing is drawn */
    public void f(boolean transform) {
    }

    /** setBackground(drawable name) */
    public void a(String drawableName) {
        // The drawable is dropped by a(Drawable); libGDX also takes a background's border sizes as
        // the table's default padding.
        a(skin.f(drawableName));
    }

    /** setBackground */
    public void a(Drawable background) {
    }

    /** setSkin */
    public void a(Skin skin) {
        this.skin = skin;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        if (!super.removeActor(actor, unfocus)) return false;
        // Removes the actor's cell, shifting later cells up; libGDX keeps the cell and only
        // empties it.
        cells.removeIf(c -> c.actor == actor);
        return true;
    }

    private float prefWidth(Cell c) {
        return (c.width >= 0 ? c.width : c.actor == null ? 0 : c.actor.getPrefWidth()) + c.padLeft + c.padRight;
    }

    private float prefHeight(Cell c) {
        return (c.height >= 0 ? c.height : c.actor == null ? 0 : c.actor.getPrefHeight()) + c.padTop + c.padBottom;
    }

    /** Column widths then row heights, from the cells' preferred sizes and pads. */
    private float[][] grid() {
        ArrayList<Float> cols = new ArrayList<>(), rows = new ArrayList<>();
        int col = 0;
        float rowH = 0;
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            while (cols.size() < col + c.colspan) cols.add(0f);
            float w = prefWidth(c), have = 0;
            for (int k = col; k < col + c.colspan; k++) have += cols.get(k);
            // Extra width goes to the last spanned column only; libGDX spreads it over the spanned
            // columns.
            if (w > have) cols.set(col + c.colspan - 1, cols.get(col + c.colspan - 1) + w - have);
            rowH = Math.max(rowH, prefHeight(c));
            col += c.colspan;
            if (c.rowEnd || i == cells.size() - 1) {
                rows.add(rowH);
                rowH = 0;
                col = 0;
            }
        }
        float[][] grid = new float[2][];
        grid[0] = new float[cols.size()];
        grid[1] = new float[rows.size()];
        for (int i = 0; i < grid[0].length; i++) grid[0][i] = cols.get(i);
        for (int i = 0; i < grid[1].length; i++) grid[1][i] = rows.get(i);
        return grid;
    }

    @Override
    public float getPrefWidth() {
        float w = padLeft + padRight;
        for (float c : grid()[0]) w += c;
        return w;
    }

    @Override
    public float getPrefHeight() {
        float h = padTop + padBottom;
        for (float r : grid()[1]) h += r;
        return h;
    }

    /** Places each cell's actor in its cell, the grid centred in the table. */
    @Override
    public void layout() {
        float[][] grid = grid();
        float gridW = 0, gridH = 0;
        for (float c : grid[0]) gridW += c;
        for (float r : grid[1]) gridH += r;
        float left = padLeft + (m() - padLeft - padRight - gridW) / 2;
        float top = n() - padTop - (n() - padTop - padBottom - gridH) / 2;
        int col = 0, row = 0;
        float x = left;
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            float cellW = 0;
            for (int k = col; k < col + c.colspan && k < grid[0].length; k++) cellW += grid[0][k];
            float cellH = grid[1][row];
            if (c.actor != null) {
                float areaW = cellW - c.padLeft - c.padRight, areaH = cellH - c.padTop - c.padBottom;
                float w = c.fillX ? areaW : Math.min(areaW, c.width >= 0 ? c.width : c.actor.getPrefWidth());
                float h = c.fillY ? areaH : Math.min(areaH, c.height >= 0 ? c.height : c.actor.getPrefHeight());
                float ax = (c.align & 8) != 0 ? 0 : (c.align & 16) != 0 ? areaW - w : (areaW - w) / 2;
                float ay = (c.align & 4) != 0 ? 0 : (c.align & 2) != 0 ? areaH - h : (areaH - h) / 2;
                c.actor.setSize(w, h);
                c.actor.a(x + c.padLeft + ax, top - cellH + c.padBottom + ay);
            }
            x += cellW;
            col += c.colspan;
            if (c.rowEnd) {
                top -= cellH;
                x = left;
                col = 0;
                row++;
            }
        }
        super.layout();
    }
}
