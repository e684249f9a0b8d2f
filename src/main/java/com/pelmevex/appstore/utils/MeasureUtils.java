/*
 * Measures and wraps text with an Android Paint built from a font size and a font name, loading
 * names ending in .ttf from the app's assets. truncateText checks its inputs, then splitString
 * breaks the text at newlines and greedily wraps each over-wide line with
 * divideStringWithMaxWidth. splitString keeps at most the requested number of lines and, when text
 * was dropped, shortens the last kept line with ellipsisLastWord. The result reports whether lines
 * were dropped and holds the kept lines joined by newlines.
 */
package com.pelmevex.appstore.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;

import java.util.LinkedList;

public class MeasureUtils {
    private static final String TAG = "MeasureUtils";
    /**
     * Single-character ellipsis appended by ellipsisLastWord, which measures its width with the
     * same Paint as the line it ends.
     */
    private static final char ELLIPSIS_NORMAL = '\u2026';

    /**
     * These defaults are what every early return of truncateText hands back: exceeded is false and
     * the string stays null.
     */
    public static class MeasureResult {
        boolean exceeded = false;
        String trucatedStr;
        public boolean isExceeded() {
            return exceeded;
        }
        public String getTrucatedStr() {
            return trucatedStr;
        }
    }

    /**
     * The float width is cast to int, so any fraction is dropped; a width of 12.7 gives 12.
     */
    public static int measureText(int fontSize, String fontName, String text) {
        Paint paint = createPaint(fontSize, fontName);
        return (int) paint.measureText(text);
    }

