/*
 * Measures text heights with TextViewUtils at a 200-pixel width and text size 20. Native graphics
 * mode gives real text measurement, so wrapping shows up. Long text must come out taller than one
 * line, and padding must add exactly to the height.
 */
package com.cylenix.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewUtilsTest {

    @Test
    public void wrappedLinesAndPaddingAddToTheHeight() {
        Context context = RuntimeEnvironment.getApplication();
        String shortText = "One line";
        String longText = "A text far too long to stand on one line of two hundred pixels, so it wraps";

        int oneLine = TextViewUtils.calculateHeightWithText(context, 200, shortText, 20, 0, 0, 0, 0);
        int wrapped = TextViewUtils.calculateHeightWithText(context, 200, longText, 20, 0, 0, 0, 0);
        int padded = TextViewUtils.calculateHeightWithText(context, 200, shortText, 20, 5, 10, 5, 15);

        assertTrue(wrapped > oneLine);
        // Padding of 5, 10, 5 and 15 adds 25, which is 10 + 15. That holds when the second and
        // fourth padding arguments are the vertical ones.
        assertEquals(oneLine + 25, padded);
    }
}
