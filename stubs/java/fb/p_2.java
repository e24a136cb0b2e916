// Stand-in for Remote Config's FirebaseRemoteConfigSettings (under the name the code uses).
package fb;

public class p_2 {
    public static class b_2 {
        /** Builds the settings. */
        public p_2 c() {
            return new p_2();
        }
    }
}
