/*
 * Turns a raw config map into typed picker settings: a source, a list of media types, and capture
 * options for video, audio and images. All parsing happens in the constructor, so an instance is
 * either fully built with final fields or construction fails with an exception. String choices are
 * matched against each enum's text, while numeric options must arrive as BigDecimal and fall back
 * to -1 when absent. The option holders are inner classes, so each one belongs to the
 * DocumentPickerParams that built it.
 */
package com.lanritec.mobile.documentpicker;

import com.lanritec.mobile.documentpicker.DocumentPickerException.ErrorType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A container class for document picker parameters
 *
 */
public class DocumentPickerParams {

    /**
     * BOTH has empty text, so an empty string selects it just as a missing value does.
     */
    public enum Source {
        CAPTURE("capture"),
        LIBRARY("library"),
        BOTH("");

        private final String text;

        Source(String text) {
            this.text = text;
        }

        static Source parse(String value) throws DocumentPickerException {
            if (value != null) {
                for (final Source source : Source.values()) {
                    // String.matches treats the enum text as a regular expression that must match
                    // the whole value, so only exactly 'capture' matches CAPTURE and 'Capture'
                    // fails. BOTH's empty pattern matches only the empty string.
                    if (value.matches(source.text)) {
                        return source;
                    }
                }

                // Any non-null value that matches no constant is rejected here with the
                // IN_USE_ERROR type.
                throw new DocumentPickerException(ErrorType.IN_USE_ERROR, "Invalid source value: '" + value + "'");
            } else {
                return BOTH;
            }

        }
    }

    public enum Type {
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        ANY("");

        private final String text;

        Type(String text) {
            this.text = text;
        }

        /**
         * Uses the same whole-value regex matching as Source.parse: the empty string and null both
         * give ANY, and any other unmatched value throws.
         */
        static Type parse(String value) throws DocumentPickerException {
            if (value != null) {
                for (final Type type : Type.values()) {
                    if (value.matches(type.text)) {
                        return type;
                    }
                }

                throw new DocumentPickerException(ErrorType.IN_USE_ERROR, "Invalid type value: '" + value + "'");
            } else {
                return ANY;
            }
        }
    }

    /**
     * Each preset pairs a shorter-edge size with a bitrate, and NATIVE uses Integer.MAX_VALUE for
     * both.
     */
    public enum VideoPreset {
        NATIVE("native", Integer.MAX_VALUE, Integer.MAX_VALUE),
        P1080("1080p", 1080, 17000000),
        P720("720p", 720, 12000000),
        P540("540p", 540, 6000000),
        P360("360p", 360, 5000000);

        public final int shorterEdge;
        public final int bitrate;
        public final String name;

        VideoPreset(String name, int shorterEdge, int bitrate) {
            this.name = name;
            this.shorterEdge = shorterEdge;
            this.bitrate = bitrate;
        }

        static VideoPreset parse(String value) throws DocumentPickerException {
            if (value != null) {
                for (final VideoPreset quality : VideoPreset.values()) {
                    // Matching uses name, so '720p' selects P720 with shorterEdge 720 and bitrate
                    // 12000000. Because no preset has empty text, an empty string throws while
                    // null gives NATIVE.
                    if (value.matches(quality.name)) {
                        return quality;
                    }
                }

                throw new DocumentPickerException(ErrorType.IN_USE_ERROR, "Invalid video preset value: '" + value + "'");
            } else {
                return NATIVE;
            }
        }
    }

    /**
     * These are non-static inner classes, so constructing one needs an enclosing
     * DocumentPickerParams, which the parse methods below supply implicitly.
     */
    public class AdditionalParameters{
        public final boolean saveToLibrary;

        public AdditionalParameters(boolean saveToLibrary) {
            this.saveToLibrary = saveToLibrary;
        }
    }

    public  class VideoParameters extends AdditionalParameters {
        public final int maxDuration;
        public final VideoPreset videoPreset;


        public VideoParameters(boolean saveToLibrary, VideoPreset videoPreset, int maxDuration) {
            super(saveToLibrary);
            this.videoPreset = videoPreset;
            this.maxDuration = maxDuration;
        }
    }

    public class AudioParameters extends AdditionalParameters {
        public final int maxDuration;

        public AudioParameters(int maxDuration) {
            // Audio takes no saveToLibrary option, so the flag is fixed at false.
            super(false);
            this.maxDuration = maxDuration;
        }
    }

    public class ImageParameters extends AdditionalParameters {
        public final int longerEdge;
        public final int imageQuality;

        public ImageParameters(boolean saveToLibrary, int imageQuality, int longerEdge) {
            super(saveToLibrary);
            this.imageQuality = imageQuality;
            this.longerEdge = longerEdge;
        }
    }

    private final List<Type> types;
    private final Source source;
    private final VideoParameters videoCaptureParams;
    private final AudioParameters audioCaptureParams;
    private final ImageParameters imageCaptureParams;

