/*
 * Lets the user choose the app's five colors (dark text, dark, mid, light, light text), either as
 * a whole color family or one slot at a time, and previews each choice live on the page. onCreate
 * styles the page and looks up its views, then SetupForm loads the saved color names, resolves
 * each to a color int and opens the page in theme mode or single-color mode. The mode depends on
 * whether all five names share their first four characters. Tapping a swatch opens a dialog of
 * eight color families, and picking one updates the name and int fields and rebuilds the page
 * styling through a new AppThemeHelper fed those ints. The picks live only in activity fields
 * until onSaveClick writes the five names through PreferencesHelper and closes the page; cancel
 * closes it without writing them.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * All picking state lives in instance fields shared by every method below. The public
 * on...Click(View) handlers are never called from inside the class, so they are wired up from
 * outside it.
 */
public class AppThemeActivity extends Activity {
	/**
	 * Same object as this, set in onCreate; SetupContextMenu uses it as the Context for the dialog
	 * builder and for its own AppThemeHelper.
	 */
	private Activity CurrentActivity;
	private ScrollView scrollvMain;
	private TextView txtvPageTitle;
	private TextView txtvCancel;
	private TextView txtvSave;
	
	private RadioButton rdoThemes;
	private LinearLayout layoutDefinedTheme;
	private TextView txtvThemesDarkText;
	private TextView txtvThemesDark;
	private TextView txtvThemesMid;
	private TextView txtvThemesLight;
	private TextView txtvThemesLightText;
	
	private RadioButton rdoColors;
	private LinearLayout layoutAppColors;
	private TextView txtvDarkTextDesc;
	private LinearLayout layoutDarkText;
	private TextView txtvDarkText;
	private TextView txtvDarkDesc;
	private LinearLayout layoutDark;
	private TextView txtvDark;
	private TextView txtvMidDesc;
	private LinearLayout layoutMid;
	private TextView txtvMid;
	private TextView txtvLightDesc;
	private LinearLayout layoutLight;
	private TextView txtvLight;
	private TextView txtvLightTextDesc;
	private LinearLayout layoutLightText;
	private TextView txtvLightText;
	
	private TextView txtvSaveBottom;
	private TextView txtvCancelBottom;
	
	/**
	 * Rebuilt each time SetupContextMenu runs, so a dialog never reuses the view or listeners of
	 * an earlier one.
	 */
	private AlertDialog.Builder ContextMenuDialog;
	/**
	 * Holds the dialog returned by show(), so the eight row listeners can dismiss it; it is
	 * replaced on every opening.
	 */
	private AlertDialog ContextMenuAlertDialog;
	
	/**
	 * Replaced by a new instance on every DefineViewsAndSetTheme call, so it always reflects the
	 * colors passed in at that call.
	 */
	private AppThemeHelper m_AppThemeHelper;
	
	/**
	 * Color resource names built as a family prefix plus a slot suffix, for example "teal" plus
	 * "_mid" gives "teal_mid"; these strings are what onSaveClick persists.
	 */
	private String SelectedColorDarkText;
	private String SelectedColorDark;
	private String SelectedColorMid;
	private String SelectedColorLight;
	private String SelectedColorLightText;
	
	/**
	 * The resolved color value of each name above. Every path that changes a name (SetupForm,
	 * SetDefinedThemeColors(String), SetColor) re-resolves the matching int right away, so names
	 * and ints stay in step.
	 */
	private int DarkTextResourceInt;
	private int DarkResourceInt;
	private int MidResourceInt;
	private int LightResourceInt;
	private int LightTextResourceInt;
	
