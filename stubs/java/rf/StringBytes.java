// Stand-in for the outside helper that turns strings into UTF-8 bytes and back.
package rf;

import java.nio.charset.StandardCharsets;

public final class StringBytes {

    private StringBytes() {
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