    /**
     * Create a new set of plugin params.
     * @throws DocumentPickerException if a parse error occurs
     */
    public DocumentPickerParams(Map config) throws DocumentPickerException  {
        // Fields are parsed in this order, so a bad source is reported before a bad type or video
        // preset. The audio and image parsers throw no DocumentPickerException, though a wrong
        // value type still fails the cast.
        source = Source.parse((String) config.get("source"));
        types = parseType(config.get("type"));
        videoCaptureParams = parseVideoParams((Map) config.get("videoParams"));
        audioCaptureParams = parseAudioParams((Map) config.get("audioParams"));
        imageCaptureParams = parseImageParameters((Map) config.get("imageParams"));
    }

    private AudioParameters parseAudioParams(final Map param) {
        AudioParameters audioParameters;

        if (param != null && param.get("maxDuration") != null) {
            // The number must be a BigDecimal, and any other type throws ClassCastException.
            // intValue truncates, so 12.9 becomes 12.
            int parsedMaxDuration = ((BigDecimal) param.get("maxDuration")).intValue();
            audioParameters = new AudioParameters(parsedMaxDuration);
        } else {
            // -1 marks an absent maxDuration, including when audioParams exists but lacks that
            // key.
            audioParameters = new AudioParameters(-1);
        }

        return audioParameters;
    }

    private ImageParameters parseImageParameters(final Map config) {
        final ImageParameters imageParameters;
        if(config == null) {
            imageParameters = new ImageParameters(false, -1, -1);
        } else {
            // Each numeric key is read independently, so {longerEdge: 1920} gives longerEdge 1920
            // and quality -1.
            final int parsedLongerEdge = (config.get("longerEdge") != null) ? ((BigDecimal)config.get("longerEdge")).intValue() : -1;
            final int parsedImageQuality = (config.get("quality") != null) ? ((BigDecimal)config.get("quality")).intValue() : -1;

            // Only a Boolean TRUE enables saving; a missing key, false, or a non-Boolean such as
            // the string 'true' all give false.
            imageParameters = new ImageParameters(Boolean.TRUE.equals(config.get("saveToLibrary")), parsedImageQuality, parsedLongerEdge);
        }

        return imageParameters;
    }

    private List<Type> parseListType(List listParam) throws DocumentPickerException {
        List<Type> parsedListType;

        // An empty list is treated like an absent type and yields [ANY].
        if (listParam.isEmpty()) {
            parsedListType = Collections.singletonList(Type.ANY);
        } else {
            final List<Type> mutableList = new ArrayList<>(listParam.size());

            for (final Object value : listParam) {
                // Each element must be a String, or null, which becomes ANY; any other element
                // type throws ClassCastException. Order and duplicates are kept, so ['image',
                // 'image'] yields [IMAGE, IMAGE].
                mutableList.add(Type.parse((String) value));
            }

            // Callers cannot modify the result, in line with the singleton lists returned by the
            // other branches.
            parsedListType = Collections.unmodifiableList(mutableList);
        }

        return parsedListType;
    }

    /**
     * Parse type parameter
     */
    private List<Type> parseType(final Object objectParam) throws DocumentPickerException {
        List<Type> parsedType;

        // Three shapes are accepted, namely missing, a single string or a list, and every result
        // holds at least one Type.
        if (objectParam == null) {
            parsedType = Collections.singletonList(Type.ANY);
        } else if (objectParam instanceof String) {
            parsedType = Collections.singletonList(Type.parse((String) objectParam));
        } else if (objectParam instanceof List) {
            parsedType = parseListType((List) objectParam);
        } else {
            // Any other value, such as a number or a map, is rejected with IN_USE_ERROR.
            throw new DocumentPickerException(ErrorType.IN_USE_ERROR, "Invalid type object: '" + objectParam + "'");
        }

        return parsedType;
    }

    private VideoParameters parseVideoParams(final Map configMap) throws DocumentPickerException {
        final VideoParameters parsedVideoParams;

        if(configMap == null) {
            parsedVideoParams = new VideoParameters(false, VideoPreset.NATIVE, -1);
        } else {
            // Unlike the numeric keys, preset can throw: a present but unknown preset string
            // aborts the whole constructor.
            final VideoPreset parsedVideoPreset = (configMap.get("preset") != null) ? VideoPreset.parse((String) configMap.get("preset")) : VideoPreset.NATIVE;
            final int parsedDuration = (configMap.get("maxDuration") != null) ? ((BigDecimal)configMap.get("maxDuration")).intValue() : -1;

            // As with images, only a Boolean TRUE under saveToLibrary turns saving on.
            parsedVideoParams = new VideoParameters(Boolean.TRUE.equals(configMap.get("saveToLibrary")), parsedVideoPreset, parsedDuration);
        }

        return parsedVideoParams;
    }

    public AudioParameters getAudioCaptureParams() {
        return audioCaptureParams;
    }

    public ImageParameters getImageCaptureParams() {
        return imageCaptureParams;
    }

    public Source getSource() {
        return source;
    }

    public List<Type> getTypes() {
        return types;
    }

    public VideoParameters getVideoCaptureParams() {
        return videoCaptureParams;
    }

    @Override
    public String toString() {
        // Only source and types appear in the text, and the capture parameter objects are left
        // out.
        return "{ source=" + source + "; types=" + types + "}";
    }
}
