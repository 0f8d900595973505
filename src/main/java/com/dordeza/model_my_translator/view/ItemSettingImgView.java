/*
 * A settings row that inflates view_item_my_translator_img into itself and exposes a title, a
 * right-side value and a click listener. Every constructor goes through inflateView, which creates
 * the ViewHolder that all setters read. ConnectFragment uses it for the firmware version row.
 */
package com.dordeza.model_my_translator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.model_my_translator.R;
import com.dordeza.model_my_translator.R2;

public class ItemSettingImgView extends ConstraintLayout {

    public ViewHolder holder;

    public ItemSettingImgView(Context context) {
        super(context);
        inflateView(context);
    }

    public ItemSettingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public ItemSettingImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    public final void inflateView(Context context) {
        // With attachToRoot true the layout's views become children of this layout, and the
        // returned view is this one, so the holder binds against it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_my_translator_img, this, true);
        holder = new ViewHolder(view);
    }

    /**
     * Clicks are routed to the inner item_cl container rather than this outer layout, so a
     * listener set through this method fires on that container.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        holder.itemCl.setOnClickListener(listener);
    }

    public void setRightInfo(String info) {
        holder.tvRight.setText(info);
    }

    public void setTitle(String info) {
        holder.itemInfo.setText(info);
    }

    /**
     * Binds four child views by their R2 ids when constructed from the inflated root.
     */
    static class ViewHolder {
        @BindView(R2.id.item_info)
        public TextView itemInfo;
        @BindView(R2.id.tv_right)
        public TextView tvRight;
        @BindView(R2.id.item_cl)
        public ConstraintLayout itemCl;
        @BindView(R2.id.imageView)
        public ImageView imageView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
