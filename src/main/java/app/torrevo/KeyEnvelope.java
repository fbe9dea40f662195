/*
 * Protobuf lite message holding an AES-CMAC key: a version number (field 1), the raw key bytes
 * (field 2) and AesCmacParams (field 3). The protobuf runtime creates, parses and inspects it
 * through dynamicMethod, using the default instance registered in the static block. The static
 * setters and clearVersion change a given instance in place, while fromBytes builds a new one from
 * serialized bytes.
 */
package app.torrevo;

import com.google.crypto.tink.proto.AesCmacParams;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

import java.util.Objects;

public final class KeyEnvelope extends GeneratedMessageLite<KeyEnvelope, KeyEnvelope.KeyEnvelopeBuilder> implements MessageLiteOrBuilder {
    private static final KeyEnvelope DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 3;
    private static volatile Parser<KeyEnvelope> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private AesCmacParams params_;
    private int version_;
    /**
     * Starts as the empty byte string, so getKeyValue never returns null; setKeyValue rejects
     * null.
     */
    private ByteString keyValue_ = ByteString.EMPTY;

    static {
        KeyEnvelope defaultInstance = new KeyEnvelope();
        DEFAULT_INSTANCE = defaultInstance;
        // Registration lets the runtime look up the default instance by class when parsing or
        // building.
        GeneratedMessageLite.registerDefaultInstance(KeyEnvelope.class, defaultInstance);
    }

    public static KeyEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setParams(KeyEnvelope keyEnvelope, AesCmacParams keyParams) {
        Objects.requireNonNull(keyEnvelope);
        Objects.requireNonNull(keyParams);
        keyEnvelope.params_ = keyParams;
    }

    public final ByteString getKeyValue() {
        return this.keyValue_;
    }

    public final AesCmacParams getParams() {
        AesCmacParams keyParams = this.params_;
        // An unset params field reads as the AesCmacParams default instance, so callers never get
        // null.
        return keyParams == null ? AesCmacParams.getDefaultInstance() : keyParams;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyEnvelope();
            case NEW_BUILDER:
                return new KeyEnvelopeBuilder();
            case BUILD_MESSAGE_INFO:
                // Names the backing fields in the same order as field numbers 1, 2 and 3.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"version_", "keyValue_", "params_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates one parser lazily, even if
                // several threads ask at once.
                Parser<KeyEnvelope> parser = PARSER;
                if (parser == null) {
                    synchronized (KeyEnvelope.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // 1 reports the message as always initialized, since it has no required fields;
                // the set request below therefore does nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static KeyEnvelopeBuilder newBuilder() {
        // createBuilder returns the builder made by the NEW_BUILDER case, hence the cast.
        return (KeyEnvelopeBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyEnvelope fromBytes(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Parsing starts from the default instance and throws InvalidProtocolBufferException on
        // malformed bytes.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static void clearVersion(KeyEnvelope keyEnvelope) {
        // Zero is the protobuf default for an int field, so the version then reads as unset.
        keyEnvelope.version_ = 0;
    }

    public static void setKeyValue(KeyEnvelope keyEnvelope, ByteString byteString) {
        Objects.requireNonNull(keyEnvelope);
        Objects.requireNonNull(byteString);
        keyEnvelope.keyValue_ = byteString;
    }

    public static final class KeyEnvelopeBuilder extends GeneratedMessageLite.Builder<KeyEnvelope, KeyEnvelopeBuilder> implements MessageLiteOrBuilder {
        public KeyEnvelopeBuilder() {
            super(KeyEnvelope.getDefaultInstance());
        }
    }
}
