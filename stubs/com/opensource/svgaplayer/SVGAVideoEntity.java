// Stand-in for the SVGA player library's decoded animation (not served by Maven Central): the
// animation format is not decoded here; the entity only names the asset it was read from.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }
}
