/*
 * A Button that drops to 70% opacity while pressed and goes back to full opacity otherwise.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时变暗的按钮
 */
public class PressButton extends Button {

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs on every state change, so the alpha follows the press as it
        // starts and ends.
        setAlpha(isPressed() ? 0.7f : 1.0f);
    }
}
