/*
 * Consultant profile attached to a trigram reading. It is Serializable, matching TrigramProBean,
 * which embeds it, and it keeps fee and rate as strings.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.trigram;

import java.io.Serializable;

public class TrigramConsultantBean implements Serializable {

    public String nickname;

    /**
     * 好评率
     */
    public String favorrate;

    public String fee;

    public String avatar;

    public String desc;

    public String hint;

}
