/*
 * Maps mold ids 6 and 11 to 7 on wide screens; every other case returns the id unchanged.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

public class MoldIdMapper {
    public static int mapMoldId(int moldId) {
        if ((moldId == 6 || moldId == 11) && ApkInstaller.isWideScreen()) {
            return 7;
        }
        return moldId;
    }
}
