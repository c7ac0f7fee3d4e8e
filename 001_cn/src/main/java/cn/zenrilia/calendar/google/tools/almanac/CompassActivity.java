/*
 * Shows a compass dial that marks the directions of five deities for one date and lets the user
 * pick which deity to highlight. The start method packs the date, the deity data array and a
 * default index into the Intent. onCreate sizes the content area, builds a GodDirectionView from
 * that array and, 100 ms later, selects a deity through the same onClick path that the five
 * buttons use. While the activity is resumed, orientation sensor readings are smoothed into an
 * azimuth that turns the dial, and clear pitch or roll changes trigger a tilt update. The share
 * button builds text from the date and the 财神 direction and captures the content area as an image.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.CompassGodView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

public class CompassActivity extends EFragmentActivity implements SensorEventListener, View.OnClickListener, MessageHandler {

    private SensorManager sensorManager;
    private AccelerateInterpolator interpolator;
    /**
     * Running dial angle in degrees, kept in [0, 360) after each smoothed update; it starts at 0,
     * so the first reading is compared against north.
     */
    private float smoothedAzimuth = 0f;
    /**
     * Smoothed pitch and roll are only compared against new readings to decide whether setTilt is
     * called; the raw values are what get passed on.
     */
    private float smoothedPitch;
    private float smoothedRoll;
    private ShareDialog shareHelper;
    private String lunarDate = "";
    private GodDirectionView compassView;
    /**
     * Index order 0..4 (财神, 喜神, 福神, 阳贵, 阴贵) must match showDirection, onClick and the godNames
     * array.
     */
    private CompassGodView[] godViews = new CompassGodView[5];
    private TextView directionText;
    private TextView directionLabel;
    private RelativeLayout contentLayout;
    private Activity activity;
    private String[] godNames;
    /**
     * Runs the delayed initial selection posted from onCreate.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * The extras written here are read back by onCreate ("extra_direction", "zhushen") and
     * loadLunarDateFromIntent ("year", "month", "date"); the day goes under the key "date".
     */
    public static void start(Context context, int year, int month, int day, String[] itemArr, int defaultIndex) {
        Intent intent = new Intent(context, CompassActivity.class);
        intent.putExtra("extra_direction", defaultIndex);
        intent.putExtra("zhushen", itemArr);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("date", day);
        context.startActivity(intent);
    }

    /**
     * Leaves lunarDate as the empty string unless all three values are present and non-zero, so a
     * missing day makes the share text begin directly with "财神方位".
     */
    private void loadLunarDateFromIntent() {
        int lunarYear = getIntent().getIntExtra("year", 0);
        int lunarMonth = getIntent().getIntExtra("month", 0);
        int lunarDay = getIntent().getIntExtra("date", 0);
        if (lunarYear != 0 && lunarMonth != 0 && lunarDay != 0) {
            lunarDate = ViewUtils.formatDate(activity, lunarYear, lunarMonth, lunarDay, true);
        }
    }

    /**
     * Both default paths select index 0 by routing a click on godViews[0] through onClick.
     */
    private void selectDefaultDirection() {
        onClick(godViews[0]); // 默认财神
    }

    private void selectDefaultDirectionOnStart() {
        onClick(godViews[0]); // 默认财神
    }

    /**
     * Goes through onClick with the view rather than calling showDirection, so a programmatic pick
     * follows the same id-to-index mapping as a tap.
     */
    private void selectDirection(int index) {
        onClick(godViews[index]);
    }

    /**
     * Builds the label "<name>方位:<direction>" from the dial's data for the chosen deity, tells the
     * dial which deity to mark, and recolours the buttons; an index outside 0..4 returns before
     * touching any view.
     */
    private void showDirection(int index) {
        StringBuilder directionBuilder = new StringBuilder();
        String godTypeName = "阴贵";

        if (index == 0) {
            directionBuilder.append(getString(R.string.cai_shen));
            directionBuilder.append("方位:");
            directionBuilder.append(compassView.directionOf("财神"));
            godTypeName = "财神";
        } else if (index == 1) {
            directionBuilder.append(getString(R.string.xi_shen));
            directionBuilder.append("方位:");
            directionBuilder.append(compassView.directionOf("喜神"));
            godTypeName = "喜神";
        } else if (index == 2) {
            directionBuilder.append(getString(R.string.fu_shen));
            directionBuilder.append("方位:");
            directionBuilder.append(compassView.directionOf("福神"));
            godTypeName = "福神";
        } else if (index == 3) {
            directionBuilder.append(getString(R.string.yang_gui));
            directionBuilder.append("方位:");
            directionBuilder.append(compassView.directionOf("阳贵"));
            godTypeName = "阳贵";
        } else if (index == 4) {
            directionBuilder.append(getString(R.string.yin_gui));
            directionBuilder.append("方位:");
            directionBuilder.append(compassView.directionOf("阴贵"));
            godTypeName = "阴贵";
        } else {
            return;
        }

        directionText.setText(directionBuilder.toString());
        // godNames comes from R.array.gods and is indexed up to 4, so that array needs at least
        // five entries in the same order as godViews.
        directionLabel.setText(godNames[index]);
        compassView.setSelected(godTypeName);
        highlightDirection(index);
    }

    /**
     * Gives the selected button its own ring, fill and text colours and resets the other four to
     * the gray scheme, so exactly one button stands out after each call.
     */
    private void highlightDirection(int i) {
        for (int j = 0; j < 5; j++) {
            if (i == j) {
                godViews[j].setRingColor(getResources().getColor(2131100159));
                godViews[j].setCircleContentColor(getResources().getColor(R.color.white));
                godViews[j].setTextColor(getResources().getColor(2131100857));
            } else {
                godViews[j].setRingColor(getResources().getColor(R.color.gray_a9));
                godViews[j].setCircleContentColor(getResources().getColor(R.color.gray_f4));
                godViews[j].setTextColor(getResources().getColor(R.color.black_44));
            }
            // The colour setters only store values; postInvalidate asks each view to redraw with
            // them.
            godViews[j].postInvalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        setContentView(R.layout.activity_compass);
        LinearLayout titleBlock = findViewById(R.id.ll_title);
        setTheme(titleBlock);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        ETIconButtonTextView closeButton = findViewById(R.id.btn_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The dial is a square whose side is StoragePaths.minCount minus 10 dp.
        int horizontalPadding = ViewUtils.dip2px(this, 10.0f);
        int maxViewHeight = StoragePaths.minCount - horizontalPadding;
        int titleHeight = ViewUtils.dip2px(this, 236.0f);
        // Height left for the content area is StoragePaths.maxCount minus the status bar and 236
        // dp, but it never drops below StoragePaths.minCount, so the square dial still fits.
        int availableHeight = StoragePaths.maxCount - ViewUtils.getStatusBarHeight(activity) - titleHeight;
        int realViewHeight = (availableHeight < StoragePaths.minCount) ? StoragePaths.minCount : availableHeight;

        contentLayout = findViewById(R.id.ll_content_all);
        LinearLayout.LayoutParams contentLayoutParams =
                (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.height = realViewHeight;

        compassView = new GodDirectionView(this, maxViewHeight, maxViewHeight);
        // The dial gets its deity data straight from the "zhushen" extra passed to start.
        compassView.setData(getIntent().getStringArrayExtra("zhushen"));

        RelativeLayout.LayoutParams compassLayoutParams = new RelativeLayout.LayoutParams(
                maxViewHeight, maxViewHeight);
        compassLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(compassView, compassLayoutParams);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        interpolator = new AccelerateInterpolator();

        // Must run after this.activity is set, because formatDate is given that context.
        loadLunarDateFromIntent();

        ETIconButtonTextView shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is created on first use and reused on later taps.
                if (shareHelper == null) {
                    shareHelper = new ShareDialog(activity);
                }

                shareHelper.markAllShareTypesEnabled();
                // The share text always uses the 财神 direction, whatever deity is currently
                // selected.
                String directionText = compassView.directionOf("财神");
                shareHelper.setShareContent("", lunarDate + "财神方位" + directionText, StoragePaths.tempDir + "shot" + ".jpg", "");
                shareHelper.setLifeCircleMode(true);
                shareHelper.show();

                Handler handler = new Handler();
                // The capture of contentLayout is posted 100 ms after show() returns, instead of
                // running inside this click handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenshotHelper.saveWithLogo(contentLayout, false);
                    }
                }, 100);
            }
        });

        godViews[0] = findViewById(R.id.view_caishen);
        godViews[1] = findViewById(R.id.view_xishen);
        godViews[2] = findViewById(R.id.view_fushen);
        godViews[3] = findViewById(R.id.view_yanggui);
        godViews[4] = findViewById(R.id.view_yingui);

        godViews[0].setOnClickListener(this);
        godViews[1].setOnClickListener(this);
        godViews[2].setOnClickListener(this);
        godViews[3].setOnClickListener(this);
        godViews[4].setOnClickListener(this);

        directionText = findViewById(R.id.compass_direction);

        directionLabel = findViewById(R.id.compass_direction_label);
        ViewUtils.setShapeBackground(directionLabel,
                ViewUtils.dip2px(activity, 1.0f),
                getResources().getColor(R.color.red_ce),
                getResources().getColor(R.color.red_ce),
                getResources().getColor(2131100853),
                getResources().getColor(2131100853),
                ViewUtils.dip2px(activity, 4.0f));

        godNames = getResources().getStringArray(R.array.gods);
        // An "extra_direction" of 1..4 selects that deity; 0, a negative value or anything ≥ 5
        // falls back to index 0. For example, 7 gives 财神. The selection is posted 100 ms later, so
        // it runs after onCreate has returned.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int index = extras.getInt("extra_direction", 0);
            if (index > 0 && index < godViews.length) {
                handler.postDelayed(() -> selectDirection(index), 100L);
            } else {
                handler.postDelayed(() -> selectDefaultDirection(), 100L);
            }
        } else {
            handler.postDelayed(() -> selectDefaultDirectionOnStart(), 100L);
        }

        ViewUtils.applyIconButtonTheme(closeButton, this);
        ViewUtils.applyIconButtonTheme(shareButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.other_action), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the dial's resources when the activity is destroyed.
        compassView.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so sensor callbacks only arrive while the
        // activity is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the orientation sensor, whose values are azimuth, pitch and roll in degrees, at
        // game rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

        AdEventLogger.logEventDetailed("page_view", -11203L, 4, 0, "", "");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The azimuth is rounded and negated so the dial turns against the device heading.
        float currentAzimuth = -Math.round(event.values[0]);
        float pitch;
        float roll;
        boolean goodSensorReading = false;

        if (this.smoothedAzimuth != currentAzimuth) {
            // Picks the nearer way around the circle. With smoothedAzimuth 350 and a reading of
            // 20, current is -20; the gap -370 is below -180, so current becomes 340 and the gap
            // is -10.
            if ((currentAzimuth - this.smoothedAzimuth) > 180) {
                currentAzimuth -= 360;
            } else if ((currentAzimuth - this.smoothedAzimuth) < -180) {
                currentAzimuth += 360;
            }

            float difference = currentAzimuth - this.smoothedAzimuth;
            // Gaps of 1° or less are ignored, which keeps the dial from jittering; in that case
            // setAngle is not called.
            if (Math.abs(difference) > 1.0F) {
                if (Math.abs(difference) < 100.0F) {
                    float direction = difference > 0.0F ? 1.0F : -1.0F;
                    if (Math.abs(direction) > 1.0F) {
                        this.smoothedAzimuth = this.smoothedAzimuth + (this.interpolator
                                .getInterpolation(0.4F) * (currentAzimuth - this.smoothedAzimuth));
                    } else {
                        // AccelerateInterpolator with its default factor returns t², so
                        // getInterpolation(0.3) is 0.09. Each reading moves the angle 9% of the
                        // gap: from 350 toward 340 it lands on 349.1.
                        this.smoothedAzimuth = this.smoothedAzimuth + (this.interpolator
                                .getInterpolation(0.3F) * (currentAzimuth - this.smoothedAzimuth));
                    }

                    // Adding 720 before the modulo keeps the result non-negative for any angle
                    // down to -720, so -10 becomes 350.
                    this.smoothedAzimuth = (720.0F + this.smoothedAzimuth) % 360F;
                } else {
                    // Gaps of 100° or more skip smoothing and snap straight to 360 minus the raw
                    // heading.
                    this.smoothedAzimuth = (360.0F - event.values[0]);
                }

                compassView.setAngle(this.smoothedAzimuth);
            }
        }

        // Pitch and roll go through the same wrap, 1° threshold and 9% smoothing as the azimuth.
        // They only set goodSensorReading, and do not change what is drawn.
        pitch = event.values[1];
        roll = event.values[2];
        if (this.smoothedPitch != pitch) {
            float newPitch = pitch;
            if ((pitch - this.smoothedPitch) > 180) {
                newPitch = pitch - 360;
            } else if ((pitch - this.smoothedPitch) < -180) {
                newPitch = pitch + 360;
            }

            float difference = newPitch - this.smoothedPitch;
            if (Math.abs(difference) > 1.0F) {
                float direction = difference > 0.0F ? 1.0F : -1.0F;
                if (Math.abs(direction) > 1.0F) {
                    this.smoothedPitch = this.smoothedPitch + (this.interpolator
                            .getInterpolation(0.4F) * (newPitch - this.smoothedPitch));
                } else {
                    this.smoothedPitch = this.smoothedPitch + (this.interpolator
                            .getInterpolation(0.3F) * (newPitch - this.smoothedPitch));
                }

                this.smoothedPitch = (720.0F + this.smoothedPitch) % 360F;
                goodSensorReading = true;
            }
        }

        if (this.smoothedRoll != roll) {
            float newRoll = roll;
            if ((roll - this.smoothedRoll) > 180) {
                newRoll = roll - 360;
            } else if ((roll - this.smoothedRoll) < -180) {
                newRoll = roll + 360;
            }

            float difference = newRoll - this.smoothedRoll;
            if (Math.abs(difference) > 1.0F) {
                float direction = difference > 0.0F ? 1.0F : -1.0F;
                if (Math.abs(direction) > 1.0F) {
                    this.smoothedRoll = this.smoothedRoll + (this.interpolator
                            .getInterpolation(0.4F) * (newRoll - this.smoothedRoll));
                } else {
                    this.smoothedRoll = this.smoothedRoll + (this.interpolator
                            .getInterpolation(0.3F) * (newRoll - this.smoothedRoll));
                }

                this.smoothedRoll = (720.0F + this.smoothedRoll) % 360F;
                goodSensorReading = true;
            }
        }

        // 俯仰或横滚有明显变化时更新倾斜
        if (goodSensorReading) {
            // Receives the raw pitch and roll of this event, not the smoothed values.
            compassView.setTilt(pitch, roll);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each deity button's id to its index; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.view_caishen:
                showDirection(0);
                break;
            case R.id.view_xishen:
                showDirection(1);
                break;
            case R.id.view_fushen:
                showDirection(2);
                break;
            case R.id.view_yanggui:
                showDirection(3);
                break;
            case R.id.view_yingui:
                showDirection(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {

    }
}
