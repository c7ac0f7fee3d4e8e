package cn.zenrilia.calendar.google.bean.gson;

/**
 * One shared image: its address and size, kept under the "img", "width" and "height" keys that
 * the share JSON uses.
 */
public class ImgWrapper {
    public String img = "";
    public int width;
    public int height;

    public ImgWrapper(String img, int width, int height) {
        this.img = img;
        this.width = width;
        this.height = height;
    }
}
