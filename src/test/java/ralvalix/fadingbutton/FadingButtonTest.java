/*
 * Robolectric tests that drive a FadingButton with synthetic touch events and check that its
 * background becomes a TransitionDrawable crossfading between the normal and pressed drawables.
 * Each test gets its own activity and button from these field initializers. The normal and pressed
 * fields capture the button's default drawables before any touch. The touch helper sends one
 * event, and assertFade checks the current background's two layers and its duration.
 */
package ralvalix.fadingbutton;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FadingButtonTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FadingButton button = new FadingButton(activity);
    private final Drawable normal = button.getNormalBackground();
    private final Drawable pressed = button.getPressedBackground();

    private void touch(int action, int position) {
        // Down time, event time and meta state are all zero, and x and y both take position, so
        // one number places the touch.
        button.dispatchTouchEvent(obtain(0, 0, action, position, position, 0));
    }

    private void assertFade(Drawable from, Drawable to, int duration) {
        TransitionDrawable fade = (TransitionDrawable) button.getBackground();
        assertSame(from, fade.getDrawable(0));
        assertSame(to, fade.getDrawable(1));
        // The duration is read by reflection from the framework's mDuration field, so this check
        // depends on that internal name.
        assertEquals(duration, (int) ReflectionHelpers.getField(fade, "mDuration"));
    }

    private static int color(Drawable drawable) {
        // A background that is not a ColorDrawable throws ClassCastException here, which fails the
        // test.
        return ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void layoutAttributesAreTaken() {
        FadingButton fromLayout = new FadingButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.normalBackground, "#ff0000")
                .addAttribute(R.attr.pressedBackground, "#00ff00")
                .addAttribute(R.attr.downAnimationDuration, "30")
                .addAttribute(R.attr.upAnimationDuration, "40")
                .build());
        // Before any touch the button shows the normal drawable itself, so its colour is read
        // straight from getBackground.
        assertEquals(0xffff0000, color(fromLayout.getBackground()));
        assertEquals(0xff00ff00, color(fromLayout.getPressedBackground()));
        assertEquals(30, fromLayout.getDownAnimationDuration());
        assertEquals(40, fromLayout.getUpAnimationDuration());
    }

    @Test
    public void attributesLeftOutFallBackToDefaults() {
        assertEquals(0xffdddddd, color(button.getBackground()));
        assertEquals(0xff888888, color(pressed));
        assertEquals(100, button.getDownAnimationDuration());
        assertEquals(250, button.getUpAnimationDuration());
    }

    @Test
    public void pressFadesToPressedBackground() {
        touch(ACTION_DOWN, 5);
        assertFade(normal, pressed, 100);
    }

    @Test
    public void releaseAndCancelFadeBackAndTapStillClicks() {
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        // The view is attached to the activity, and the click is only seen once the main looper is
        // idled below.
        activity.setContentView(button);
        // A release with no prior press leaves the plain normal drawable, not a fade.
        touch(ACTION_UP, 5);
        assertSame(normal, button.getBackground());

        touch(ACTION_DOWN, 5);
        touch(ACTION_UP, 5);
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);
        assertFade(pressed, normal, 250);

        touch(ACTION_DOWN, 5);
        touch(ACTION_CANCEL, 5);
        assertFade(pressed, normal, 250);
    }

    @Test
    public void slidingOffFadesBackToNormal() {
        // With 10 by 10 bounds, a move to 10 keeps the pressed fade object, while 11 counts as
        // sliding off.
        button.layout(0, 0, 10, 10);
        touch(ACTION_DOWN, 5);
        Drawable pressedFade = button.getBackground();
        touch(ACTION_MOVE, 10);
        assertSame(pressedFade, button.getBackground());

        touch(ACTION_MOVE, 11);
        assertFade(pressed, normal, 250);
        Drawable fadedBack = button.getBackground();
        // Moving further out does not start another fade, so the same drawable object stays.
        touch(ACTION_MOVE, 20);
        assertSame(fadedBack, button.getBackground());
    }

    @Test
    public void valuesSetInCodeAreUsed() {
        Drawable newNormal = new ColorDrawable(), newPressed = new ColorDrawable();
        button.setNormalBackground(newNormal);
        // Setting the normal background while idle replaces the shown background at once.
        assertSame(newNormal, button.getBackground());
        button.setPressedBackground(newPressed);
        button.setDownAnimationDuration(10);
        button.setUpAnimationDuration(20);
        touch(ACTION_DOWN, 5);
        assertFade(newNormal, newPressed, 10);
        touch(ACTION_UP, 5);
        assertFade(newPressed, newNormal, 20);
    }
}
