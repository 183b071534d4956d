/*
 * Builds one SpannableStringBuilder from text pieces, styles each piece, then shows the result in
 * a TextView. The constructor and each append record where a segment starts. Each style setter
 * queues a span tagged with the segment that is open at that moment. into attaches all queued
 * spans at once, when the final length is known, and then sets the text. So a style must be set
 * after the append it belongs to and before into.
 */
package com.priteren.smart.freezer.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接带样式的文字：append 开始新的一段，其后的 setXxx 只作用于这一段；
 * 在 getBuilder 之后、第一次 append 之前设置的样式作用于全部文字。
 */
public class RxTextToolUtil {

    public static final String TAG = "RxTextToolUtil";

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        public SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        // 每一段的起始位置
        public List<Integer> mSegmentStarts = new ArrayList<>();
        /**
         * Spans in the order they were set; the entry at the same index in mSpanSegments names the
         * segment each one styles.
         */
        public List<Object> mSpans = new ArrayList<>();
        public List<Integer> mSpanSegments = new ArrayList<>();

        public Builder(CharSequence text) {
            mSegmentStarts.add(0);
            mBuilder.append(text);
        }

        public Builder append(CharSequence text) {
            // The new segment starts at the current end of the text, so it ends where the next
            // append begins.
            mSegmentStarts.add(mBuilder.length());
            mBuilder.append(text);
            return this;
        }

        public Builder setBold() {
            return addSpan(new StyleSpan(Typeface.BOLD));
        }

        public Builder setAlign(Layout.Alignment align) {
            return addSpan(new AlignmentSpan.Standard(align));
        }

        public Builder setProportion(float proportion) {
            return addSpan(new RelativeSizeSpan(proportion));
        }

        public Builder setForegroundColor(int color) {
            return addSpan(new ForegroundColorSpan(color));
        }

        private Builder addSpan(Object span) {
            mSpans.add(span);
            // Ties the span to the latest segment; before any append, that is segment 0.
            mSpanSegments.add(mSegmentStarts.size() - 1);
            return this;
        }

        public void into(TextView textView) {
            for (int i = 0; i < mSpans.size(); i++) {
                int segment = mSpanSegments.get(i);
                int start = mSegmentStarts.get(segment);
                // Segment 0 and the last segment run to the end of the text; any other segment
                // runs to the next segment's start. Example:
                // getBuilder("ab").setBold().append("cd").setForegroundColor(c) gives starts [0,
                // 2], bold over 0..4 and the colour over 2..4.
                int end = segment == 0 || segment == mSegmentStarts.size() - 1
                        ? mBuilder.length() : mSegmentStarts.get(segment + 1);
                // INCLUSIVE_EXCLUSIVE extends a span over text inserted at its start but not at
                // its end.
                mBuilder.setSpan(mSpans.get(i), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(mBuilder);
        }
    }
}
