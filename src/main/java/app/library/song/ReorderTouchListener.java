/*
 * Starts a drag as soon as a playlist row's reorder handle is pressed, by calling onStartDrag on
 * the holder's listener. It always returns false, so the touch is not consumed and other handling
 * continues.
 */
package app.library.song;

import android.view.MotionEvent;
import android.view.View;

import app.list.adapter.ClickableViewHolder;

public final class ReorderTouchListener implements View.OnTouchListener {

	public final SongPlaylistAdapter.SongPlaylistHolder holder;


	public ReorderTouchListener(final SongPlaylistAdapter.SongPlaylistHolder holder) {
		this.holder = holder;
	}


	@Override
	public final boolean onTouch(final View ui, final MotionEvent event) {
		final ClickableViewHolder viewHolder = this.holder;
		// Pressing the handle starts the drag right away
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			final ClickableViewHolder.ClickListener listener =
					(ClickableViewHolder.ClickListener) viewHolder.listenerRef.get();
			if (listener != null) {
				listener.onStartDrag(viewHolder);
			}
		}
		return false;
	}
}
