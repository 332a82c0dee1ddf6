// Stand-in for the libGDX engine: com.badlogic.gdx.math.Rectangle (the code only creates it).
package com.badlogic.gdx.math;

/**
 * No fields here, unlike libGDX's x, y, width and height.
 */
public class Rectangle {
}
