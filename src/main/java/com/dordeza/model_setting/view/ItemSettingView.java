/*
 * A settings row that inflates its own layout into itself and reaches the child views through a
 * ViewHolder. Every constructor calls initViews, so holder is set before the click and text
 * setters use it.
 */
package com.dordeza.model_setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhytek.itranslator.R;

public class ItemSettingView extends ConstraintLayout {

    /**
     * Set by initViews; the setters below dereference it, so it must not be replaced with null.
     */
    public ViewHolder holder;

    public ItemSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context){
        // With attachToRoot true the layout's views become children of this view and the returned
        // View is this view, which the holder then binds against.
        View itemView = LayoutInflater.from(context).inflate(com.dordeza.model_setting.R.layout.view_setting,this,true);
        holder = new ViewHolder(itemView);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Registers the listener on the inner item container rather than on this view itself.
        holder.itemCl.setOnClickListener(l);
    }

    public void setRightInfo(String msg){
        holder.tvRight.setText(msg);
    }

    public void setTitle(String msg){
        holder.itemInfo.setText(msg);
    }

    static class ViewHolder {

        @BindView(R.id.item_cl)
        public ConstraintLayout itemCl;

        @BindView(R.id.item_info)
        public TextView itemInfo;

        @BindView(2131427658)
        public TextView tvRight;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }



}
