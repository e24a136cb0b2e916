/*
 * Produces an ad signal by asking the Google Mobile Ads QueryInfo API for query info about an ad
 * type, using an AdRequest built by the injected factory. generateSignal looks up a key for the
 * type with getAdKey and passes it to generateSignalWithData, which builds the request, maps the
 * type to an AdFormat and starts generation. Results reach both listeners through a
 * QueryInfoCallback that wraps a SignalCallbackAdapter.
 */
package app.ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import ads.AdType;

import generator.SignalGenerator;
import generator.BaseSignalGenerator;
import generator.SignalListener;
import generator.SignalCallbackAdapter;

import request.AdRequestFactory;

public class AdQuerySignalGenerator extends BaseSignalGenerator implements SignalGenerator {

    private AdRequestFactory requestFactory;

    public AdQuerySignalGenerator(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void generateSignal(Context context, AdType adType, com.unity3d.scar.adapter.common.a_2 listener, SignalListener signalListener) {
        String data = getAdKey(adType);
        generateSignalWithData(context, data, adType, listener, signalListener);
    }

    @Override
    public void generateSignalWithData(Context context, String data, AdType adType, com.unity3d.scar.adapter.common.a_2 listener, SignalListener signalListener) {
        AdRequest adRequest = requestFactory.createRequest();
        AdFormat adFormat = toAdFormat(adType);
        // QueryInfo.generate runs asynchronously, so this method returns before either listener is
        // called.
        QueryInfo.generate(context, adFormat, adRequest,
                new QueryInfoCallback(data, new SignalCallbackAdapter(listener, signalListener)));
    }

    public com.google.android.gms.ads.AdFormat toAdFormat(AdType adType) {
        // Any AdType besides the three listed maps to UNKNOWN instead of throwing.
        switch (adType) {
            case BANNER:
                return com.google.android.gms.ads.AdFormat.BANNER;
            case INTERSTITIAL:
                return com.google.android.gms.ads.AdFormat.INTERSTITIAL;
            case REWARDED:
                return com.google.android.gms.ads.AdFormat.REWARDED;
            default:
                return com.google.android.gms.ads.AdFormat.UNKNOWN;
        }
    }


}
