/*
 * Runs the account screen, where a user creates a new account, links this device to an account
 * that already exists, or edits the member stored on the device. onCreate reads three integer
 * flags from the launching intent and themes the views. It then picks one of three modes: a notice
 * followed by the link form, a dialog offering create or link, or a form filled from the stored
 * member. The mode flags and the fields EmailAddress, Password, NickName and PhoneNumber are
 * shared between the setup methods and onSaveClick. onSaveClick does its web-service and storage
 * calls on a worker thread and posts dialog and toast updates back through the static
 * CurrentActivity. The screen closes either back to its caller with result code 1000 or forward to
 * ListsHomeActivity.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.EMAIL_SEND;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/*
 * This activity handles the tasks of the following views:
 * - Member account information (new or define local)
 * - Link existing member account
 */

public class MemberActivity extends Activity	 
{
	
	// *** STANDARD ACTIVITY METHODS ***
	
	// Override methods
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		// Kept in a static field so the worker threads in onSaveClick and
		// onActionBarWebRefreshClick can reach the activity for runOnUiThread. Each new instance
		// of this activity overwrites it.
		CurrentActivity = this;
		
		// Get parameter values passed to this activity, if any...
		int intIsNewMember = this.getIntent().getIntExtra("IsNewMember", 0);
  	  	// Only the exact value 1 counts as true. A missing extra reads as 0, and any other value,
  	  	// for example 2, also leaves the flag false.
  	  	IsNewMember = (intIsNewMember == 1)? true : false;

		int intIsLinkingAccount = this.getIntent().getIntExtra("IsLinkingAccount", 0);
  	  	IsLinkingAccount = (intIsLinkingAccount == 1)? true : false;
  	  	
  	  	// ExistingAccount is tested before IsNewMember below, so an intent that sets both to 1
  	  	// opens the link form.
  	  	int intExistingAccount = this.getIntent().getIntExtra("ExistingAccount", 0);
  	  	ExistingAccount = (intExistingAccount == 1)? true : false;
  	  	
		// Window features must be requested before setContentView; requesting them after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // Disable the app title bar
		setContentView(R.layout.activity_member);
		
		// Must run before any Setup method, because those methods all use the view fields this
		// call fills.
		DefineViewsAndSetTheme();
		
		// Perform eula (end-user-license-agreement) check
		PreferencesHelper.PerformEulaCheck(this);
		
