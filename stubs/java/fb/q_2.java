// Stand-in for Remote Config's FirebaseRemoteConfigValue (under the name the code uses).
package fb;

public class q_2 {
    private final String value;

    public q_2(String value) {
        this.value = value;
    }

    /** The value as a string. */
    public String a() {
        return value;
    }
}
