/*
 * Html.fromHtml calls handleTag for each tag it does not know. An opening size tag records where
 * the text so far ends, and the closing one spans from there to the current end with the handler's
 * size converted from sp to pixels.
 */
package app.module.main.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import org.xml.sax.XMLReader;

/** For Html.fromHtml: the text inside a <size> tag is set in the handler's size (sp). */
public class SizeTagHandler implements Html.TagHandler {

    private final Context context;
    private final int size;
    /**
     * Set when the opening tag is met and read back when the closing tag is met.
     */
    private int start;

    public SizeTagHandler(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else {
            // applyDimension scales by the display's scaled density, so size 16 at a scaled
            // density of 2 gives 32 px; the int cast drops any fraction.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
            output.setSpan(new AbsoluteSizeSpan(px), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
