/*
 * Plays a one-second burst of dots flying outward from the view's center over a translucent dark
 * background. startAnimation builds four groups of straight random paths and starts a 50 ms
 * handler loop. Each tick advances every dot's distance through advanceLanes and requests a
 * redraw, and onDraw places each dot on its path and fades it as time passes. The three share
 * elapsedTime, lanePositions and the path measures.
 */
package cn.zenrilia.calendar.google.tools.pubnotice.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import cn.zenrilia.calendar.google.R;

/**
 * 内部的动画为采样，总时长为1s，20帧/s
 */
public class PublicNoticePunchAnimationView extends View {


    /**
     * 分为4跳路，每跳路有多个点
     */
    private int[] pathCounts = new int[4];
    /**
     * One PathMeasure per path, used for its length when advancing and for getPosTan when drawing;
     * rows are rebuilt on every start.
     */
    private PathMeasure[][] pathMeasures = new PathMeasure[4][];
    // 表示坐标值的长度为2的数组，下标为0的值表示x坐标，下标为1的值表示y坐标
    private float[] currentPos = new float[2];
    private float progress;
    private int position;
    private int alpha;
    /**
     * 速度因子，随进度从1.5递减到0
     */
    private float speedFactor = 1.5f;

    /**
     * Distance in pixels each dot has travelled along its path, indexed like pathMeasures; fresh
     * zeroed arrays on each start put every dot back at the center.
     */
    private int[][] lanePositions = new int[4][];

    /**
     * Milliseconds since start, raised by 50 per tick and stopped by the handler at 1000;
     * progress, speed and alpha all derive from it.
     */
    private int elapsedTime;

    private Paint innerPaint;
    private Paint outerPaint;


    public PublicNoticePunchAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PublicNoticePunchAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        setBackgroundColor(getResources().getColor(R.color.Black_TRANSLUCENT40));
        // 初始化画笔 内圈画笔
        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(getResources().getColor(R.color.Revolve_E3B938));
        innerPaint.setAntiAlias(true);

        // 初始化画笔 外圈画笔
        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setColor(getResources().getColor(R.color.Revolve_9F262E));
        outerPaint.setAntiAlias(true);
    }


    /**
     * Needs the view laid out: with a height under 3, getHeight()/2 or maxDistance/5 is 0 and
     * Random.nextInt throws. Calling again replaces all paths and restarts the loop.
     */
    public void startAnimation() {

        // 每次开始都将使用时间置为零
        elapsedTime = 0;

        Path[][] paths = new Path[4][];

        Random random = new Random();

        // Each value is 15 to 24, so every group gets the same 30 to 48 paths; the first left1
        // head left of center, the rest right.
        int left1 = random.nextInt(10) + 15;
        int right1 = random.nextInt(10) + 15;


        for (int i = 0; i < 4; i++) {

            pathCounts[i] = left1 + right1;
            paths[i] = new Path[pathCounts[i]];
            pathMeasures[i] = new PathMeasure[pathCounts[i]];
            // 每条路径已行驶的距离
            lanePositions[i] = new int[pathCounts[i]];


            int drawStartX = getWidth() / 2;
            int drawStartY = getHeight() / 2;
            // 最大距离为画布高度的两倍，切分为5份，每条跑道的距离落在其中一份内
            int maxDistance = getHeight() * 2;

            for (int j = 0; j < pathCounts[i]; j++) {
                paths[i][j] = new Path();
                int rightEndX;
                if (j < left1) {
                    rightEndX = getWidth() / 2 - random.nextInt(getHeight() / 2);
                } else {
                    rightEndX = getWidth() / 2 + random.nextInt(getHeight() / 2);
                }
                int rightEndY = random.nextInt(getHeight());
                // 设置路径的起始点
                paths[i][j].moveTo(drawStartX, drawStartY);
                // 终点相对起点在X轴上的偏移
                int circleRight = 0;
                // 路径长度的平方
                double startPointLength = Math.pow(random.nextInt(maxDistance / 5) + (5 - i - 1) * maxDistance / 5, 2) * 1.0f;
                // 线性方程的斜率K
                float k = (rightEndY - drawStartY) * 1.0f / (rightEndX - drawStartX);
                // The squared length L² is split along slope k: dx = sqrt(L²/(k²+1)) and dy =
                // |dx·k|, so the end lies L from the center toward the random point; a vertical
                // line gives infinite k, dx 0 and dy L. With height 1000, group 0 gets L in
                // 1600–1999 and group 3 in 400–799.
                circleRight = (int) Math.sqrt(startPointLength / (Math.pow(k, 2) + 1));
                // 终点相对起点在Y轴上的偏移
                int circleBottom = rightEndX == drawStartX ? (int) Math.sqrt(startPointLength) : (int) (Math.abs(circleRight * k));
                // These signs restore the direction lost to sqrt and abs, so the end goes left or
                // right, up or down, as the random point does.
                int endX = rightEndX > drawStartX ? (drawStartX + circleRight) : (drawStartX - circleRight);
                int endY = rightEndY < drawStartY ? (drawStartY - circleBottom) : (drawStartY + circleBottom);
                paths[i][j].lineTo(endX, endY);
                pathMeasures[i][j] = new PathMeasure(paths[i][j], false);
            }
        }
        // Dropping queued ticks first keeps a restart from running two loops at once.
        frameHandler.removeMessages(100);
        frameHandler.sendEmptyMessage(100);
    }

    /**
     * Speed falls from 1.425 at the first tick to 0 at the twentieth, so the steps sum to 0.075 ×
     * 9.5 ≈ 0.71 of each path length, less after int truncation.
     */
    private void advanceLanes() {
        progress = elapsedTime * 1.0f / 1000f;
        speedFactor = (float) ((1 - progress) * 1.5);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < pathCounts[i]; j++) {
                lanePositions[i][j] += (int) (pathMeasures[i][j].getLength() / 20 * speedFactor);
            }
        }
    }

    /**
     * Runs on the main looper and reposts itself every 50 ms until 1000 ms, giving 20 ticks.
     */
    private Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                postInvalidate();
                elapsedTime += 50;
                advanceLanes();
                if (elapsedTime < 1000) {
                    sendEmptyMessageDelayed(100, 50);
                }
            }
        }
    };

    /**
     * Before any start every pathCounts entry is 0, so only the background is drawn. Alpha fades
     * linearly: 255 at 0 ms, 127 at 500 ms, 0 at 1000 ms.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < pathCounts[i]; j++) {
                // 获取当前时间占总时间的比例
                progress = elapsedTime * 1.0f / 1000f;
                speedFactor = (float) ((1 - progress) * 1.5);
                // 根据比例计算当前位置
                position = lanePositions[i][j];
                pathMeasures[i][j].getPosTan(position, currentPos, null);
                lanePositions[i][j] = position;
                alpha = (int) ((1 - progress) * 255);
                innerPaint.setAlpha(alpha);
                outerPaint.setAlpha(alpha);
                // The radius-3 circle goes first so the radius-2 one stays on top, leaving a
                // one-pixel rim.
                canvas.drawCircle(currentPos[0], currentPos[1], 3f, outerPaint);
                canvas.drawCircle(currentPos[0], currentPos[1], 2f, innerPaint);
            }
        }
    }


}
