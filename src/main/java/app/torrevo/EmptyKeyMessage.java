/*
 * Defines a field-less protobuf-lite message on Tink's shaded runtime. A static initializer
 * creates and registers one shared default instance, and that instance backs the builder, the
 * lazily created parser and parseFrom. The runtime reaches everything else through dynamicMethod,
 * which hands out new instances, builders, schema info, the default and the parser on request.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public final class EmptyKeyMessage extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<
        EmptyKeyMessage, EmptyKeyMessage.EmptyKeyMessageBuilder>
        implements MessageLiteOrBuilder {

    public static EmptyKeyMessage parseFrom(
            ByteString data,
            com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        // Parsing goes through GeneratedMessageLite.parseFrom with DEFAULT_INSTANCE as the
        // prototype. Malformed bytes surface as InvalidProtocolBufferException.
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final class EmptyKeyMessageBuilder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    EmptyKeyMessage, EmptyKeyMessageBuilder>
            implements MessageLiteOrBuilder {
        public EmptyKeyMessageBuilder() {
            // Each builder starts from the shared default instance.
            super(EmptyKeyMessage.getDefaultInstance());
        }
    }

    @Override
    protected final Object dynamicMethod(
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The runtime passes one MethodToInvoke at a time. Any value that none of the cases
        // matches falls through to the UnsupportedOperationException at the end.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new EmptyKeyMessage();
            }
            case NEW_BUILDER: {
                return new EmptyKeyMessageBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                // No field-name table is passed, so newMessageInfo gets only the info string.
                Object[] objects = null;
                String info = "\0\0";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.crypto.tink.shaded.protobuf.Parser<EmptyKeyMessage> parser = PARSER;
                // PARSER is volatile and is re-read under the class lock, so callers that race
                // here all end up with the same single parser.
                if (parser == null) {
                    synchronized (EmptyKeyMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<EmptyKeyMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // The constant 1 reports the message as initialized. The SET case below stores
                // nothing.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final EmptyKeyMessage DEFAULT_INSTANCE;

    static {
        EmptyKeyMessage defaultInstance = new EmptyKeyMessage();
        // The field is assigned before registration, so it already holds the instance by the time
        // the runtime can look the instance up by class.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                EmptyKeyMessage.class, defaultInstance);
    }

    public static EmptyKeyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<EmptyKeyMessage> PARSER;
}
