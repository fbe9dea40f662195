/*
 * Holds int handles for fraction resources, read through Resources.getFraction, each 0x7f0a plus
 * an entry number, so none can equal an R$drawable handle, whose second byte is 0x08.
 */
package com.dalsaria.screencast.dlna;

@SuppressWarnings("all")
public final class R$fraction {

    /**
     * Entries run here without a gap from 0 to 10: 0x7f0a0000 is 2131361792, and
     * lb_view_dimmed_level is that plus 10.
     */
    public final static int lb_browse_header_unselect_alpha  = 2131361792; // 0x7f0a0000

    public final static int lb_browse_rows_scale  = 2131361793; // 0x7f0a0001

    public final static int lb_focus_zoom_factor_large  = 2131361794; // 0x7f0a0002

    public final static int lb_focus_zoom_factor_medium  = 2131361795; // 0x7f0a0003

    public final static int lb_focus_zoom_factor_small  = 2131361796; // 0x7f0a0004

    public final static int lb_focus_zoom_factor_xlarge  = 2131361797; // 0x7f0a0005

    public final static int lb_focus_zoom_factor_xsmall  = 2131361798; // 0x7f0a0006

    public final static int lb_search_bar_speech_orb_max_level_zoom  = 2131361799; // 0x7f0a0007

    public final static int lb_search_orb_focused_zoom  = 2131361800; // 0x7f0a0008

    public final static int lb_view_active_level  = 2131361801; // 0x7f0a0009

    public final static int lb_view_dimmed_level  = 2131361802; // 0x7f0a000a

}
