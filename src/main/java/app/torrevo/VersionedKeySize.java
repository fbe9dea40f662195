/*
 * Defines a protobuf-lite message with two int fields, a version at field number 1 and a key size
 * at field number 2, on Tink's shaded runtime. A registered static default instance seeds
 * builders, the lazily created parser and parseFrom. The runtime obtains instances, builders,
 * schema info and the parser through dynamicMethod. Only the key size has a getter, and nothing in
 * this class writes either field directly.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

/**
 * holds a version and a key size
 */
public final class VersionedKeySize extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<
        VersionedKeySize, VersionedKeySize.VersionedKeySizeBuilder>
        implements MessageLiteOrBuilder {

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    /**
     * Holds the int default of 0 on a new or default instance, which is what getKeySize then
     * returns.
     */
    private int keySize_;

    /**
     * @return The keySize.
     */
    public final int getKeySize() {
        return keySize_;
    }

    public static VersionedKeySize parseFrom(
            ByteString data,
            com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        // Uses DEFAULT_INSTANCE as the prototype for GeneratedMessageLite.parseFrom. Malformed
        // bytes raise InvalidProtocolBufferException.
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final class VersionedKeySizeBuilder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    VersionedKeySize, VersionedKeySizeBuilder>
            implements MessageLiteOrBuilder {
        public VersionedKeySizeBuilder() {
            // Each builder begins from the shared default instance, with both fields at 0.
            super(VersionedKeySize.getDefaultInstance());
        }
    }

    @Override
    protected final Object dynamicMethod(
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new VersionedKeySize();
            }
            case NEW_BUILDER: {
                return new VersionedKeySizeBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                // Lists both Java field names, version_ first, for newMessageInfo. The strings
                // have to match the field declarations above, so renaming a field means changing
                // this array too.
                Object[] objects = new Object[]{
                        "version_",
                        "keySize_",
                };
                String info = "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeySize> parser = PARSER;
                // The volatile PARSER is re-read inside the class lock, so two callers racing past
                // the first null check still store only one parser.
                if (parser == null) {
                    synchronized (VersionedKeySize.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<VersionedKeySize>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always answers 1, meaning the message is initialized. The matching SET case
                // stores nothing.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        // Only MethodToInvoke values that no case above handles end up here.
        throw new UnsupportedOperationException();
    }


    private static final VersionedKeySize DEFAULT_INSTANCE;

    static {
        VersionedKeySize defaultInstance = new VersionedKeySize();
        // The default is stored first and then registered with GeneratedMessageLite, so lookups by
        // class find the same object that getDefaultInstance returns.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                VersionedKeySize.class, defaultInstance);
    }

    public static VersionedKeySize getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeySize> PARSER;
}
