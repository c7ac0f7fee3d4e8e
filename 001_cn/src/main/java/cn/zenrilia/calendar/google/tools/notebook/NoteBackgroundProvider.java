/*
 * Supplies a fixed set of note themes, each a bundle of drawable resource ids and colors read from
 * the app resources. getBackgrounds builds one theme per known name through getBackground, which
 * matches the name and fills only the fields that theme uses, leaving the rest 0. One lazily
 * created instance is shared through getInstance, but nothing is cached, so every call builds new
 * objects.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class NoteBackgroundProvider {
    /**
     * Plain data holder; a 0 in a resource field means the theme has no such drawable. As an inner
     * class, each instance also holds a reference to the provider.
     */
    public class NoteBackground{
        public String name;
        public int backgroundRes;
        public int secondaryRes;
        public int tertiaryColor;
        public int primaryColor;
        public int secondaryColor;
        public int accentColor;
        public int iconRes;
    }

    private static NoteBackgroundProvider instance;

    private NoteBackgroundProvider(){

    }

    /**
     * Locks on the class at every call, so two threads racing on the first call cannot create two
     * instances.
     */
    public static NoteBackgroundProvider getInstance(){
        synchronized (NoteBackgroundProvider.class){
            if(instance == null)
                instance = new NoteBackgroundProvider();
        }
        return instance;
    }

    /**
     * Returns six themes in order, and the list index matches the digit in each name because
     * getBackground sets the name of the branch it matched.
     */
    public ArrayList<NoteBackground> getBackgrounds(Context context){
        ArrayList<NoteBackground> list = new ArrayList<>();
        list.add(getBackground(context,"note_bg_0"));
        list.add(getBackground(context,"note_bg_1"));
        list.add(getBackground(context,"note_bg_2"));
        list.add(getBackground(context,"note_bg_3"));
        list.add(getBackground(context,"note_bg_4"));
        list.add(getBackground(context,"note_bg_5"));
        return list;
    }

    /**
     * Any name that matches no branch, including null or the empty string, falls to the last
     * branch and comes back as note_bg_0. Colors are read through the given context on every call.
     */
    public NoteBackground getBackground(Context context,String name){
        NoteBackground noteBackground = new NoteBackground();
        if(TextUtils.equals(name, "note_bg_1")){
            noteBackground.name ="note_bg_1";
            noteBackground.backgroundRes = R.drawable.note_default_background1;
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color1_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color1_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color1_accent);
            noteBackground.iconRes=R.drawable.note_default_icon1;
        }else if(TextUtils.equals(name, "note_bg_2")){
            noteBackground.name = "note_bg_2";
            noteBackground.backgroundRes = R.drawable.note_default_background2;
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color2_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color2_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color2_accent);
            noteBackground.iconRes=R.drawable.note_default_icon2;
        }else if(TextUtils.equals(name, "note_bg_3")){
            // Theme 3 sets no backgroundRes, which stays 0, and is the only matched name that sets
            // a tertiary color.
            noteBackground.name = "note_bg_3";
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color3_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color3_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color3_accent);
            noteBackground.tertiaryColor = context.getResources().getColor(R.color.note_bg_color3_tertiary);
            noteBackground.iconRes = R.drawable.note_default_icon3;
        }else if(TextUtils.equals(name, "note_bg_4")){
            noteBackground.name = "note_bg_4";
            // Themes 4 and 5 are the only ones with a secondary drawable as well as a background.
            noteBackground.backgroundRes = R.drawable.note_default_background4_config;
            noteBackground.secondaryRes = R.drawable.note_default_background4_config_sub;
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color4_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color4_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color4_accent);
            noteBackground.iconRes=R.drawable.note_default_icon4;
        }else if(TextUtils.equals(name, "note_bg_5")){
            noteBackground.name = "note_bg_5";
            noteBackground.backgroundRes = R.drawable.note_default_background5_config;
            noteBackground.secondaryRes = R.drawable.note_default_background5_config_sub;
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color5_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color5_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color5_accent);
            noteBackground.iconRes=R.drawable.note_default_icon5;
        }else {
            noteBackground.name = "note_bg_0";
            // The fallback theme sets no drawables and uses theme 3's primary color as its
            // tertiary color.
            noteBackground.tertiaryColor = context.getResources().getColor(R.color.note_bg_color3_primary);
            noteBackground.primaryColor = context.getResources().getColor(R.color.note_bg_color0_primary);
            noteBackground.secondaryColor = context.getResources().getColor(R.color.note_bg_color0_secondary);
            noteBackground.accentColor = context.getResources().getColor(R.color.note_bg_color0_accent);
            noteBackground.iconRes=R.drawable.note_default_icon0;
        }
        return noteBackground;
    }
}