		if (ExistingAccount)
		{
			// The notice is shown while the link form is prepared behind it. The email field is
			// still empty at this point, so SetupForLinkingAccount fills it with the first email
			// found on the device.
			MessageHelper.ShowNeutralValidation(MemberActivity.this, getString(R.string.account_exists), getString(R.string.account_exists_text));
			SetupForLinkingAccount();
		}
		else if (IsNewMember)
			SetupContextMenu();
		else
			SetupForExistingMember();
	}
	
	// Find the views and apply the app theme to them
	private void DefineViewsAndSetTheme()
	{
		// Define theme helper colors for object theme values
		m_AppThemeHelper = new AppThemeHelper(this);

		// Each view is looked up once here and cached in a field. Later methods use those fields,
		// except ProcessMenuText, which looks up three of the views again.
		scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		// Action bar items / views
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		
		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground()); 
		
		txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkTextResourceInt);	
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		imgvActionBarLinkAccount = (ImageView) findViewById(R.id.imgvActionBarLinkAccount);
		imgvActionBarLinkAccount.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground()); 
		// Action bar icons are tinted with the dark theme colour, while their captions use the
		// dark text colour, so icon and caption can differ.
		imgvActionBarLinkAccount.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		
		txtvActionBarLinkAccount = (TextView) findViewById(R.id.txtvActionBarLinkAccount);
		txtvActionBarLinkAccount.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvActionBarLinkAccount.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		imgvActionBarWebRefresh = (ImageView) findViewById(R.id.imgvActionBarWebRefresh);
		imgvActionBarWebRefresh.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarWebRefresh.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		
		txtvActionBarWebRefresh = (TextView) findViewById(R.id.txtvActionBarWebRefresh);
		txtvActionBarWebRefresh.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvActionBarWebRefresh.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		imgvActionContactSupport = (ImageView) findViewById(R.id.imgvActionContactSupport);
		imgvActionContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground()); 
		imgvActionContactSupport.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		
		txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		txtvActionBarContactSupport.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvActionBarContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		// Page menu bar
		linearPageTitle = (LinearLayout) findViewById(R.id.linearPageTitle);
		linearPageTitle.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
		
		txtvMyAccount = (TextView) findViewById(R.id.txtvMyAccount);
		txtvMyAccount.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvSave = (TextView) findViewById(R.id.txtvSave);
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground()); 
		
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		// Main content views / items / objects
		txtvEmailAddress = (TextView) findViewById(R.id.txtvEmailAddress);
		txtvEmailAddress.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtEmailAddress  = (EditText) findViewById(R.id.txtEmailAddress);
		txtEmailAddress.setTextColor(m_AppThemeHelper.DarkResourceInt);
		
		txtvPassword = (TextView) findViewById(R.id.txtvPassword);
		txtvPassword.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtPassword.setTextColor(m_AppThemeHelper.DarkResourceInt);
	
		txtvOptionalParenthsis1 = (TextView) findViewById(R.id.txtvOptionalParenthsis1);
		txtvOptionalParenthsis1.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvNickName = (TextView) findViewById(R.id.txtvNickName);
		txtvNickName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	
		txtNickName = (EditText) findViewById(R.id.txtNickName);
		txtNickName.setTextColor(m_AppThemeHelper.DarkResourceInt);
	
		txtvOptionalParenthsis2 = (TextView) findViewById(R.id.txtvOptionalParenthsis2);
		txtvOptionalParenthsis2.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvPhoneNumber = (TextView) findViewById(R.id.txtvPhoneNumber);
		txtvPhoneNumber.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	
		txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
		txtPhoneNumber.setTextColor(m_AppThemeHelper.DarkResourceInt);
	
		txtvOptionalParenthsis3 = (TextView) findViewById(R.id.txtvOptionalParenthsis3);
		txtvOptionalParenthsis3.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	
		txtvForgotPassword = (TextView) findViewById(R.id.txtvForgotPassword);
		txtvForgotPassword.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvSendPassword = (TextView) findViewById(R.id.txtvSendPassword);
		txtvSendPassword.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		// The send-password caption gets a selectable gradient background. It is shown only in
		// link mode.
		txtvSendPassword.setBackgroundDrawable(m_AppThemeHelper.GetMidGradientSelectableBackground());
	}
	
	// Show the action bar captions when resumed in landscape
	@Override
	public void onResume() 
	{
		super.onResume();

		// Only landscape sets the captions here. In any other orientation nothing is changed, so
		// the captions keep the text they already have.
		int ScreenOrientation = getResources().getConfiguration().orientation;
		if (ScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
			ProcessMenuText(true);
	}

	// Class interface methods & subs
	
	@SuppressLint("InflateParams")
	private void SetupContextMenu()
	{
		LayoutInflater ContextMenuInflater = this.getLayoutInflater();
		// Inflated without a parent because setView attaches the layout to the dialog as its
		// custom content.
		final View dialoglayout = ContextMenuInflater.inflate(R.layout.member_account_context_menu, null, false);

		// The builder comes with an empty title and message. The inflated view supplies the
		// visible content, and the Cancel button is added below.
		ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(MemberActivity.this, "", "", null);
		ContextMenuDialog.setView(dialoglayout);
		
        TextView txtvCreateNewAccount = (TextView) dialoglayout.findViewById(R.id.txtvCreateNewAccount);
        txtvCreateNewAccount.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
        txtvCreateNewAccount.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground()); 
        
        // ContextMenuAlertDialog is only assigned when show() returns at the end of this method.
        // These handlers therefore depend on the dialog being shown before any option is tapped.
        txtvCreateNewAccount.setOnClickListener(new View.OnClickListener(){
               public void onClick(View v) {			
	               ContextMenuAlertDialog.dismiss();
	               SetupForNewMember();
            }	
         });
 
        TextView txtvLinkExistingAccount = (TextView) dialoglayout.findViewById(R.id.txtvLinkExistingAccount);
        txtvLinkExistingAccount.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
        txtvLinkExistingAccount.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground()); 
        
        txtvLinkExistingAccount.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {			
					ContextMenuAlertDialog.dismiss();
					SetupForLinkingAccount();
				}	
		});
        
        // Cancel only closes the dialog, so the form stays as the layout defines it with
        // IsLinkingAccount false. A later save then takes the new-member branch, because
        // IsNewMember is still true.
        ContextMenuDialog.setNegativeButton(getString(R.string.cancel_caps), new DialogInterface.OnClickListener()
	        {
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
        
        ContextMenuAlertDialog = ContextMenuDialog.show();
	}
	
	private void SetupForLinkingAccount()
	{
		// Text the user has already typed is kept. Only a blank field is replaced: for example, "
		// " trims to "" and is replaced by the first device email.
		if (txtEmailAddress.getText().toString().trim().equals(""))
			EmailAddress = DataLogicHelper.GetFirstEmail(this);
		else
			EmailAddress = txtEmailAddress.getText().toString();
		
		txtEmailAddress.setText(EmailAddress);
		
		// This flag makes onSaveClick take the linking branch, which is checked before
		// IsNewMember, so it wins even on a new-member screen.
		IsLinkingAccount = true;
		
		// Setup the UI for linking an existing account
		txtvActionBarAppIcon.setClickable(false);
		imgvActionBarAppIcon.setClickable(false);
		
		txtvSave.setText(getString(R.string.link_my_account));
		txtvCancel.setVisibility(View.VISIBLE);
		
		// Linking needs only email and password, so the nickname and phone rows are hidden. Their
		// text is kept and is still read by onSaveClick.
		txtvNickName.setVisibility(View.GONE);
		txtvOptionalParenthsis2.setVisibility(View.GONE);
		txtNickName.setVisibility(View.GONE);
		
		txtvPhoneNumber.setVisibility(View.GONE);
		txtvOptionalParenthsis3.setVisibility(View.GONE);
		txtPhoneNumber.setVisibility(View.GONE);
		
		// The forgot-password row appears only in link mode; the other two setups hide it.
		txtvForgotPassword.setVisibility(View.VISIBLE);
		txtvSendPassword.setVisibility(View.VISIBLE);
	}
	
	// Change in device configuration or rotation
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Android calls this, instead of recreating the activity, only for changes the activity
		// declares it handles itself.
		super.onConfigurationChanged(newConfig);
		
		// Orientations other than landscape and portrait leave the captions unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			ProcessMenuText(true);	
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			ProcessMenuText(false);	
	}
	
	private void ProcessMenuText(boolean blnShowText)
	{
		// These locals shadow the fields of the same names and resolve to the same views.
		TextView txtvActionBarLinkAccount = (TextView) findViewById(R.id.txtvActionBarLinkAccount);
		TextView txtvActionBarWebRefresh = (TextView) findViewById(R.id.txtvActionBarWebRefresh);
		TextView txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		
		if (blnShowText)
		{
			// In landscape the action bar has room for text captions next to the icons.
			txtvActionBarAppIcon.setText(R.string.app_name);
			txtvActionBarLinkAccount.setText(R.string.link_account);
			txtvActionBarWebRefresh.setText(R.string.web_refresh);
			txtvActionBarContactSupport.setText(R.string.contact_us);
		}
		else	
		{
			// Clearing the text hides the captions in portrait while the icons stay visible.
			txtvActionBarAppIcon.setText("");
			txtvActionBarLinkAccount.setText("");
			txtvActionBarWebRefresh.setText("");
			txtvActionBarContactSupport.setText("");
		}
	}

	private void SetupForNewMember()
	{
		// Default email address, name and phone number from the device, if possible
		EmailAddress = DataLogicHelper.GetFirstEmail(this);
		// The nickname is derived from the device email, so it depends on that email being found.
		NickName = DataLogicHelper.GetNickNameFromEmail(EmailAddress);
		PhoneNumber = DataLogicHelper.GetPhoneNumber(this);
		
		txtEmailAddress.setText(EmailAddress);
		txtNickName.setText(NickName);
		txtPhoneNumber.setText(PhoneNumber);
		
		// Setup the UI for creating a new account
		txtvActionBarAppIcon.setClickable(true);
		imgvActionBarAppIcon.setClickable(true);
		
		txtvSave.setText(getString(R.string.create_account));
		txtvCancel.setVisibility(View.GONE);
		
		txtvNickName.setVisibility(View.VISIBLE);
		txtvOptionalParenthsis2.setVisibility(View.VISIBLE);
		txtNickName.setVisibility(View.VISIBLE);
		
		txtvPhoneNumber.setVisibility(View.VISIBLE);
		txtvOptionalParenthsis3.setVisibility(View.VISIBLE);
		txtPhoneNumber.setVisibility(View.VISIBLE);
		
		txtvForgotPassword.setVisibility(View.GONE);
		txtvSendPassword.setVisibility(View.GONE);
		
		// Password gets focus because it is the one field not prefilled from the device.
		txtPassword.requestFocus();
	}
	
	private void SetupForExistingMember()
	{
		// Populate the controls using a local member object
		MEMBER member = new MEMBER(this);
		
		txtEmailAddress.setText(DataLogicHelper.GetDisplayText(member.email_address));
		txtPassword.setText(DataLogicHelper.GetDisplayText(member.login_password));
		txtNickName.setText(DataLogicHelper.GetDisplayText(member.login_name));
		txtPhoneNumber.setText(DataLogicHelper.GetDisplayText(member.phone_number));
		
		// Editing a stored member has no forgot-password row. The flags stay false, so saving
		// takes the local-update branch.
		txtvForgotPassword.setVisibility(View.GONE);
		txtvSendPassword.setVisibility(View.GONE);
	}
	
	
	// *** EVENT HANDLERS ***
	
	// Right bottom "cancel" click event handler
	public void onCancelClick(View v)
	{
		finish();  // finish this activity
	}
	
	// "Forgot password" click event handler
	public void onForgotPasswordClick(View v)
	{
		// Only the email format is checked. On success the reset request goes to the typed
		// address, and the confirmation is shown right away without any result from EMAIL_SEND.
		if (MemberInfoValid(true))
		{
			EMAIL_SEND.SendEmailForgotPassword(CurrentActivity, txtEmailAddress.getText().toString());
			MessageHelper.ShowNeutralValidation(this, getString(R.string.complete), getString(R.string.check_email_shortly));
		}
	}
	
	// Left top action bar "back" click event handler
	public void onActionBarAppIconClick(View v)
	{
		finish();  // finish this activity
	}

	
	// Top action bar "link account" click event handler
	public void onActionBarLinkAccountClick(View v)
	{
		// Switches the current form to link mode in place. IsNewMember keeps its value, but the
		// linking branch in onSaveClick is tested first.
		SetupForLinkingAccount();
	}
	
	// Top action bar refresh click event handler
	public void onActionBarWebRefreshClick(View v)
	{
		// Use an alert dialog to display activity progress initially
		final AlertDialogHelper loadAlertDialogHelper = new AlertDialogHelper(MemberActivity.this,
				getString(R.string.processing), getString(R.string.please_wait), false);
		
	   	// The worker does no work of its own. It posts straight back to the UI thread, where the
	   	// activity finishes with result 1000 and then closes the progress dialog.
	   	final Thread threadTask = new Thread(new Runnable()
	    {
	          @Override
	          public void run() 
	          {
	        	  MemberActivity.CurrentActivity.runOnUiThread(new Runnable() 
	        	  {
	        		  public void run() 
	        		  {
	        			  // Passing true sets result code 1000, which the caller receives when
	        			  // this activity finishes.
	        			  FinishOutToListsHomeActivity(true);  // refresh from web
	        			  loadAlertDialogHelper.Dismiss();
	        		  }
	        	  });
	          }
      });
	   	threadTask.start();
	}
	
	// Top action bar "contact support" click event handler
	public void onActionBarContactSupportClick(View v)
	{
		Intent intentContactUs = new Intent(this, ContactUsActivity.class);
		// ContactUsActivity is always opened with IsNewMember 0 from this screen.
		intentContactUs.putExtra("IsNewMember", 0);
		startActivity(intentContactUs);
	}
	
	// Right bottom "save" click event handler
	
	public void onSaveClick(View v) throws Exception
	{	
		// Read on the UI thread before the worker starts, and kept in a static field for the
		// MEMBER.Update calls below.
		MobileDeviceID = DataLogicHelper.GetDeviceID(this);
		// Creating the helper opens the progress dialog. Each branch dismisses it through
		// runOnUiThread, and the post at the end of run dismisses it again unless an early return
		// skipped that post.
		alertDialogHelper = new AlertDialogHelper(MemberActivity.this, getString(R.string.processing), getString(R.string.please_wait), false);
		
		Thread threadTask = new Thread(new Runnable()
		{
	        @SuppressLint("DefaultLocale")
			@Override
	        public void run() 
	        {
	            // Validation runs inside the worker. When it fails, none of the branches run and
	            // only the final post at the end executes.
	            if (MemberInfoValid(true))
	            {		
	            	EmailAddress = txtEmailAddress.getText().toString();
	    			Password = txtPassword.getText().toString();
	    			NickName = txtNickName.getText().toString();
	    			PhoneNumber = txtPhoneNumber.getText().toString();
	    			
	    			// An empty nickname is replaced by one derived from the email, so the create
	    			// and update calls below never receive an empty nickname from this path.
	    			if (NickName.equals(""))
	    				NickName = DataLogicHelper.GetNickNameFromEmail(EmailAddress);
	    			
	    			// Branches are tested in order: link mode, then new member, and otherwise the
	    			// update of the stored member.
	    			if (IsLinkingAccount)
	    			{
	    				// Without connectivity, the dialog is closed and the same cannot-link
	    				// message is shown as for a failed lookup.
	    				if (ConnectionChangeReceiver.HasConnectivity(CurrentActivity))
	    				{
	    					CurrentActivity.runOnUiThread(new Runnable() 
	    					{
	    						public void run() 
	    						{
	    							alertDialogHelper.SetMessage(getString(R.string.updating_info));
	    						}
	    					});
	    					
	    					// The reply is either a serialised member record or one of NORESULTS,
	    					// FAIL or an empty string.
	    					String strMemberObjectString = WebServiceHelper.GetMember(CurrentActivity, EmailAddress, Password);
	    			            
		    		        // Any reply other than NORESULTS, FAIL or empty is taken as a member
		    		        // record and stored on the device through LinkNewMember.
		    		        if (!strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()) &&
			    				!strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.FAIL.toString()) &&
			    				!strMemberObjectString.equals(""))
		    		        {
		    		        	MEMBER.LinkNewMember(CurrentActivity, strMemberObjectString);
		    		        	// Opens lists home with a web refresh and finishes this activity.
		    		        	// The toast posted next still shows through CurrentActivity.
		    		        	DisplayListsHomeActivity(true);
		    		        	CurrentActivity.runOnUiThread(new Runnable() 
		        					{
		        						public void run() 
		        						{
		        							alertDialogHelper.Dismiss();
		        							Toast.makeText(CurrentActivity, getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
		        						}
		        					});
		    		        }
		    		        else
		    		        	MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.cannot_link_account), getString(R.string.unable_to_retrieve_account));
	    				}
	    				else
	    				{
	    					CurrentActivity.runOnUiThread(new Runnable() 
	    					{
	    						public void run() 
	    						{
	    							alertDialogHelper.Dismiss();
	    						}
	    					});
	    					
	    					// Shown from the worker thread right after the dismiss is posted, with
	    					// the same text as the failed-lookup case.
	    					MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.cannot_link_account), getString(R.string.unable_to_retrieve_account));
	    				}
	    			}
	    			else if (IsNewMember)
	    			{	
	    				CurrentActivity.runOnUiThread(new Runnable() 
    					{
    						public void run() 
    						{
    							alertDialogHelper.SetMessage(getString(R.string.creating_account));
    						}
    					});
	    				
	    				// Set when the email is already on the server but its record is neither
	    				// Active nor Invited. Such a record does not block creating a new account.
	    				Boolean blnFoundInactiveMember = false;
	    				
	    				// - check for existing member with this email address
	    				String strMemberObjectString = WebServiceHelper.GetMemberByEmailAddress(CurrentActivity, EmailAddress);
	    				// The reply is parsed as a member only when it is neither NORESULTS nor
	    				// FAIL.
	    				if (!strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()) &&
					    	!strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.FAIL.toString()))
			    		{
	    					MEMBER foundMember = new MEMBER(CurrentActivity, strMemberObjectString);
	    					if (!foundMember.active_status.equals(MEMBER_LIST.ActiveStatus.Active.Value()) &&
	    						!foundMember.active_status.equals(MEMBER_LIST.ActiveStatus.Invited.Value()))
	    					{
	    						blnFoundInactiveMember = true;
	    					}
			    		}
	    				
	    				// A new account is created when no record came back or the one found is
	    				// inactive. For example, a FAIL reply creates; a record with status Active
	    				// falls through to the else branch.
	    				if (strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()) ||
	    					strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.FAIL.toString()) ||
	    					strMemberObjectString.equals("") || blnFoundInactiveMember)
	    				{ 
			                // - create new member with this email address
	    					MEMBER.CreateNew(CurrentActivity, EmailAddress, Password, NickName, PhoneNumber, 
					                     MEMBER_LIST.ActiveStatus.Active, "", MEMBER.NotificationMedium.DeviceWithEmailBackup, false, true);
			                // No web refresh is requested here. Because IsNewMember is true on
			                // this path, lists home receives IsNewMember 1.
			                DisplayListsHomeActivity(false);
			                CurrentActivity.runOnUiThread(new Runnable() 
		        		    {
		        			   public void run() 
		        			   {
		        				   alertDialogHelper.Dismiss();
		        				   Toast.makeText(CurrentActivity, getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
		        			   }
		        		    });
	    				}
	    				else
	    				{
	    					// - check for member-invited-only status and update this member to active status
			        		MEMBER foundMember = new MEMBER(CurrentActivity, strMemberObjectString);
			                // An Invited record whose password is blank is taken over: it is
			                // updated with the typed details, set to Active, and lists home opens
			                // with a web refresh. Any other existing record, such as an Active one
			                // or an Invited one with a password, gets the email-exists message
			                // asking the user to link instead.
			                if (foundMember != null && foundMember.active_status.equals(MEMBER_LIST.ActiveStatus.Invited.Value())
			                	&& foundMember.login_password.trim().equals(MobileToDoClass.BlankItem))
			                {
			                	MEMBER.Update(CurrentActivity, foundMember, EmailAddress, Password, NickName, PhoneNumber,
			                			MEMBER_LIST.ActiveStatus.Active, MobileDeviceID, true, true);
			                	CurrentActivity.runOnUiThread(new Runnable() 
			        		    {
			        			   public void run() 
			        			   {
			        				   alertDialogHelper.Dismiss();
			        			   }
			        		    });
			                	DisplayListsHomeActivity(true);
			                }
			                else
			                {	
			                	CurrentActivity.runOnUiThread(new Runnable() 
			        		    {
			        			   public void run() 
			        			   {
			        				   alertDialogHelper.Dismiss();
			        			   }
			        		    });
			                	CurrentActivity.runOnUiThread(new Runnable() 
			        		    {
			        			   public void run() 
			        			   {
			        				   // Here `this` is the anonymous Runnable, which
			        				   // ShowUIMessageFromThread hands back unchanged. The message
			        				   // itself is shown on the activity.
			        				   ShowUIMessageFromThread(this, getString(R.string.email_exists), getString(R.string.please_select_link_account));
			        			   }
			        		    });
			                }
	    				}
	    			}
	    			else  // updating local member info
		    		{
	    				CurrentActivity.runOnUiThread(new Runnable() 
	    				{
	    					public void run() 
	    					{
	    						alertDialogHelper.SetMessage(getString(R.string.updating_info));
	    					}
	    				});
	    				
		    			// Member is reloaded from the device's stored record before it is compared
		    			// and updated.
		    			Member = new MEMBER(CurrentActivity);
		    			
		    			if (!Member.email_address.toLowerCase().equals(EmailAddress.toLowerCase()))
		    			{
		    				String strMemberObjectString = WebServiceHelper.GetMemberByEmailAddress(CurrentActivity, EmailAddress);
		    				// A FAIL reply is neither NORESULTS nor empty, so it also stops the
		    				// update with the email-exists message.
		    				if (!strMemberObjectString.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()) &&
		    					!strMemberObjectString.equals(""))
		    				{
		    					CurrentActivity.runOnUiThread(new Runnable() 
		        				{
		        					public void run() 
		        					{
		        						alertDialogHelper.Dismiss();
		        					}
		        				});
		    					MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.cannot_update), getString(R.string.email_exists));
		    					// This return leaves run entirely and skips the final post at the
		    					// end, which is why the dialog is dismissed just above.
		    					return;
		    				}
		    			}
		    			
		    			// The stored member is saved as Active with the typed details and this
		    			// device's ID.
		    			MEMBER.Update(CurrentActivity, Member, EmailAddress, Password, NickName, PhoneNumber,
		                			MEMBER_LIST.ActiveStatus.Active, MobileDeviceID, true, true);
		    			CurrentActivity.runOnUiThread(new Runnable() 
        		        {
        			       public void run() 
        			       {
        			    	   alertDialogHelper.Dismiss();
        			    	   Toast.makeText(CurrentActivity, getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
        			       }
        		        });
		    			// The activity finishes from the worker thread without a result set here.
		    			finish();
		    		}
	            }
	            // Runs after every path except the early return above, including failed
	            // validation. It closes the progress dialog and runs the Google Play services
	            // check.
	            CurrentActivity.runOnUiThread(new Runnable() 
	        	{
	        		public void run() 
	        		{
	        			alertDialogHelper.Dismiss();
	        			GooglePlayServices.CheckDeviceForGPS(CurrentActivity);
	        		}
	        	});
	        }
		});
		threadTask.start();
	}
	
	/**
	 * Returns true when the email passes or when blnCheckEmail is false. On failure it shows the
	 * invalid-email message itself, so callers only need to test the result.
	 */
	private Boolean MemberInfoValid(boolean blnCheckEmail)
	{
		Boolean blnInfoValid = true;
		
		if (blnCheckEmail && !DataLogicHelper.IsValidEmailAddress(txtEmailAddress.getText().toString()))
		{
			MessageHelper.ShowNeutralValidation(MemberActivity.this, this.getString(R.string.wait), this.getString(R.string.email_address_not_valid));
		  	blnInfoValid = false;
		}
		
		return blnInfoValid;
	}
	
	// Exit this activity, out to the lists home activity again using web-refresh
	private void FinishOutToListsHomeActivity(Boolean blnRefreshFromWeb)
	{
		// The launching intent is reused as the result data, so with true the caller gets its own
		// extras back with code 1000. With false, no result is set here before finishing.
		Intent intent = getIntent();
	    if (blnRefreshFromWeb)
	    	setResult(1000, intent);
	    finish();
	}

	// Display the list home activity again
	private void DisplayListsHomeActivity(Boolean blnRefreshFromWeb)
	{
		// Starts a fresh lists home and finishes this one, rather than returning a result to the
		// caller.
		Intent listsHomeIntent = new Intent(this, ListsHomeActivity.class);
		if (IsNewMember)
			listsHomeIntent.putExtra("IsNewMember", 1);
		if (blnRefreshFromWeb)
			listsHomeIntent.putExtra("RefreshFromWeb", true);
		startActivity(listsHomeIntent);
		finish();
	}
	
	/**
	 * Shows the message on the activity and returns the Runnable it was given, unchanged.
	 */
	private Runnable ShowUIMessageFromThread(Runnable runnable, String strTitle, String strMessage)
	{
		MessageHelper.ShowNeutralValidation(this, strTitle, strMessage);
		return runnable;
	}
	
	
	// *** CLASS ELEMENTS ***
	
	// Class global data
	private String EmailAddress;
	private String Password;
	private String NickName;
	private String PhoneNumber;
	/**
	 * Static and filled only by the local-update branch of onSaveClick.
	 */
	private static MEMBER Member;
	/**
	 * These flags are set from the intent in onCreate. Only SetupForLinkingAccount changes one
	 * afterwards.
	 */
	private Boolean IsNewMember = false;
	private Boolean IsLinkingAccount = false;
	private Boolean ExistingAccount = false;
	/**
	 * Static; written on the UI thread in onSaveClick and read by the worker thread.
	 */
	private static String MobileDeviceID;
	
	// Copy of the current activity
	private static Activity CurrentActivity;
	/**
	 * A new helper is created on each save click, and the worker thread dismisses it through
	 * runOnUiThread.
	 */
	private AlertDialogHelper alertDialogHelper;
	
	// Class UI objects / elements
	private ScrollView scrollMain;
	
	private TextView txtvMyAccount;
	private TextView txtvSave;
	private TextView txtvCancel;
	private TextView txtvSendPassword;
	
	private TextView txtvEmailAddress;
	private EditText txtEmailAddress;
	private TextView txtvPassword;
	private EditText txtPassword;
	
	/**
	 * The first optional marker stays visible in every mode. The second and third are hidden with
	 * their fields in link mode.
	 */
	private TextView txtvOptionalParenthsis1;
	
	private TextView txtvNickName;
	private EditText txtNickName;
	
	private TextView txtvOptionalParenthsis2;
	
	private TextView txtvPhoneNumber;
	private EditText txtPhoneNumber;
	private TextView txtvOptionalParenthsis3;
	private TextView txtvForgotPassword; 
	
	private LinearLayout lnr_actionBarTop;
	private LinearLayout linearPageTitle;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private ImageView imgvActionBarLinkAccount;
	private TextView txtvActionBarLinkAccount;
	private ImageView imgvActionBarWebRefresh;
	private TextView txtvActionBarWebRefresh;
	private ImageView imgvActionContactSupport;
	private TextView txtvActionBarContactSupport;
	
	// Class UI object helpers and App-Theme Helper
	private AppThemeHelper m_AppThemeHelper;
	
	// Member "Context Menu" (choose "new vs. linking" accounts ) dialog objects
    private AlertDialog ContextMenuAlertDialog;
    /**
     * Builder for the create-or-link dialog. The AlertDialog field above holds what show()
     * returned, so the option handlers can dismiss it.
     */
    private AlertDialog.Builder ContextMenuDialog;
}