    public static Paint createPaint(int fontSize, String fontName) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        if (fontName == null) {
            fontName = "";
        }
        // Names ending in .ttf are loaded from the application's assets through the application
        // singleton. If that throws, the name is passed to Typeface.create as a family name, the
        // same route every other name takes.
        if (fontName.endsWith(".ttf")) {
            try {
                Typeface typeFace = Typeface.createFromAsset(PelmevexApplication.getInstance()
                        .getAssets(), fontName);
                paint.setTypeface(typeFace);
            } catch (Exception e) {
                Log.e(TAG, "error to create ttf type face: " + fontName);
                paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
            }
        } else {
            paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    public static MeasureResult truncateText(String text, String fontName, int fontSize, int width, int lineNumber, int endMargin) {

        MeasureResult ret = new MeasureResult();

        // Returns the default result, with a null string, for empty text, a non-positive width or
        // a non-positive line count. This also guarantees that splitString gets maxLines of at
        // least 1.
        if (TextUtils.isEmpty(text) || width <= 0 || lineNumber <= 0) {
            return ret;
        }

        // A negative margin counts as zero; the margin only narrows the space allowed for the
        // ellipsized last line.
        if (endMargin < 0) {
            endMargin = 0;
        }

        Paint paint = createPaint(fontSize, fontName);

        // The text is non-empty here, so its first character can be measured. If even that
        // character is wider than width, no wrapping could fit, and the default result is
        // returned.
        int firstWordWidth = (int) Math.ceil(paint.measureText(text, 0, 1));
        if (firstWordWidth > width) {
            Log.e(TAG,
                    "the input width is less than the width of the pString's first word\n");
        } else {
            ret = splitString(text, width, paint, lineNumber, endMargin);
        }

        return ret;
    }

    private static MeasureResult splitString(String text, int width,
                                             Paint paint, int maxLines, int endMargin) {
        // String.split drops trailing empty strings, so trailing newlines do not appear in the
        // output.
        String[] lines = text.split("\\n");
        boolean exceeded = false;

        MeasureResult result = new MeasureResult();
        // A zero width returns the text unchanged, with exceeded left false.
        if (width == 0) {
            result.trucatedStr = text;
            return result;
        }

        LinkedList<String> strList = new LinkedList<String>();

        for (String line : lines) {
            int lineWidth = (int) Math.ceil(paint.measureText(line));
            // Only lines wider than width are wrapped; the rest are kept whole.
            if (lineWidth > width) {
                LinkedList<String> dividedString = divideStringWithMaxWidth(line, width, paint);
                int currentLineNum = strList.size();
                int dividedStringLineNum = dividedString.size();
                // When the wrapped pieces overflow, only the free slots are filled. With maxLines
                // 3, one line already kept and 4 pieces, 2 pieces are added and exceeded is set.
                if (currentLineNum + dividedStringLineNum > maxLines) {
                    exceeded = true;
                    int addLineNum = maxLines - currentLineNum;
                    strList.addAll(dividedString.subList(0, addLineNum));
                } else {
                    strList.addAll(dividedString);
                }

            } else {
                strList.add(line);
            }
            // A whole line added beyond the limit also marks the text exceeded. With maxLines 2
            // and lines a, b, c, adding c makes 3 lines and the loop stops.
            if (maxLines > 0 && strList.size() > maxLines) {
                exceeded = true;
                break;
            }
        }

        // Trims the one extra whole line that the check above lets in, so at most maxLines lines
        // remain.
        if (maxLines > 0 && strList.size() > maxLines) {
            while (strList.size() > maxLines) {
                strList.removeLast();
            }

        }
        // Only when lines were dropped does the last kept line get the ellipsis; text that fills
        // exactly maxLines gets none. The list is non-empty here because maxLines is at least 1.
        if (exceeded) {
            result.exceeded = exceeded;
            ellipsisLastWord(strList, paint, width - endMargin);
        }

        String[] splitStrs = new String[strList.size()];
        strList.toArray(splitStrs);

        StringBuffer sb = new StringBuffer();

        // Joins the lines with newline separators and no trailing newline.
        for (int i = 0; i < splitStrs.length - 1; i++) {
            sb.append(splitStrs[i]).append('\n');
        }
        if (splitStrs.length > 0) {
            sb.append(splitStrs[splitStrs.length - 1]);
        }
        result.trucatedStr = sb.toString();
        return result;
    }


    /**
     * Greedy wrap. Once the run from start reaches maxWidth, the line breaks at the last space
     * after start if there is one. Otherwise it breaks before the character that overflowed, or
     * after it when the width is met exactly or it stands alone on the line. Spaces at the start of the next line are skipped.
     */
    private static LinkedList<String> divideStringWithMaxWidth(String str, int maxWidth, Paint paint) {
        int start = 0;
        int charLength = str.length();
        LinkedList<String> strList = new LinkedList<String>();

        // Each step measures the run from start up to i. With every character 10 wide and maxWidth
        // 25 on abcdef, the run reaches 30 at i 3, so ab is emitted and i steps back to 2; the
        // same happens for cd, and ef is added after the loop. With maxWidth 30 the run of 30
        // meets it exactly, so abc and def are emitted.
        for (int i = 1; i <= charLength; i++) {
            int tempWidth = (int) Math.ceil(paint.measureText(str, start, i));
            if (tempWidth >= maxWidth) {
                // The search covers only the text before i, so the space found is the last one in
                // the current run, and it is used only when it lies past start. The space itself
                // goes into neither line.
                int lastIndexOfSpace = str.substring(0,i).lastIndexOf(" ");
                if(lastIndexOfSpace != -1 && lastIndexOfSpace > start){
                    strList.add(str.substring(start, lastIndexOfSpace));
                    // i is set one past the space, and the loop's own increment then moves on, so
                    // the next run is measured from the new start.
                    i = lastIndexOfSpace + 1;
                }else if(tempWidth > maxWidth && i - 1 > start){
                    strList.add(str.substring(start, i - 1));
                    // Stepping back makes the loop re-measure from the overflowing character,
                    // which opens the next line.
                    i--;
                }else{
                    strList.add(str.substring(start, i));
                }
                while(i < charLength && str.charAt(i) == ' '){
                    i++;
                }
                start = i;
            }
        }

        // Adds whatever follows the last break; when the final break landed exactly at the end,
        // nothing is added.
        if (start < charLength) {
            strList.add(str.substring(start));
        }
        return strList;
    }
    
    /**
     * Removes one character at a time from the last line until it plus the ellipsis fits within
     * avail or the line is empty, then appends the ellipsis.
     */
    private static void ellipsisLastWord(LinkedList<String> strList, Paint paint, float avail) {
        String lastLine = strList.getLast();
        float width = paint.measureText(lastLine);
        float ellipsisWidth = paint.measureText(String.valueOf(ELLIPSIS_NORMAL));
        while (width + ellipsisWidth > avail && lastLine.length() > 0) {
            lastLine = lastLine.substring(0, lastLine.length() - 1);
            width = paint.measureText(lastLine);
        }

        strList.set(strList.size() - 1, lastLine + ELLIPSIS_NORMAL);
    }



}
