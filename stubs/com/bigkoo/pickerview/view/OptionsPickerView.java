// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: a bottom dialog with a
// title bar (cancel, title, confirm) and one scrolling list per level in place of the wheels. The
// second level is linked: it shows the list that belongs to the first level's selection. Confirm
// hands the selected indices to the builder's OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private static final int VISIBLE_ROWS = 5;
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final ListView level1;
    private final ListView level2;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private int selected1;
    private int selected2;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.context.getString(android.R.string.cancel), 0xFF057DFF);
        TextView title = barText(options.titleText, Color.BLACK);
        TextView submit = barText(options.context.getString(android.R.string.ok), 0xFF057DFF);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout body = new LinearLayout(options.context);
        body.setBackgroundColor(options.bgColor);
        level1 = level(body, 1);
        level2 = level(body, 2);
        root.addView(body);
        // Shown as a Dialog here, where the real picker by default adds its view over the
        // activity's decor view.
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            if (options.selectListener != null) {
                // options3 is always 0 here, because this stub has two levels while the real
                // picker also takes a third list.
                options.selectListener.onOptionsSelect(selected1, selected2, 0, v);
            }
            dialog.dismiss();
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        selected1 = clamp(options.option1, items1.size());
        selected2 = items2 == null ? 0 : clamp(options.option2, second().size());
        level2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        refresh();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        level1.setSelection(Math.max(0, selected1 - VISIBLE_ROWS / 2));
        level2.setSelection(Math.max(0, selected2 - VISIBLE_ROWS / 2));
        dialog.show();
    }

    private List<T> second() {
        return items2 == null || selected1 >= items2.size() ? Collections.<T>emptyList() : items2.get(selected1);
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    private void select(int level, int position) {
        if (level == 1) {
            selected1 = position;
            selected2 = clamp(selected2, second().size());
        } else {
            selected2 = position;
        }
        refresh();
        if (options.changeListener != null) {
            options.changeListener.onOptionsSelectChanged(selected1, selected2, 0);
        }
    }

    private void refresh() {
        ((BaseAdapter) level1.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) level2.getAdapter()).notifyDataSetChanged();
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        int pad = dp(12);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, options.context.getResources().getDisplayMetrics());
    }

    private ListView level(LinearLayout body, final int level) {
        final float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics());
        final int rowHeight = (int) (textPx * options.lineSpacingMultiplier);
        ListView list = new ListView(options.context);
        list.setDivider(new ColorDrawable(options.dividerColor));
        list.setDividerHeight(1);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return level == 1 ? items1.size() : second().size();
            }

            @Override
            public Object getItem(int position) {
                return level == 1 ? items1.get(position) : second().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(options.context);
                Object item = getItem(position);
                view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
                view.setMinHeight(rowHeight);
                view.setGravity(Gravity.CENTER);
                boolean selected = position == (level == 1 ? selected1 : selected2);
                view.setTextColor(selected ? options.textColorCenter : options.textColorOut);
                return view;
            }
        });
        // Only a tap selects a row here. Scrolling moves the list without selecting, unlike the
        // real wheels, which select the row they stop on.
        list.setOnItemClickListener((parent, view, position, id) -> select(level, position));
        body.addView(list, new LinearLayout.LayoutParams(0, (rowHeight + 1) * VISIBLE_ROWS, 1));
        return list;
    }
}
