// Stand-in for the Coral ad SDK's ad view (com.tz.sdk): a frame that shows its bound ad and hands each tap on to it.
package com.tz.sdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tz.sdk.coral.ad.CoralAD;

public class ADContainer extends FrameLayout {
    private CoralAD ad;

    public ADContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdModel(CoralAD ad) {
        this.ad = ad;
        setClickable(true);
        ad.shown();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (ad != null) ad.tapped(getContext());
        return handled;
    }
}
