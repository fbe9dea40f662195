/*
 * Defines a protobuf-lite message with an int version at field number 1 and a byte-string key
 * value at field number 2, on Tink's shaded runtime. A static default instance, created and
 * registered in the static initializer, underlies builders, the lazily built parser and parseFrom.
 * The runtime reaches the rest through dynamicMethod. The static clearVersion and setKeyValue
 * helpers modify whatever instance they are passed.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public final class VersionedKeyValuePair extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<
        VersionedKeyValuePair, VersionedKeyValuePair.VersionedKeyValuePairBuilder>
        implements MessageLiteOrBuilder {

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    /**
     * @return The version.
     */
    public final int getVersion() {
        return version_;
    }

    /**
     * Resets the version of the given message to 0.
     */
    public static void clearVersion(VersionedKeyValuePair message) {

        // After this call getVersion() returns 0, the same value a fresh instance holds. Passing
        // getDefaultInstance() would change the shared default that builders and the parser rely
        // on.
        message.version_ = 0;
    }

    /**
     * This number 2 matches VersionedKeyValueBlob, whereas VersionedKeyValue and
     * VersionedKeyValueRecord use 3 for the same field name.
     */
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    /**
     * Initialized to ByteString.EMPTY, so a new or default message yields an empty value instead
     * of null.
     */
    private ByteString keyValue_ = ByteString.EMPTY;

    /**
     * the bytes of the raw key contained each version
     *
     * <code>bytes key_value = 2;</code>
     *
     * @return The keyValue.
     */
    public final ByteString getKeyValue() {
        return keyValue_;
    }

    /**
     * the bytes of the raw key contained each version
     *
     * <code>bytes key_value = 2;</code>
     *
     * @param message The message to change.
     * @param value The keyValue to set.
     */
    public static void setKeyValue(VersionedKeyValuePair message, ByteString value) {
        // rejects null
        Class<?> valueClass = value.getClass();

        // getClass() above throws NullPointerException for null before this assignment, leaving
        // the previous value as it was. A non-null ByteString is kept by reference.
        message.keyValue_ = value;
    }

    public static VersionedKeyValuePair parseFrom(
            ByteString data,
            com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        // DEFAULT_INSTANCE serves as the parsing prototype. Malformed input raises
        // InvalidProtocolBufferException.
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static VersionedKeyValuePairBuilder newBuilder() {
        // The cast matches what the NEW_BUILDER case returns, a VersionedKeyValuePairBuilder.
        return (VersionedKeyValuePairBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class VersionedKeyValuePairBuilder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    VersionedKeyValuePair, VersionedKeyValuePairBuilder>
            implements MessageLiteOrBuilder {
        // Construct using app.torrevo.VersionedKeyValuePair.newBuilder()
        public VersionedKeyValuePairBuilder() {
            // A builder is seeded with the shared default, so it starts at version 0 with an empty
            // key value.
            super(VersionedKeyValuePair.getDefaultInstance());
        }
    }

    @Override
    protected final Object dynamicMethod(
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new VersionedKeyValuePair();
            }
            case NEW_BUILDER: {
                return new VersionedKeyValuePairBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                // Passes the Java field names version_ and keyValue_ to newMessageInfo. Renaming
                // either field requires changing these strings as well.
                Object[] objects = new Object[]{
                        "version_",
                        "keyValue_",
                };
                String info = "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValuePair> parser = PARSER;
                // Double-checked lazy creation: reading the volatile PARSER a second time inside
                // the lock means only the first caller constructs and stores a parser.
                if (parser == null) {
                    synchronized (VersionedKeyValuePair.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<VersionedKeyValuePair>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Every instance reports itself as initialized (1). The SET case records nothing.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        // Reached only by MethodToInvoke values that none of the cases handle.
        throw new UnsupportedOperationException();
    }


    private static final VersionedKeyValuePair DEFAULT_INSTANCE;

    static {
        VersionedKeyValuePair defaultInstance = new VersionedKeyValuePair();
        // Storing the field before registering means the registry and getDefaultInstance both
        // refer to this one object.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                VersionedKeyValuePair.class, defaultInstance);
    }

    public static VersionedKeyValuePair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValuePair> PARSER;
}
