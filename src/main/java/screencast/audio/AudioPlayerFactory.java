/*
 * Serves roles chosen by kind. The no-argument constructor stores an AudioConfig that create pairs
 * with a new RawAudioSink. construct builds a kind 1 instance that maps each enum constant to the
 * name an AnnotationIntrospector gives it. toString shows a role name only for kind 2.
 */
package screencast.audio;


import com.dalsaria.screencast.mirror_common.player.AudioRenderer;
import com.fasterxml.jackson.core.io.SerializedString;
import com.fasterxml.jackson.databind.AnnotationIntrospector;

import audio.RawAudioSink;
import audio2.AudioConfig;
import app.common.util.PlayerFactory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class AudioPlayerFactory
        implements PlayerFactory {

    // selects what this instance holds: 0 audio config, 1 enum value map, 2 run-as role name
    public final int kind;
    public final Object config;

    public AudioPlayerFactory() {
        kind = 0;
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.sampleRateInHz = 44100;
        audioConfig.channelConfig = 12;
        audioConfig.audioEncoding = 2;
        config = audioConfig;
    }

    public static AudioPlayerFactory construct(Class enumClass, AnnotationIntrospector introspector) {
        // A constant with its own body has an anonymous subclass as its class, so the superclass
        // is used. For a plain enum the superclass is Enum, so enumClass itself is used, and most
        // non-enum classes give null here.
        Enum[] enumConstants = (Enum[]) (enumClass.getSuperclass() != Enum.class ? enumClass.getSuperclass() : enumClass).getEnumConstants();
        if (enumConstants == null) {
            throw new IllegalArgumentException("Can not determine enum constants for Class ".concat(enumClass.getName()));
        }
        HashMap map = new HashMap<>();
        for (Enum constant : enumConstants) {
            String name = introspector.findEnumValue(constant);
            map.put(constant, new SerializedString(name));
        }
        return new AudioPlayerFactory(map);
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 2:
                return "RoleRunAsToken(" + (String) config + ")";
            default:
                return super.toString();
        }
    }

    public AudioPlayerFactory(Map map) {
        kind = 1;
        // EnumMap cannot find the key type of an empty HashMap and throws
        // IllegalArgumentException, so an enum with no constants fails in construct.
        config = new EnumMap<>(map);
    }

    @Override
    public final Object create() {
        RawAudioSink decoder = new RawAudioSink();
        // The cast holds only for kind 0; a kind 1 instance holds an EnumMap and throws
        // ClassCastException here.
        return new AudioRenderer((AudioConfig) config, decoder);
    }
}
