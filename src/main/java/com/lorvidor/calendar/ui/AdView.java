/*
 * Compound view that inflates its own layout into itself and wires a close image. Tapping that
 * image hides the whole view and empties the ad container. The close image itself starts GONE.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidor.calendar.R;

import g1.AdCloseListener;

public class AdView extends RelativeLayout {
    private ImageView adImage;
    private FrameLayout adContainer;

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ad, this);

        this.adImage = findViewById(R.id.ad_close);
        this.adImage.setVisibility(GONE);
        this.adContainer = findViewById(R.id.ad_container);

        this.adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdView.this.setVisibility(GONE);
                // Dropping the container's children as well as hiding means content added earlier
                // does not linger if the view is shown again.
                AdView.this.adContainer.removeAllViews();
            }
        });
    }

    public void setAdCloseListener(AdCloseListener listener) {
    }
}