	/**
	 * The five names as loaded in SetupForm; later picks do not update it, so it only decides
	 * which mode the page opens in.
	 */
	private String[] SelectedAppColors;
	/**
	 * Only used by onSaveClick, which passes it to PreferencesHelper along with the five names.
	 */
	private MEMBER Member;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_theme);
        
        CurrentActivity=this;
        Member=MEMBER.GetCurrentMember(this);
        
		// Passing false leaves the helper's own colors in place, because the five int fields are
		// still 0 here and copying them would style the page with zeros. It must also run before
		// SetupForm, which uses the view fields this call fills in.
		DefineViewsAndSetTheme(false);
        
        // Loads the saved colors and decides the page mode; this needs the views found by the call
        // above.
        SetupForm();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
		// Passing true rebuilds the page from the picks made on this page so far, which SetupForm
		// first fills with the saved colors.
		DefineViewsAndSetTheme(true);
    }
    
    /**
     * Builds a new AppThemeHelper, optionally loads it with this page's five picked colors, then
     * re-finds every view and applies gradients, selectors and text colors taken from that helper.
     * With blnIsDisplayOnly true the page previews the unsaved picks; with false it uses whatever
     * the helper holds after construction.
     */
    private void DefineViewsAndSetTheme(boolean blnIsDisplayOnly) {
    	m_AppThemeHelper=new AppThemeHelper(this);
    	
    	// The five public color fields are overwritten before any drawable is requested, so every
    	// background and text color below comes from the picks.
    	if(blnIsDisplayOnly) {
    		m_AppThemeHelper.DarkTextResourceInt=DarkTextResourceInt;
    		m_AppThemeHelper.DarkResourceInt=DarkResourceInt;
    		m_AppThemeHelper.MidResourceInt=MidResourceInt;
    		m_AppThemeHelper.LightResourceInt=LightResourceInt;
    		m_AppThemeHelper.LightTextResourceInt=LightTextResourceInt;
    	}
    	
    	// Views are looked up again on every call; the layout is set once in onCreate, so these
    	// resolve to the same objects each time.
    	scrollvMain=(ScrollView)findViewById(R.id.scrollvMain);
    	scrollvMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
    	
    	txtvPageTitle=(TextView)findViewById(R.id.txtvPageTitle);
    	txtvPageTitle.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());
    	txtvPageTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	
    	txtvSave=(TextView)findViewById(R.id.txtvSave);
    	txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
    	txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	
    	txtvCancel=(TextView)findViewById(R.id.txtvCancel);
    	txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
    	txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	
    	rdoThemes=(RadioButton)findViewById(R.id.rdoThemes);
    	rdoThemes.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutDefinedTheme=(LinearLayout)findViewById(R.id.layoutDefinedTheme);
    	layoutDefinedTheme.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	// The swatch views are only looked up here and not painted. SetDefinedThemeColors and
    	// SetSelectedColors set their backgrounds, so rebuilding the styling leaves their colors
    	// as they were.
    	txtvThemesDarkText=(TextView)findViewById(R.id.txtvThemesDarkText);
    	txtvThemesDark=(TextView)findViewById(R.id.txtvThemesDark);
    	txtvThemesMid=(TextView)findViewById(R.id.txtvThemesMid);
    	txtvThemesLight=(TextView)findViewById(R.id.txtvThemesLight);
    	txtvThemesLightText=(TextView)findViewById(R.id.txtvThemesLightText);
    	
    	rdoColors=(RadioButton)findViewById(R.id.rdoColors);
    	rdoColors.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	// Gets no styling here; SetupPageView only toggles its visibility.
    	layoutAppColors=(LinearLayout)findViewById(R.id.layoutAppColors);
    	
    	txtvDarkTextDesc=(TextView)findViewById(R.id.txtvDarkTextDesc);
    	txtvDarkTextDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutDarkText=(LinearLayout)findViewById(R.id.layoutDarkText);
    	layoutDarkText.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	txtvDarkText=(TextView)findViewById(R.id.txtvDarkText);
    	
    	txtvDarkDesc=(TextView)findViewById(R.id.txtvDarkDesc);
    	txtvDarkDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutDark=(LinearLayout)findViewById(R.id.layoutDark);
    	layoutDark.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	txtvDark=(TextView)findViewById(R.id.txtvDark);
    	
    	txtvMidDesc=(TextView)findViewById(R.id.txtvMidDesc);
    	txtvMidDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutMid=(LinearLayout)findViewById(R.id.layoutMid);
    	layoutMid.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	txtvMid=(TextView)findViewById(R.id.txtvMid);
    	txtvLightDesc=(TextView)findViewById(R.id.txtvLightDesc);
    	txtvLightDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutLight=(LinearLayout)findViewById(R.id.layoutLight);
    	layoutLight.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	txtvLight=(TextView)findViewById(R.id.txtvLight);
    	
    	txtvLightTextDesc=(TextView)findViewById(R.id.txtvLightTextDesc);
    	txtvLightTextDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
    	
    	layoutLightText=(LinearLayout)findViewById(R.id.layoutLightText);
    	layoutLightText.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	txtvLightText=(TextView)findViewById(R.id.txtvLightText);
    	
    	txtvSaveBottom=(TextView)findViewById(R.id.txtvSaveBottom);
    	txtvSaveBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
    	txtvSaveBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    	
    	txtvCancelBottom=(TextView)findViewById(R.id.txtvCancelBottom);
    	txtvCancelBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
    	txtvCancelBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);
    }
    
    /**
     * Reads the saved names, which must give at least five entries in slot order. Each name must
     * match an existing color resource: getIdentifier returns 0 for an unknown name, and
     * getInteger then throws Resources.NotFoundException.
     */
    private void SetupForm() {
    	SelectedAppColors=PreferencesHelper.GetAppThemeColors(this);
    	
    	SelectedColorDarkText=SelectedAppColors[0];
    	SelectedColorDark=SelectedAppColors[1];
    	SelectedColorMid=SelectedAppColors[2];
    	SelectedColorLight=SelectedAppColors[3];
    	SelectedColorLightText=SelectedAppColors[4];
    	
    	// Resolves each name by looking up its resource id under type "color" in this package,
    	// then reading that resource's integer value.
    	DarkTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDarkText,"color",getPackageName()));
    	DarkResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDark,"color",getPackageName()));
    	MidResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorMid,"color",getPackageName()));
    	LightResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLight,"color",getPackageName()));
    	LightTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLightText,"color",getPackageName()));
    	
    	// Opens in theme mode only when the saved names look like a single family; a mixed set
    	// opens in single-color mode.
    	SetupPageView(SelectedAppColorsIsTheme());
    }
    
    /**
     * Switches the page between two modes: true shows the single family-theme swatch row, false
     * shows the five per-slot color rows. Neither branch changes the picked names, so switching
     * modes keeps the current picks.
     */
    private void SetupPageView(boolean blnIsThemeSelection) {
    	if(blnIsThemeSelection) {
        	// Paints the theme swatches with the current five ints, even if they come from mixed
        	// families, and rebuilds the page styling from them.
        	SetDefinedThemeColors();
        	
        	rdoThemes.setChecked(true);
        	
        	layoutDefinedTheme.setVisibility(LinearLayout.VISIBLE);
        	
        	layoutAppColors.setVisibility(LinearLayout.GONE);
        	
        	// The bottom Save and Cancel buttons only appear in single-color mode, where the
        	// longer list of rows is shown.
        	txtvSaveBottom.setVisibility(LinearLayout.GONE);
        	txtvCancelBottom.setVisibility(LinearLayout.GONE);
    	}
    	else {
    		// Only paints the five slot swatches; unlike the theme branch it does not rebuild the
    		// page styling.
    		SetSelectedColors();
    		
    		rdoColors.setChecked(true);
    		
        	layoutDefinedTheme.setVisibility(LinearLayout.GONE);
        	
        	layoutAppColors.setVisibility(LinearLayout.VISIBLE);
        	
        	txtvSaveBottom.setVisibility(LinearLayout.VISIBLE);
        	txtvCancelBottom.setVisibility(LinearLayout.VISIBLE);
    	}
    }
    
    /**
     * Applies a whole family at once: for "teal" the names become teal_dark_text, teal_dark,
     * teal_mid, teal_light and teal_light_text. Each name is resolved to its color int before the
     * swatches are painted, so every resource name must exist.
     */
    private void SetDefinedThemeColors(String strColor) {
    	SelectedColorDarkText=strColor+"_dark_text";
    	SelectedColorDark=strColor+"_dark";
    	SelectedColorMid=strColor+"_mid";
    	SelectedColorLight=strColor+"_light";
    	SelectedColorLightText=strColor+"_light_text";
    	
    	DarkTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDarkText,"color",getPackageName()));
    	DarkResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDark,"color",getPackageName()));
    	MidResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorMid,"color",getPackageName()));
    	LightResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLight,"color",getPackageName()));
    	LightTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLightText,"color",getPackageName()));
    	
    	// Repaints the theme swatches and rebuilds the page in the new family's colors.
    	SetDefinedThemeColors();
    }
    
    /**
     * Paints the five theme swatch views with the current ints and then restyles the page with
     * them; it reads only the int fields, not the names.
     */
    private void SetDefinedThemeColors() {
      	txtvThemesDarkText.setBackgroundColor(DarkTextResourceInt);
      	txtvThemesDark.setBackgroundColor(DarkResourceInt);
      	txtvThemesMid.setBackgroundColor(MidResourceInt);
      	txtvThemesLight.setBackgroundColor(LightResourceInt);
      	txtvThemesLightText.setBackgroundColor(LightTextResourceInt);
      	
      	// Without this rebuild the swatches would change but the page itself would keep its old
      	// colors.
      	DefineViewsAndSetTheme(true);
    }
    
    /**
     * Changes one slot to the given family, for example SetColor("red", false, true, false, false,
     * false) sets the dark slot to "red_dark" and repaints only its swatch. The else-if chain
     * applies only the first true flag; with none true no field changes.
     */
    private void SetColor(String strColor,boolean blnIsDarkTextSelection,boolean blnIsDarkSelection,boolean blnIsMidSelection,boolean blnIsLightSelection,boolean blnIsLightTextSelection) {
    	if(blnIsDarkTextSelection) {
	    	SelectedColorDarkText=strColor+"_dark_text";
	    	DarkTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDarkText,"color",getPackageName()));
	    	SetDarkTextColor();
    	}
    	else
    	if(blnIsDarkSelection) {
	    	SelectedColorDark=strColor+"_dark";
	    	DarkResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorDark,"color",getPackageName()));
	    	SetDarkColor();
    	}
    	else
    	if(blnIsMidSelection) {
	    	SelectedColorMid=strColor+"_mid";
	    	MidResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorMid,"color",getPackageName()));
	    	SetMidColor();
    	}
    	else
    	if(blnIsLightSelection) {
	    	SelectedColorLight=strColor+"_light";
	    	LightResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLight,"color",getPackageName()));
	    	SetLightColor();
    	}
    	else
    	if(blnIsLightTextSelection) {
	    	SelectedColorLightText=strColor+"_light_text";
	    	LightTextResourceInt=getResources().getInteger(getResources().getIdentifier(SelectedColorLightText,"color",getPackageName()));
	    	SetLightTextColor();
    	}
    	
      	// Runs whichever flag was set, so the whole page previews the changed slot at once.
      	DefineViewsAndSetTheme(true);
    }
    
    /**
     * Paints all five single-color swatches from the current ints; used when the page enters
     * single-color mode.
     */
    private void SetSelectedColors() {
      	SetDarkTextColor();
      	SetDarkColor();
      	SetMidColor();
      	SetLightColor();
      	SetLightTextColor();
    }
    
    private void SetDarkTextColor() {
      	txtvDarkText.setBackgroundColor(DarkTextResourceInt);
    }
    
    private void SetDarkColor() {
      	txtvDark.setBackgroundColor(DarkResourceInt);
    }
    
    private void SetMidColor() {
      	txtvMid.setBackgroundColor(MidResourceInt);
    }
    
    private void SetLightColor() {
      	txtvLight.setBackgroundColor(LightResourceInt);
    }
    
    private void SetLightTextColor() {
      	txtvLightText.setBackgroundColor(LightTextResourceInt);
    }
    
    /**
     * Treats the saved colors as a theme when all five names share their first four characters.
     * For example "blue_dark_text", "blue_dark" and so on all start with "blue", which gives true;
     * "gray_dark_text" followed by "blue_dark" gives false at the second name. For red every name
     * starts with "red_", so a red theme also matches.
     */
    private boolean SelectedAppColorsIsTheme() {
    	boolean blnIsTheme=false;
    	
    	if(SelectedAppColors!=null && SelectedAppColors.length==5) {
    		// substring(0,4) throws StringIndexOutOfBoundsException if a name is shorter than four
    		// characters.
    		String strColorPrefix=SelectedAppColors[0].substring(0,4);
    		
    		for(String strColor:SelectedAppColors) {
    			if(!strColor.substring(0,4).equals(strColorPrefix)) {
    				return blnIsTheme;
    			}
    		}
    	}
    	
    	// Reached when every prefix matched, and also when the array is null or does not hold
    	// exactly five names, so those cases count as a theme.
    	return true;
    }
    
    /**
     * Called with the tapped view, and the cast assumes it is a RadioButton. It switches only when
     * the button is now checked, so a tap that leaves it unchecked changes nothing.
     */
    public void onThemesClick(View v) {
    	RadioButton r=(RadioButton)v;
    	if(r.isChecked()) {
    		SetupPageView(true);
    	}
    }
    
    public void onColorsClick(View v) {
    	RadioButton r=(RadioButton)v;
    	if(r.isChecked()) {
    		SetupPageView(false);
    	}
    }
    
    /**
     * Each of the six handlers opens the picker with exactly one true flag, in the order theme,
     * dark text, dark, mid, light, light text; SetContextMenuColors relies on exactly one being
     * set.
     */
    public void onDefinedThemeClick(View v) {
    	SetupContextMenu(true,false,false,false,false,false);
    }
    
    public void onDarkTextClick(View v) {
    	SetupContextMenu(false,true,false,false,false,false);
    }
    
    public void onDarkClick(View v) {
    	SetupContextMenu(false,false,true,false,false,false);
    }
    
    public void onMidClick(View v) {
    	SetupContextMenu(false,false,false,true,false,false);
    }
    
    public void onLightClick(View v) {
    	SetupContextMenu(false,false,false,false,true,false);
    }
    
    public void onLightTextClick(View v) {
    	SetupContextMenu(false,false,false,false,false,true);
    }
    
    /**
     * Persists the five current names, not the ints, for the current member, then closes the page.
     * If SetAppThemeColors throws, finish is skipped and the exception propagates.
     */
    public void onSaveClick(View v) throws Exception {
		PreferencesHelper.SetAppThemeColors(this,Member,SelectedColorDarkText,SelectedColorDark,SelectedColorMid,SelectedColorLight,SelectedColorLightText);
		
		// Runs only after the write has returned.
		finish();
    }
    
    /**
     * Closes without saving; the picks held in this activity's fields are not written anywhere by
     * this path.
     */
    public void onCancelClick(View v) {
    	finish();
    }
    
    /**
     * Builds and shows the color picker dialog: eight rows, one per family, each painted by
     * SetContextMenuColors. Tapping a row applies that family to the whole theme or to the one
     * flagged slot and then dismisses the dialog.
     */
    @SuppressLint("InflateParams")
	private void SetupContextMenu(boolean blnIsThemeSelection,boolean blnIsDarkTextSelection,boolean blnIsDarkSelection,boolean blnIsMidSelection,boolean blnIsLightSelection,boolean blnIsLightTextSelection) {
        // Inflated with no parent because the view is handed to the dialog builder; the
        // SuppressLint annotation silences the lint warning about that null root.
        View dialoglayout=getLayoutInflater().inflate(R.layout.app_colors_context_menu,null);
        // A separate helper that is not given this page's unsaved picks, so the dialog is styled
        // from whatever the helper holds after construction.
        AppThemeHelper appThemeHelper=new AppThemeHelper(CurrentActivity);
        
        // The helper returns a builder, not a shown dialog, which is why setView and
        // setNegativeButton can still be applied before show().
        ContextMenuDialog=MessageHelper.ShowContinueCancelQuestion(CurrentActivity,"","","");
        ContextMenuDialog.setView(dialoglayout);
        
        // Paints the grid before the dialog is shown, so it first appears already colored.
        SetContextMenuColors(dialoglayout,blnIsThemeSelection,blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
        
        ScrollView scrollContextMenuMain=(ScrollView)dialoglayout.findViewById(R.id.scrollContextMenuMain);
        scrollContextMenuMain.setBackgroundDrawable(appThemeHelper.GetMainPageGradientBackground());
        
    	TextView txtvColorDesc=(TextView)dialoglayout.findViewById(R.id.txtvColorDesc);
    	txtvColorDesc.setTextColor(appThemeHelper.DarkTextResourceInt);
    	
    	LinearLayout layoutColorSelection1=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection1);
    	layoutColorSelection1.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	// Row n maps to a fixed family: 1 blue, 2 gray, 3 brown, 4 red, 5 green, 6 purple, 7 teal,
    	// 8 orange. This matches the row order SetContextMenuColors uses, so changing one without
    	// the other shows one color and applies another.
    	layoutColorSelection1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The anonymous listener reads the method's boolean parameters; Java allows this
            	// only because they are never reassigned.
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("blue");
            	}
            	else {
            		SetColor("blue",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	// ContextMenuAlertDialog is assigned by show() at the end of this method, before
            	// any row can be tapped, so it is set by the time this runs.
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection2=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection2);
    	layoutColorSelection2.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("gray");
            	}
            	else {
            		SetColor("gray",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection3=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection3);
    	layoutColorSelection3.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("brown");
            	}
            	else {
            		SetColor("brown",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection4=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection4);
    	layoutColorSelection4.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("red");
            	}
            	else {
            		SetColor("red",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection5=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection5);
    	layoutColorSelection5.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("green");
            	}
            	else {
            		SetColor("green",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection6=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection6);
    	layoutColorSelection6.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("purple");
            	}
            	else {
            		SetColor("purple",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection7=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection7);
    	layoutColorSelection7.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("teal");
            	}
            	else {
            		SetColor("teal",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
    	final LinearLayout layoutColorSelection8=(LinearLayout)dialoglayout.findViewById(R.id.layoutColorSelection8);
    	layoutColorSelection8.setBackgroundDrawable(appThemeHelper.GetViewSelectorBorderedNoBackground());
    	
    	layoutColorSelection8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(blnIsThemeSelection) {
                	SetDefinedThemeColors("orange");
            	}
            	else {
            		SetColor("orange",blnIsDarkTextSelection,blnIsDarkSelection,blnIsMidSelection,blnIsLightSelection,blnIsLightTextSelection);
            	}
            	
            	ContextMenuAlertDialog.dismiss();
            }
    	});
    	
        // Replaces any negative button the helper put on the builder; the picker's Cancel only
        // closes the dialog and leaves all picks unchanged.
        ContextMenuDialog.setNegativeButton(getString(R.string.cancel_caps),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
        
    	// Keeps the shown dialog so the row listeners above can dismiss it.
    	ContextMenuAlertDialog=ContextMenuDialog.show();
    }
    
    /**
     * Colors an 8 by 5 grid of swatches in the inflated dialog: rows 1 to 8 are the families,
     * columns A to E are the slots. In theme mode each row shows its family's five shades; in
     * single-slot mode each row is filled with that family's shade for the chosen slot.
     */
    private void SetContextMenuColors(View dialoglayout,boolean blnIsThemeSelection,boolean blnIsDarkTextSelection,boolean blnIsDarkSelection,boolean blnIsMidSelection,boolean blnIsLightSelection,boolean blnIsLightTextSelection) {
    	TextView txtvColorDesc=(TextView)dialoglayout.findViewById(R.id.txtvColorDesc);
    	
    	TextView txtvColorSelection1A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection1A);
    	TextView txtvColorSelection1B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection1B);
    	TextView txtvColorSelection1C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection1C);
    	TextView txtvColorSelection1D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection1D);
    	TextView txtvColorSelection1E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection1E);
    	
    	TextView txtvColorSelection2A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection2A);
    	TextView txtvColorSelection2B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection2B);
    	TextView txtvColorSelection2C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection2C);
    	TextView txtvColorSelection2D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection2D);
    	TextView txtvColorSelection2E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection2E);
    	
    	TextView txtvColorSelection3A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection3A);
    	TextView txtvColorSelection3B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection3B);
    	TextView txtvColorSelection3C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection3C);
    	TextView txtvColorSelection3D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection3D);
    	TextView txtvColorSelection3E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection3E);
    	
    	TextView txtvColorSelection4A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection4A);
    	TextView txtvColorSelection4B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection4B);
    	TextView txtvColorSelection4C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection4C);
    	TextView txtvColorSelection4D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection4D);
    	TextView txtvColorSelection4E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection4E);
    	
    	TextView txtvColorSelection5A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection5A);
    	TextView txtvColorSelection5B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection5B);
    	TextView txtvColorSelection5C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection5C);
    	TextView txtvColorSelection5D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection5D);
    	TextView txtvColorSelection5E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection5E);
    	
    	TextView txtvColorSelection6A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection6A);
    	TextView txtvColorSelection6B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection6B);
    	TextView txtvColorSelection6C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection6C);
    	TextView txtvColorSelection6D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection6D);
    	TextView txtvColorSelection6E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection6E);
    	
    	TextView txtvColorSelection7A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection7A);
    	TextView txtvColorSelection7B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection7B);
    	TextView txtvColorSelection7C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection7C);
    	TextView txtvColorSelection7D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection7D);
    	TextView txtvColorSelection7E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection7E);
    	
    	TextView txtvColorSelection8A=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection8A);
    	TextView txtvColorSelection8B=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection8B);
    	TextView txtvColorSelection8C=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection8C);
    	TextView txtvColorSelection8D=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection8D);
    	TextView txtvColorSelection8E=(TextView)dialoglayout.findViewById(R.id.txtvColorSelection8E);
    	
    	// Column A gets dark_text, B dark, C mid, D light and E light_text, the same slot order
    	// used for the five saved names.
    	if(blnIsThemeSelection) {
    		txtvColorDesc.setText(R.string.select_from_themes);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_dark_text","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_dark_text","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_dark_text","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_dark_text","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_dark_text","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_dark_text","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_dark_text","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_dark_text","color",getPackageName())));
    		
    		txtvColorSelection1B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_dark","color",getPackageName())));
    		txtvColorSelection2B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_dark","color",getPackageName())));
    		txtvColorSelection3B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_dark","color",getPackageName())));
    		txtvColorSelection4B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_dark","color",getPackageName())));
    		txtvColorSelection5B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_dark","color",getPackageName())));
    		txtvColorSelection6B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_dark","color",getPackageName())));
    		txtvColorSelection7B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_dark","color",getPackageName())));
    		txtvColorSelection8B.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_dark","color",getPackageName())));
    		
    		txtvColorSelection1C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_mid","color",getPackageName())));
    		txtvColorSelection2C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_mid","color",getPackageName())));
    		txtvColorSelection3C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_mid","color",getPackageName())));
    		txtvColorSelection4C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_mid","color",getPackageName())));
    		txtvColorSelection5C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_mid","color",getPackageName())));
    		txtvColorSelection6C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_mid","color",getPackageName())));
    		txtvColorSelection7C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_mid","color",getPackageName())));
    		txtvColorSelection8C.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_mid","color",getPackageName())));
    		
    		txtvColorSelection1D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_light","color",getPackageName())));
    		txtvColorSelection2D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_light","color",getPackageName())));
    		txtvColorSelection3D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_light","color",getPackageName())));
    		txtvColorSelection4D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_light","color",getPackageName())));
    		txtvColorSelection5D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_light","color",getPackageName())));
    		txtvColorSelection6D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_light","color",getPackageName())));
    		txtvColorSelection7D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_light","color",getPackageName())));
    		txtvColorSelection8D.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_light","color",getPackageName())));
    		
    		txtvColorSelection1E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_light_text","color",getPackageName())));
    		txtvColorSelection2E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_light_text","color",getPackageName())));
    		txtvColorSelection3E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_light_text","color",getPackageName())));
    		txtvColorSelection4E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_light_text","color",getPackageName())));
    		txtvColorSelection5E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_light_text","color",getPackageName())));
    		txtvColorSelection6E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_light_text","color",getPackageName())));
    		txtvColorSelection7E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_light_text","color",getPackageName())));
    		txtvColorSelection8E.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_light_text","color",getPackageName())));
    	}
    	
    	// These are separate ifs, not else-ifs: if more than one flag were true, the last matching
    	// block would decide column A and the description text.
    	if(blnIsDarkTextSelection) {
    		txtvColorDesc.setText(R.string.color_dark_text_desc);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_dark_text","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_dark_text","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_dark_text","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_dark_text","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_dark_text","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_dark_text","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_dark_text","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_dark_text","color",getPackageName())));
    	}
    	
    	if(blnIsDarkSelection) {
    		txtvColorDesc.setText(R.string.color_dark_desc);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_dark","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_dark","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_dark","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_dark","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_dark","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_dark","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_dark","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_dark","color",getPackageName())));
    	}

    	if(blnIsMidSelection) {
    		txtvColorDesc.setText(R.string.color_mid_desc);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_mid","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_mid","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_mid","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_mid","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_mid","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_mid","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_mid","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_mid","color",getPackageName())));
    	}

    	if(blnIsLightSelection) {
    		txtvColorDesc.setText(R.string.color_light_desc);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_light","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_light","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_light","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_light","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_light","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_light","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_light","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_light","color",getPackageName())));
    	}

    	if(blnIsLightTextSelection) {
    		txtvColorDesc.setText(R.string.color_light_text_desc);
    		
    		txtvColorSelection1A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("blue_light_text","color",getPackageName())));
    		txtvColorSelection2A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("gray_light_text","color",getPackageName())));
    		txtvColorSelection3A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("brown_light_text","color",getPackageName())));
    		txtvColorSelection4A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("red_light_text","color",getPackageName())));
    		txtvColorSelection5A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("green_light_text","color",getPackageName())));
    		txtvColorSelection6A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("purple_light_text","color",getPackageName())));
    		txtvColorSelection7A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("teal_light_text","color",getPackageName())));
    		txtvColorSelection8A.setBackgroundColor(getResources().getInteger(getResources().getIdentifier("orange_light_text","color",getPackageName())));
    	}
    	
    	// In single-slot mode only column A was painted above, so its color is read back and
    	// copied across B to E, turning each row into one solid swatch.
    	if(!blnIsThemeSelection) {
    		// The cast holds because setBackgroundColor just above gave column A a ColorDrawable
    		// background. This relies on one slot flag being set, which every caller of
    		// SetupContextMenu ensures.
    		int intSelection1color=((ColorDrawable)txtvColorSelection1A.getBackground()).getColor();
    		int intSelection2color=((ColorDrawable)txtvColorSelection2A.getBackground()).getColor();
    		int intSelection3color=((ColorDrawable)txtvColorSelection3A.getBackground()).getColor();
    		int intSelection4color=((ColorDrawable)txtvColorSelection4A.getBackground()).getColor();
    		int intSelection5color=((ColorDrawable)txtvColorSelection5A.getBackground()).getColor();
    		int intSelection6color=((ColorDrawable)txtvColorSelection6A.getBackground()).getColor();
    		int intSelection7color=((ColorDrawable)txtvColorSelection7A.getBackground()).getColor();
    		int intSelection8color=((ColorDrawable)txtvColorSelection8A.getBackground()).getColor();
    		
    		txtvColorSelection1B.setBackgroundColor(intSelection1color);
    		txtvColorSelection1C.setBackgroundColor(intSelection1color);
    		txtvColorSelection1D.setBackgroundColor(intSelection1color);
    		txtvColorSelection1E.setBackgroundColor(intSelection1color);
    		
    		txtvColorSelection2B.setBackgroundColor(intSelection2color);
    		txtvColorSelection2C.setBackgroundColor(intSelection2color);
    		txtvColorSelection2D.setBackgroundColor(intSelection2color);
    		txtvColorSelection2E.setBackgroundColor(intSelection2color);
    		
    		txtvColorSelection3B.setBackgroundColor(intSelection3color);
    		txtvColorSelection3C.setBackgroundColor(intSelection3color);
    		txtvColorSelection3D.setBackgroundColor(intSelection3color);
    		txtvColorSelection3E.setBackgroundColor(intSelection3color);
    		
    		txtvColorSelection4B.setBackgroundColor(intSelection4color);
    		txtvColorSelection4C.setBackgroundColor(intSelection4color);
    		txtvColorSelection4D.setBackgroundColor(intSelection4color);
    		txtvColorSelection4E.setBackgroundColor(intSelection4color);
    		
    		txtvColorSelection5B.setBackgroundColor(intSelection5color);
    		txtvColorSelection5C.setBackgroundColor(intSelection5color);
    		txtvColorSelection5D.setBackgroundColor(intSelection5color);
    		txtvColorSelection5E.setBackgroundColor(intSelection5color);
    		
    		txtvColorSelection6B.setBackgroundColor(intSelection6color);
    		txtvColorSelection6C.setBackgroundColor(intSelection6color);
    		txtvColorSelection6D.setBackgroundColor(intSelection6color);
    		txtvColorSelection6E.setBackgroundColor(intSelection6color);
    		
    		txtvColorSelection7B.setBackgroundColor(intSelection7color);
    		txtvColorSelection7C.setBackgroundColor(intSelection7color);
    		txtvColorSelection7D.setBackgroundColor(intSelection7color);
    		txtvColorSelection7E.setBackgroundColor(intSelection7color);
    		
    		txtvColorSelection8B.setBackgroundColor(intSelection8color);
    		txtvColorSelection8C.setBackgroundColor(intSelection8color);
    		txtvColorSelection8D.setBackgroundColor(intSelection8color);
    		txtvColorSelection8E.setBackgroundColor(intSelection8color);
    	}
    }
}
