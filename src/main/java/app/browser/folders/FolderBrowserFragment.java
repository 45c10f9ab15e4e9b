/*
 * Lists storage folders and the audio under them in a recycler view, letting the user open
 * folders, play files and open a popup menu for each entry. The fragment owns a DirectoryFetcher
 * that receives task objects through dispatch. A StorageTask finds the storage roots when the view
 * is created. A DirTask sets the current folder and chains a RefreshTask, which lists that folder,
 * keeps only entries holding indexed audio and builds FolderAdapter items for showItems. A
 * ScanTask moves one level up or back to the roots, and the static loadState and ConfigUtils'
 * folder-back state are shared with those steps.
 */
package app.browser.folders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelia.jukebox.MusicApp;
import com.aldelia.jukebox.activities.SearchActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jrt.recyclerview.os.NPELinearLayoutManager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.jukebox.music.player.R;

import activity.RecyclerFragment;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.ThemeHelper;
import app.library.album.Song;
import app.library.loader.SongLoader;
import app.library.song.FolderAdapter;
import app.list.adapter.ClickableViewHolder;
import app.list.adapter.RecycleListener;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.ActivityMessageHandler;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.AppContext;
import app.runtime.ReceiverUtils;
import app.runtime.ResumeStore;
import item.Item;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FolderBrowserFragment extends RecyclerFragment implements ClickableViewHolder.ClickListener {
    /**
     * Splits an absolute path into its segments; the StorageTask uses it to read the last segment
     * of the external storage directory.
     */
    public static final Pattern SLASH_PATTERN = Pattern.compile("/");
    /**
     * Static, so all instances share it. It stays 0 until a folder item is tapped, and while it is
     * 0 a ScanTask only sets the folder-back state. Nothing here resets it to 0.
     */
    public  static  int loadState=0;
	public ProgressDialog dialog;
    public DirectoryFetcher fetcher;

	@Override
	public int getPageSize() {
		return 1;
	}

    @Override
    public String getCacheKey() {
        return "DIRFK";
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup contentView, @Nullable Bundle savedInstanceState) {
		// The fetcher is built before the layout, so the StorageTask that finds the storage roots
		// is queued as soon as the view is created; currentDir stays null until a folder is
		// tapped.
		fetcher = new DirectoryFetcher(getActivity(), this);
		fetcher.dispatch(fetcher.new StorageTask());
		View  layout=inflater.inflate(R.layout.fragment_folders, contentView, false);
		// Kept in a field so onPause and onDestroyView can dismiss it; both then set it to null,
		// and it is only built again here when the view is recreated.
		dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
		RecyclerView rv = (FastScrollRecyclerView) layout.findViewById(R.id.recyclerview);

        setRecyclerView(rv);


		rv.setLayoutManager(new NPELinearLayoutManager(getActivity()));
		rv.setRecyclerListener(new RecycleListener());
		return layout;
	}

	@Override
	public int getFastScrollColor() {
		return ThemeHelper.loadSavedColor();
	}

	@Override
	public void onItemClicked(View view, int index, int id, Item item, ClickableViewHolder viewHolder) {
        onItemClicked((FolderAdapter) item);
	}
	
	/**
	 * A directory is opened by queuing a DirTask, whose prepare sets currentDir and then queues
	 * the RefreshTask that lists it, so the listing is not finished when this returns. A regular
	 * file is played by a FolderPlayTask on a background job. Setting loadState to 1 is what later
	 * lets a ScanTask move upward instead of only resetting the back state.
	 */
	public void onItemClicked(FolderAdapter item) {
        loadState=1;
        // The folder-back state is 2 while a tap is handled and goes to 1 only after a folder has been
        // dispatched. A tap on a file leaves it at 2.
        ConfigUtils.setFolderBackState(2);
		final File file = item.folder;
		if (file.isDirectory()) {
			// The fetcher is null after onDestroyView, so a tap arriving after that only updates
			// the two states.
			if (fetcher != null) {
				fetcher.dispatch(fetcher.new DirTask(file));
			}
            ConfigUtils.setFolderBackState(1);

		} else if (file.isFile()) {
			JobRunner.runInBackground(new FolderPlayTask(this, file));
		}
	}
	
	/**
	 * Directories get a FolderPopupListener; files get a SongPopupMenuListener, but only when
	 * item.track is set. Any other entry, or a fragment with no activity, shows no menu.
	 */
	public void showPopupMenu(final View v, final int index, final int id, final FolderAdapter item,
			final ClickableViewHolder<FolderAdapter> viewHolder) {
		final FragmentActivity activity = getActivity();
		if (activity == null || item.folder == null) {
			return;
		}
		final PopupMenu menu = new PopupMenu(getActivity(), v);
		final File file = item.folder;
		if (file.isDirectory()) {
			menu.setOnMenuItemClickListener(new FolderPopupListener(this, file, activity));
			menu.inflate(R.menu.popup_folders);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_play,R.string.play);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_play_next,R.string.play_next);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_addto_queue,R.string.add_to_queue);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_addto_playlist,R.string.add_to_playlist);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_remove_playlist,R.string.remove_from_playlist);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_send,R.string.send);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_cut,R.string.cut);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_ringtone,R.string.ringtone);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_delete,R.string.delete);
			MediaUtils.touchPopupMenuCache(menu);
			// Only the folder menu hides the cut and ringtone entries; the file menu below keeps
			// every entry visible.
			menu.getMenu().findItem(R.id.popup_song_cut).setVisible(false);
		    menu.getMenu().findItem(R.id.popup_song_ringtone).setVisible(false);

			menu.show();
			return;
		}
		// Files without a resolved track get no menu at all.
		if (item.track != null && file.isFile()) {
			menu.setOnMenuItemClickListener(new SongPopupMenuListener(this,
					item, v, index, id, viewHolder, activity));
			menu.inflate(R.menu.popup_folders);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_play,R.string.play);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_play_next,R.string.play_next);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_addto_queue,R.string.add_to_queue);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_addto_playlist,R.string.add_to_playlist);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_remove_playlist,R.string.remove_from_playlist);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_send,R.string.send);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_cut,R.string.cut);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_ringtone,R.string.ringtone);
			MediaUtils.setMenuItemTitle(menu.getMenu(),R.id.popup_song_delete,R.string.delete);
			MediaUtils.touchPopupMenuCache(menu);



			menu.show();
		}
	}
	
	/**
	 * Queries MediaStore for every audio row whose DATA path starts with this folder's path plus a
	 * slash, so nested subfolders are included: "/music" matches "/music/a.mp3" and
	 * "/music/live/b.mp3" but not "/musicx/c.mp3". Columns are read by position, so the getter
	 * indexes must follow the projection order. A null cursor gives an empty list, and a failure
	 * is logged and returns the songs read up to that point.
	 */
	public final ArrayList<Song> queryAudioFiles(File file) {
		final String path = file.getAbsolutePath();
		ArrayList<Song> list = new ArrayList<>();
		try {
			String[] projection = new String[]{BaseColumns._ID, MediaStore.MediaColumns.TITLE, 
				MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TRACK, 
				MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.ALBUM_ID
				}; 
			String[] args = new String[]{path + "/%"};
			Cursor c = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " like ?", args, null);
		    if (c != null) {
		        try {
					if (c.moveToFirst())
						do {
							long id = c.getLong(0);
							String title = c.getString(1);
							String artist = c.getString(2);
							String album = c.getString(3);
							int duration = c.getInt(4);
							int track = c.getInt(5);
							long artistId = c.getInt(6);
							long albumId = c.getLong(7);
							list.add(new Song(id,albumId,artistId,title,artist,album,duration,track));
						}
					while (c.moveToNext());
				} finally {
					// Closed in finally so that a failing getter still releases the cursor before
					// the outer catch logs the error.
					c.close();
					c = null;
				}
		    }
		} catch (Exception ex) {
			AppLog.logError(ex);
		}
		return list;
	}
	
	/**
	 * Filter that RefreshTask passes to File.listFiles when it lists the current folder.
	 */
	public static class AudioFileFilter implements FileFilter {

		public String[] ext = {".mp3", ".wav", ".mp4", ".flac", ".m4a", ".aac", ".3gp", ".mkv"};

		@Override
		public boolean accept(final File f) {
			// Only entries that are neither a plain file nor a directory, or are hidden, are checked by extension
			if (!f.isDirectory() && !f.isFile() || f.isHidden()) {
				// Lower-casing with a fixed locale makes the match case-insensitive: "Track.FLAC"
				// becomes "track.flac", which ends with ".flac".
				String name=f.getName().toLowerCase(Locale.US);
				for (final String ex : ext)
					if (name.endsWith(ex))  return true;
				return false;
			}

			// Each visible regular file and directory is accepted whatever its extension;
			// addAudioDirs later decides which of them hold audio.
			return true;
		}
	}
	
	/**
	 * Any Throwable is swallowed. If the menu has no item with that id, findItem gives null and
	 * the menu is left unchanged, so onCreateOptionsMenu does not fail.
	 */
	public final void setMenuItemTitle(Menu menu, int id, int titleId) {
		try {
			final MenuItem item = menu.findItem(id);
			Handler handler = AppContext.handler;
			item.setTitle(MediaUtils.getStringSafe(titleId));
		} catch (Throwable ignored) {}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.gendres_fragment_popup, menu);
		setMenuItemTitle(menu, R.id.popup_settings, R.string.settings);
		setMenuItemTitle(menu, R.id.search, R.string.search);
        setMenuItemTitle(menu, R.id.equalizer, R.string.equalizer);

    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ReceiverUtils.dismissDialog(getActivity(), dialog);
		this.dialog = null;
		if (this.fetcher != null) {
			this.fetcher.release();
			this.fetcher = null;
		}
	}
	
	@Override
	public boolean onItemLongClicked(View v, int index, int id, Item item, ClickableViewHolder  viewHolder) {
		showPopupMenu(v, index, id, (FolderAdapter) item, viewHolder);
		return true;
	}
	
	@Override
	public void onItemDoubleClicked(View v, int index, int id, Item item, ClickableViewHolder viewHolder) {
		showPopupMenu(v, index, id, (FolderAdapter) item, viewHolder);
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled id starts its screen and then still falls through to the superclass, whose
		// answer is returned.
		switch (item.getItemId()) {
			case R.id.popup_settings:
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				break;
			case R.id.equalizer:
                MediaHelpers.openEqualizer(getActivity());
				break;
				case R.id.search:
					startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removes the receiver registered in onResume, so media broadcasts trigger reloads only
		// while the fragment is resumed.
		ReceiverUtils.dismissDialog(getActivity(), dialog);
		dialog = null;
		ReceiverUtils.unregisterReceiver(getActivity(), mediaReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		MediaUtils.registerMediaReceiver(activity, mediaReceiver);
	}
	
	@Override
	public void setUserVisibleHint(boolean visible) {
		// Reloads on every visibility change, whether the fragment is shown or hidden, but only
		// once its view exists.
		super.setUserVisibleHint(visible);
    	final View view = getView();
    	if (view != null) {
    		requestReload(null);
        }
	}

	@Override
	public void onDataLoaded(Object extra) {
		if (fetcher != null) fetcher.refresh();
	}

	@Override
	public void onHolderBound(ClickableViewHolder viewHolder) {}
	
	@Override
	public View getEmptyView() {
		return null;
	}

    @Override
    public FrameLayout getContainer() {
        return null;
    }

    @Override
    public ShimmerFrameLayout getShimmerLayout() {
        return null;
    }

	/**
	 * Any broadcast delivered here requests a reload, and the intent's action is not checked.
	 */
	public final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			requestReload(null);
		}
	};
	
	/**
	 * Each dispatched task object is handled in prepare, which branches on its type, and onResult
	 * shows the item lists built for ScanTask and RefreshTask. files holds the current listing,
	 * which is the storage roots at top level, and audioFiles holds the subset that contains
	 * indexed audio. The listing and filtering steps write both lists under synchronized(files).
	 * The fragment is held weakly, and every branch is skipped once it is gone.
	 */
	public static class DirectoryFetcher extends ActivityMessageHandler {

		/**
		 * Set by the StorageTask and null until that task runs; the ScanTask walks it to detect
		 * the roots.
		 */
		public List<String> storageRoots;
		/**
		 * Null means the top level, where files holds the storage roots.
		 */
		public File currentDir;
		public WeakReference<FolderBrowserFragment>  fragmentRef;
		public final List<File> files = new ArrayList<>();
		public final ArrayList<File> audioFiles = new ArrayList<>();

		public DirectoryFetcher(Activity activity,FolderBrowserFragment f) {
			super("DirFetcher", activity, false, true, 0);
			fragmentRef = new WeakReference<>(f);
		}

		@Override
		public Object prepare(Object data) {
			FolderBrowserFragment f = fragmentRef.get();

			if (data instanceof ScanTask && f != null) {
				// Before any folder has been tapped, a ScanTask only resets the back state and
				// leaves the listing alone.
				if(loadState==0){
                    ConfigUtils.setFolderBackState(2);
                }else{
                    try {

                        // Stepping up: at a storage root the view returns to the root list, and
                        // anywhere else currentDir moves to its parent and a RefreshTask lists it
                        // again. With root "/storage/emulated/0", a ScanTask from ".../0/Music"
                        // lists ".../0", and from ".../0" itself it shows the roots.
                        if(currentDir!=null) {
                            String target = currentDir.getParent();
                            String homeRootPath = "";
                            boolean exists = false;
                            for (String storageRoot : storageRoots) {
                                homeRootPath = storageRoot;
                                // Paths are compared as strings, ignoring case.
                                if (currentDir.toString().equalsIgnoreCase(homeRootPath)) {
                                    exists = true;
                                    break;
                                }
                            }

                            if (exists) {
                                try {
                                    ConfigUtils.setFolderBackState(2);

                                    synchronized (files) {
                                        // The root list replaces the folder being shown. Each
                                        // root's parent is queried, so the root itself shows up as
                                        // a child segment when it holds audio.
                                        files.clear();
                                        for (String storageRoot : storageRoots) {
                                            File p = new File(storageRoot);
                                            files.add(p);
                                        }
                                        audioFiles.clear();
                                        for (File root : files) {
                                            addAudioDirs(root.getParent());
                                        }
                                    }

                                    // Without an activity no items are built and nothing is
                                    // returned.
                                    AppCompatActivity a = (AppCompatActivity) f.getActivity();
                                    if (a == null) {
                                        return null;
                                    }

                                    ArrayList<File> audioDirs = new ArrayList<>(audioFiles);
                                    ArrayList<Item> songs = new ArrayList<>(audioDirs.size());

                                    // Only non-directories are looked up as songs by their path;
                                    // directories keep a null song.
                                    for (File i : audioDirs) {
                                        Song song = null;
                                        if (!i.isDirectory()) {
                                            String songPath = i.getAbsolutePath();
                                            song = SongLoader.getSongFromPath(songPath, MusicApp.instance);
                                        }

                                        FolderAdapter item = new FolderAdapter(i, song, f.adapter, f);
                                        songs.add(item);
                                    }

                                    return songs;

                                } catch (Exception ex) {
                                    AppLog.logError(ex);
                                    // On failure the back state is reset to 0 and no items are
                                    // returned.
                                    ConfigUtils.setFolderBackState(0);
                                    return null;
                                }
                            } else {
                                synchronized (files) {
                                    // Moving up reuses the normal listing path: refresh queues a
                                    // RefreshTask for the new currentDir, and this ScanTask itself
                                    // returns no items.
                                    currentDir = new File(target);
                                }
                                refresh();
                            }
                            return null;
                        }

                    }catch (Exception ex){
                        // ignored
                    }
                }
            }else if (data instanceof RefreshTask && f != null) {
				Activity fragmentActivity = f.getActivity();
				// A missing or finishing activity stops the work before any disk or MediaStore
				// access.
				if (fragmentActivity == null || fragmentActivity.isFinishing()) {
					return null;
				}
				Stopwatch ls = new Stopwatch();
				// Listing and filtering share one lock, so a DirTask cannot swap currentDir while
				// files and audioFiles are being rebuilt.
				synchronized (files) {
					ls.restart();
					// Read once into cur so that the listing and the audio query use the same
					// folder.
					File cur = currentDir;
					if (cur != null) {
						AppLog.logWarning("Added all files and dirs for " + cur.getAbsolutePath());
						files.clear();
						// The listing holds every visible entry; the next step keeps only those
						// that are, or contain, indexed audio.
						// An unreadable folder lists as null and shows empty.
						File[] listed = cur.listFiles(new AudioFileFilter());
						if (listed != null) files.addAll(Arrays.asList(listed));
					}
					AppLog.logWarning("Added all sub files in " + ls.elapsed());
					ls.restart();
					audioFiles.clear();
					if (cur != null) {
						addAudioDirs(cur.getAbsolutePath());
					} else {
						for (File i: files) {
							addAudioDirs(i.getParent());
						}
					}
					AppLog.logWarning("Added only files with audio in " + ls.elapsed());
					ls.restart();
				}

				// Items are built from a copy outside the lock, so the song lookups below run
				// without holding files locked.
				ArrayList<File> audioDirs = new ArrayList<>(audioFiles);
				ArrayList<Item> songs = new ArrayList<>(audioDirs.size());

				for (File i : audioDirs) {
					Song song = null;
					if (!i.isDirectory()) {
						String songPath = i.getAbsolutePath();
						song = SongLoader.getSongFromPath(songPath, MusicApp.instance);
					}
					FolderAdapter item = new FolderAdapter(i, song, f.adapter, f);
					songs.add(item);
				}

				AppLog.logWarning("Added files with audio to adapter = " + ls.elapsed());
				return songs;
			} else if (data instanceof DirTask && f != null) {
				synchronized (files) {
					// This only moves currentDir; the listing itself is done by the RefreshTask
					// that refresh queues.
					currentDir = ((DirTask) data).dir;
					refresh();
				}
			} else if (data instanceof StorageTask && f != null) {
				List<String> ret = new ArrayList<>();
				// Roots are first collected from environment variables and then, on API 23 and
				// above, replaced by roots derived from the app's external files directories.
				String externalStorage = System.getenv("EXTERNAL_STORAGE");
				String secondaryStorage = System.getenv("SECONDARY_STORAGE");
				String emulatedPath = System.getenv("EMULATED_STORAGE_TARGET");

				if (TextUtils.isEmpty(emulatedPath)) {
					// Device without an emulated storage
					if (TextUtils.isEmpty(externalStorage))
						ret.add("/storage/sdcard0");
					else
						ret.add(externalStorage);
				} else {
					// Device with an emulated storage
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					String[] folders = SLASH_PATTERN.split(path);
					// For example, "/storage/emulated/0" ends in the segment "0", which is
					// numeric, so the root becomes EMULATED_STORAGE_TARGET plus "/0". A
					// non-numeric last segment leaves EMULATED_STORAGE_TARGET alone.
					String lastFolder = folders[folders.length - 1];

					// Keep the last path segment only when it is a numeric user id
					boolean isDigit = false;
					try {
						Integer.valueOf(lastFolder);
						isDigit = true;
					} catch (NumberFormatException ignored) {}

					String rawUserId = isDigit ? lastFolder : "";
					if (TextUtils.isEmpty(rawUserId)) {
						ret.add(emulatedPath);
					} else {
						ret.add(emulatedPath + File.separator + rawUserId);
					}
				}

				// Adding secondary storage paths
				if (!TextUtils.isEmpty(secondaryStorage)) {
					// SECONDARY_STORAGE may hold several paths joined by the path separator, and
					// each one is added as a root.
					String[] split = secondaryStorage.split(File.pathSeparator);
					Collections.addAll(ret, split);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// From API 23 on, the roots taken from environment variables are dropped, and
					// only the readable external-files roots below remain.
					ret.clear();
				}
				// Storage roots derived from the app's external files dirs
				List<String> results = new ArrayList<>();
				File[] externalDirs = f.getContext().getExternalFilesDirs("external");
				for (File file : externalDirs) {
					if (file != null) {
						// For example, ".../0/Android/data/<package>/files/external" is cut before
						// "/Android/data", leaving the volume root ".../0". Canonicalizing then
						// resolves links, and if that fails the raw path is kept.
						int index = file.getAbsolutePath().lastIndexOf("/Android/data");
						if (index >= 0) {
							String path = file.getAbsolutePath().substring(0, index);
							try {
								path = new File(path).getCanonicalPath();
							} catch (IOException ignored) {
							}
							results.add(path);
						}
					}
				}
				// Used only when no external files directory gave a volume root; like the others,
				// it is added only if it is a readable directory.
				if (results.isEmpty()) {
					results.add("/storage/sdcard1");
				}
				for (String file: results.toArray(new String[]{})) {
					File dir = new File(file);
					// Paths already in the list are skipped, and unreadable or non-directory paths
					// are dropped.
					if (!ret.contains(file) && dir.canRead() && dir.isDirectory()) {
						ret.add(file);
					}
				}
				// The stored "rootmode" flag adds the filesystem root "/" as an extra entry.
				if (ResumeStore.getInstance().getBoolean("rootmode", false)) {
					ret.add("/");
				}
				storageRoots = ret;
				// files is appended to here, not cleared. currentDir is reset to null so the next
				// RefreshTask treats the roots as the top level.
				synchronized (files) {
					for (String storageRoot : storageRoots) {
                        File p = new File(storageRoot);
						files.add(p);
						ConfigUtils.setFolderBackState(2);
                    }
				}
				currentDir = null;
			}
			return null;
		}

		@Override
        @SuppressWarnings("unchecked")
        public void onResult(Object data, Object result) {
            // A null ScanTask result means the move went through refresh, whose RefreshTask
            // delivers the list. Nothing is shown for StorageTask or DirTask.
            RecyclerFragment f = fragmentRef.get();
            if (f != null) {
                if (data instanceof ScanTask && result != null)
                    f.showItems((ArrayList<Item>) result, false);
				else if (data instanceof RefreshTask && result instanceof List) {
					f.showItems ((ArrayList<Item>) result, false);
				}
			}
		}

		@Override
		public void onUiThread(Object data) {
		}

		/**
		 * Queues a listing of currentDir; DirTask, the ScanTask move-up and onDataLoaded all go
		 * through here.
		 */
		public void refresh() {
			dispatch(new RefreshTask());
		}

		/**
		 * Finds the immediate children of parentDir that hold or are indexed audio files, then
		 * appends to audioFiles, in files order, each entry of files whose path matches one of
		 * them ignoring case. Each MediaStore path is cut to its first segment after parentDir.
		 * With parentDir "/storage/emulated/0" (19 chars, so matchCharCount is 20),
		 * "/storage/emulated/0/Music/a.mp3" gives "/storage/emulated/0/Music", and
		 * "/storage/emulated/0/b.mp3" gives itself. Both callers hold the files lock.
		 */
		public final void addAudioDirs (String parentDir) {
			// Collection stops once the number of distinct children reaches the number of entries
			// in files; when files is empty, the first child found ends it.
			final int mLimit = files.size();
			HashSet<String> childDirectories = new HashSet<>();
			// The filesystem root "/" joins its children onto "", so no path starts "//". Its own
			// parent is null: that query takes every path and each yields "/" itself.
			String directory = parentDir == null || parentDir.equals(File.separator) ? "" : parentDir;
			int matchCharCount = parentDir == null ? 0 : directory.length() + 1, matchedDirCount = 0;
			try {
				final String[] projection = { MediaStore.MediaColumns.DATA };
				final String[] args = {directory + "/%"};
				Cursor c = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " like ?", args, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							do {
								String filePath = c.getString(0);
								if (filePath.length() > matchCharCount) {
									String dirSegment = filePath.substring(matchCharCount);
									int index = dirSegment.indexOf(File.separator);
									if (index != -1) {
										dirSegment = dirSegment.substring(0, index);
									}
									dirSegment = directory + File.separator + dirSegment;
									if (!childDirectories.contains(dirSegment)) {
										childDirectories.add(dirSegment);
										matchedDirCount++;
										if (matchedDirCount >= mLimit) {
											break;
										}
									}
								}
							} while (c.moveToNext());
						}

					}  finally {
						c.close();
						c = null;
					}
				}
			} catch (Exception ex) {
				AppLog.logError(ex);
			}
			for (int i = 0; i < files.size(); i++) {
				final File f = files.get(i);
				final String p = f.getAbsolutePath();
				for (String dir : childDirectories) {
					if (p.equalsIgnoreCase(dir)) {
						// The break adds each entry at most once per call.
						audioFiles.add(f);
						break;
					}
				}
			}
		}

 		/**
 		 * Marker types only: prepare chooses its branch with instanceof. They are inner classes,
 		 * so they are created with fetcher.new.
 		 */
 		public class StorageTask { }
		public class DirTask {
			/**
			 * The folder that becomes currentDir when this task is prepared.
			 */
			public File dir;
			public DirTask(File file) {
				dir = file;
			}
		}

		public class RefreshTask { }

		public class ScanTask {}

	}

}
