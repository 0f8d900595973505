/*
 * A custom row view that inflates an icon, a label and a divider line into itself and binds them
 * through ViewHolder. setItem fills the icon and label and always shows the line again, so
 * hideLine must follow setItem to hide the divider, for example on the last row. Click listeners
 * go to the inner constraint_layout.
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

public class MeFragmentItemView extends ConstraintLayout {


    public ViewHolder viewHolder;

    public MeFragmentItemView(Context context) {
        super(context);
        // Every constructor calls initView, so viewHolder is never left unset after construction.
        initView(context);
    }

    public MeFragmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeFragmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * initView is final since the constructors call it, so a subclass cannot override it while it
     * is still being built.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.dordeza.model_main.R.layout.view_fragment_me_item, this, true);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is set on the inner layout rather than on this view.
        viewHolder.constraintLayout.setOnClickListener(listener);
    }

    public void setItem(String s, int id) {
        viewHolder.itemInfo.setText(s);
        viewHolder.itemImg.setImageResource(id);
        // The line is made VISIBLE each time, undoing any earlier hideLine.
        viewHolder.line.setVisibility(VISIBLE);
    }

    public void hideLine() {
        // GONE, unlike INVISIBLE, also removes the line's space from the layout.
        viewHolder.line.setVisibility(GONE);
    }

    static class ViewHolder {
        @BindView(R.id.constraint_layout)
        public ConstraintLayout constraintLayout;
        @BindView(R.id.item_img)
        public ImageView itemImg;
        @BindView(R.id.item_info)
        public TextView itemInfo;
        @BindView(R.id.line)
        public View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
