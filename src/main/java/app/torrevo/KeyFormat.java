/*
 * Protobuf lite message describing an AES-CMAC key format: its key size (field 1) and
 * AesCmacParams (field 2). The protobuf runtime creates, parses and inspects it through
 * dynamicMethod, using the default instance registered in the static block. fromBytes parses
 * serialized bytes into a new instance, and the getters read its fields with defaults for unset
 * ones.
 */
package app.torrevo;

import com.google.crypto.tink.proto.AesCmacParams;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public final class KeyFormat extends GeneratedMessageLite<KeyFormat, KeyFormat.KeyFormatBuilder> implements MessageLiteOrBuilder {
    private static final KeyFormat DEFAULT_INSTANCE;
    public static final int KEY_SIZE_FIELD_NUMBER = 1;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile Parser<KeyFormat> PARSER;
    /**
     * Zero until set or parsed, as for any unset protobuf int field.
     */
    private int keySize_;
    private AesCmacParams params_;

    static {
        KeyFormat defaultInstance = new KeyFormat();
        DEFAULT_INSTANCE = defaultInstance;
        // Registered so the runtime can find the default instance by class when parsing or
        // building.
        GeneratedMessageLite.registerDefaultInstance(KeyFormat.class, defaultInstance);
    }

    public static KeyFormat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyFormat fromBytes(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Parsing starts from the default instance and throws InvalidProtocolBufferException on
        // malformed bytes.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public final int getKeySize() {
        return this.keySize_;
    }

    public final AesCmacParams getParams() {
        AesCmacParams keyParams = this.params_;
        // Falls back to the AesCmacParams default instance, so an unset field never yields null.
        return keyParams == null ? AesCmacParams.getDefaultInstance() : keyParams;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyFormat();
            case NEW_BUILDER:
                return new KeyFormatBuilder();
            case BUILD_MESSAGE_INFO:
                // Backing fields are listed in field-number order, key size then params.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"keySize_", "params_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // A volatile PARSER with a locked second check builds the shared parser only once,
                // lazily.
                Parser<KeyFormat> parser = PARSER;
                if (parser == null) {
                    synchronized (KeyFormat.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // There are no required fields, so the memoized initialized state is always true
                // and setting it does nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class KeyFormatBuilder extends GeneratedMessageLite.Builder<KeyFormat, KeyFormatBuilder> implements MessageLiteOrBuilder {
        public KeyFormatBuilder() {
            // New builders start from the default instance, so an untouched builder yields a key
            // size of 0 and no params.
            super(KeyFormat.getDefaultInstance());
        }
    }
}
