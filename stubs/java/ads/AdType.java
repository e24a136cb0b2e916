// Stand-in for the outside ad SDK's ad types that signals are generated for.
package ads;

public enum AdType {
    BANNER, INTERSTITIAL, REWARDED
}
