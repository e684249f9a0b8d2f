package com.pelmevex.appstore.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to a length in which an ASCII character counts one and any other character, such
 * as a Chinese one, counts two (its size in GBK, the server's encoding). With 12, a field takes 12
 * letters or 6 Chinese characters. Input that does not fit is cut at the last whole character.
 */
public class CustomLengthFilter implements InputFilter {

    private final int mMax;

    public CustomLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Room left once the replaced part of the old text is taken out.
        int keep = mMax - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
        if (length(source, start, end) <= keep) {
            return null; // all of it fits
        }
        int i = start;
        while (i < end) {
            int next = i + 1;
            if (Character.isHighSurrogate(source.charAt(i)) && next < end
                    && Character.isLowSurrogate(source.charAt(next))) {
                next++; // a surrogate pair is kept or cut whole
            }
            int len = length(source, i, next);
            if (len > keep) {
                break;
            }
            keep -= len;
            i = next;
        }
        return source.subSequence(start, i);
    }

    private static int length(CharSequence s, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            len += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }
}
