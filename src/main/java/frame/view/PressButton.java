package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时变暗的按钮
 */
public class PressButton extends Button {

    public PressButton(Context context) {
        super(context);
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.7f : 1.0f);
    }
}
