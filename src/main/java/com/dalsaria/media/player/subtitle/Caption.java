package com.dalsaria.media.player.subtitle;

/**
 * A subtitle cue: start and end times, raw and processed text, plus optional style and region. The
 * text fields start empty, not null.
 */
public class Caption {


    public Time start;
    public Time end;
    public String rawContent = "";
    public String content = "";
    public Style style;
    public Region region;

    public Caption() {
        super();
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Caption{");
        sb.append(start).append("..").append(end);
        // Only the style's iD is printed, or "null" when no style is set.
        sb.append(", ").append(style == null ? null : style.iD);
        sb.append(", ").append(region).append(": ");
        sb.append(content).append('}');
        return sb.toString();
    }
}
