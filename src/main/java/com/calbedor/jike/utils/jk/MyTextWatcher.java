/*
 * Blocks emoji from being typed into one EditText. Before each change it saves the cursor position
 * and a copy of the text, and after the change it checks only the newly inserted characters with
 * EmojiFilter. If they contain emoji, it puts the saved text back and shows a toast. The resetText
 * flag makes the watcher skip the callbacks caused by its own setText.
 */
package com.calbedor.jike.utils.jk;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class MyTextWatcher implements TextWatcher {
    EditText et;
    Context context;
    private int cursorPos;
    private String tmp;
    /**
     * True from the restoring setText until the next onTextChanged clears it.
     */
    private boolean resetText;

    public MyTextWatcher(EditText et, Context context) {
        this.et = et;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!resetText) {
            // The selection end before the edit is taken as the point where the new characters
            // will start.
            cursorPos = et.getSelectionEnd();
            // 这里用s.toString()而不直接用s是因为如果用s，
            // 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了
            tmp = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!resetText) {
            if (count != 0) {

                try {
                    // Example: with the cursor at 3 and two characters pasted, this reads
                    // subSequence(3, 5). If the range falls outside the text, the exception is
                    // caught below and the input is kept.
                    CharSequence input = s.subSequence(cursorPos, cursorPos + count);

                    if (EmojiFilter.containsEmoji(input.toString())) {
                        resetText = true;

                        // setText runs this watcher's callbacks again at once. resetText makes
                        // those calls skip the check, and onTextChanged resets the flag to false.
                        et.setText(tmp);
                        et.invalidate();
                        // The cursor goes back to where it was before the rejected input.
                        et.setSelection(cursorPos);
                        Toast.makeText(context, "不支持表情输入", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            resetText = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
