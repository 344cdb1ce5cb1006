/*
 * Reformats the text after every edit. A TextWatcher strips all spaces, regroups the characters
 * into blocks of GROUP_LENGTH with one space between them, and writes the result back only when it
 * differs. The mFormatting flag makes the callback that its own replace triggers return at once.
 * The cursor is restored by counting the non-space characters before it, so typing or deleting in
 * the middle keeps the caret next to the same character.
 */
package com.beltaro.framework.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input for long numbers such as bank card numbers: it shows the digits in groups of four
 * ("6222 0202 0000 1234"); getContent() gives them without the spaces.
 */
public class DivisionEditText extends EditText {

    private static final int GROUP_LENGTH = 4;

    public DivisionEditText(Context context) {
        super(context);
        init();
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DivisionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // True only while the watcher's own replace is running, because that replace calls
            // afterTextChanged again.
            private boolean mFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                String text = s.toString();
                String grouped = group(text.replace(" ", ""));
                // Comparing with the current text ends the cycle: text that is already grouped
                // groups to itself, so nothing is replaced.
                if (!grouped.equals(text)) {
                    // Keeps the cursor after the same number of non-space characters.
                    int cursor = getSelectionEnd();
                    // Counts the non-space characters left of the cursor; Math.min keeps the
                    // substring within the text, and a negative selection counts as 0. Example:
                    // cursor 6 in "1234 56" gives "1234 5" with the space removed, so before = 5.
                    int before = cursor < 0 ? 0 : text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
                    mFormatting = true;
                    s.replace(0, s.length(), grouped);
                    mFormatting = false;
                    // The caret goes to the same character in the new layout, whether the edit
                    // added spaces or removed them.
                    setSelection(positionAfter(grouped, before));
                }
            }
        });
    }

    /**
     * The text without the group spaces.
     */
    public String getContent() {
        // Removes every space, including any the user typed.
        return getText().toString().replace(" ", "");
    }

    private static String group(String content) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            // A space goes before each index that is a positive multiple of 4, so "123456789"
            // becomes "1234 5678 9", no trailing space is ever added, and an empty string stays
            // empty.
            if (i > 0 && i % GROUP_LENGTH == 0) {
                sb.append(' ');
            }
            sb.append(content.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Returns the index just after the chars-th non-space character. For "1234 5678" and chars 5,
     * the loop passes 1 to 4, skips the space, counts 5 and returns 6. chars 0 gives 0; more chars
     * than exist gives the length.
     */
    private static int positionAfter(String grouped, int chars) {
        int count = 0;
        for (int i = 0; i < grouped.length(); i++) {
            if (count == chars) {
                return i;
            }
            if (grouped.charAt(i) != ' ') {
                count++;
            }
        }
        return grouped.length();
    }
}
