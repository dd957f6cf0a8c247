/*
 * Immutable description of a run, read by SpanStringUtils. start is included and end excluded, so
 * (0, 3) covers the first three characters. Nothing is checked until the span is applied.
 */
package com.zendera.module_base.vo;

/**
 * A run of text [start, end) to colour with a "#RRGGBB" colour.
 */
public class SpannableStrVo {
    private final int start;
    private final int end;
    private final String color;

    public SpannableStrVo(int start, int end, String color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }
}
