/*
 * A settings row that inflates view_item_my_translator into itself and exposes a title, a
 * right-side value and a click listener. Every constructor goes through inflateView, whose
 * ViewHolder the setters read. ConnectFragment uses it for the SN and resource version rows.
 */
package com.dordeza.model_my_translator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.model_my_translator.R;
import com.dordeza.model_my_translator.R2;

public class ItemSettingView extends ConstraintLayout {

    public ViewHolder holder;

    public ItemSettingView(Context context) {
        super(context);
        inflateView(context);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    public final void inflateView(Context context) {
        // With attachToRoot true the inflated views are added as children and this layout is
        // returned, so the holder binds against this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_my_translator, this, true);
        holder = new ViewHolder(view);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // A listener set on this row is placed on the inner item_cl container, not on this layout
        // itself.
        holder.itemCl.setOnClickListener(listener);
    }

    public void setRightInfo(String info) {
        holder.tvRight.setText(info);
    }
    /**
     * The title text sits in item_info and the value from setRightInfo in tv_right.
     */
    public void setTitle(String info){
        holder.itemInfo.setText(info);
    }
    /**
     * Binds three child views by R2 id; unlike the image variant it has no image view.
     */
    static class ViewHolder {
        @BindView(R2.id.item_info)
        public TextView itemInfo;
        @BindView(R2.id.tv_right)
        public TextView tvRight;
        @BindView(R2.id.item_cl)
        public ConstraintLayout itemCl;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
