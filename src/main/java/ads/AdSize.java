/*
 * Protobuf-lite message holding an ad's width (field 1) and height (field 2) as ints. Callers
 * build instances through newBuilder(), whose setters return the builder for chaining. The
 * protobuf runtime calls dynamicMethod to create instances and builders, describe the field layout
 * and supply a parser.
 */
package ads;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AdSize extends GeneratedMessageLite<AdSize, AdSize.AdSizeBuilder> implements MessageLiteOrBuilder {
    public static final int HEIGHT_FIELD_NUMBER = 2;
    private static volatile Parser<AdSize> PARSER = null;
    public static final int WIDTH_FIELD_NUMBER = 1;
    private static final AdSize DEFAULT_INSTANCE = new AdSize();
    private int height_;
    private int width_;

    static {
        // Registering the default instance lets the protobuf runtime look it up by class when it
        // parses or builds messages.
        GeneratedMessageLite.registerDefaultInstance(AdSize.class, DEFAULT_INSTANCE);
    }


    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AdSize();
            case NEW_BUILDER:
                return new AdSizeBuilder();
            case BUILD_MESSAGE_INFO:
                // The runtime binds these names to the private fields, so they must match "width_"
                // and "height_" exactly and follow field number order, 1 then 2.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"width_", "height_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the volatile PARSER is read once, then checked again
                // under the class lock, so racing threads end up sharing one parser.
                Parser<AdSize> parser = PARSER;

                if (parser == null) {
                    synchronized (AdSize.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<AdSize>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // With no required fields, the message always reports itself as initialized (1),
                // so there is nothing to memoize.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Builders
     */
    public static final class AdSizeBuilder extends GeneratedMessageLite.Builder<AdSize, AdSize.AdSizeBuilder> implements MessageLiteOrBuilder {
        private AdSizeBuilder() {
            super(AdSize.DEFAULT_INSTANCE);
        }

        public AdSizeBuilder setHeight(int value) {
            // Copying before the write leaves the shared default instance, and any message built
            // earlier, unchanged.
            copyOnWrite();
            instance.setHeight(value);
            return this;
        }

        public AdSizeBuilder setWidth(int value) {
            copyOnWrite();
            instance.setWidth(value);
            return this;
        }
    }

    public static AdSizeBuilder newBuilder() {
        return (AdSizeBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private AdSize() {
    }

    private void setHeight(int value) {
        this.height_ = value;
    }

    private void setWidth(int value) {
        this.width_ = value;
    }
}
