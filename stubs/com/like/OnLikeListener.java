// Stand-in for com.like.OnLikeListener of the LikeButton library (jd-alexander), which no
// registry reachable here serves.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
