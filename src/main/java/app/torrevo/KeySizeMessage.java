/*
 * Defines a protobuf-lite message carrying one int key size, built on Tink's shaded runtime. A
 * static initializer creates and registers a shared default instance, which seeds builders, the
 * lazily created parser and parseFrom. The runtime obtains instances, builders, schema info and
 * the parser through dynamicMethod. The static setKeySize bypasses the builder and writes straight
 * into whatever instance it is given.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public final class KeySizeMessage extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<
        KeySizeMessage, KeySizeMessage.KeySizeMessageBuilder>
        implements MessageLiteOrBuilder {

    public static final int KEY_SIZE_FIELD_NUMBER = 1;
    /**
     * Starts at the int default of 0, so getKeySize on a new or default message returns 0 until
     * setKeySize stores 64.
     */
    private int keySize_;

    /**
     * @return The keySize.
     */
    public final int getKeySize() {
        return keySize_;
    }

    /**
     * Sets the key size of the given message to 64.
     *
     * @param message The message to change.
     */
    public static void setKeySize(KeySizeMessage message) {

        // The write lands in the passed object itself. Calling this on getDefaultInstance() would
        // therefore change the default that every builder and parser in this class starts from. A
        // null message throws NullPointerException.
        message.keySize_ = 64;
    }

    public static KeySizeMessage parseFrom(
            ByteString data,
            com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        // Delegates to GeneratedMessageLite.parseFrom with DEFAULT_INSTANCE as the prototype.
        // Bytes that cannot be parsed raise InvalidProtocolBufferException instead of returning a
        // message.
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static KeySizeMessageBuilder newBuilder() {
        // The cast holds because the NEW_BUILDER case in dynamicMethod returns a
        // KeySizeMessageBuilder.
        return (KeySizeMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class KeySizeMessageBuilder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    KeySizeMessage, KeySizeMessageBuilder>
            implements MessageLiteOrBuilder {
        // Construct using app.torrevo.KeySizeMessage.newBuilder()
        public KeySizeMessageBuilder() {
            // A new builder is seeded with the shared default, so its key size begins at 0.
            super(KeySizeMessage.getDefaultInstance());
        }
    }

    @Override
    protected final Object dynamicMethod(
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new KeySizeMessage();
            }
            case NEW_BUILDER: {
                return new KeySizeMessageBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names the single Java field that newMessageInfo pairs with the info string.
                Object[] objects = new Object[]{
                        "keySize_"
                };
                String info = "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.crypto.tink.shaded.protobuf.Parser<KeySizeMessage> parser = PARSER;
                // This is lazy, double-checked creation: the volatile PARSER is checked again
                // inside the class lock, so only one parser is ever stored.
                if (parser == null) {
                    synchronized (KeySizeMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<KeySizeMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // The message always reports itself as initialized, and
                // SET_MEMOIZED_IS_INITIALIZED keeps nothing.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        // Reached only for MethodToInvoke values that the switch does not handle.
        throw new UnsupportedOperationException();
    }


    private static final KeySizeMessage DEFAULT_INSTANCE;

    static {
        KeySizeMessage defaultInstance = new KeySizeMessage();
        // DEFAULT_INSTANCE is set before registerDefaultInstance publishes the same object for
        // lookup by class.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                KeySizeMessage.class, defaultInstance);
    }

    public static KeySizeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<KeySizeMessage> PARSER;
}
