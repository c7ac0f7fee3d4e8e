package cn.zenrilia.calendar.google.settings.skin;

public class BgSkinDefaults {
}
