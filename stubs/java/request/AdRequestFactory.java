// Stand-in for the outside ad SDK's factory of ad requests.
package request;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }
}
