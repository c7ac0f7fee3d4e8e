/*
 * Gathers the view ids of the player controls and video view from the generated R class under
 * short constant names, so other player code can refer to them through one class. Declaration
 * order does not follow the letters: idG precedes idF, idN precedes idM and idR precedes idQ.
 */
package app.mivevik.player;

import cn.zenrilia.calendar.google.R;

public final class ViewIds {
    public static final int idA = R.id.mivevik_controls_parent;
    public static final int idB = R.id.mivevik_controls_current_time;
    public static final int idC = R.id.mivevik_controls_description;
    public static final int idD = R.id.mivevik_controls_end_time;
    public static final int idE = R.id.mivevik_controls_extra_container;
    public static final int idG = R.id.mivevik_controls_interactive_container;
    public static final int idF = R.id.mivevik_controls_fast_forward_btn;
    public static final int idH = R.id.mivevik_controls_leanback_ripple;
    public static final int idI = R.id.mivevik_controls_next_btn;
    public static final int idJ = R.id.mivevik_controls_play_pause_btn;
    public static final int idK = R.id.mivevik_controls_previous_btn;
    public static final int idL = R.id.mivevik_controls_rewind_btn;
    public static final int idN = R.id.mivevik_controls_text_container;
    public static final int idM = R.id.mivevik_controls_sub_title;
    public static final int idO = R.id.mivevik_controls_title;
    public static final int idP = R.id.mivevik_controls_video_loading;
    public static final int idR = R.id.mivevik_controls_video_seek;
    public static final int idQ = R.id.mivevik_controls_video_progress;
    public static final int idS = R.id.mivevik_video_preview_image;
    /**
     * Unlike every other field here, this value is a literal number, not an R reference, so it
     * will not follow any renumbering of the generated ids.
     */
    public static final int idT = 2131301919;
    public static final int idU = R.id.mivevik_video_view;

}
