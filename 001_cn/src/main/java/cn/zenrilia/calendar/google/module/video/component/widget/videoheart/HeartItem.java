/*
 * Holds the animation state of one heart drawn by HeartRelativeLayout: its paint, opacity, frame
 * counter, tap position, scale and tilt.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoheart;

import android.graphics.Paint;

public class HeartItem {
    Paint paint;                        //画笔
    int alpha;                          //透明度
    int frameCount = 0;                 //次数
    int posX;                           //X位置
    int posY;                           //Y位置
    float scale;                        //缩放
    int rotation;                       //旋转角度
}
