/*
 * Static helpers shared by the music player's screens: localized string lookup, themed
 * confirmation dialogs, ringtone, share, delete and playlist actions, media-store queries,
 * screen-flag handling, and argument and state checks that throw with formatted messages.
 * Localized strings come from the shared `resources` field, which initResources builds from the
 * app locale and resetResources clears; getStringSafe and getQuantityStringSafe fall back to the
 * app's default resources when that field is still null. Slow or UI work is handed to JobRunner,
 * either on the main thread or in the background, as task objects, and dialog buttons get their
 * own listener classes. The index and null checks build their messages with formatTemplate and
 * badPositionMessage.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;

import com.aldelia.jukebox.MusicApp;
import com.jukebox.music.player.R;

import app.common.media.MediaRequestTask;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.FeatureFlags;
import app.runtime.JobRunner;
import app.runtime.LocaleUpdater;
import app.runtime.ReceiverUtils;
import app.jukebox.util.ArtPlaceholders;
import app.jukebox.util.ThemeHelper;
import app.jukebox.util.db.DatabaseHelper;
import app.jukebox.util.db.RecentHistoryStore;
import app.jukebox.util.db.SongPlayCountStore;
import app.library.album.Song;
import app.media.util.MediaHelpers;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;


public class MediaUtils {
	/**
	 * Locale-specific Resources shared by the string helpers. It is null until initResources
	 * succeeds, and resetResources sets it back to null. It is read only when the app reports a
	 * custom locale.
	 */
	public static Resources resources;

	public static boolean isAtLeastMarshmallow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return true;
		else return false;
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds and passes all three to a string
	 * resource. For example, 3725 gives 1, 2, 5 with the long format, and 125 gives 0, 2, 5 with
	 * the short format. Any failure, such as a format that does not match the arguments, yields an
	 * empty string.
	 */
	public static String formatDuration(final long sec) {
		String out;
		try {
			final long hours = sec / 3600;
			final long minutes = sec % 3600 / 60;
			final long seconds = sec % 60;
			// Only a zero hour count picks the short format.
			final int formatId = hours == 0 ? R.string.durationformatshort : R.string.durationformatlong;
			out = String.format(getStringSafe(formatId), hours, minutes, seconds);

		} catch (final Throwable ex) {
			out = "";
		}
		return out;
	}

	/**
	 * Sends the same "media.db.updated" action that registerMediaReceiver listens for. Failures
	 * are logged, not thrown.
	 */
	public static void sendMediaDbUpdatedBroadcast() {
		try {

			Intent i = new Intent("media.db.updated");
			// Restricting the intent to this package means only this app's receivers get it.
			i.setPackage(AppContext.instance.getPackageName());
			AppContext.instance.sendBroadcast(i);
		} catch (Throwable th) {
			AppLog.logError(th);
		}

	}

	public static void launchInScope(AppCompatActivity activity, int variation) {
		// The premium helper's after-action block (ads/rating) is vendor code left out with the ads.
	}

	/**
	 * Listens for media scanner start and finish, storage unmount, and the two in-app update
	 * actions. A null activity or receiver makes this a no-op.
	 */
	public static void registerMediaReceiver(Activity c, BroadcastReceiver receiver) {
		if (c == null || receiver == null) return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction("OUR_PLAYLISTS_UPDATED");
		filter.addAction("media.db.updated");

		ReceiverUtils.registerReceiver(c, receiver, filter);
	}

	/**
	 * Returns quietly when the activity is null or finishing, or the song is null. OK hands off to
	 * RingtoneConfirmListener and Cancel to DismissDialogClickListener.
	 */
	public static void showSetRingtoneDialog(final Activity context, final Song song) {

		if (context == null || song == null) return;
		if (context.isFinishing()) {
			return;
		}

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_alert_dialog_box);
		TextView dialogbutton = (TextView) dialog.findViewById(R.id.dialogButtonOK);
		dialogbutton.setText(getStringSafe(R.string.alert_ok_button));

		TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogtexttt);
		dialogtext.setText(getStringSafe(R.string.set_as_ringtone) + " " + song.title);

		TextView cancelbutton = (TextView) dialog.findViewById(R.id.dialogButtoncancel);
		cancelbutton.setText(getStringSafe(R.string.cancel));
		RelativeLayout dialog_background = (RelativeLayout) dialog.findViewById(R.id.ringtone_bg);

		// A transparent window background leaves only the layout's own background visible, which
		// is then set from the saved theme.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ThemeHelper.applyNightTheme(context, ThemeHelper.loadSavedTheme());

		// The background is white for a light saved theme and black for a dark one. The same
		// choice is repeated in the other dialogs below.
		if (!ThemeHelper.loadSavedTheme().isDark()) {
			dialog_background.setBackgroundResource(R.color.white);
		} else {
			dialog_background.setBackgroundResource(R.color.black);

		}

		dialogbutton.setOnClickListener(new RingtoneConfirmListener(context, song, dialog));

		cancelbutton.setOnClickListener(new DismissDialogClickListener(context, dialog));
		dialog.show();
	}

	/**
	 * The task is posted to the main thread rather than run inline.
	 */
	public static void setAsRingtoneAsync(Activity context, Song song) {

		JobRunner.runOnMainThread(new WriteSettingsPermissionTask(context, song));

	}

	/**
	 * Sets the device default ringtone through the application context and reports the result with
	 * a toast. Any exception, such as a SecurityException when the app may not write system
	 * settings, shows the "no support" toast and is logged.
	 */
	public static void setAsRingtone(Uri uri) {

		try {
			RingtoneManager.setActualDefaultRingtoneUri(MusicApp.appContext, RingtoneManager.TYPE_RINGTONE, uri);
			ReceiverUtils.showToast(getStringSafe(R.string.success), Toast.LENGTH_LONG);
		} catch (Exception ex) {
			ReceiverUtils.showToast(getStringSafe(R.string.no_ringtone_support), Toast.LENGTH_SHORT);
			AppLog.logError(ex);
		}
	}

	/**
	 * Changes the AppCompat default night mode for the whole process, not just one activity.
	 */
	public static void useLightTheme() {
		final int mode = AppCompatDelegate.MODE_NIGHT_NO;

		AppCompatDelegate.setDefaultNightMode(mode);
	}

	public static void useDarkTheme() {
		final int mode = AppCompatDelegate.MODE_NIGHT_YES;
		AppCompatDelegate.setDefaultNightMode(mode);
	}

	/**
	 * A missing item makes findItem return null. The resulting exception is swallowed along with
	 * any other failure, so the menu stays unchanged.
	 */
	public static void setMenuItemTitle(Menu menu, int id, int strId) {
		try {
			MenuItem item = menu.findItem(id);
			item.setTitle(getStringSafe(strId));
		} catch (Throwable th) {
		}
	}

	public static boolean isAtLeastLollipop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return true;
		else return false;
	}

	/**
	 * Opens a chooser for a plain-text store link built from the package name with a referrer
	 * parameter. FeatureFlags is told afterwards that an external activity was started.
	 */
	public static void shareApp(Activity context) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT,

				"https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare_my_app");
		share.setType("text/plain");
		context.startActivity(Intent.createChooser(share, null));
		FeatureFlags.onExternalActivityStarted();

	}

	/**
	 * On Android Q and later ShareTrackTask runs, otherwise ShareFileTask. Both run in the
	 * background, and a null activity does nothing.
	 */
	public static void shareTrack(final Activity activity, final long id) {
		if (activity == null) return;
		if (DeviceUtils.isAtLeastQ())
			JobRunner.runInBackground(new ShareTrackTask(id, activity));
		else
			JobRunner.runInBackground(new ShareFileTask(id, activity));

	}

	/**
	 * A null activity skips the deletion entirely. Otherwise DeleteTracksDialogTask is posted to
	 * the main thread with the ids.
	 */
	public static void deleteTracksAsync(final Activity activity, final ArrayList<Long> trackIds) {
		if (activity != null) {
			JobRunner.runOnMainThread(new DeleteTracksDialogTask(activity, trackIds));
		}
	}

	public static void deleteTracks(final Activity context, final ArrayList<Song> songs) {
		final ArrayList<Long> ids = toIdList(songs);
		deleteTracksAsync(context, ids);
	}

	public static void showPlayingSongToast() {
		ReceiverUtils.showToast(getStringSafe(R.string.play_song), Toast.LENGTH_SHORT);
	}

	/**
	 * Builds content URIs only on Android Q and later, where song id 42 becomes the external audio
	 * URI with "/42" appended. On older versions the list is returned empty.
	 */
	public static ArrayList<Uri> songUris(ArrayList<Song> songs) {

		ArrayList<Uri> uris = new ArrayList<Uri>(songs.size());
		if (DeviceUtils.isAtLeastQ()) {
			for (Song song : songs) {
				long id = song.id;
				uris.add(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + ""));
			}
		}
		return uris;
	}

	/**
	 * Multiply, rotate left by 15, multiply: the same key mix that murmurHashString applies inline
	 * to each block and tail. smearedHash uses it to spread hashCode bits.
	 */
	public static int murmurMixK1(int k1) {
		k1 *= 0xcc9e2d51;
		k1 = Integer.rotateLeft(k1, 15);
		k1 *= 0x1b873593;
		return k1;
	}

	/**
	 * Returns the index unchanged so the check can be used inline. The valid range is 0 to size
	 * minus 1.
	 */
	public static int requireValidIndex(int index, int size) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}
		return index;
	}

	/**
	 * Negative indexes are reported before size is checked. For example, index -1 with desc "row"
	 * gives "row (-1) must not be negative", and index 5 with size 3 gives "row (5) must be less
	 * than size (3)". A negative size with a non-negative index throws IllegalArgumentException
	 * instead.
	 */
	public static int requireValidIndexWithName(int index, int size, String desc) {
		if (index >= 0 && index < size) {
			return index;
		}
		String message;
		if (index < 0) {
			message = formatTemplate("%s (%s) must not be negative", desc, index);
		} else if (size < 0) {
			throw new IllegalArgumentException("negative size: " + size);
		} else {
			message = formatTemplate("%s (%s) must be less than size (%s)", desc, index, size);
		}
		throw new IndexOutOfBoundsException(message);
	}

	// MurmurHash3 (x86, 32-bit, seed 0) of the string's UTF-8 bytes
	public static int murmurHashString(String string) {
		byte[] bytes;
		try {
			// The UTF-8 bytes are hashed. The platform default charset is used only if UTF-8 is
			// reported unsupported.
			bytes = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException unused) {

			bytes = string.getBytes();

		}
		int seed = 0;
		int remaining = bytes.length;
		// Length rounded down to a multiple of 4. For example, 7 bytes give 4 bytes of full blocks
		// and a 3-byte tail.
		int blocks = remaining & ~3;
		int hash = seed;

		for (int i = 0; i < blocks; i += 4) {
			// Assembles four bytes little-endian. The top byte needs no mask because shifting it
			// by 24 pushes its sign bits out of the int.
			int k = bytes[i] & 255 | (bytes[i + 1] & 255) << 8 | (bytes[i + 2] & 255) << 16
					| bytes[i + 3] << 24;
			k *= 0xcc9e2d51;

			int k1 = k << 15 | k >>> 17;
			k = 0x1b873593 * k1;

			hash ^= k;
			// Each block is folded in with a rotate by 13, then multiplied by 5 and offset by the
			// constant.
			hash = hash << 13 | hash >>> 19;
			hash = hash * 5 + 0xe6546b64;
		}
		int k1;
		int h1;
		// The 1 to 3 leftover bytes are mixed like a block but added without the rotate-and-offset
		// step.
		switch (remaining & 3) {
			case 1:

				k1 = bytes[blocks] & 255;
				k1 *= 0xcc9e2d51;

				k1 = k1 << 15 | k1 >>> 17;
				k1 *= 0x1b873593;

				hash ^= k1;
				break;
			case 2:

				k1 = (bytes[blocks + 1] & 255) << 8 | (bytes[blocks] & 255);
				k1 *= 0xcc9e2d51;

				k1 = k1 << 15 | k1 >>> 17;
				k1 *= 0x1b873593;

				hash ^= k1;
				break;
			case 3:

				k1 = (bytes[blocks + 2] & 255) << 16 | (bytes[blocks + 1] & 255) << 8 | (bytes[blocks] & 255);
				k1 *= 0xcc9e2d51;

				k1 = k1 << 15 | k1 >>> 17;
				k1 *= 0x1b873593;

				hash ^= k1;
				break;
		}

		// The byte length is folded in before the final shifts and multiplies, which spread every
		// input bit across the result.
		hash ^= remaining;
		h1 = hash;
		h1 ^= h1 >>> 16;
		h1 *= 0x85ebca6b;
		h1 ^= h1 >>> 13;
		h1 *= 0xc2b2ae35;
		h1 ^= h1 >>> 16;
		return h1;
	}

	/**
	 * The message names the position, for example "at index 3", so callers checking arrays can
	 * tell which element was null.
	 */
	public static Object requireNonNullAtIndex(

			Object object, int index) {
		if (object == null) {
			throw new NullPointerException(
					new StringBuilder(20).append("at index ").append(index).toString());
		}
		return object;
	}

	/**
	 * Replaces each "%s" in order with the next argument's lenient string. Extra arguments are
	 * appended in brackets, and unmatched "%s" stay as-is. For example, ("a %s", 1, 2) gives "a 1
	 * [2]", and ("%s of %s", 1) gives "1 of %s". The args array is overwritten with those strings.
	 */
	public static String formatMessage(
			String messageFormat, Object... args) {

		int placeholderStart;

		for (int i = 0; i < args.length; i++) {
			args[i] = lenientToString(args[i]);
		}

		// Reserves about 16 characters per argument on top of the template length.
		StringBuilder builder = new StringBuilder(messageFormat.length() + (16 * args.length));
		int templateStart = 0;
		int i = 0;
		while (i < args.length && (placeholderStart = messageFormat.indexOf("%s", templateStart)) != -1) {
			builder.append(messageFormat, templateStart, placeholderStart);
			builder.append(args[i++]);
			templateStart = placeholderStart + 2;
		}
		builder.append(messageFormat, templateStart, messageFormat.length());

		if (i < args.length) {
			builder.append(" [");
			builder.append(args[i++]);
			while (i < args.length) {
				builder.append(", ");
				builder.append(args[i++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}

	/**
	 * Null becomes "null". A toString that throws is logged as a warning and replaced by
	 * "<ClassName@hexIdentity threw ExceptionClass>", so formatting never fails.
	 */
	private static String lenientToString(Object o) {
		if (o == null) {
			return "null";
		}
		try {
			return o.toString();
		} catch (Exception e) {

			String objectToString =
					o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));

			Logger.getLogger("com.google.common.base.Strings")
					.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
							"Exception during lenientFormat for " + objectToString, e);
			return "<" + objectToString + " threw " + e.getClass().getName() + ">";
		}
	}

	/**
	 * Two null bundles are equal, and one null is not. Otherwise sizes must match, every key of
	 * the first must be in the second, and each value pair must match by the rules below. Nested
	 * bundles are compared recursively.
	 */
	public static boolean bundlesEqual(@Nullable Bundle bundle1, @Nullable Bundle bundle2) {
		if (bundle1 == null || bundle2 == null) {
			return bundle1 == null && bundle2 == null;
		}

		if (bundle1.size() != bundle2.size()) {
			return false;
		}

		for (String key : bundle1.keySet()) {

			if (!bundle2.containsKey(key)) {
				return false;
			} else {

				Object value1 = bundle1.get(key);
				Object value2 = bundle2.get(key);



				// A key holding null in one bundle must also hold null in the other.
				if (value1 == null || value2 == null) {
					if (value1 != value2) {
						return false;
					}
					continue;
				}



				if (value1 instanceof Bundle) {
					if (!(value2 instanceof Bundle) || !bundlesEqual((Bundle) value1, (Bundle) value2)) {
						return false;
					}
				} else if (value1.getClass().isArray()) {

					int length1 = Array.getLength(value1);

					if (!value2.getClass().isArray() || length1 != Array.getLength(value2)) {
						return false;
					}

					for (int i = 0; i < length1; i++) {
						if (!equalsNullSafe(Array.get(value1, i), Array.get(value2, i))) {
							return false;
						}
					}
				} else {

					if (!value1.equals(value2)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * True when both are the same reference, including both null, or when x equals y.
	 */
	public static boolean areEqualNullSafe(Object x, Object y) {
		return x == y || x != null && x.equals(y);
	}

	public static boolean sameOrEqual(Object first, Object second) {
		return first == second || first != null && first.equals(second);
	}

	/**
	 * Shows the themed confirmation dialog only while the activity is not finishing. The delete
	 * listener gets the playlist id and both activity forms, and the cancel listener gets only the
	 * weak reference.
	 */
	public static void showDeleteConfirmation(final Activity context, final long playlistid) {

		if (!context.isFinishing()) {
			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.custom_alert_dialog_box);
			TextView dialogbutton = (TextView) dialog.findViewById(R.id.dialogButtonOK);
			dialogbutton.setText(getStringSafe(R.string.alert_ok_button));
			TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogtexttt);
			RelativeLayout dialog_background = (RelativeLayout) dialog.findViewById(R.id.ringtone_bg);

			dialogtext.setText(getStringSafe(R.string.confirm_delete_ringdroid));
			TextView cancelbutton = (TextView) dialog.findViewById(R.id.dialogButtoncancel);
			cancelbutton.setText(getStringSafe(R.string.cancel));

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			ThemeHelper.applyNightTheme(context, ThemeHelper.loadSavedTheme());
			if (!ThemeHelper.loadSavedTheme().isDark()) {
				dialog_background.setBackgroundResource(R.color.white);
			} else {
				dialog_background.setBackgroundResource(R.color.black);

			}

			final WeakReference<Activity> weakRefContext = new WeakReference<>(context);
			dialogbutton.setOnClickListener(
					new DeletePlaylistConfirmListener(context, playlistid, weakRefContext, dialog));

			cancelbutton.setOnClickListener(new DialogDismissClickListener(weakRefContext, dialog));
			dialog.show();
		}
	}

	/**
	 * Returns at once when the activity is finishing. The edit field is prefilled with the current
	 * name, and its text colour is set to contrast with the background. RenamePlaylistListener
	 * receives the field, the id and the excludeExisting flag.
	 */
	public static void showRenamePlaylistDialog(final Activity context, final long playlistid, String name, boolean excludeExisting) {
		if (context.isFinishing()) return;
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dailog_box);

		LinearLayout dialog_background = (LinearLayout) dialog.findViewById(R.id.create_new_dialog_bg);

		TextView dialogbutton = (TextView) dialog.findViewById(R.id.dialogButtonOK);
		dialogbutton.setText(getStringSafe(R.string.alert_ok_button));

		TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogtexttt);
		dialogtext.setText(getStringSafe(R.string.rename_playlist));

		TextView cancelbutton = (TextView) dialog.findViewById(R.id.dialogButtoncancel);
		cancelbutton.setText(getStringSafe(R.string.cancel));
		EditText editName = (EditText) dialog.findViewById(R.id.name);
		editName.setText(name);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ThemeHelper.applyNightTheme(context, ThemeHelper.loadSavedTheme());
		if (!ThemeHelper.loadSavedTheme().isDark()) {
			dialog_background.setBackgroundResource(R.color.white);
			editName.setTextColor(Color.BLACK);
		} else {
			dialog_background.setBackgroundResource(R.color.black);
			editName.setTextColor(Color.WHITE);
		}

		final WeakReference<Activity> weakRefContext = new WeakReference<>(context);
		dialogbutton.setOnClickListener(new RenamePlaylistListener(weakRefContext, editName, playlistid, excludeExisting, dialog));
		cancelbutton.setOnClickListener(new DialogDismissClickListener(weakRefContext, dialog));

		dialog.show();
	}

	/**
	 * Unlike requireValidIndex, an index equal to size is allowed. With size 3, 3 passes and 4
	 * throws "index (4) must not be greater than size (3)".
	 */
	public static int requireValidPosition(int index, int size, String desc) {
		if (index < 0 || index > size) {

			throw new IndexOutOfBoundsException(badPositionMessage(index, size, "index"));
		}
		return index;
	}

	/**
	 * A null activity does nothing. Loading the playlists happens in the background.
	 */
	public static void addIdsToPlaylist(final AppCompatActivity context, final ArrayList<Long> ids) {
		if (context == null) return;


		JobRunner.runInBackground(new LoadPlaylistsTask(context, ids));
	}

	/**
	 * Null hashes as 0, which stays 0 after the mix because every step of murmurMixK1 keeps zero
	 * at zero.
	 */
	public static int smearedHash(Object o) {
		return murmurMixK1(o == null ? 0 : o.hashCode());
	}

	public static void addSongsToPlaylist(final AppCompatActivity context, final ArrayList<Song> songs) {
		final ArrayList<Long> ids = toIdList(songs);
		addIdsToPlaylist(context, ids);

	}

	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	public static Object requireNonNullState(@Nullable Object reference) {
		if (reference == null) {
			throw new IllegalStateException();
		}
		return reference;
	}

	/**
	 * Same substitution as formatMessage. The index and null checks in this class use it for their
	 * messages.
	 */
	public static String formatTemplate(
			String template, Object... args) {

		int placeholderStart;

		for (int i = 0; i < args.length; i++) {
			args[i] = lenientToString(args[i]);
		}

		StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
		int templateStart = 0;
		int i = 0;
		while (i < args.length && (placeholderStart = template.indexOf("%s", templateStart)) != -1) {
			builder.append(template, templateStart, placeholderStart);
			builder.append(args[i++]);
			templateStart = placeholderStart + 2;
		}
		builder.append(template, templateStart, template.length());

		if (i < args.length) {
			builder.append(" [");
			builder.append(args[i++]);
			while (i < args.length) {
				builder.append(", ");
				builder.append(args[i++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}

	/**
	 * Clearing the cache and then asking for a string makes getStringSafe rebuild it at once when
	 * a custom locale is set. The returned string is discarded.
	 */
	public static void resetResources() {
		resources = null;
		getStringSafe(R.string.cancel);
	}

	/**
	 * Deletes every row of the recent-history table. Closing in finally keeps the helper's open
	 * and close calls paired even if the delete throws.
	 */
	public static void clearRecentHistory() {
		Objects.requireNonNull(RecentHistoryStore.getInstance());
		SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
		try {
			database.delete("recenthistory", null, null);
		} finally {
			DatabaseHelper.getInstance().closeDatabase();
		}
	}

	/**
	 * Same reference is equal. Otherwise the other object must be a Map with an equal entry set,
	 * and any non-Map gives false.
	 */
	public static boolean mapEquals(Map map, Object object) {
		if (map == object) {
			return true;
		}
		if (object instanceof Map) {
			Map other = (Map) object;
			return map.entrySet().equals(other.entrySet());
		}
		return false;
	}

	/**
	 * Same open, delete-all, close pattern as clearRecentHistory, applied to the play-count table.
	 */
	public static void clearPlayCounts() {
		Objects.requireNonNull(SongPlayCountStore.getInstance());
		SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
		try {
			database.delete("songplaycount", null, null);
		} finally {
			DatabaseHelper.getInstance().closeDatabase();
		}
	}

	/**
	 * Only the first length elements are checked. The first null throws with its index.
	 */
	public static Object[] checkElementsNotNull(Object[] array, int length) {
		for (int i = 0; i < length; i++) {
			requireNonNullAtIndex(array[i], i);
		}
		return array;
	}

	/**
	 * Duplicate ids collapse to one URI in the set. The ids themselves go to
	 * RefreshOnResultCallback, and the request task is posted asynchronously.
	 */
	public static void deleteFromMediaStore(Activity activity, ArrayList<Long> songIds) {
		final HashSet<Object> uris = new HashSet(songIds.size());
		for (Long songId : songIds) {
			final Uri uri = ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);

			uris.add(uri);
		}
		final RefreshOnResultCallback callback = new RefreshOnResultCallback(songIds);
		JobRunner.postAsync(new MediaRequestTask(activity, uris, callback));

	}

	@Nullable

	public static String[] splitTextIntoWords(@Nullable String text, boolean addApostrophesToWord) {
		if (text == null)
			return null;
		List<String> words = new ArrayList<String>();
		char chars[] = text.toCharArray();
		boolean inWord = false;
		int inWordStart = 0;


		final int textLength = text.length();
		final char[] ch = chars;
		int codePoint = Character.MIN_VALUE;
		// The index advances by the code point's char count, so a surrogate pair is read as one
		// character while i still indexes the char array.
		for (int i = 0; i < textLength; i += Character.charCount(codePoint)) {
			codePoint = Character.codePointAt(ch, i);
			if (Character.isLetter(codePoint)) {
				Character.UnicodeBlock cu = Character.UnicodeBlock.of(codePoint);
				// CJK, kana and hangul characters each count as a word of their own
				if (cu.equals(Character.UnicodeBlock.BOPOMOFO) ||
						cu.equals(Character.UnicodeBlock.BOPOMOFO_EXTENDED) ||
						cu.equals(Character.UnicodeBlock.CJK_COMPATIBILITY) ||
						cu.equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
						cu.equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) ||
						cu.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
						cu.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
						cu.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
						cu.equals(Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS) ||
						cu.equals(Character.UnicodeBlock.HANGUL_JAMO) ||
						cu.equals(Character.UnicodeBlock.HANGUL_SYLLABLES) ||
						cu.equals(Character.UnicodeBlock.HIRAGANA) ||
						cu.equals(Character.UnicodeBlock.KATAKANA) ||
						cu.equals(Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) ||
						(codePoint >= 0xFF66 && codePoint <= 0xFF9D) ||
						(codePoint >= 0xFFA1 && codePoint <= 0xFFDC)) {
					// A pending word is flushed first so it is not merged with the ideograph.
					if (inWord)
						words.add(new String(chars, inWordStart, i - inWordStart));

					words.add(new String(chars, i, Character.charCount(codePoint)));
					inWord = false;
				} else if ((Character.isLetterOrDigit(codePoint)) ||
						(Character.getType(codePoint) == Character.NON_SPACING_MARK) ||
						(Character.getType(codePoint) == Character.COMBINING_SPACING_MARK)) {
					if (false == inWord) {
						inWordStart = i;
						inWord = true;
					}
				} else if (addApostrophesToWord &&

						(Character.charCount(codePoint) == 1 && Character.toChars(codePoint)[0] == '\'')) {
					if (false == inWord) {
						inWordStart = i;
						inWord = true;
					}
				} else if (inWord) {
					words.add(new String(chars, inWordStart, i - inWordStart));
					inWord = false;
				}
			} else if ((Character.isLetterOrDigit(codePoint)) ||
					(Character.getType(codePoint) == Character.NON_SPACING_MARK) ||
					(Character.getType(codePoint) == Character.COMBINING_SPACING_MARK)) {
				if (false == inWord) {
					inWordStart = i;
					inWord = true;
				}
			} else if (addApostrophesToWord &&

					(Character.charCount(codePoint) == 1 && Character.toChars(codePoint)[0] == '\'')) {
				if (false == inWord) {
					inWordStart = i;
					inWord = true;
				}
			} else if (inWord) {
				words.add(new String(chars, inWordStart, i - inWordStart));
				inWord = false;
			}
		}
		// A word running to the end of the text has no terminator, so it is added here.
		if (inWord)
			words.add(new String(chars, inWordStart, textLength - inWordStart));

		return words.toArray(new String[words.size()]);
	}

	public static Object requireNonNullWithMessage(Object reference, Object errorMessage) {
		Objects.requireNonNull(reference, (String) errorMessage);
		return reference;
	}

	/**
	 * Applies only below Android R. A stored "ScreenFlag" that is empty or "0" means fullscreen,
	 * and any other value forces non-fullscreen. Each branch adds one flag and clears the opposite
	 * one so both are never set together.
	 */
	public static void applyScreenFlag(Activity activity) {
		if (!DeviceUtils.isAtLeastR()) {
			String flag = MediaHelpers.getStoredString(activity, "ScreenFlag");
			if (!flag.equalsIgnoreCase("")) {
				if (flag.equalsIgnoreCase("0")) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				} else {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	public static String requireNonEmpty(@Nullable String string) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException();
		}
		return string;
	}

	/**
	 * The Android R and later counterpart of applyScreenFlag, using the same stored values. It
	 * stops fitting system windows and hides the status bar, which a swipe can show briefly.
	 * Errors from the insets controller are logged.
	 */
	public static void hideStatusBarIfNeeded(Activity activity) {
		if (DeviceUtils.isAtLeastR()) {
			String flag = MediaHelpers.getStoredString(AppContext.instance, "ScreenFlag");
			if (flag.length() == 0 || flag.equalsIgnoreCase("0")) {
				ReceiverUtils.setFitsSystemWindows(activity, false);
				if (DeviceUtils.isAtLeastR()) {
					try {
						activity.getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
						activity.getWindow().getInsetsController()
								.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
					} catch (Throwable th) {
						AppLog.logError(th);
					}
				}
			}
		}
	}

	@NonNull
	public static String encodeBase64(@NonNull byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	@NonNull
	public static String encodeBase64UrlSafe(@NonNull byte[] data) {
		if (data == null) {
			return null;
		}
		// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the output on one
		// line.
		return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static boolean equalsNullSafe(@Nullable Object a, @Nullable Object b) {
		return a == b || a != null && a.equals(b);
	}

	/**
	 * The message is formatted only when the check fails, so a passing check does no string work.
	 */
	public static Object requireNonNullWithFormat(
			Object arg,
			String errorMessageTemplate,
			Object p1) {
		if (arg == null) {
			throw new NullPointerException(formatTemplate(errorMessageTemplate, p1));
		}
		return arg;
	}

	public static Uri albumArtUri(long albumId) {
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
	}

	/**
	 * The song with this id as JSON (id, title, artist, album, albumId, artistId, duration, art,
	 * path), or null when the media store has no such song.
	 */
	public static org.json.JSONObject lookupTrack(long id) {
		// Cursor columns are read by position, so indexes 0 to 7 must stay in the same order as
		// the projection. The art entry is built from the album id at index 4.
		android.database.Cursor cursor = AppContext.instance.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_id", "title", "artist", "album", "album_id", "artist_id", "duration", "_data"},
				"_id=?", new String[]{String.valueOf(id)}, null);
		if (cursor == null) return null;
		try {
			// A missing row returns null. The finally block still closes the cursor on that early
			// return.
			if (!cursor.moveToFirst()) return null;
			org.json.JSONObject track = new org.json.JSONObject();
			track.put("id", cursor.getLong(0));
			track.put("title", cursor.getString(1));
			track.put("artist", cursor.getString(2));
			track.put("album", cursor.getString(3));
			track.put("albumId", cursor.getLong(4));
			track.put("artistId", cursor.getLong(5));
			track.put("duration", cursor.getLong(6));
			track.put("art", albumArtUri(cursor.getLong(4)).toString());
			track.put("path", cursor.getString(7));
			return track;
		} catch (org.json.JSONException e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/** The media-store id of the song stored at path, -1 if none. */
	public static long lookupTrackId(String path) {
		// Matches the stored file path exactly. A null cursor or no match gives -1.
		android.database.Cursor cursor = AppContext.instance.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{path}, null);
		if (cursor == null) return -1L;
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Album art of one song, by song id.
	 */
	public static Uri songArtUri(long songId) {
		return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
	}

	/**
	 * Detail screens always open.
	 */
	public static boolean canOpenDetails() {
		return true;
	}

	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	public static ArrayList<Long> singletonIdList(Song song) {
		ArrayList<Long> list = new ArrayList<>(1);
		list.add(song.id);
		return list;
	}

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}

	/**
	 * Keeps the songs' order, and duplicate ids are kept as well.
	 */
	public static ArrayList<Long> toIdList(ArrayList<Song> songs) {
		ArrayList<Long> ids = new ArrayList<>(songs.size());
		for (Song song : songs) {
			ids.add(song.id);
		}
		return ids;
	}

	public static void checkArgumentNoMessage(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void initResources() {
		if (ReceiverUtils.isMainThread()) {

			JobRunner.postAsync(LocaleUpdater.INSTANCE);
			// wait at most 16 ms for the localized resources to be loaded
			long currentTime = System.nanoTime();
			// Elapsed nanoseconds divided by 1,000,000 gives milliseconds, so the loop ends once
			// 16 ms have passed.
			while (resources == null && (System.nanoTime() - currentTime) / 1000000 < 16) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					AppLog.logError(e);
				}
			}
		} else {
			Locale mLocale = AppContext.instance.getAppLocale();
			if (mLocale != null) {
				Configuration configuration = new Configuration(AppContext.instance.getResources().getConfiguration());

				ReceiverUtils.applyLocale(configuration, mLocale);
				resources = AppContext.instance.createConfigurationContext(configuration).getResources();

			}
		}
	}

	public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException((String) errorMessage);
		}
	}

	/**
	 * The quantity both picks the plural form and fills the format argument. For example, 3 picks
	 * English "other" and puts 3 into the text. Failures in the fallback lookup give an empty
	 * string.
	 */
	public static String getQuantityStringSafe(int strId, int quantity) {
		AppContext app = AppContext.instance;
		if (app != null && app.hasCustomLocale()) {
			if (resources == null) {
				initResources();
			}
			Resources res = resources;
			if (res != null)
				return res.getQuantityString(strId, quantity, quantity);
		}
		String outt = "";
		try {
			outt = AppContext.instance.getResources().getQuantityString(strId, quantity, quantity);
		} catch (final Throwable throwable) {
		}
		return outt;
	}

	public static void checkStateNoMessage(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Uses the locale-specific resources when a custom locale is set and they can be built.
	 * Otherwise it uses the app's default resources, and an Exception there yields an empty
	 * string.
	 */
	public static String getStringSafe(int strId) {
		AppContext app = AppContext.instance;
		if (app != null && app.hasCustomLocale()) {
			if (resources == null) {
				initResources();
			}
			Resources res = resources;
			if (res != null)
				return res.getString(strId);
		}
		String outt = "";
		try {
			outt = AppContext.instance.getResources().getString(strId);
		} catch (final Exception e) {

		}
		return outt;
	}

	public static void checkArgumentWithObject(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException((String) errorMessage);
		}
	}

	public static void touchPopupMenuCache(final PopupMenu popupMenu) {

		if (popupMenu.getMenu() != null) {
			try {
				LruCache<String, String> cache = ArtPlaceholders.artCache;
			} catch (final Exception ex) {
			}
		}
	}

	/**
	 * Start is checked first, then end against size, then order. With size 5: start 6 gives "start
	 * index (6) must not be greater than size (5)", end 7 gives the end-index message, and start 2
	 * with end 1 gives "end index (1) must not be less than start index (2)". start equal to end
	 * is valid.
	 */
	public static void checkRangeBounds(int start, int end, int size) {
		if (start < 0 || end < start || end > size) {
			throw new IndexOutOfBoundsException(
					start >= 0 && start <= size
							? end >= 0 && end <= size
							? formatTemplate(
							"end index (%s) must not be less than start index (%s)", end, start)
							: badPositionMessage(end, size, "end index")
							: badPositionMessage(start, size, "start index"));

		}
	}

	public static void refreshAdState() {
		FeatureFlags.refresh();

	}

	public static void checkStateWithObject(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalStateException((String) errorMessage);
		}
	}

	/**
	 * Builds the text for an out-of-range position. A negative index is reported before size, and
	 * a negative size with a valid index throws IllegalArgumentException instead of returning a
	 * message.
	 */
	public static String badPositionMessage(int index, int size, String desc) {
		if (index < 0) {
			return formatTemplate("%s (%s) must not be negative", desc, index);
		} else if (size < 0) {
			throw new IllegalArgumentException("negative size: " + size);
		} else {
			return formatTemplate("%s (%s) must not be greater than size (%s)", desc, index, size);
		}
	}

	/**
	 * Built-in playlists with fixed negative ids -3 to -5, each with its title string. getTypeById
	 * returns null for any other id.
	 */
	public enum PlaylistType {
		LastAdded(-3, R.string.playlist_last_added),
		RecentlyPlayed(-4, R.string.playlist_recently_played),
		TopTracks(-5, R.string.playlist_top_tracks);
		public long mId;
		public int mTitleId;

		private PlaylistType(long id, int titleId) {
			this.mId = id;
			this.mTitleId = titleId;
		}

		public static PlaylistType getTypeById(long id) {
			PlaylistType[] types = PlaylistType.values();
			for (PlaylistType type : types) {
				if (type.mId == id)
					return type;
			}
			return null;
		}
	}

	/**
	 * Source kinds with ids 0 to 3. Unlike PlaylistType, an unknown id throws
	 * IllegalArgumentException instead of returning null.
	 */
	public enum MediaSourceType {
		NA(0),
		Artist(1),
		Album(2),
		Playlist(3);

		public final int mId;

		MediaSourceType(int id) {
			mId = id;
		}

		public static MediaSourceType getTypeById(int id) {
			MediaSourceType[] types = MediaSourceType.values();
			for (MediaSourceType type : types) {
				if (type.mId == id)
					return type;
			}
			throw new IllegalArgumentException("Unrecognized id: " + id);
		}
	}
}
