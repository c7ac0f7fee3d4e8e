/*
 * Hosts a shake-to-draw screen: it puts a WongTaiSinPresenter's root view into a container,
 * watches the accelerometer while the activity is resumed, and calls the presenter's draw() when
 * the acceleration changes fast enough. The presenter is built once from onCreate through
 * initViews, and the activity then hands it lifecycle points: onPause, onDestroy, reset() after a
 * result with request code 2000, and logViewEvent() on each resume. The back key first hides the
 * presenter's overlay view if it is showing. A history button opens WongTaiSinRecordActivity and
 * passes along the optional title extra.
 */
package cn.zenrilia.calendar.google.tools.wongtaisin;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import cn.zenrilia.calendar.google.R;

public class WongTaiSinActivity extends EFragmentActivity implements View.OnClickListener {

    private ETIconButtonTextView mBackBtn;
    private String               mTitle;
    private LinearLayout         mContainer;

    private WongTaiSinPresenter  mShakeController;

    private SensorManager        mSensorManager;
    private Sensor               mAccelerometerSensor;

    /**
     * Time and axis values of the last accepted sensor sample, kept between callbacks; they start
     * at zero, so the first sample is measured against time 0 and gives a tiny speed.
     */
    private long                 mLastShakeTime;
    private float                mLastShakeX;
    private float                mLastShakeY;
    private float                mLastShakeZ;

    private SensorEventListener  mShakeLis = new SensorEventListener() {

                                               @Override
                                               public void onSensorChanged( SensorEvent event ) {
                                                   // Samples closer than 80 ms to the last accepted one
                                                   // are dropped, which also keeps diffTime at 80 or
                                                   // more, so the division below never divides by zero.
                                                   long currentTime = System.currentTimeMillis();
                                                   long diffTime = currentTime - mLastShakeTime;
                                                   if ( diffTime < 80 ) {
                                                       return;
                                                   }

                                                   mLastShakeTime = currentTime;

                                                   float x = event.values[ 0 ];
                                                   float y = event.values[ 1 ];
                                                   float z = event.values[ 2 ];
                                                   float diffX = x - mLastShakeX;
                                                   float diffY = y - mLastShakeY;
                                                   float diffZ = z - mLastShakeZ;
                                                   mLastShakeX = x;
                                                   mLastShakeY = y;
                                                   mLastShakeZ = z;

                                                   // Size of the change in the acceleration vector per
                                                   // millisecond, scaled by 10000. Example: a change of
                                                   // length 8 over 80 ms gives 8 / 80 * 10000 = 1000,
                                                   // which just reaches the threshold; the same change
                                                   // over 160 ms gives 500 and is ignored.
                                                   double speed = Math
                                                           .sqrt( diffX * diffX + diffY * diffY + diffZ
                                                                   * diffZ )
                                                           / diffTime * 10000;

                                                   // a fast enough change of acceleration counts as a shake
                                                   if ( speed >= 1000 ) {
                                                       if ( mShakeController != null ) {
                                                           mShakeController.draw();
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onAccuracyChanged( Sensor sensor, int accuracy ) {
                                               }

                                           };

    private void initViews() {
        mContainer = ( LinearLayout ) findViewById( 2131298715 );

        // The presenter must exist before its root view is added here and before any sensor
        // callback or lifecycle method forwards to it.
        mShakeController = new WongTaiSinPresenter( this );
        mContainer.addView( mShakeController.getRootView() );

        mBackBtn = ( ETIconButtonTextView ) findViewById( 2131296871 );
        mBackBtn.setOnClickListener( this );

        setTheme( mContainer );

        TextView txtTitle = ( TextView ) findViewById( R.id.title );
        // The title extra is optional; it is kept so that it can be forwarded to the history
        // screen.
        mTitle = this.getIntent().getStringExtra( "title" );
        if ( !TextUtils.isEmpty( mTitle ) ) {
            txtTitle.setText( mTitle );
        }

        TextView btnHistory = ( TextView ) findViewById( R.id.tv_record );
        btnHistory.setOnClickListener( this );

        ViewUtils.applyIconButtonTheme( mBackBtn, this );
        ViewUtils.applyTitleTheme( txtTitle, this );
        ViewUtils.applyTitleTheme( btnHistory, this );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only results for request code 2000 reset the presenter; every other result is passed to
        // the superclass and nothing more.
        if ( requestCode == 2000 && mShakeController != null ) {
            mShakeController.reset();
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        case 2131296871:
            finish();
            break;
        case R.id.tv_record:
            // Logs the history-button click before the record screen is opened.
            AdEventLogger.logEventDetailed( "click", -1513L, 2, 0, "", "" );
            Intent i = new Intent( this, WongTaiSinRecordActivity.class );
            if ( !TextUtils.isEmpty( mTitle ) ) {
                i.putExtra( "title", mTitle );
            }
            startActivity( i );
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( 2131493057 );

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( mShakeController != null ) {
            mShakeController.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // The check on ACTION_DOWN makes the back key react once per press and not on the key
        // release.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            // If the overlay is showing, back only hides it and clears the presenter's busy state.
            // Returning true consumes the key, so the activity stays open; a second press then
            // finishes it.
            if ( mShakeController != null && mShakeController.getOverlayView() != null
                    && mShakeController.getOverlayView().getVisibility() == View.VISIBLE ) {
                mShakeController.getOverlayView().setVisibility( View.GONE );
                mShakeController.setBusy( false );
                return true;
            }
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onPause() {
        // The listener is unregistered so that no shakes are counted while paused. onResume
        // registers it again, so the two calls always come in pairs.
        if ( mSensorManager != null && mShakeLis != null ) {
            mSensorManager.unregisterListener( mShakeLis );
        }
        if ( mShakeController != null ) {
            mShakeController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The sensor manager and accelerometer are fetched again on every resume, and the listener
        // is registered with the normal sensor delay.
        mSensorManager = ( SensorManager ) getSystemService( Context.SENSOR_SERVICE );
        mAccelerometerSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        mSensorManager.registerListener( mShakeLis, mAccelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL );
        if ( mShakeController != null ) {
            mShakeController.logViewEvent();
        }
        // Page-view and view events are logged on every resume, so coming back from the history
        // screen logs them again.
        AdEventLogger.logEventDetailed( "page_view", -1511L, 2, 0, "", "" );
        AdEventLogger.logEventDetailed( "view", -1513L, 2, 0, "", "" );
        super.onResume();
    }

}
