// Stand-in for com.like.LikeButton of the LikeButton library (jd-alexander), which no registry
// reachable here serves: a plain image toggle that shows the like or unlike drawable and tells
// its OnLikeListener when a click flips it (setLiked alone does not call the listener).
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private int likeDrawableRes;
    private int unlikeDrawableRes;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setLikeDrawableRes(int res) {
        likeDrawableRes = res;
        show();
    }

    public void setUnlikeDrawableRes(int res) {
        unlikeDrawableRes = res;
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setLiked(Boolean status) {
        liked = status != null && status;
        show();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        // A click flips the state and tells the listener at once, with no animation, unlike the
        // library's LikeButton, which plays its like animation on a click.
        liked = !liked;
        show();
        if (listener != null) {
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        }
    }

    private void show() {
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        if (res != 0) setImageResource(res);
    }
}
