/*
 * Picks a display color for a name from a fixed palette of twelve RGB colors, so names with the
 * same first character always get the same color.
 */
package com.pelmevex.appstore.utils;

import android.graphics.Color;

public class ColorPicker {

    static int[] sColors = new int[]{
            Color.rgb(0xDA, 0x39, 0x38),
            Color.rgb(0xAC, 0x2E, 0xB7),
            Color.rgb(0x36, 0x5F, 0xE2),
            Color.rgb(0x0F, 0xB6, 0x4D),
            Color.rgb(0x47, 0xBF, 0xCA),
            Color.rgb(0xE0, 0xB6, 0x1C),
            Color.rgb(0xFF, 0x8C, 0x09),
            Color.rgb(0x00, 0xA2, 0xF4),
            Color.rgb(0x1E, 0x91, 0x72),
            Color.rgb(0xCB, 0x26, 0x60),
            Color.rgb(0x4E, 0x32, 0xBA),
            Color.rgb(0x12, 0x34, 0x56)
    };

    public static int getNameColor(String name) {
        // The first code point modulo 12 indexes the palette; for example, 'A' is 65, and 65 % 12
        // = 5 selects the sixth color. Code points are never negative, so the index stays in
        // range, but an empty name throws.
        return sColors[name.codePointAt(0) % sColors.length];
    }
}
