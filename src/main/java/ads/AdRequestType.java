/*
 * Maps ad request kinds to protobuf wire numbers 0 to 2, with UNRECOGNIZED (-1) for numbers
 * outside that set; VALUE_MAP turns a wire number back into a constant.
 */
package ads;

import com.google.protobuf.Internal;

public enum AdRequestType implements Internal.EnumLite {
    AD_REQUEST_TYPE_UNSPECIFIED(0),
    AD_REQUEST_TYPE_FULLSCREEN(1),
    AD_REQUEST_TYPE_BANNER(2),
    UNRECOGNIZED(-1);

    /**
     * Any number other than 0, 1 or 2 gives null, so 7 yields null and never UNRECOGNIZED.
     */
    private static final Internal.EnumLiteMap<AdRequestType> VALUE_MAP = new Internal.EnumLiteMap<AdRequestType>() {
        @Override
        public AdRequestType findValueByNumber(int number) {
            switch (number) {
                case 0:
                    return AD_REQUEST_TYPE_UNSPECIFIED;
                case 1:
                    return AD_REQUEST_TYPE_FULLSCREEN;
                case 2:
                    return AD_REQUEST_TYPE_BANNER;
                default:
                    return null;
            }
        }
    };
    private final int number;

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no real wire number, so asking for it throws instead of returning -1.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return this.number;
    }

    AdRequestType(int value) {
        this.number = value;
    }
}
