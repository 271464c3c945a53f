/*
 * Stand-in for the ad service (no ad SDK is named in the code), registered in plugin_config.xml as
 * component type 2. It has no ads to fetch: each show answers at once, in the order a shown ad
 * would: onAdShow, for a video onAdComplete, then onAdClosed.
 */
package stub.ad;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;

public class AdServiceStub extends DYBAdAdapter {

    public AdServiceStub(Activity act) {
        super(act);
    }

    @Override
    public void showBannerAd(Activity context, DybBannerAdCallback callback) {
        callback.onAdShow();
        callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
    }

    @Override
    public void showVideoAd(Activity context, DybVideoAdCallback callback) {
        callback.onAdShow();
        callback.onAdComplete();
        callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
    }

    @Override
    public void showInsertAd(Activity context, DybInsertAdCallback callback) {
        callback.onAdShow();
        callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
    }
}
