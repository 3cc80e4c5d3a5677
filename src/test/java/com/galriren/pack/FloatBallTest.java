/*
 * Checks the floating ball the SDK lays over the game screen: where it starts, what a tap opens,
 * and the ways it is hidden and brought back. Each test sets the server's answer with server.set
 * before a start, starts the game through the inherited helpers, and then drives views or sensor
 * callbacks directly. It calls settle after a step whose effect runs later, so queued looper work
 * and HTTP calls finish before an assert. floatWindow climbs two parents from the ball to the view
 * whose position and visibility are checked. restart tears the activity down so the next start
 * reads the server's settings again.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.SensorManagerHelper;
import com.galriren.ingamelibrary.view.DensityUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The float ball at start, its click, hiding it and showing it again. */
public class FloatBallTest extends MenuGameTest {

    @Test
    public void ballShowsWhereTheServerSaysAndOpensTheAccountCentre() {
        startSignedIn();
        View ball = ball();
        View window = floatWindow();
        // The expected x is one dip in pixels, not zero, so a server x of 0 percent leaves the
        // window one dip from the left edge. The expected y is the screen height times 0.3,
        // truncated: on an 800 px screen that is 240.
        assertEquals(DensityUtil.dip2px(game, 1), (int) window.getX()); // xAxis 0 %
        assertEquals((int) (DensityUtil.getScreenHeight(game) * (30f / 100)), (int) window.getY()); // yAxis 30 %

        ball.performClick();
        started(JavaPersonalInfoActivity.class);

        // The new pageType is read at the next start, which is why restart follows; after it the
        // same tap opens the html account screen instead of the Java one.
        server.set("pageType", "1");
        restart();
        ball().performClick();
        started(PersonalInfoActivity.class);
    }

    @Test
    public void ballAsksForASignInBeforeTheUserHasOne() {
        // Without startSignedIn no agreement is stored, so start-up signs nobody in; openScreens
        // only opens what start-up launched before the tap.
        startGame();
        openScreens();
        ball().performClick();
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        // A null next intent shows the tap started no screen at all, besides showing the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverHidesTheBall() {
        // Set before the start so the answer the game gets at start-up already carries it; ball()
        // then finds no ball view.
        server.set("Whethertohide", "1");
        startSignedIn();
        assertNull(ball());
    }

    @Test
    public void ballReleasedAtAnEdgeOffersHidingAndAShakeBringsItBack() {
        // The accelerometer is added to the shadow sensor manager before the game starts, so a
        // sensor exists when the game registers its listeners; shake later finds those listeners
        // through the same shadow.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startSignedIn();
        View window = floatWindow();

        // An ACTION_UP at x 100 is away from both edges, so no hide dialog may appear; the second
        // event at x 0 is at the left edge and must bring the dialog.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0)); // mid-screen
        assertNull(ShadowDialog.getLatestDialog());
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_float_hide_tv).performClick();
        // The hide runs through queued work, so settle must come before the visibility is read.
        settle();
        assertEquals(View.GONE, window.getVisibility());

        shake(sensors, accelerometer);
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    @Test
    public void accountCentreHidesTheBall() {
        startSignedIn();
        ball().performClick();
        JavaPersonalInfoActivity menu = open(JavaPersonalInfoActivity.class);
        tap(menu, "Hide the floating button");
        assertEquals(true, menu.isFinishing());
        assertEquals(View.GONE, (floatWindow()).getVisibility());

        server.set("pageType", "1");
        restart();
        ball().performClick();
        PersonalInfoActivity page = open(PersonalInfoActivity.class);
        // JsBridge is an inner class, so it is built on the page itself; calling ensconceBtn
        // directly plays the page script's hide button.
        page.new JsBridge(page).ensconceBtn();
        settle();
        assertEquals(true, page.isFinishing());
        assertEquals(View.GONE, (floatWindow()).getVisibility());
    }

    /** What EasyFloat lays over the game screen: the ball's layout in its draggable holder. */
    private View floatWindow() {
        // Two levels up from the ball; if the ball's layout gains or loses a wrapper, this reaches
        // the wrong view and every position and visibility check here breaks.
        return (View) ball().getParent().getParent();
    }

    /** Ends the game screen and starts it again: a new process state, as after a restart of the app. */
    private void restart() {
        // The lifecycle calls go in Android's order; startSignedIn then builds a new controller
        // and game, so any view taken before the restart belongs to the destroyed activity.
        controller.pause().stop().destroy();
        startSignedIn();
    }

    /**
     * Feeds each SensorManagerHelper listener two readings, one at rest and one at 30 on every
     * axis; the big change between them is what counts as a shake.
     */
    private void shake(SensorManager sensors, Sensor accelerometer) {
        for (SensorEventListener l : shadowOf(sensors).getListeners()) {
            if (l instanceof SensorManagerHelper) {
                l.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
                try {
                    // Puts 100 ms of wall-clock time between the two readings, so the listener
                    // does not see them as arriving at the same moment.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                l.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 30, 30}).build());
            }
        }
        // Showing the window again runs through the looper, so the caller can assert right after.
        settle();
    }
}
