/*
 * A custom view that inflates an icon-and-text row into itself and binds the row's children
 * through ViewHolder. setItem fills the text and image, and click listeners are set on the inner
 * constraint_layout rather than on this view.
 */
package com.dordeza.model_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhytek.itranslator.R;

public class DialogItemView extends ConstraintLayout {


    public ViewHolder viewHolder;

    public DialogItemView(Context context) {
        super(context);
        // Each constructor calls initView, so viewHolder is ready whether the view comes from XML
        // or from code.
        initView(context);
    }

    public DialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * initView is final because the constructors call it, so a subclass cannot override it and run
     * before its own fields are set.
     */
    public final void initView(Context context) {
        // With attachToRoot true, the row becomes a child of this view and the returned view is
        // this view, so ButterKnife looks up ids within it.
        View view = LayoutInflater.from(context).inflate(com.dordeza.model_main.R.layout.view_dialog_item, this, true);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inner layout, so this view's own click listener stays unset and
        // clicks land on the inner area.
        viewHolder.constraintLayout.setOnClickListener(listener);
    }

    public void setItem(String s, int id) {
        viewHolder.itemInfo.setText(s);
        // id must be a drawable resource id, as setImageResource expects.
        viewHolder.itemImg.setImageResource(id);
    }

    static class ViewHolder {
        @BindView(R.id.constraint_layout)
        public ConstraintLayout constraintLayout;
        @BindView(R.id.item_img)
        public ImageView itemImg;
        @BindView(R.id.item_info)
        public TextView itemInfo;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
