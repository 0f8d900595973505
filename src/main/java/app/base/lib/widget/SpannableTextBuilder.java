/*
 * Collects text parts with their colours, then renders them into a TextView as one string in which
 * each part is its own tap target.
 */
package app.base.lib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a text from coloured parts; into() shows it in a TextView where a tap on a part calls the
 * listener with the part's position (its index in append order).
 */
public class SpannableTextBuilder {

    /**
     * Each call starts an empty result, so parts never carry over between builds.
     */
    public SpannableTextBuilderResult create() {
        return new SpannableTextBuilderResult();
    }

    public interface OnSpanClickListener {
        void onClick(TextView textView, int position);
    }

    public static class SpannableTextBuilderResult {
        private final List<String> texts = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();

        /**
         * texts and colors grow together, so index i of both lists describes the same part.
         */
        public SpannableTextBuilderResult append(String text, int color) {
            texts.add(text);
            colors.add(color);
            return this;
        }

        public void into(final TextView textView, final OnSpanClickListener listener) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < texts.size(); i++) {
                final int position = i;
                final int color = colors.get(i);
                // The start is taken before appending, so the span covers exactly this part: parts
                // "ab" and "cd" get spans 0–2 and 2–4.
                int start = builder.length();
                builder.append(texts.get(i));
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(textView, position);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        // Paints the part in its own colour with no underline, replacing the
                        // default link style.
                        paint.setColor(color);
                        paint.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
            // Without LinkMovementMethod the TextView would not pass taps on to the
            // ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
