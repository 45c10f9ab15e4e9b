/*
 * Builds the main screen: a toolbar installed as the activity's action bar and a ViewPager with
 * five tabs (albums, artists, songs, playlists, directory), bound to two SmartTabLayouts of which
 * onResume shows one per theme. Page changes write the folder-back state to ConfigUtils, and from
 * the second selection on they ask MainActivity for storage permission when it is missing. The
 * open page is saved to AppPrefs in onPause and restored in onViewCreated. directoryTabIndex is
 * shared with refreshDirectoryTab and handleBackPressed, which send refresh or scan tasks to the
 * fetcher of the folder browser on that tab.
 */
package app.calnoro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import activity.AdListener;
import activity.BaseActivity;
import activity.AdEvent;
import app.browser.folders.AlbumListFragment;
import app.browser.folders.FolderBrowserFragment;
import app.browser.folders.SongListFragment;
import app.jukebox.util.AppPrefs;
import app.jukebox.util.ConfigUtils;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

//Fragment class for the Tabs View
public class MainTabsFragment extends Fragment implements AdListener
{
	/**
	 * Set to true at the end of each onPageSelected call and never reset, so only the very first
	 * selection skips the permission check, even across view rebuilds.
	 */
	public boolean pageSelectedOnce = false;
	/**
	 * Reset in onCreateView, then raised by one for each of the four fixed tabs, so it ends at 4,
	 * the index of the directory tab added last.
	 */
	public int directoryTabIndex = 0;
	public Toolbar toolbar;
	public ViewPager viewPager;
	/**
	 * tabLayout is shown with the dark theme and tabLayoutSecondary with the light one; both are
	 * bound to the same pager.
	 */
	public SmartTabLayout tabLayout;
	public SmartTabLayout tabLayoutSecondary;
	//Adapter for our ViewPager, adds a list of Fragments and Page Titles for each tab
	public static class TabPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * titles and fragments are parallel lists in which index i describes tab i, so they must
		 * always be appended together.
		 */
		public final List<String> titles=new ArrayList<>();
		public final List<Fragment> fragments=new ArrayList<>();
		public TabPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		// After the view is rebuilt the pager shows the fragments its manager restored: keep those.
		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// refreshDirectoryTab and handleBackPressed read fragments by index, so the list must
			// hold the instance the pager really shows, not the one created before a rebuild.
			Fragment fragment = (Fragment) super.instantiateItem(container, pos);
			fragments.set(pos, fragment);
			return fragment;
		}
		@Override
		public int getCount() {
			// The count follows the fragments list, so every tab must be added before setAdapter
			// is called.
			return fragments.size();
		}
		@Override
		public Fragment getItem(int pos){
			return fragments.get(pos);
		}
		@Override
		public CharSequence getPageTitle(int pos){
			return titles.get(pos);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host to be a BaseActivity; this fragment registers itself with it as
		// an AdListener.
		ThemeHelper.applyTheme(getActivity());
		((BaseActivity) getActivity()).registerListener(this);
		directoryTabIndex = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View ret=inflater.inflate(R.layout.fragment_main,container,false);
		// And again each time the view is rebuilt (back from a detail).
		directoryTabIndex = 0;
		//Setup the ActionBar

		RelativeLayout mainLayout = (RelativeLayout)ret.findViewById(R.id.main_content);
		// The toolbar is made visible and becomes the support action bar, so the host must also be
		// an AppCompatActivity.
		this.toolbar = (Toolbar)ret.findViewById(R.id.main_toolbar);

		this.toolbar.setVisibility(View.VISIBLE);

		((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.align);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The home button shows the align drawable as its up indicator, and the title is the app
		// name string.
		actionBar.setTitle(MediaUtils.getStringSafe(R.string.app_name));
		//Setup the ViewPager
		this.viewPager=(ViewPager)ret.findViewById(R.id.viewpager);
		if(this.viewPager!=null)
		{
			// Uses the child fragment manager, so the tab fragments are nested in this fragment
			// and are restored with it.
			TabPagerAdapter pagerAdapter=new TabPagerAdapter(getChildFragmentManager());
			
			//Add Album Fragment
			AlbumListFragment albumsFragment=new AlbumListFragment();
			String albumsTitle=MediaUtils.getStringSafe(R.string.albums);
			pagerAdapter.fragments.add(albumsFragment);
			pagerAdapter.titles.add(albumsTitle);
			directoryTabIndex++;
			
			//Add Artist Fragment	
			ArtistListFragment artistsFragment=new ArtistListFragment();
			String artistsTitle=MediaUtils.getStringSafe(R.string.artists);
			pagerAdapter.fragments.add(artistsFragment);
			pagerAdapter.titles.add(artistsTitle);
			directoryTabIndex++;
		
			//Song Fragment
			SongListFragment songs=new SongListFragment();
			String songsTitle=MediaUtils.getStringSafe(R.string.songs);
			pagerAdapter.fragments.add(songs);
			pagerAdapter.titles.add(songsTitle);
			directoryTabIndex++;
			
			//Playlists Fragment
			PlaylistsFragment playlists=new PlaylistsFragment();
			String playlistsTitle=MediaUtils.getStringSafe(R.string.playlists);
			pagerAdapter.fragments.add(playlists);
			pagerAdapter.titles.add(playlistsTitle);
			directoryTabIndex++;

			//Directory Browser Fragment
			if(DeviceUtils.isDirectoryBrowsable())
			{
				// Either branch appends a FolderBrowserFragment titled directory, so the fifth
				// tab, index 4, is always the directory tab.
				FolderBrowserFragment directoryFragment=new FolderBrowserFragment();
				String directoryTitle=MediaUtils.getStringSafe(R.string.directory);
				pagerAdapter.fragments.add(directoryFragment);
				pagerAdapter.titles.add(directoryTitle);
			}
			else
			{
				FolderBrowserFragment fileBrowser=new FolderBrowserFragment();
				String directoryTitle=MediaUtils.getStringSafe(R.string.directory);
				pagerAdapter.fragments.add(fileBrowser);
				pagerAdapter.titles.add(directoryTitle);
			}
			
			this.viewPager.setAdapter(pagerAdapter);
			// Keeps two pages on each side of the current one alive, so with five tabs up to all
			// five fragments can be held at once.
			this.viewPager.setOffscreenPageLimit(2);
			this.viewPager.setPageTransformer(true,new e.a.a.a.e_2());
		}
		
		this.tabLayout=(SmartTabLayout)ret.findViewById(R.id.tabs);
		// Both strips drive the same pager; which one is visible is decided in onResume.
		tabLayout.setViewPager(this.viewPager);

		this.tabLayoutSecondary=(SmartTabLayout)ret.findViewById(R.id.tabs1);
		tabLayoutSecondary.setViewPager(this.viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// With directoryTabIndex at 4, selecting tab 4 sets the folder-back state to 1,
				// and any of tabs 0 to 3 sets it to 0.
				if(position == directoryTabIndex)
				{
					ConfigUtils.setFolderBackState(1);
				}
				else
				{
					ConfigUtils.setFolderBackState(0);
				}

				// The permission request runs only from the second selection on, on API 23 (M) and
				// later, while the activity is not finishing, when storage permission is missing
				// and the host is a MainActivity.
				if (pageSelectedOnce && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!requireActivity().isFinishing()) {
						if (!DeviceUtils.hasStoragePermission(requireContext())) {
							if(requireActivity() instanceof MainActivity)
							{
								MainActivity mainActivity = (MainActivity)requireActivity();
								mainActivity.permissionsRequester.request();
							}
						}
					}
				}
				// Set after the check, so the first selection never triggers a request.
				pageSelectedOnce = true;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return ret;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared so onPause, onResume and refreshDirectoryTab see null once the view is gone.
		this.viewPager=null;
		this.toolbar=null;
		this.tabLayout=null;
		this.tabLayoutSecondary=null;
	}

	@Override
	public void onPause(){
		super.onPause();
		// Saved only while the last-opened start page preference is on (default true);
		// onViewCreated reads the same key back.
		if(AppPrefs.getBoolean("start_page_preference_latopened",true))
		{
			ViewPager viewPager=this.viewPager;
			if(viewPager!=null)
			{
				AppPrefs.putInt("start_page_index",viewPager.getCurrentItem());
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		ThemeHelper.applyTheme(getActivity());
		// The theme is reapplied on each resume so a change made elsewhere shows; a null toolbar
		// means the view is gone, and the tab strips are set whenever the toolbar is.
		ThemeHelper.ThemeItem themeConfig = ThemeHelper.loadSavedTheme();
		ThemeHelper.applyNightTheme(getActivity(),themeConfig);

		if(this.toolbar != null)
		{
			// Light theme: black title and the secondary strip. Dark theme: white title and the
			// primary strip.
			if(themeConfig.isDark() == false)
			{
				this.toolbar.setTitleTextColor(Color.BLACK);
				this.tabLayoutSecondary.setVisibility(View.VISIBLE);
				this.tabLayout.setVisibility(View.GONE);
			}
			else
			{
				this.toolbar.setTitleTextColor(Color.WHITE);
				this.tabLayout.setVisibility(View.VISIBLE);
				this.tabLayoutSecondary.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
		ViewPager viewPager=this.viewPager;
		// Runs after onCreateView has set the adapter, so the saved index can be selected; the
		// default 0 is the albums tab.
		if(viewPager!=null)
			viewPager.setCurrentItem(AppPrefs.getInt("start_page_index",0));
	}

	/**
	 * Does nothing if the view is gone, the adapter is of another type, the tab holds no
	 * FolderBrowserFragment or that fragment has no fetcher.
	 */
	public void refreshDirectoryTab()
	{
		ViewPager viewPager = this.viewPager;
		if(viewPager != null)
		{
			PagerAdapter adapter = viewPager.getAdapter();

			if(adapter instanceof TabPagerAdapter) {
				TabPagerAdapter tabAdapter = (TabPagerAdapter)adapter;
				// Uses directoryTabIndex, not the pager's current item, so this always reloads the
				// directory tab, whatever page is showing.
				int currentItem = directoryTabIndex;

				// get throws if directoryTabIndex is past the end of the list; after onCreateView
				// it is 4 and the list has five entries.
				Fragment fragment = tabAdapter.fragments.get(currentItem);
				if(fragment instanceof FolderBrowserFragment)
				{
					FolderBrowserFragment fileBrowserFragment = (FolderBrowserFragment)fragment;
					FolderBrowserFragment.DirectoryFetcher loader = fileBrowserFragment.fetcher;
					// Nothing is reloaded while the fragment has no fetcher.
					if(loader != null)
						loader.dispatch(loader.new RefreshTask());
				}
			}
		}
	}

	/**
	 * Back while the directory tab holds the folder-back state 1: the folder browser goes one folder up
	 * (at a storage root it lists the roots again and sets the folder-back state to 2).
	 */
	public void handleBackPressed()
	{
		ViewPager viewPager = this.viewPager;
		if(viewPager != null && viewPager.getAdapter() instanceof TabPagerAdapter)
		{
			Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).fragments.get(directoryTabIndex);
			if(fragment instanceof FolderBrowserFragment)
			{
				FolderBrowserFragment.DirectoryFetcher fetcher = ((FolderBrowserFragment) fragment).fetcher;
				// Same guards as refreshDirectoryTab, but a ScanTask is sent instead of a
				// RefreshTask.
				if(fetcher != null)
					fetcher.dispatch(fetcher.new ScanTask());
			}
		}
	}

	/**
	 * All four ad callbacks are empty; this fragment takes no action on ad events.
	 */
	@Override
	public void onAdLoaded() {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdShown(AdEvent adEvent) {

	}

	@Override
	public void onAdFailed(AdEvent adEvent) {

	}
}
