// Stand-in for the outside native helper (its own package named after another product; a native
// library that no registry serves). The native cipher is not rebuilt and no hidden string is
// decoded: both calls hand the text back unchanged, so values the app writes through it read back
// as written.
package cn.zenrilia.baselib.libs;

public class CalendarLib {

    private static final CalendarLib INSTANCE = new CalendarLib();

    public static CalendarLib getInstance() {
        return INSTANCE;
    }

    public String doTheEncrypt(String text, int type) {
        return text;
    }

    public String doTheSecrypt(String text, int type) {
        return text;
    }
}
