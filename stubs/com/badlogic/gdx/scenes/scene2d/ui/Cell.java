// Stand-in for libGDX's scene2d Cell (engine): a table cell's layout settings; every setter returns the cell.
package com.badlogic.gdx.scenes.scene2d.ui;

import unnamed.Actor;

public class Cell {
    Actor actor;
    boolean rowEnd;
    int colspan = 1, align;
    float padTop, padLeft, padBottom, padRight, width = -1, height = -1;
    boolean fillX, fillY;

    Cell set(Cell defaults) {
        padTop = defaults.padTop;
        padLeft = defaults.padLeft;
        padBottom = defaults.padBottom;
        padRight = defaults.padRight;
        fillX = defaults.fillX;
        fillY = defaults.fillY;
        align = defaults.align;
        return this;
    }

    /** fill */
    public Cell b() {
        fillX = fillY = true;
        return this;
    }

    /** expand */
    public Cell k() {
        // Does nothing here; libGDX's expand gives the cell spare table space.
        return this;
    }

    /** space */
    public Cell e(float space) {
        // Splits space into padding on all sides; libGDX spaces cells apart without padding the
        // table's edges.
        padTop = padLeft = padBottom = padRight = space / 2;
        return this;
    }

    /** fillX */
    public Cell c() {
        fillX = true;
        return this;
    }

    /** colspan */
    public Cell b(int colspan) {
        this.colspan = colspan;
        return this;
    }

    /** pad */
    public Cell f(float pad) {
        padTop = padLeft = padBottom = padRight = pad;
        return this;
    }

    /** size */
    public Cell a(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** prefSize */
    public Cell b(float width, float height) {
        return a(width, height);
    }

    /** width */
    public Cell a(float width) {
        this.width = width;
        return this;
    }

    /** height */
    public Cell b(float height) {
        this.height = height;
        return this;
    }

    /** size */
    public Cell d(float size) {
        return a(size, size);
    }

    /** padTop */
    public Cell g(float pad) {
        padTop = pad;
        return this;
    }

    /** padLeft */
    public Cell h(float pad) {
        padLeft = pad;
        return this;
    }

    /** padBottom */
    public Cell i(float pad) {
        padBottom = pad;
        return this;
    }

    /** growX */
    public Cell i() {
        fillX = true;
        return this;
    }

    /** left */
    public Cell e() {
        // Replaces the whole alignment, so top then left gives just left; libGDX keeps the
        // vertical part.
        align = 8;
        return this;
    }

    /** expandX */
    public Cell l() {
        return this;
    }

    /** expandY */
    public Cell m() {
        return this;
    }

    /** top */
    public Cell d() {
        align = 2;
        return this;
    }

    /** bottom */
    public Cell f() {
        align = 4;
        return this;
    }

    /** right */
    public Cell g() {
        align = 16;
        return this;
    }

    /** grow */
    public Cell h() {
        return b();
    }

    /** fillY */
    public Cell j() {
        fillY = true;
        return this;
    }

    /** uniformX */
    public Cell n() {
        return this;
    }
}
