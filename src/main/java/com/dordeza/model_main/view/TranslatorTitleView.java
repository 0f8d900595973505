/*
 * A title bar that inflates a title layout into itself. setTitle changes the title text, and click
 * listeners are set on the child whose id is view, not on the whole bar.
 */
package com.dordeza.model_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhytek.itranslator.R;

public class TranslatorTitleView extends ConstraintLayout {
    public ViewHolder viewHolder;

    public TranslatorTitleView(Context context) {
        super(context);
        // Each constructor calls initView, so the view holder exists for views built from XML or
        // from code.
        initView(context);
    }

    public TranslatorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TranslatorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * initView is final because the constructors call it, which keeps subclasses from overriding
     * it before they are set up.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.dordeza.model_main.R.layout.view_language_title, this, true);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only taps on the view child reach the listener; the bar's own click listener stays
        // unset.
        viewHolder.view.setOnClickListener(listener);
    }

    public void setTitle(String s) {
        viewHolder.languageTitle.setText(s);
    }

    static class ViewHolder {
        @BindView(R.id.language_title)
        public TextView languageTitle;
        @BindView(R.id.view)
        public View view;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
