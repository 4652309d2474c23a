/*
 * Lets the user pick a list image from names fetched by a web service, preview it, and pass the
 * choice on to ListEditActivity. onCreate reads the caller's extras, themes the views and, when a
 * list name is given, loads the current image. It then calls FillImages, which fetches the names
 * on a background thread and hands them, in rows of four, to the list adapter on the UI thread.
 * The image handlers store the tapped view's tag in SelectedListImageFileName and show a preview.
 * onSaveClick sends that name and every carried-over extra to ListEditActivity, while
 * onCancelClick only closes the screen.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.ListImagesArrayAdapter;
import HELPER_CLASSES.WebServiceHelper;
import ZENNOVIO.MEMBER_LIST;

import URL_IMAGEVIEW_HELPER.UrlImageViewHelper;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListImagesActivity extends ListActivity 
{
	
	private AppThemeHelper m_AppThemeHelper;
    private TextView txtvSave;
    private TextView txtvCancel;
    private TextView txtvListName;
	private ImageView imgvListItemListImage;
	private LinearLayout layoutMain;
	private LinearLayout layoutTopBarAction;
	private LinearLayout layoutTitleBar;
	private String ListName = "";
	private String ListImageFileName = "";
	/**
	 * Stays empty until an image is tapped, so saving without a tap sends an empty ImageName.
	 */
	private String SelectedListImageFileName = "";
	/**
	 * These notification values, RemindersIndex, ListSubItemID and MarkerDefault are only copied
	 * from the incoming intent to the outgoing one in onSaveClick.
	 */
	private String NotifListItemAddValue = MEMBER_LIST.NotifListItemAddDefault;
	private String NotifListItemModValue = MEMBER_LIST.NotifListItemModDefault;
	private String NotifListItemDelValue = MEMBER_LIST.NotifListItemDelDefault;
	private String NotifListNameModValue = MEMBER_LIST.NotifListNameModDefault;
	private String NotifListDelValue = MEMBER_LIST.NotifListDelDefault;
	private String NotifParticipantInvValue = MEMBER_LIST.NotifParticipantInvDefault;
	private String NotifParticipantAcptValue = MEMBER_LIST.NotifParticipantAcptDefault;
	private Boolean IsNewList;
	private int RemindersIndex = 1;
	private String ListSubItemID = "7";
	private int MarkerDefault = 0;
	/**
	 * Gives the anonymous Thread and Runnable in FillImages a reference to this activity, since
	 * `this` inside them means the inner object.
	 */
	final Activity activity = this;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_images);
		// Runs before the extras are read because the name and image views are filled just below.
		DefineViewsAndSetTheme();

		ListName = getIntent().getStringExtra("ListName");
		ListImageFileName = getIntent().getStringExtra("ListImageFileName");
		// Missing boolean and int extras take the defaults given here (false, 1, 0), while a
		// missing string extra comes back as null.
		IsNewList = getIntent().getBooleanExtra("IsNewList", false);
		NotifListItemAddValue = getIntent().getStringExtra("NotifListItemAdd");
		NotifListItemModValue = getIntent().getStringExtra("NotifListIteMod");
		NotifListItemDelValue = getIntent().getStringExtra("NotifListItemDel");
		NotifListNameModValue = getIntent().getStringExtra("NotifListNameMod");
		NotifListDelValue = getIntent().getStringExtra("NotifListDel");		
		NotifParticipantInvValue = getIntent().getStringExtra("NotifParticipantInv");
		NotifParticipantAcptValue = getIntent().getStringExtra("NotifParticipantAcpt");
		RemindersIndex = getIntent().getIntExtra("RemindersIndex", 1);
		ListSubItemID = getIntent().getStringExtra("ListSubItemID");
		MarkerDefault = getIntent().getIntExtra("MarkerDefault", 0);
		
		// A null or blank name shows placeholder text and skips the image fetch; otherwise the
		// current image loads through ImageHelper on another thread.
		if(ListName == null || ListName.trim().equals(""))
			txtvListName.setText(getString(R.string.your_new_list));
		else
		{
			txtvListName.setText(ListName);
			ImageHelper imghelper = new ImageHelper();
			imghelper.fetchDrawableOnThread(activity, ListImageFileName, imgvListItemListImage);
		}
		
		// Returns at once; the list fills in later, when the background fetch finishes.
		FillImages();
	}
    
    private void DefineViewsAndSetTheme()
    {
    	// The helper supplies the gradients, selectors and light text colour applied to each
    	// layout and text view below.
    	m_AppThemeHelper = new AppThemeHelper(this);
        
        layoutMain = (LinearLayout)findViewById(R.id.layoutMain);  
        layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

        layoutTopBarAction = (LinearLayout)findViewById(R.id.layoutTopBarAction);  
        layoutTopBarAction.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
    	
        layoutTitleBar = (LinearLayout)findViewById(R.id.layoutTitleBar);          	 
        layoutTitleBar.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
        
    	imgvListItemListImage = (ImageView)findViewById(R.id.imgvListItemListImage);
    	txtvListName = (TextView)findViewById(R.id.txtvListName);  
    	txtvListName.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	
    	txtvSave = (TextView)findViewById(R.id.txtvSave);
    	txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
        
    	txtvCancel = (TextView)findViewById(R.id.txtvCancel);
    	txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
    }
    
    private void FillImages()
    {
        // The fetch runs off the UI thread because GetListImages calls a web service, which
        // Android forbids on the main thread; the adapter is then set through runOnUiThread
        // because views may only change there.
        Thread networkthread = new Thread() {
            public void run() { 
            	final List<String> lstImagesAll = GetListImages();		
        		activity.runOnUiThread(
            			new Runnable() {
            				public void run() {     
                            	//images
            					//foreach list of 4, create a splitter, so then adapter can build nicer
            					//ie. instead of 100 rows, -> 25 rows
            					//cur position 
            					//1,2,3,4		
            					List<List<String>> lstImages = new ArrayList<List<String>>();
            					// Images are grouped in rows of four for the adapter;
            					// intCurPosition cycles 1 to 4 and a row is added after its
            					// fourth image. The 1 to 3 images left over make the last row.
            					int intCurPosition = 1;
            					List<String> strLstCurrentImages = new ArrayList<String>();
            					for (String strImage : lstImagesAll)
            					{
            						if(intCurPosition == 1)
            						{
            							strLstCurrentImages.add(strImage);
            							intCurPosition = 2;
            						}
            						else if(intCurPosition == 2)
            						{
            							strLstCurrentImages.add(strImage);
            							intCurPosition = 3;
            						}
            						else if(intCurPosition == 3)
            						{
            							strLstCurrentImages.add(strImage);
            							intCurPosition = 4;
            						}
            						else if(intCurPosition == 4)
            						{            							
            							strLstCurrentImages.add(strImage);
            							intCurPosition = 1;
            							lstImages.add(strLstCurrentImages);  
            							strLstCurrentImages = new ArrayList<String>();
            						}
									
								}
            					// Example: 10 names give rows of 4, 4 and 2; with 8 names the last
            					// row was already added at position 4, so this list is empty and
            					// nothing more is added.
            					if(strLstCurrentImages.size() > 0)
            					{
            						lstImages.add(strLstCurrentImages);
            					}
            					// Each adapter item is one row list of up to four file names, not
            					// a single image.
            					ListImagesArrayAdapter lstImagesAdapter = new ListImagesArrayAdapter(activity, lstImages);
                    			setListAdapter(lstImagesAdapter);  
            					
        				    }
	        			});  
            }};
    		networkthread.start();
    }
 
    public void onSaveClick(View v) 
    {	
    	// The outgoing extras reuse the keys this activity read in onCreate, except the chosen
    	// image, which goes under ImageName rather than ListImageFileName.
    	Intent SelectedImageIntent = new Intent(this, ListEditActivity.class);
    	SelectedImageIntent.putExtra("ImageName", SelectedListImageFileName);   
    	SelectedImageIntent.putExtra("IsNewList", IsNewList);
    	SelectedImageIntent.putExtra("ListName", ListName);
    	SelectedImageIntent.putExtra("NotifListItemAdd", NotifListItemAddValue);    	
    	SelectedImageIntent.putExtra("NotifListIteMod", NotifListItemModValue);    	
    	SelectedImageIntent.putExtra("NotifListItemDel", NotifListItemDelValue);    	
    	SelectedImageIntent.putExtra("NotifListNameMod", NotifListNameModValue);    	
    	SelectedImageIntent.putExtra("NotifListDel", NotifListDelValue);    	
    	SelectedImageIntent.putExtra("NotifParticipantInv", NotifParticipantInvValue);    	
    	SelectedImageIntent.putExtra("NotifParticipantAcpt", NotifParticipantAcptValue); 
    	SelectedImageIntent.putExtra("RemindersIndex", RemindersIndex); 
    	SelectedImageIntent.putExtra("ListSubItemID", ListSubItemID); 
    	SelectedImageIntent.putExtra("MarkerDefault", MarkerDefault); 
    	startActivity(SelectedImageIntent);  
    	// Closing this screen after starting the editor means Back from the editor does not return
    	// to the picker.
    	finish();
    }

    public void onCancelClick(View v) 
    {	  	
    	// Discards any selection; nothing is sent back to the caller.
    	finish();
    } 
    
    private void SetSelectedImage(ImageView imgb)
    {
    	// The tapped view's tag is read as the image file name, so that tag must hold the name.
    	SelectedListImageFileName = imgb.getTag().toString();
    	// The preview URL is the base from ImageHelper.MobilePicsUrl with the file name appended.
    	UrlImageViewHelper.setUrlDrawable(imgvListItemListImage, ImageHelper.MobilePicsUrl(this) + SelectedListImageFileName, 100.0);
    }
    
    /**
     * The four handlers do the same thing, and each casts v to ImageView, so it must be called
     * with an ImageView.
     */
    public void onListImagesClick1(View v) 
    {	  	        
    	SetSelectedImage((ImageView)v);
    } 
    
    public void onListImagesClick2(View v) 
    {	  	        
    	SetSelectedImage((ImageView)v);    	     	
    } 
    
    public void onListImagesClick3(View v) 
    {	  	        
    	SetSelectedImage((ImageView)v);
    } 
    
    public void onListImagesClick4(View v) 
    {	  	        
    	SetSelectedImage((ImageView)v);
    } 
    
	/**
	 * Called only from the background thread in FillImages, so the web service call never runs on
	 * the UI thread.
	 */
	private List<String> GetListImages()
	{
		return WebServiceHelper.GetListImageNames(this);
	}
}
