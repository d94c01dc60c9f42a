/*
 * Strips emoji-like characters from typed or pasted text before it reaches the field.
 */
package com.galtevan.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤表情符号
 */
public class EmojiFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            // Drops every surrogate char, which removes all characters outside the Basic
            // Multilingual Plane. OTHER_SYMBOL chars such as © are dropped too. For example, "a😀"
            // loses both halves of the emoji and becomes "a".
            if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                builder.append(c);
            }
        }
        // Null keeps the source as typed; a shorter string replaces it.
        return builder.length() == end - start ? null : builder.toString();
    }
}
