/*
 * Wraps a text in a SpannableString and colours the given runs, each described by a start, an end
 * and a colour string from SpannableStrVo.
 */
package com.zendera.module_base.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zendera.module_base.vo.SpannableStrVo;

/**
 * Coloured runs in a text.
 */
public class SpanStringUtils {
    public static SpannableString setStyleForegroundColor(String text, SpannableStrVo... spans) {
        SpannableString s = new SpannableString(text);
        for (SpannableStrVo vo : spans) {
            // Example: "Earn 100 gold" with (5, 8, "#FF0000") colours "100"; a bad colour string
            // or an out-of-range run throws.
            s.setSpan(new ForegroundColorSpan(Color.parseColor(vo.getColor())), vo.getStart(), vo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
