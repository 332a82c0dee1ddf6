/*
 * Checks two colour helpers under Robolectric: compositeColors, which lays one ARGB colour over
 * another, and setAlphaComponent, which swaps the top byte of a colour and refuses alpha outside 0
 * to 255 with an IllegalArgumentException carrying a fixed message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    @Test
    public void compositeColorsBlendsForegroundOverBackground() {
        // Half red over half blue: alpha 255 - 127 * 127 / 255 = 192, each channel weighted and divided by it.
        assertEquals(0xC0AA0054, ColorUtils.compositeColors(0x80FF0000, 0x800000FF));
    }

    @Test
    public void compositeOfTransparentColorsIsTransparent() {
        // Both alphas are 0, so the composite alpha is 0, and every colour channel of the expected
        // result is 0 as well.
        assertEquals(0, ColorUtils.compositeColors(0x00FF0000, 0x000000FF));
    }

    @Test
    public void setAlphaComponentReplacesTheTopByte() {
        assertEquals(0x9A345678, ColorUtils.setAlphaComponent(0x12345678, 0x9A));
        // Both ends of the range are accepted; only the alpha byte changes and the low 24 bits
        // stay 0x345678.
        assertEquals(0x00345678, ColorUtils.setAlphaComponent(0x12345678, 0));
        assertEquals(0xFF345678, ColorUtils.setAlphaComponent(0x12345678, 255));
    }

    @Test
    public void setAlphaComponentRejectsAlphaOutside0To255() {
        // -1 and 256 are the first values past each end of the range.
        for (int alpha : new int[] {-1, 256}) {
            try {
                ColorUtils.setAlphaComponent(0x12345678, alpha);
                fail("alpha " + alpha);
            } catch (IllegalArgumentException e) {
                // The message is compared exactly, so changing its text breaks this test.
                assertEquals("alpha must be between 0 and 255.", e.getMessage());
            }
        }
    }
}
