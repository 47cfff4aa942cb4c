/*
 * Caps the length of an EditText's content. onTextChanged records where the latest change starts
 * and how many characters it inserted. afterTextChanged then uses those two fields to cut
 * whichever inserted characters push the length past maxLen, rewrites the field and moves the
 * cursor to the end. It relies on TextWatcher calling onTextChanged just before afterTextChanged
 * for the same edit. After each cut a toast with the remind text appears when noRemind is true,
 * which is the default.
 */
package net.quatenex.netstudy.landing.base.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class MaxLengthWatcher implements TextWatcher {
    private static final String TAG = "MaxLengthWatcher";

    private int maxLen = 0;
    private EditText editText = null;
    /**
     * Message template whose %02d is filled with maxLen only by the two-argument constructor;
     * maxLen 5 gives "05".
     */
    private String remind = "输入内容不能超过%02d个字符！";
    private boolean noRemind = true;

    private int startSelection = 0;
    private int changedCount = 0;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.remind = String.format(this.remind, maxLen);
    }

    /**
     * The caller's message is used as given, without formatting.
     */
    public MaxLengthWatcher(int maxLen, EditText editText, String remind) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.remind = remind;
    }

    /**
     * The only constructor that changes noRemind; passing false suppresses the toast.
     */
    public MaxLengthWatcher(int maxLen, EditText editText, boolean noRemind) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.noRemind = noRemind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // start is the offset of the change and count the number of characters it inserted;
        // afterTextChanged reads both.
        this.startSelection = start;
        this.changedCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText == null) {
            return;
        }
        // Nothing is cut unless the edit is an insertion that makes the text longer than maxLen.
        int allLen = s.length();
        // Length before this insertion. If the text was already at the limit, the whole insertion
        // is dropped; otherwise only the part of the insertion that fits is kept. With maxLen 10
        // and 8 chars, a 5-char paste keeps its first 2.
        int currentLen = allLen - changedCount;
        // The text was already full, so the whole insertion is removed; with maxLen 10, text of 10
        // and one typed character, allLen is 11 and currentLen is 10.
        if (currentLen >= maxLen) {
            StringBuffer sb = new StringBuffer(s.toString());
            sb.delete(startSelection, startSelection + changedCount);
            // setText fires this watcher again with start 0 and count equal to the whole new
            // length. currentLen is then 0 and allLen is at most maxLen, so neither branch runs
            // and the recursion stops.
            editText.setText(sb.toString());
            editText.setSelection(sb.toString().length());
            if (this.noRemind) {
                Toast.makeText(editText.getContext(), remind, Toast.LENGTH_SHORT).show();
            }
        } else if (allLen > maxLen) {
            StringBuffer kept = new StringBuffer(s.toString());
            // Keeps the first maxLen - currentLen inserted characters and deletes the rest of the
            // insertion, leaving text after it untouched.
            kept.delete(startSelection + (this.maxLen - currentLen), startSelection + changedCount);
            String subS = kept.toString();
            editText.setText(subS);
            editText.setSelection(subS.length());
            if (this.noRemind) {
                Toast.makeText(editText.getContext(), remind, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
