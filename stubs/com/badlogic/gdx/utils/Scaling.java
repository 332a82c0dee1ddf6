// Stand-in for the libGDX engine: com.badlogic.gdx.utils.Scaling.
package com.badlogic.gdx.utils;

public enum Scaling {
    /**
     * Only two of libGDX's Scaling values.
     */
    fit, fillY
}
