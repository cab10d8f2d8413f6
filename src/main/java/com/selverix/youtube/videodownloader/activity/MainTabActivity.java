/*
 * Hosts three tabs, Home, MyVideos and Search, each running its own activity inside the TabHost,
 * under a title bar whose search icon swaps the title for a text box. onCreate hands the TabHost
 * to two of the tab activities before the tabs are added. Back and Menu are caught in onKeyDown:
 * Back closes the search box or is passed to the current tab's activity, and Menu opens a dialog
 * with rate, more-apps and exit actions. createNewActivity can replace the whole content frame
 * with another embedded activity's view.
 */
package com.selverix.youtube.videodownloader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.selverix.youtube.videodownloader.ads.ShowBannerAds;
import com.selverix.youtube.videodownloader.internal.DataRepo;
import com.revmob.RevMob;
import com.brameren.youtube.tubematevideodownloader.R;

public class MainTabActivity extends TabActivity 
	{ 
	    private TabHost mTabHost; 
	    /**
	     * Set in onCreate to the most recently created instance; being static, it is shared by
	     * every instance.
	     */
	    private static MainTabActivity thisPointer;
	    private static RevMob revmob;
	    private TextView mAppTitle;
	    private ImageButton mBtnSearch;
	    private EditText mEditText;
	    private DataRepo dataRepo;
	 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        // Must run before setContentView, because Android rejects window feature requests once
	        // content has been set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_main_tab);
	         
	        thisPointer = this;
	        
	        dataRepo = DataRepo.getInstance(getApplicationContext());
	         
	        // TabActivity finds the TabHost in the layout set above, so setContentView has to come
	        // first.
	        mTabHost = getTabHost();
	        
	        // Both tab activities get the host before any tab is added, so it is already set when
	        // the TabHost creates them.
	        DownloadedVideoListActivity.setTabHost(mTabHost);
	        SearchActivity.setTabHost(mTabHost);
	         
	        // Tabs are added as Home, MyVideos, Search; each tag is both the indicator text and
	        // the id onKeyDown uses to look up the current tab's activity.
	        setupTab(new Intent(this, SwipeHomeActivity.class), "Home");
	        setupTab(new Intent(this, DownloadedVideoListActivity.class), "MyVideos");
	        setupTab(new Intent(this, SearchActivity.class), "Search");
	        
	        mBtnSearch = (ImageButton) findViewById(R.id.searchIcon);
	        mBtnSearch.setOnClickListener(new View.OnClickListener() 
	        {  
				@Override
				public void onClick(View v) 
				{
					showSearchBox();
				}
			});
	        
	        mEditText =  (EditText)findViewById(R.id.editText);
	        mAppTitle = (TextView)findViewById(R.id.appTitle);
	    } 
	    
	    
	    @Override   
		protected void onResume()
		{
			super.onResume();
			ShowBannerAds.showAds(this);
			
			// Gets the shared DownloadPopUp with this activity on each resume; the returned
			// instance is not kept.
			DownloadPopUp.getInstance(this);
		}
	    
	    @Override
		protected void onDestroy()
		{
			super.onDestroy();
			DownloadPopUp.getInstance(this).closeDownloadManager();
		}
	    
	    
	    /**
	     * Starts cls under the given id in the local activity manager, reusing this activity's
	     * intent action. The new activity's decor view then replaces everything in the content
	     * frame, so the tabs and title bar stop being shown.
	     */
	    public void createNewActivity(String id, Class<?> cls) 
	    { 
	        Intent intent = new Intent(getIntent().getAction()).setClass(this, cls);
	        Window window = getLocalActivityManager().startActivity(id, intent); 
	        
	        View view = window.getDecorView(); 
	        // Set on the content frame itself: Window.setContentView would call
	        // TabActivity.onContentChanged, which throws once no TabHost is left.
	        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
	        content.removeAllViews();
	        content.addView(view);
	         
	    } 
	     
	    /**
	     * Hides the title, shows an emptied edit box, focuses it and asks for the soft keyboard.
	     * The editor listener is set again on each call and replaces the previous one. Only the
	     * search action is consumed, and it only toasts the typed text; any other action returns
	     * false, so the default handling runs.
	     */
	    private void showSearchBox()
	    {
	    	mAppTitle.setVisibility(View.GONE);
	    	mEditText.setVisibility(View.VISIBLE);
	    	mEditText.setText("");
	    	mEditText.requestFocusFromTouch();
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
	    	
	    	mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
	    	{        
	    	    @Override
	    	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
    	    	{
	    	    	boolean handled = false;
	    	        if (actionId == EditorInfo.IME_ACTION_SEARCH)
	    	        {
	    	    		Toast.makeText(MainTabActivity.this, "Search Text: "+v.getText(), Toast.LENGTH_SHORT).show();
	    	    		handled = true;
	    	        }
	    	        return handled;
	    	    }
	    	});
	    }
	    
	    /**
	     * Always restores the title and hides the box, whatever its state; onKeyDown checks
	     * isShown before calling it. The keyboard is hidden using the edit box's window token
	     * before the box is set to GONE.
	     */
	    private void closeSearchBoxIfVisible()
	    {
	    	mAppTitle.setVisibility(View.VISIBLE);
	    	
	    	closeSearchKeyPad();
	    	
	    	mEditText.setText("");
			mEditText.setVisibility(View.GONE);
	    }
	    
	    private void closeSearchKeyPad()
	    {
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	    }
	    
	    
	    /**
	     * The indicator is a custom view showing the tag. The content is an intent, so the TabHost
	     * launches that activity embedded in the tab when the tab is first shown.
	     */
	    private void setupTab(final Intent intent, final String tag) 
	    { 
	        View tabview = createTabView(mTabHost.getContext(), tag);
	         
	        TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview);
	        tabSpec.setContent(intent);
	        mTabHost.addTab(tabSpec);
	         
	    } 
	 
	    private static View createTabView(final Context context, final String text)
	    {
	        // Inflated with no parent; the TabHost attaches the view when the tab is added. The
	        // text is white with 15 px of bottom padding.
	        View view = LayoutInflater.from(context).inflate(R.layout.tab_data, null);
	        TextView tv = (TextView) view.findViewById(R.id.tabsText);
	        tv.setText(text);
	        tv.setTextColor(Color.WHITE);
	        tv.setPadding(0, 0, 0, 15);
	        return view;
	    }
	    
	    /**
	     * Back closes the search box if shown, otherwise it is passed to the current tab's activity.
	     * Menu opens the menu popup.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        boolean kDown = false;
	       
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        { 
	        	if  (mEditText.isShown())
	        	{
	        		closeSearchBoxIfVisible();
	        		kDown = true;
	        	}
	        	else
	        	{
	        		// Back is forwarded to the activity of the current tab, found by its tag. true
	        		// is returned either way, so TabActivity's own Back handling never runs.
	        		Activity activity = getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag());
	        		activity.onKeyDown(keyCode, event);
	        		kDown = true;
	        	}
        		
	        }	
	        else if (keyCode == KeyEvent.KEYCODE_MENU)
	        {
	        	showMenuPopUp();
	        	kDown = true;
	        }
	        else
	        {
	        	// Keys other than Back and Menu keep the default TabActivity behaviour.
	        	kDown = super.onKeyDown(keyCode, event);
	        }
	       
	        return kDown;
	    }
	    
	    /**
	     * Builds a translucent, title-less dialog that Back or an outside touch can close. Each of
	     * its three buttons dismisses the dialog before running its action.
	     */
	    private void showMenuPopUp()
	    {
	    	final Dialog dialog = new Dialog(MainTabActivity.this, R.style.Theme_Dialog_Translucent);
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.setCanceledOnTouchOutside(true);
	    	dialog.setContentView(R.layout.dialog_menu_popup);
	    	dialog.setTitle(null);
	    	dialog.setCancelable(true);
	    	
	    	ImageView rateApp = (ImageView) dialog.findViewById(R.id.rateApp);
	    	rateApp.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
					rateApp();
				}
			});
	    	
	    	ImageView moreApps = (ImageView) dialog.findViewById(R.id.moreApps);
	    	moreApps.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
					moreApps();
				}
			});
	    	
	    	ImageView exitApp = (ImageView) dialog.findViewById(R.id.exitApp);
	    	exitApp.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
					exitApp();
				}
			});
	    	
	    	dialog.show();
	    }
	    
	    private void rateApp()
	    {
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	String packageName = getPackageName();
	    	// A market URI with this app's own package name, so the store opens this app's page.
	    	intent.setData(Uri.parse("market://details?id="+packageName));
	    	startActivity(intent);
	    }
	    
	    private void moreApps()
	    {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.moreapps.example"));
			startActivity(intent);
	    }
	    
	    private void exitApp()
	    {
	    	finish();
	    	
	    	// also end the process so nothing keeps running in the background
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    }
	     
	}
