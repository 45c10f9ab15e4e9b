/*
 * Only on and off are drawn, and no custom XML attributes are read here, unlike the library's
 * view, which takes its colours and starting state from its own XML attributes.
 */
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the TriStateToggleButton view of the it.beppi tristatetogglebutton_library (not
 * served by the registries this build uses). Only what the app calls: an on/off switch whose tap
 * flips it, setToggleOn/setToggleOff, and the listener, told only when the status changes. The
 * status order is on, mid, off: the app's listeners treat ordinal 2 as off and 0 as on.
 */
public class TriStateToggleButton extends View {

    public enum ToggleStatus {
        on, mid, off
    }

    public interface OnToggleChanged {
        void onToggle(ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue);
    }

    public ToggleStatus toggleStatus = ToggleStatus.off;
    public OnToggleChanged listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TriStateToggleButton(Context context) {
        this(context, null);
    }

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> setToggleStatus(toggleStatus == ToggleStatus.on ? ToggleStatus.off : ToggleStatus.on));
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public ToggleStatus getToggleStatus() {
        return toggleStatus;
    }

    /**
     * animate is ignored in this stub, so the change is always immediate, whereas the library's
     * button animates when it is true.
     */
    public void setToggleOn(boolean animate) {
        setToggleStatus(ToggleStatus.on);
    }

    public void setToggleOff(boolean animate) {
        setToggleStatus(ToggleStatus.off);
    }

    public void setToggleStatus(ToggleStatus status) {
        if (status == toggleStatus) {
            return;
        }
        toggleStatus = status;
        invalidate();
        if (listener != null) {
            listener.onToggle(status, status == ToggleStatus.on, status.ordinal());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A green pill with the knob on the right when on, a grey one with the knob on the left
        // when off.
        float w = getWidth(), h = getHeight();
        boolean on = toggleStatus == ToggleStatus.on;
        paint.setColor(on ? Color.rgb(0x2e, 0x9d, 0x4c) : Color.rgb(0x9e, 0x9e, 0x9e));
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
