// Stand-in for the ad service's banner view: an empty banner, as wide as its parent and 50 dp high,
// that loads nothing and uses no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    /**
     * The size and unit id are ignored.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
