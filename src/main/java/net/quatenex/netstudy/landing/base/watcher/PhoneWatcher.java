/*
 * Formats a phone number while it is typed, grouping it as 3-4-4 with spaces at indexes 3 and 8.
 * On each user edit, onTextChanged strips every space, re-inserts the two separators and calls
 * setText with the result. It also computes where the cursor should land. setText makes the
 * watcher fire again, and that nested call only applies the saved position. The flag changed and
 * the field position carry the cursor from the outer call to the nested one.
 */
package net.quatenex.netstudy.landing.base.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {
    private static final String TAG = "PhoneWatcher";

    private EditText editText = null;
    /**
     * True between the setText in onTextChanged and the nested onTextChanged it triggers.
     */
    private boolean changed = false;
    /**
     * Cursor index computed for the formatted text; reset to -1 once applied.
     */
    private int position = -1;

    public PhoneWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) {
            return;
        }
        // This is the call caused by this watcher's own setText, so it only places the cursor and
        // does no reformatting.
        if (changed) {
            setSelection(s, position, editText);
            position = -1;
            changed = false;
            return;
        }
        // Net spaces added before the cursor: -1 for each space stripped, +1 for each one
        // re-inserted.
        int offset = 0;
        // Insertions and replacements leave the cursor after the new characters; deletions leave
        // it at start.
        if (count - before == 0) {
            position = start + count;
        } else if (count - before > 0) {
            position = start + count;
        } else {
            position = start;
        }
        int length = s.length();
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) == ' ') {
                // Only spaces before the cursor shift it once they are stripped.
                if (i < position) {
                    offset--;
                }
            } else {
                sBuilder.append(s.charAt(i));
            }
        }
        String editStr;
        if (sBuilder.length() > 3 && sBuilder.charAt(3) != ' ') {
            sBuilder.insert(3, ' ');
            // Typing "1381": position 4 and offset 0, so "1381" becomes "138 1", offset becomes 1
            // and the cursor goes to 5, after the digit.
            if (position + offset > 3) {
                offset++;
            }
        }
        if (sBuilder.length() > 8 && sBuilder.charAt(8) != ' ') {
            sBuilder.insert(8, ' ');
            if (position + offset > 8) {
                offset++;
            }
        }
        // position equals start only for deletions, which keep the raw position. If that lands
        // just after a separator, the cursor steps back over it. Deleting the digit in "138 1"
        // leaves "138 " with position 4, so the cursor goes to 3.
        if (position != start) {
            position += offset;
        } else {
            if (position == 4 && s.charAt(3) == ' ') {
                position--;
                setSelection(s, position, editText);
            } else if (position == 9 && s.charAt(8) == ' ') {
                position--;
                setSelection(s, position, editText);
            }
        }
        editStr = sBuilder.toString();
        // setText runs only when formatting changed the text; otherwise changed stays false and no
        // nested call is awaited.
        if (!editStr.equals(s.toString())) {
            changed = true;
            if (editText == null) {
                return;
            }
            editText.setText(sBuilder.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Clamps the index into 0..length; 5 on a 4-character text becomes 4.
     */
    public void setSelection(CharSequence charSequence, int selection, EditText editText) {
        if (selection > charSequence.length()) {
            editText.setSelection(charSequence.length());
        } else if (selection < 0) {
            editText.setSelection(0);
        } else {
            editText.setSelection(selection);
        }
    }
}
