package app.nowplaying.menu;

public class PlayerTouchListener extends PlayerFragment.SwipeTouchListener {
	public final PlayerFragment fragment;

	public PlayerTouchListener(PlayerFragment fragment) {
		// The inner listener class needs an enclosing PlayerFragment instance.
		fragment.super();
		this.fragment = fragment;
	}

	// a downward swipe closes the player screen
	@Override
	void onSwipeBottom() {
		fragment.getActivity().finish();
	}

}
