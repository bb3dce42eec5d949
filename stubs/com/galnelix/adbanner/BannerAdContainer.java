// Stand-in for the ad SDK's banner container, which cannot be had here: a plain LinearLayout that
// holds no ad.
package com.galnelix.adbanner;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerAdContainer extends LinearLayout {
    public BannerAdContainer(Context context) {
        super(context);
    }
}
