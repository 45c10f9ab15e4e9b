/*
 * RecyclerView decoration that reserves a gap after each item and paints a divider drawable into
 * it: below each item in a vertical list, or to its right in a horizontal one. getItemOffsets
 * sizes the gap from the drawable's intrinsic height or width, and onDraw paints into that same
 * strip. Both methods branch on the orientation checked in the constructor.
 */
package app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jukebox.music.player.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public Drawable divider;
    public int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = ContextCompat.getDrawable(context,R.color.transparent);
        styledAttributes.recycle();

        // Only LinearLayoutManager.HORIZONTAL or VERTICAL is accepted; any other value throws
        // before the field is set.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
    }

    /**
     * The gap is added only on the bottom or right edge, so the last item gets one as well.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical: the divider spans the parent's width inside its padding and starts just
            // past each child's bottom margin. For example, a child ending at 200 with a 4 px
            // margin gets a divider from 204 to 204 plus the intrinsic height.
            int l = parent.getPaddingLeft();
            int r = parent.getWidth() - parent.getPaddingRight();
            int cc = parent.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int t = child.getBottom() + params.bottomMargin;
                int b = t + divider.getIntrinsicHeight();
                divider.setBounds(l, t, r, b);
                divider.draw(c);
            }
        } else {
            // Horizontal mirror: the divider spans the padded height and starts just past each
            // child's right margin.
            int t = parent.getPaddingTop();
            int b = parent.getHeight() - parent.getPaddingBottom();
            int cc = parent.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int l = child.getRight() + params.rightMargin;
                int r = l + divider.getIntrinsicWidth();
                divider.setBounds(l, t, r, b);
                divider.draw(c);
            }
        }
    }
}
