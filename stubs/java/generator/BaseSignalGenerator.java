// Stand-in for the outside ad SDK's base of signal generators.
package generator;

import ads.AdType;

public abstract class BaseSignalGenerator {

    /** The type's name in lower case, e.g. "banner". */
    protected String getAdKey(AdType adType) {
        return adType.name().toLowerCase();
    }
}
