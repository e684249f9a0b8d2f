/*
 * Fits CustomLengthFilter(12) to a real EditText, so setText and edits on its Editable pass
 * through the filter as typing does. Text set at once is cut to what fits, and an edit is counted
 * against the text already there, less what it replaces.
 */
package com.pelmevex.appstore.widget;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nickname field's rule (ModifyInfoActivity): 12 units, a Chinese character counting two. */
@RunWith(RobolectricTestRunner.class)
public class CustomLengthFilterTest {

    private EditText mField;

    @Before
    public void setUp() {
        mField = new EditText(RuntimeEnvironment.getApplication());
        mField.setFilters(new InputFilter[]{new CustomLengthFilter(12)});
    }

    @Test
    public void cutsInputAtTheLimitCountingChineseAsTwo() {
        // 13 letters at one unit each: the thirteenth is cut.
        mField.setText("abcdefghijklm");
        assertEquals("abcdefghijkl", mField.getText().toString());
        // Seven characters make 14 units; six make exactly 12, so the seventh is dropped.
        mField.setText("一二三四五六七");
        assertEquals("一二三四五六", mField.getText().toString());
        // 1 + 10 = 11 units, and the next Chinese character would make 13.
        mField.setText("a一二三四五六");
        assertEquals("a一二三四五", mField.getText().toString());
    }

    @Test
    public void typingCountsTheTextAlreadyThereLessWhatItReplaces() {
        mField.setText("一二三四五六");
        // The text already holds 12 units, so the appended letter is refused whole.
        mField.getText().append("a");
        assertEquals("一二三四五六", mField.getText().toString());
        // Replacing one Chinese character frees two units.
        mField.getText().replace(0, 1, "abc");
        // Removing 一 leaves 10 units; "ab" brings it to 12 and "c" would make 13, so it is cut.
        assertEquals("ab二三四五六", mField.getText().toString());
    }
}
