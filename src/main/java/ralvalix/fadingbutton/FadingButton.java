/*
 * An ImageButton whose background cross-fades between a normal and a pressed drawable as it is
 * touched. The constructor reads both drawables and two fade durations from XML attributes, then
 * installs a touch listener. That listener keeps a pressed flag. On a press, a release, a cancel
 * or a drag outside the view, it starts a new two-layer fade.
 */
package ralvalix.fadingbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class FadingButton extends ImageButton {

    private Drawable normalBackground;
    private Drawable pressedBackground;

    final int DEFAULT_DOWN_ANIMATION_DURATION = 100;
    private int downAnimationDuration;

    final int DEFAULT_UP_ANIMATION_DURATION = 250;
    private int upAnimationDuration;

    /**
     * Set on ACTION_DOWN and cleared when the fade back starts, so lifting after a drag-out does
     * not play the release fade a second time.
     */
    private boolean pressed;

    public FadingButton(Context context) {
        this(context, null);
    }

    public FadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FadingButton);

        if (ta != null) {
            normalBackground = ta.getDrawable(R.styleable.FadingButton_normalBackground);
            pressedBackground = ta.getDrawable(R.styleable.FadingButton_pressedBackground);
            // Durations are in milliseconds and default to 100 and 250 when the attribute is
            // absent.
            downAnimationDuration = ta.getInteger(R.styleable.FadingButton_downAnimationDuration, DEFAULT_DOWN_ANIMATION_DURATION);
            upAnimationDuration = ta.getInteger(R.styleable.FadingButton_upAnimationDuration, DEFAULT_UP_ANIMATION_DURATION);

            ta.recycle();
        }

        Drawable defaultNormalBg = getResources().getDrawable(R.drawable.fading_button_bg);
        Drawable defaultPressedBg = getResources().getDrawable(R.drawable.fading_button_bg_pressed);

        // Used when an attribute is not set, as in the one-argument constructor, which passes null
        // attrs.
        normalBackground = normalBackground == null ? defaultNormalBg : normalBackground;
        pressedBackground = pressedBackground == null ? defaultPressedBg : pressedBackground;

        this.setBackgroundDrawable(normalBackground);
        this.setOnTouchListener(onTouch);
    }

    final OnTouchListener onTouch = new OnTouchListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int x;
            int y;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    showAnimation(normalBackground, pressedBackground, downAnimationDuration);
                    pressed = true;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Skipped when a drag outside the bounds has already faded back and cleared
                    // the flag.
                    if (pressed)
                        showAnimation(pressedBackground, normalBackground, upAnimationDuration);
                    pressed = false;

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Coordinates are relative to the view. On a 100-pixel-wide view, x of -3 or
                    // 101 is outside, but x of 100 still counts as inside because the test uses a
                    // strict greater-than.
                    x = (int) event.getX();
                    y = (int) event.getY();

                    // Leaving the button's bounds while pressed fades back to the normal background
                    if (pressed)
                        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                            showAnimation(pressedBackground, normalBackground, upAnimationDuration);
                            pressed = false;
                        }

                    break;
            }

            // Returning false lets the ImageButton's own touch handling, including clicks, still
            // receive every event.
            return false;
        }
    };

    @SuppressWarnings("deprecation")
    private void showAnimation(Drawable firstBackground, Drawable secondBackground, int duration) {
        Drawable[] backgrounds = new Drawable[2];

        backgrounds[0] = firstBackground;
        backgrounds[1] = secondBackground;

        // Layer 0 shows first and layer 1 fades in over the duration. A new drawable replaces any
        // fade still running, so it restarts from firstBackground.
        TransitionDrawable trans = new TransitionDrawable(backgrounds);
        trans.startTransition(duration);
        setBackgroundDrawable(trans);

    }

    public void setNormalBackground(Drawable normalBackground) {
        this.normalBackground = normalBackground;
        // Applied at once. A new pressed drawable or new durations take effect only at the next
        // touch.
        this.setBackgroundDrawable(normalBackground);
    }

    public Drawable getNormalBackground() {
        return normalBackground;
    }

    public void setPressedBackground(Drawable pressedBackground) {
        this.pressedBackground = pressedBackground;
    }

    public Drawable getPressedBackground() {
        return pressedBackground;
    }

    public void setDownAnimationDuration(int downAnimationDuration) {
        this.downAnimationDuration = downAnimationDuration;
    }

    public int getDownAnimationDuration() {
        return downAnimationDuration;
    }

    public void setUpAnimationDuration(int upAnimationDuration) {
        this.upAnimationDuration = upAnimationDuration;
    }

    public int getUpAnimationDuration() {
        return upAnimationDuration;
    }
}
