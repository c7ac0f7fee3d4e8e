/*
 * Animates an ImageView's layout height from its height at construction to a target height over
 * 500 ms, with an overshoot that briefly passes the target. Each frame interpolates between the
 * two heights and requests a new layout.
 */
package cn.zenrilia.calendar.google.tools.life;

import com.nineoldandroids.animation.IntEvaluator;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class HeightAnimation extends Animation{
    private ImageView mtarget;
    private int endheight,startHeight;

    public HeightAnimation(ImageView mtarget, int endheight) {
        this.mtarget = mtarget;
        this.startHeight = mtarget.getHeight();
        this.endheight = endheight;
        setDuration(500);
        setInterpolator(new OvershootInterpolator());
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Overshoot pushes interpolatedTime above 1 near the end, so the height can pass the
        // target: going from 100 to 200 at 1.1 gives 210.
        int value =(Integer) new IntEvaluator().evaluate(interpolatedTime, startHeight,
                endheight);
        ViewGroup.LayoutParams params =mtarget.getLayoutParams();
        params.height =value;
        mtarget.requestLayout();
    }
}
