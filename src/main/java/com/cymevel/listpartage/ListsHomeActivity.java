/*
 * Shows the signed-in member's lists in a drag-sortable list, with panels for pending list
 * invites, member notifications and the last sync time. List data is loaded on worker threads into
 * the shared MemberLists field, and ResetPageDisplay then redraws it on the UI thread. Sync code
 * reports back through SyncCallBack, which updates the connection icon, the sync text and the
 * invite and notification panels. Toolbar and context-menu taps open other activities. Their
 * results come back through onActivityResult, keyed by request codes 1 and 100 and by result code
 * 1000. The IsCreatingPage flag makes onCreate do the first load and makes every later onResume
 * reload with the saved scroll position.
 */
package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.ListArrayAdapter;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.SyncListenerHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.FEEDBACK_REQUEST;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;
import ZENNOVIO.MEMBER_NOTIFICATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements SyncListenerHelper so that sync code can call SyncCallBack on this activity from any
 * thread.
 */
public class ListsHomeActivity extends ListActivity implements SyncListenerHelper
{
    /**
     * Rebuilt on each call to DefineViewsAndSetTheme, which runs in both onCreate and onResume, so
     * colors are read again every time the page returns to the front.
     */
    private AppThemeHelper m_AppThemeHelper;
    /**
     * Created in onCreate and created again on every resume except the first. Its timers are
     * stopped in onPause and onDestroy, and its IsInFront flag is passed to the timer resets.
     */
    private WebServiceHelper m_ServiceHelper;
    /**
     * A new adapter is built on every ResetPageDisplay call. onListItemClick resolves a tapped row
     * through it, so it stays null until the first non-empty load.
     */
    private ListArrayAdapter m_ArrayAdapter;
    /**
     * Written by FillMemberLists worker threads and by onDrop, and read on the UI thread by
     * ResetPageDisplay. It must be non-null before ResetPageDisplay runs, because that method
     * calls size() on it.
     */
    private List<MEMBER_LIST> MemberLists;
    /**
     * The first pending invite, as last drawn by CheckForInvites. onAcceptInviteClick and
     * onDenyInviteClick act on this object, not on a row index.
     */
    private MEMBER_LIST MemberListInvite;
    /**
     * The progress dialog for a web refresh. It is created on the UI thread in ProcessWebRefresh
     * and dismissed by the refresh worker thread.
     */
    private AlertDialogHelper SyncAlertDialogHelper;
    /**
     * Starts true only so that onCreate reads the IsNewMember extra once. It is set back to false
     * after the welcome message is shown.
     */
    private boolean IsNewMember = true;
    /**
     * Set true in onCreate so that the first onResume, which follows directly, skips a second
     * load. It also makes FillMemberLists show its loading dialog during that first load.
     */
    private Boolean IsCreatingPage = false;
    /**
     * Alias for this that anonymous listeners and threads use as their Context and Activity.
     */
    private Activity CurrentActivity = this;
    /**
     * Copied from the RefreshFromWeb launch extra in onCreate. It keeps the NeedsWebRefresh check
     * from starting a second refresh.
     */
    private Boolean IsRefreshingFromWeb = false;

    //AlertDialog
    private AlertDialog.Builder ContextMenuDialog;
    /**
     * The currently shown custom dialog, either the feedback request or the list context menu.
     * Click handlers inside the inflated layout use it to dismiss the dialog, because the builder
     * itself cannot dismiss anything.
     */
    private AlertDialog ContextMenuAlertDialog;

    // cached references for views
    private DragSortListView dslv;
    private ImageView imgvActionBarAddList;
    private ImageView imgvActionBarAppIcon;
    private ImageView imgvActionBarExit;
    private ImageView imgvActionBarExpand;
    private ImageView imgvActionBarProfile;
    private ImageView imgvActionBarSettings;
    private ImageView imgvActionBarWebRefresh;
    private ImageView imgvActionContactSupport;
    private ImageView imgvNoConnection;
    private LinearLayout layoutListInvites;
    private LinearLayout layoutMemberNotifications;
    private LinearLayout layout_drag_sort;
    private LinearLayout lnr_actionBarBottom;
    private LinearLayout lnr_actionBarTop;
    private LinearLayout lnr_main_menu;
    private ProgressBar progBarSync;
    private RelativeLayout relLayoutMain;
    private LinearLayout suggest_list_layout;
    private TextView txtvActionBarAddList;
    private TextView txtvActionBarAppIcon;
    private TextView txtvActionBarContactSupport;
    private TextView txtvActionBarExit;
    private TextView txtvActionBarProfile;
    private TextView txtvActionBarSettings;
    private TextView txtvActionBarWebRefresh;
    private TextView txtvFirstList;
    private TextView txtvLastSyncText;
    private TextView txtvMembersLists;
    private TextView txtvSuggestText1;
    private TextView txtvSuggestText2;
    private TextView txtvSuggestedLists;

    /**
     * Adapter position of the first visible row, recorded by the scroll listener.
     * ResetPageDisplay(true) passes it to setSelectionFromTop.
     */
    private int ListTopSelection = 0;
    /**
     * Pixel offset of the first visible row's top edge. It is negative when that row is partly
     * scrolled off the top, and 0 when the list has no children.
     */
    private int TopPosition = 0;

    /**
     * Last notification count drawn. The panel is rebuilt only when a new count differs, so with 0
     * notifications at the first check nothing is drawn and the panel keeps its layout default.
     */
    private int PreviousNotificatonCount = 0;
    /**
     * Last invite count drawn. Like the notification count, a change in this number is the only
     * trigger for rebuilding the invite panel.
     */
    private int PreviousInviteCount = 0;

    
    /**
     * Called when a dragged row is released. DragSortListView positions start at 0, while the sort
     * order passed to UpdateSortOrder starts at 1. For example, dragging row 0 to row 2 calls
     * UpdateSortOrder with 1 and 3.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
    {
        @Override
        public void drop(int intFrom, int intTo)
        {
            // Dropping a row where it started changes nothing, so no update or redraw happens.
            if (intFrom != intTo)
            {
                int intFromSort = intFrom + 1;
                int intToSort = intTo + 1;
                // UpdateSortOrder returns the list that MemberLists now holds. The sort below then
                // puts that list into its new order before it is drawn.
                MemberLists = MEMBER_LIST.UpdateSortOrder(CurrentActivity, MEMBER.GetCurrentMember(CurrentActivity), MemberLists, intFromSort, intToSort);
                // Orders the lists by their GetSortOrderZoned strings, ignoring case, so that the
                // rows match the sort values just written. This is a string comparison, not a
                // numeric one.
                Collections.sort(MemberLists, new Comparator()
                {
                    public int compare(Object object1, Object object2)
                    {
                        MEMBER_LIST mSort1 = (MEMBER_LIST) object1;
                        MEMBER_LIST mSort2 = (MEMBER_LIST) object2;

                        return mSort1.GetSortOrderZoned().compareToIgnoreCase(mSort2.GetSortOrderZoned());
                    }

                });
                // Passing true keeps the scroll position recorded by the scroll listener, so the
                // list does not jump back to the top after a drag.
                ResetPageDisplay(true);
            }
        }

    };

    /**
     * Called on a remove gesture. It marks the list at that index as the selected list, and
     * ProcessDeleteList then asks for confirmation. The list is only changed if the user confirms.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
    {
        @Override
        public void remove(int intRemoved)
        {
            MEMBER_LIST.SetSelectedMemberList(CurrentActivity, MEMBER_LIST.GetMemberListByIndex(CurrentActivity, intRemoved));
            ProcessDeleteList();
        }
    };

    /**
     * Sets how fast the list auto-scrolls while a row is dragged near an edge. w is how deep the
     * drag is into the scroll zone, as a fraction. Above 0.8 the speed is the item count divided
     * by 0.001, so 40 lists give 40000.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile()
    {
        @Override
        public float getSpeed(float w, long t)
        {
            if (w > 0.8f)
            {
                // Traverse all views in a millisecond
                return ((float) m_ArrayAdapter.getCount()) / 0.001f;
            }
            else
            {
                // Below the 0.8 threshold the speed grows in a straight line with depth. For
                // example, w = 0.5 gives 5.0.
                return 10.0f * w;
            }
        }
    };

    /**
     * May be called from a sync thread, so all view work is posted to the UI thread of the
     * activity that is passed in. blnRefreshData asks for the lists to be reloaded, and
     * blnShowNoConnection toggles the offline icon.
     */
    public void SyncCallBack(Activity activity, final boolean blnRefreshData, final boolean blnShowNoConnection)
    {

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (blnRefreshData)
                {
                    // Reads the launch intent each time it is called. onCreate removes this extra
                    // once it starts a web refresh, so after that it reads false and data
                    // refreshes reload the lists again.
                    boolean blnIsRefreshingFromWeb = getIntent().getBooleanExtra("RefreshFromWeb", false);
                    if (!blnIsRefreshingFromWeb) //if the lists home is directly refreshing from web, then this is redundant
                    {
                        // Passing true keeps the current scroll position while background sync
                        // data is reloaded.
                        FillMemberLists(true);
                    }
                }

                // The offline icon is shown or hidden on every callback, so it always reflects the
                // most recent sync attempt.
                if (blnShowNoConnection)
                {
                    //Notify user that there is no connection;
                    imgvNoConnection.setVisibility(View.VISIBLE);
                }
                else
                {
                    //Notify user that there is IS a connection;
                    imgvNoConnection.setVisibility(View.GONE);
                }

                // Replaces the progress bar with the last-sync text on every callback, whether or
                // not the sync reached the server.
                SetSyncDisplayText();

                //Check for invites and notifications...
                CheckForInvites();

                // Both checks start their own threads and redraw only when their counts change, so
                // calling them on every callback costs one data read each.
                CheckForNotifications();

            }

        });

    }

    /**
     * The order of steps matters. Views must be looked up before any of them is used, and the list
     * listeners must be attached before the first load. The web refresh checks come after the ad
     * setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Perform EULA check
        PreferencesHelper.PerformEulaCheck(this);

        setContentView(R.layout.activity_lists_home);

        DefineViewsAndSetTheme();

        m_ServiceHelper = new WebServiceHelper(this);

        if (IsNewMember)
        {
            // The extra is an int, and only 1 counts as new. A missing extra defaults to 0, so no
            // welcome is shown.
            int intIsNewMember = getIntent().getIntExtra("IsNewMember", 0);
            IsNewMember = intIsNewMember == 1;
            if (IsNewMember)
            {
                MessageHelper.ShowNeutralValidation(this, "", getString(R.string.welcome_enjoy));
                IsNewMember = false;
            }
        }

        // ListActivity's list view is cast here, so the layout's list must be a DragSortListView
        // or this line throws.
        dslv = (DragSortListView) getListView();
        dslv.setDropListener(onDrop);
        dslv.setRemoveListener(onRemove);
        dslv.setDragScrollProfile(ssProfile);

        dslv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int first, int visible, int total)
            {
                // Child 0 is the first visible row. Its top offset, together with the first
                // visible position, lets setSelectionFromTop restore the exact pixel scroll later.
                // The child is null while the list is empty.
                View v = dslv.getChildAt(0);
                if (v == null)
                {
                    TopPosition = 0;
                }
                else
                {
                    //GEt the view
                    TopPosition = v.getTop();
                }
                //Get the first item...
                ListTopSelection = dslv.getFirstVisiblePosition();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });

        //Manage Ads
        if (!WebServiceHelper.IsProVersion(this))
        {
            //Leave room at the bottom of the list for the ads

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dslv.getLayoutParams();
            // setMargins takes pixels, so this reserves 125 px below the list for the ad panel.
            // The space is the same on every screen density.
            layoutParams.setMargins(0, 0, 0, 125);
            dslv.setLayoutParams(layoutParams);

            //Now set the ads visibility
            LinearLayout lnrAds = (LinearLayout) findViewById(R.id.lnrAds);
            lnrAds.setVisibility(View.VISIBLE);
        }

        //Load Lists
        IsCreatingPage = true;

        // This extra is set by onActivityResult when another activity returns result code 1000 and
        // this page restarts itself.
        IsRefreshingFromWeb = getIntent().getBooleanExtra("RefreshFromWeb", false);
        if (IsRefreshingFromWeb)
        { //get remove in case user returned from another page
            // Removes the extra so that later reads of the intent, such as in SyncCallBack, do not
            // treat the page as still refreshing.
            getIntent().removeExtra("RefreshFromWeb");
            ProcessWebRefresh();
        }
        else
        {
            // Builds the feedback request and checks it off the UI thread. CheckForFeedbackRequest
            // posts its dialog back to the UI thread itself.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    CheckForFeedbackRequest();
                }

            };
            thread.start();
            // false because there is no earlier scroll position on a first load. IsCreatingPage is
            // already true here, so the loading dialog is shown.
            FillMemberLists(false);
        }

        // Advertising
        Thread thread2 = new Thread()
        {
            @Override
            public void run()
            {

                // The worker thread only posts to the UI thread, so the ad request is built and
                // loaded on the UI thread.
                CurrentActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Advertising
                        AdView adView = (AdView) CurrentActivity.findViewById(R.id.adView);
                        // Registers the emulator and one fixed device id as test devices for the
                        // ad request.
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("71A93F04ADA92047C2CC07F194832A68").build();
                        adView.loadAd(adRequest);

                    }
                });

            }

        };

        thread2.start();
        //end ads

        if (!IsRefreshingFromWeb && MEMBER.NeedsWebRefresh(CurrentActivity))
        {
            ProcessWebRefresh();
        }
    }

    /**
     * Looks up each cached view and applies the current theme's colors and backgrounds. It runs in
     * onCreate and again in onResume, with a new AppThemeHelper each time, so a theme changed on
     * another page takes effect on return.
     */
    private void DefineViewsAndSetTheme()
    {

        m_AppThemeHelper = new AppThemeHelper(this);

        relLayoutMain = (RelativeLayout) findViewById(R.id.relLayoutMain);
        relLayoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

        lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
        lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());

        imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
        imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
        txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionBarAddList = (ImageView) findViewById(R.id.imgvActionBarAddList);
        imgvActionBarAddList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarAddList.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarAddList = (TextView) findViewById(R.id.txtvActionBarAddList);
        txtvActionBarAddList.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarAddList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionBarSettings = (ImageView) findViewById(R.id.imgvActionBarSettings);
        imgvActionBarSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarSettings.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarSettings = (TextView) findViewById(R.id.txtvActionBarSettings);
        txtvActionBarSettings.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionBarExpand = (ImageView) findViewById(R.id.imgvActionBarExpand);
        imgvActionBarExpand.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarExpand.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        lnr_actionBarBottom = (LinearLayout) findViewById(R.id.lnr_actionBarBottom);
        lnr_actionBarBottom.setBackgroundDrawable(m_AppThemeHelper.GetActionBarBottomGradientBackground());

        imgvActionBarProfile = (ImageView) findViewById(R.id.imgvActionBarProfile);
        imgvActionBarProfile.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarProfile.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarProfile = (TextView) findViewById(R.id.txtvActionBarProfile);
        txtvActionBarProfile.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarProfile.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionBarWebRefresh = (ImageView) findViewById(R.id.imgvActionBarWebRefresh);
        imgvActionBarWebRefresh.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarWebRefresh.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarWebRefresh = (TextView) findViewById(R.id.txtvActionBarWebRefresh);
        txtvActionBarWebRefresh.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarWebRefresh.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionBarExit = (ImageView) findViewById(R.id.imgvActionBarExit);
        imgvActionBarExit.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionBarExit.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarExit = (TextView) findViewById(R.id.txtvActionBarExit);
        txtvActionBarExit.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarExit.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        imgvActionContactSupport = (ImageView) findViewById(R.id.imgvActionContactSupport);
        imgvActionContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        imgvActionContactSupport.setColorFilter(m_AppThemeHelper.DarkResourceInt);

        txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
        txtvActionBarContactSupport.setTextColor(m_AppThemeHelper.DarkResourceInt);
        txtvActionBarContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

        lnr_main_menu = (LinearLayout) findViewById(R.id.lnr_main_menu);
        lnr_main_menu.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());

        txtvMembersLists = (TextView) findViewById(R.id.txtvMembersLists);
        txtvMembersLists.setTextColor(m_AppThemeHelper.LightTextResourceInt);

        // Only looked up here. SyncCallBack sets its visibility.
        imgvNoConnection = (ImageView) findViewById(R.id.imgvNoConnection);

        // The sync spinner. SetSyncDisplayText hides it once a sync callback arrives.
        progBarSync = (ProgressBar) findViewById(R.id.progBarSync);

        txtvLastSyncText = (TextView) findViewById(R.id.txtvLastSyncText);
        txtvLastSyncText.setTextColor(m_AppThemeHelper.LightTextResourceInt);

        layoutListInvites = (LinearLayout) findViewById(R.id.layoutListInvites);
        layoutListInvites.setBackgroundDrawable(m_AppThemeHelper.GetMidGradientNonSelectableBackground());

        layoutMemberNotifications = (LinearLayout) findViewById(R.id.layoutMemberNotifications);
        layoutMemberNotifications.setBackgroundDrawable(m_AppThemeHelper.GetMidGradientNonSelectableBackground());

        suggest_list_layout = (LinearLayout) findViewById(R.id.suggest_list_layout);
        suggest_list_layout.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientNonSelectableBackground());

        txtvSuggestText1 = (TextView) findViewById(R.id.txtvSuggestText1);
        txtvSuggestText1.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvSuggestText2 = (TextView) findViewById(R.id.txtvSuggestText2);
        txtvSuggestText2.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvSuggestedLists = (TextView) findViewById(R.id.txtvSuggestedLists);
        txtvSuggestedLists.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToDarkBackground());
        txtvSuggestedLists.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvFirstList = (TextView) findViewById(R.id.txtvFirstList);
        txtvFirstList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToDarkBackground());
        txtvFirstList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        // Holds the drag-sort list. ResetPageDisplay swaps its visibility with the suggestion
        // panel.
        layout_drag_sort = (LinearLayout) findViewById(R.id.layout_drag_sort);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Theme and view references are applied again before any view is touched, so the rest of
        // this method uses fresh references.
        DefineViewsAndSetTheme();

        // The expanded bottom toolbar is always collapsed when the page comes back to the front.
        lnr_actionBarBottom.setVisibility(View.GONE);

        // Only landscape sets labels here. In portrait the labels keep their layout values unless
        // onConfigurationChanged has cleared them.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ProcessMenuText(true);
        }

        // On the first resume after onCreate the lists are already loading, so the flag is cleared
        // instead. Every later resume reloads and keeps the scroll position.
        if (!IsCreatingPage)
        {
            FillMemberLists(true);
            // A new helper replaces the one whose timers onPause stopped.
            m_ServiceHelper = new WebServiceHelper(this);
        }
        else
        {
            IsCreatingPage = false;
        }

        m_ServiceHelper.IsInFront = true;
        // Restarts the send timer with 5000 and the retrieve timer with 3000 each time the page is
        // in front. onPause stops both.
        WebServiceHelper.ResetSendTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
        WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 3000, m_ServiceHelper.IsInFront);

    }

    /**
     * The hardware menu key toggles the bottom toolbar and consumes the event. Every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
        boolean blnHandled = false;
        switch (keycode)
        {
        case KeyEvent.KEYCODE_MENU:
            if (lnr_actionBarBottom.getVisibility() == View.GONE)
            {
                lnr_actionBarBottom.setVisibility(View.VISIBLE);
            }
            else
            {
                lnr_actionBarBottom.setVisibility(View.GONE);
            }

            blnHandled = true;
            break;

        default:
            blnHandled = super.onKeyDown(keycode, e);
        }

        return blnHandled;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the sync timers while the page is hidden. onResume starts them again.
        m_ServiceHelper.KillTimers();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        m_ServiceHelper.KillTimers();
    }

    /**
     * Android only calls this when the manifest handles configuration changes itself; otherwise
     * the activity is recreated. Landscape shows toolbar labels and portrait clears them. Any
     * other orientation value leaves the labels unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ProcessMenuText(true);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ProcessMenuText(false);
        }
    }

    /**
     * Runs on the worker thread started in onCreate. ShouldShowMessage is checked there, and the
     * dialog is built on the UI thread. The icon, the stars and the yes text all open the store
     * rating. Only the no text records a refusal, and each choice passes on the don't-ask checkbox
     * state.
     */
    private void CheckForFeedbackRequest()
    {
        final FEEDBACK_REQUEST feedbackRequest = new FEEDBACK_REQUEST(this);
        if (feedbackRequest.ShouldShowMessage(this))
        {
            CurrentActivity.runOnUiThread(new Runnable()
            {
                // The layout is inflated with a null parent because the dialog supplies the
                // container, which is why the inflate lint warning is suppressed.
                @SuppressLint("InflateParams") public void run()
                {
                    // init dialog view
                    View dialoglayout = getLayoutInflater().inflate(R.layout.feedback_request_context_menu, null, false);

                    // Show dialog
                    ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(CurrentActivity, "", "", "");

                    // Show context menu

                    ContextMenuDialog.setView(dialoglayout);

                    ScrollView scrollMain = (ScrollView) dialoglayout.findViewById(R.id.scrollMain);
                    scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

                    final CheckBox chkbDontAskAgain = (CheckBox) dialoglayout.findViewById(R.id.chkbDontAskAgain);
                    chkbDontAskAgain.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

                    ImageView imgvAppIcon = (ImageView) dialoglayout.findViewById(R.id.imgvAppIcon);
                    imgvAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
                    imgvAppIcon.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            LauchPlayStoreForRating(feedbackRequest, chkbDontAskAgain.isChecked());
                            // ContextMenuAlertDialog is assigned by show() at the end of this
                            // runnable, before any tap can reach this handler.
                            ContextMenuAlertDialog.dismiss();
                        }
                    });

                    TextView txtvHiUser = (TextView) dialoglayout.findViewById(R.id.txtvHiUser);
                    txtvHiUser.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
                    txtvHiUser.setText(MEMBER.GetCurrentMember(CurrentActivity).login_name);

                    TextView txtvFeedbackText = (TextView) dialoglayout.findViewById(R.id.txtvFeedbackText);
                    txtvFeedbackText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

                    ImageView imgvFiveStars = (ImageView) dialoglayout.findViewById(R.id.imgvFiveStars);
                    imgvFiveStars.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
                    imgvFiveStars.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            LauchPlayStoreForRating(feedbackRequest, chkbDontAskAgain.isChecked());
                            ContextMenuAlertDialog.dismiss();
                        }
                    });

                    TextView txtvYesNow = (TextView) dialoglayout.findViewById(R.id.txtvYesNow);
                    txtvYesNow.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToDarkBackground());
                    txtvYesNow.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
                    txtvYesNow.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            LauchPlayStoreForRating(feedbackRequest, chkbDontAskAgain.isChecked());
                            ContextMenuAlertDialog.dismiss();
                        }
                    });

                    TextView txtvNoFeedback = (TextView) dialoglayout.findViewById(R.id.txtvNoFeedback);
                    txtvNoFeedback.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToDarkBackground());
                    txtvNoFeedback.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
                    txtvNoFeedback.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            ContextMenuAlertDialog.dismiss();
                            // The dialog closes first, then the refusal and the checkbox state are
                            // recorded.
                            feedbackRequest.UpdateAfterNo(CurrentActivity, chkbDontAskAgain.isChecked());
                        }
                    });

                    // Show context menu
                    ContextMenuAlertDialog = ContextMenuDialog.show();
                }
            });

        }
    }

    /**
     * First tries the store app's market URI. If no activity handles it, ActivityNotFoundException
     * falls back to the web page in a browser. The yes answer is recorded after either launch
     * succeeds, but not if the fallback also throws.
     */
    private void LauchPlayStoreForRating(FEEDBACK_REQUEST feedbackRequest, boolean chkDontAskIsChecked)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        feedbackRequest.UpdateAfterYes(CurrentActivity, chkDontAskIsChecked);
    }

    /**
     * Looks the label views up into local variables that hide the same-named fields. true fills
     * them from string resources, and false blanks them so that only the icons show.
     */
    private void ProcessMenuText(boolean blnShowText)
    {

        TextView txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
        TextView txtvActionBarAddList = (TextView) findViewById(R.id.txtvActionBarAddList);
        TextView txtvActionBarSettings = (TextView) findViewById(R.id.txtvActionBarSettings);
        TextView txtvActionBarProfile = (TextView) findViewById(R.id.txtvActionBarProfile);
        TextView txtvActionBarWebRefresh = (TextView) findViewById(R.id.txtvActionBarWebRefresh);
        TextView txtvActionBarExit = (TextView) findViewById(R.id.txtvActionBarExit);
        TextView txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);

        if (blnShowText)
        {
            txtvActionBarAppIcon.setText(R.string.app_name);
            txtvActionBarAddList.setText(R.string.new_list);
            txtvActionBarSettings.setText(R.string.settings);
            txtvActionBarProfile.setText(R.string.my_account);
            txtvActionBarWebRefresh.setText(R.string.web_refresh);
            txtvActionBarExit.setText(R.string.quit);
            txtvActionBarContactSupport.setText(R.string.contact_us);
        }
        else
        {
            txtvActionBarAppIcon.setText("");
            txtvActionBarAddList.setText("");
            txtvActionBarSettings.setText("");
            txtvActionBarProfile.setText("");
            txtvActionBarWebRefresh.setText("");
            txtvActionBarExit.setText("");
            txtvActionBarContactSupport.setText("");
        }

    }

    /**
     * Reads the member's lists on a worker thread, then redraws them with ResetPageDisplay on the
     * UI thread. The flag is passed through unchanged. While IsCreatingPage is true, a loading
     * dialog covers the first load.
     */
    private void FillMemberLists(final Boolean blnSetSaveScrollPosition)
    {
        //To information dialog when page is loading
        if (IsCreatingPage)
        {
            // The dialog is created on the calling thread, which is the UI thread from onCreate,
            // before the worker starts.
            final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.loading), getString(R.string.retrieving_lists), false);

            Thread thread = new Thread()
            {
                @Override
                public void run()
                {

                    // This is the only place besides onDrop that replaces MemberLists. Here it
                    // happens on the worker thread, before the UI redraw is posted.
                    MemberLists = MEMBER_LIST.GetCurrentMemberLists(CurrentActivity);

                    CurrentActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            ResetPageDisplay(blnSetSaveScrollPosition);

                            try
                            { //in case this was too fast after the display!
                                // Errors from the dismiss are swallowed, because the dialog may
                                // already be gone by the time the lists come back.
                                alertDialogHelper.Dismiss();
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    });

                }
            };

            thread.start();

        }
        else
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {

                    // Same load as above, without a dialog. Used for every reload after the first.
                    MemberLists = MEMBER_LIST.GetCurrentMemberLists(CurrentActivity);

                    CurrentActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            ResetPageDisplay(blnSetSaveScrollPosition);
                        }
                    });

                }
            };

            thread.start();
        }

    }

    /**
     * Must run on the UI thread with MemberLists set. It sets the header to the member's login
     * name, or to the first part of the email when the login is blank. With at least one list it
     * builds a new adapter, reattaches the long-press menu and optionally restores the scroll.
     * With no lists it shows the suggestion panel.
     */
    private void ResetPageDisplay(final Boolean blnSetSaveScrollPosition)
    {

        txtvMembersLists.setText(MEMBER.GetCurrentMember(CurrentActivity).GetLoginIfBlankThenFirstPartofEmail());

        progBarSync = (ProgressBar) findViewById(R.id.progBarSync);
        layout_drag_sort = (LinearLayout) findViewById(R.id.layout_drag_sort);
        suggest_list_layout = (LinearLayout) findViewById(R.id.suggest_list_layout);

        // A size of 0 hides the drag-sort list and shows the suggestion panel instead.
        if (MemberLists.size() > 0)
        {
            layout_drag_sort.setVisibility(View.VISIBLE);
            suggest_list_layout.setVisibility(View.GONE);

            m_ArrayAdapter = new ListArrayAdapter(this, MemberLists, true);

            setListAdapter(m_ArrayAdapter);
            // The long-press listener is reattached after each new adapter, so the context menu
            // always reads the current rows.
            SetupLongPressMenu();

            if (blnSetSaveScrollPosition)
            {
                // Restores the position and pixel offset that the scroll listener last recorded.
                dslv.setSelectionFromTop(ListTopSelection, TopPosition);
            }
        }
        else
        {
            layout_drag_sort.setVisibility(View.GONE);
            suggest_list_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads pending invites on a worker thread and redraws the panel only when their count
     * changes. Only the first invite is shown. For example, going from 0 to 2 invites draws the
     * first one. A later check that still finds 2 draws nothing, even if the first invite is now a
     * different one.
     */
    private void CheckForInvites()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    final List<MEMBER_LIST> memberListInvites = MEMBER_LIST.GetCurrentMemberListInvites(CurrentActivity);
                    if (memberListInvites.size() != PreviousInviteCount)
                    {
                        // The count is updated on the worker thread before the redraw is posted,
                        // so a check that runs in between sees no change.
                        PreviousInviteCount = memberListInvites.size();

                        CurrentActivity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                LinearLayout layoutListInvites = (LinearLayout) findViewById(R.id.layoutListInvites);
                                // Old views are cleared before the new row is inflated, so the
                                // panel never holds two invite rows.
                                layoutListInvites.removeAllViews();

                                if (memberListInvites.size() > 0)
                                {
                                    layoutListInvites.setVisibility(View.VISIBLE);
                                    // Remembered for the accept and deny handlers, which are wired
                                    // in the inflated layout.
                                    MemberListInvite = memberListInvites.get(0);
                                    //Show the first pending invite
                                    AppThemeHelper appThemeHelper = new AppThemeHelper(CurrentActivity);

                                    LayoutInflater layoutInflaterInvites = (LayoutInflater) CurrentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    layoutListInvites.addView(layoutInflaterInvites.inflate(R.layout.list_invite_adapter, layoutListInvites, false));

                                    layoutListInvites.setBackgroundDrawable(appThemeHelper.GetMainPageGradientBackground());

                                    TextView txtvNewListInvite = (TextView) layoutListInvites.findViewById(R.id.txtvNewListInvite);
                                    txtvNewListInvite.setTextColor(appThemeHelper.DarkTextResourceInt);

                                    ImageView imgvListImage = (ImageView) layoutListInvites.findViewById(R.id.imgvListImage);
                                    ImageHelper imageHelper = new ImageHelper();
                                    // The list image is fetched on its own thread and placed into
                                    // the view when it arrives.
                                    imageHelper.fetchDrawableOnThread(CurrentActivity, MemberListInvite.list_image_name, imgvListImage);

                                    TextView txtvListName = (TextView) layoutListInvites.findViewById(R.id.txtvListName);
                                    txtvListName.setTextColor(appThemeHelper.DarkTextResourceInt);
                                    txtvListName.setText(MemberListInvite.name);

                                    TextView txtvInvitedBy = (TextView) layoutListInvites.findViewById(R.id.txtvInvitedBy);
                                    txtvInvitedBy.setTextColor(appThemeHelper.DarkTextResourceInt);
                                    txtvInvitedBy.setText(MEMBER_LIST.GetMemberListParticipantInviteDisplay(CurrentActivity, MemberListInvite));
                                }
                                else
                                {
                                    layoutListInvites.setVisibility(View.GONE);
                                }

                            }

                        });
                    }

                }
                catch (Exception ex)
                {
                    // Any failure is only printed, and the panel stays as it was.
                    ex.printStackTrace();
                }
            }

        });

        thread.start();

    }

    /**
     * Counts notifications on a worker thread and rebuilds the panel only when the count changes.
     * When the count is above 0 it shows the count with a singular or plural label, then calls
     * DeleteAllMemberNotifications after drawing.
     */
    private void CheckForNotifications()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {

                    final int intNotificationsCount = MEMBER_NOTIFICATION.GetMemberNotificationsCount(CurrentActivity, false);

                    if (intNotificationsCount != PreviousNotificatonCount)
                    {
                        PreviousNotificatonCount = intNotificationsCount;

                        CurrentActivity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                LinearLayout layoutMemberNotifications = (LinearLayout) findViewById(R.id.layoutMemberNotifications);
                                layoutMemberNotifications.removeAllViews();

                                if (intNotificationsCount > 0)
                                {
                                    // The themed parts below mix a new local AppThemeHelper with
                                    // the activity's m_AppThemeHelper. Both are built for this
                                    // activity.
                                    layoutMemberNotifications.setVisibility(View.VISIBLE);

                                    final AppThemeHelper appThemeHelper = new AppThemeHelper(CurrentActivity);

                                    LayoutInflater layoutInflaterNotifications = (LayoutInflater) CurrentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    layoutMemberNotifications.addView(layoutInflaterNotifications.inflate(R.layout.member_notification_adapter, layoutMemberNotifications, false));

                                    layoutMemberNotifications.setBackgroundDrawable(appThemeHelper.GetMainPageGradientBackground());

                                    final LinearLayout lnrLayoutNotifications = (LinearLayout) layoutMemberNotifications.findViewById(R.id.lnrLayoutNotifications);
                                    lnrLayoutNotifications.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientNonSelectableBackground());

                                    TextView txtvMemberNotification = (TextView) layoutMemberNotifications.findViewById(R.id.txtvMemberNotification);
                                    txtvMemberNotification.setTextColor(appThemeHelper.DarkTextResourceInt);

                                    // A count of 1 gives "1" plus the singular string. A count
                                    // such as 3 gives "3" plus the plural string.
                                    if (intNotificationsCount == 1)
                                    {
                                        txtvMemberNotification.setText(intNotificationsCount + " " + getString(R.string.notification));
                                    }
                                    else
                                    {
                                        txtvMemberNotification.setText(intNotificationsCount + " " + getString(R.string.notifications));
                                    }

                                    txtvMemberNotification.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

                                    ImageView imgvClearNotifications = (ImageView) layoutMemberNotifications.findViewById(R.id.imgvClearNotifications);
                                    imgvClearNotifications.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

                                    // Runs on the UI thread, after the panel already shows the
                                    // count that was read before this call.
                                    MEMBER_NOTIFICATION.DeleteAllMemberNotifications(CurrentActivity, true);
                                }
                                else
                                {
                                    layoutMemberNotifications.setVisibility(View.GONE);
                                }

                            }

                        });
                    }

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        });

        thread.start();

    }

    /**
     * Layout click handler. It resets both sync timers to 5000, marks the remembered invite's list
     * Active and reloads the lists. The invite panel is redrawn only when CheckForInvites next
     * sees a different count.
     */
    public void onAcceptInviteClick(View v)
    {
        //Process invite
        WebServiceHelper.ResetSendTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
        WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);

        MEMBER_LIST.UpdateStatus(this, MemberListInvite, MEMBER_LIST.ActiveStatus.Active);
        FillMemberLists(true);

    }

    /**
     * Asks for confirmation first, naming the invite's list in quotes. Only the yes button resets
     * the timers, marks the list Deleted and reloads.
     */
    public void onDenyInviteClick(View v)
    {
        final AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, getString(R.string.deny_invite_q), getString(R.string.are_you_sure_deny_invite) + "'" + MemberListInvite.name + "' ?", null);
        alert.setPositiveButton(getString(R.string.yes_deny), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                WebServiceHelper.ResetSendTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
                WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);

                MEMBER_LIST.UpdateStatus(CurrentActivity, MemberListInvite, MEMBER_LIST.ActiveStatus.Deleted);

                FillMemberLists(true);

            }

        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    public void onMemberNotificationsClick(View v)
    {

        Intent memberNotificationsIntent = new Intent(this, MemberNotificationsActivity.class);
        // Request code 1, so a RESULT_OK return reloads the lists in onActivityResult.
        startActivityForResult(memberNotificationsIntent, 1);

    }

    /**
     * Deletes the notifications file directly and shows a toast. ResetPageDisplay redraws only the
     * list area, so the notification panel changes only when CheckForNotifications next sees a
     * different count.
     */
    public void onClearNotificationsClick(View v)
    {
        FileHelper.DeleteFile(CurrentActivity, "MEMBER_NOTIFICATION.txt");
        Toast.makeText(CurrentActivity, R.string.notifications_cleared, Toast.LENGTH_SHORT).show();
        ResetPageDisplay(false);

    }

    /**
     * Every long press opens the custom context menu for that row.
     */
    private void SetupLongPressMenu()
    {
        getListView().setLongClickable(true);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id)
            {
                SetupContextMenu(position);

                // Returning false leaves the long click unconsumed.
                return false; // true will disable selected color ...
            }
        });
    }

    /**
     * Hides the sync spinner and shows the retrieve-time text from preferences, called with false.
     */
    private void SetSyncDisplayText()
    {
        progBarSync.setVisibility(View.GONE);
        txtvLastSyncText.setVisibility(View.VISIBLE);
        txtvLastSyncText.setText(PreferencesHelper.GetRetrieveMinutesText(CurrentActivity, false));

    }

    /**
     * Acts on whatever list the caller selected, either by swipe or from the context menu. If no
     * list is selected, the prompt uses the generic "this list" string. Only the yes button marks
     * the list inactive, shows a toast and reloads.
     */
    private void ProcessDeleteList()
    {
        String strListName = getString(R.string.this_list);
        if (MEMBER_LIST.GetSelectedMemberList(this) != null)
        {
            strListName = "'" + MEMBER_LIST.GetSelectedMemberList(this).name + "'";
        }
        // A final copy, so the yes handler can use the name in its toast.
        final String strNameForToast = strListName;

        final AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, getString(R.string.delete) + " " + strListName + "?", getString(R.string.are_you_sure_delete_list), null);

        alert.setPositiveButton(getString(R.string.yes_delete), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // set MEMBER_LIST to inactive.... will sync from back end.
                MEMBER_LIST.UpdateStatusToInactive(CurrentActivity, MEMBER_LIST.GetSelectedMemberList(CurrentActivity));

                Toast.makeText(CurrentActivity, strNameForToast + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();

                // NEED TO REFRESH DISPLAY...
                FillMemberLists(true);

            }

        });

        alert.setNegativeButton(getString(R.string.no_keep_list), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        alert.show();

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {

        super.onListItemClick(l, v, position, id);
        // The row is read from the current adapter and stored as the selected list, which later
        // screens use.
        MEMBER_LIST selectedMemberList = m_ArrayAdapter.getItem(position);
        MEMBER_LIST.SetSelectedMemberList(this, selectedMemberList);

        ShowListItemsActivity();

    }

    public void onActionBarAppIconClick(View v)
    {

    }

    /**
     * Same toggle as the hardware menu key.
     */
    public void onActionBarExpandClick(View v)
    {
        if (lnr_actionBarBottom.getVisibility() == View.GONE)
        {
            lnr_actionBarBottom.setVisibility(View.VISIBLE);
        }
        else
        {
            lnr_actionBarBottom.setVisibility(View.GONE);
        }
    }

    public void onActionBarAddListClick(View v)
    {
        // Started without a result. The new list shows up through the reload in the next onResume.
        Intent listEditIntent = new Intent(this, ListEditActivity.class);
        listEditIntent.putExtra("IsNewList", true);
        startActivity(listEditIntent);
    }

    public void onActionBarSettingsClick(View v)
    {
        Intent appSettingsIntent = new Intent(this, AppSettingsActivity.class);
        startActivity(appSettingsIntent);
    }

    public void onActionBarProfileClick(View v)
    {
        ShowMyProfileActivity();
    }

    public void onActionBarWebRefreshClick(View v)
    {
        ProcessWebRefresh();
    }

    public void onActionBarExitClick(View v)
    {
        finish();
    }

    public void onActionBarContactSupportClick(View v)
    {
        Intent intentContactUs = new Intent(this, ContactUsActivity.class);
        intentContactUs.putExtra("IsNewMember", 0);
        startActivity(intentContactUs);
    }

    private void ShowListItemsActivity()
    {
        Intent listItemsIntent = new Intent(this, ListItemsActivity.class);
        // Request code 1: if the activity returns RESULT_OK, onActivityResult reloads the lists.
        startActivityForResult(listItemsIntent, 1);
    }

    private void ShowMyProfileActivity()
    {
        Intent myProfileIntent = new Intent(this, MemberActivity.class);
        myProfileIntent.putExtra("IsNewMember", 0);
        // Request code 1000. onActivityResult tests for 1000 as a result code, not as this request
        // code.
        startActivityForResult(myProfileIntent, 1000);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onListSuggestionsClick(View v)
    {
        Intent listSuggestIntent = new Intent(CurrentActivity, SuggestListsActivity.class);
        // Request code 100 routes the returned suggestion names to the participant-invite screen.
        startActivityForResult(listSuggestIntent, 100);
    }

    /**
     * Marks the long-pressed row's list as selected, then builds a dialog titled with its name and
     * image. The dialog offers four themed options: settings, participants, send and delete. Each
     * option first dismisses through ContextMenuAlertDialog, which show() assigns at the end of
     * this method.
     */
    @SuppressLint("InflateParams") private void SetupContextMenu(int intPosition)
    {
        MEMBER_LIST.SetSelectedMemberList(this, MEMBER_LIST.GetMemberListByIndex(this, intPosition));

        // init dialog view
        View dialoglayout = getLayoutInflater().inflate(R.layout.lists_home_context_menu, null, false);

        // Show dialog
        ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(this, MEMBER_LIST.GetSelectedMemberList(this).name, "", MEMBER_LIST.GetSelectedMemberList(this).list_image_name);

        // Show context menu

        ContextMenuDialog.setView(dialoglayout);

        //Set Themes
        LinearLayout dialog_layout_root = (LinearLayout) dialoglayout.findViewById(R.id.dialog_layout_root);
        dialog_layout_root.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

        // LightingColorFilter multiplies each channel by the first color, then adds the second,
        // with the result clamped at 255. Using the dark color for both tints every icon toward
        // it. For example, a white channel with a value of 0x40 in both gives 64 + 64 = 128.
        ColorFilter layoutColorFilter = new LightingColorFilter(m_AppThemeHelper.DarkResourceInt, m_AppThemeHelper.DarkResourceInt);

        Drawable drawableSettings = getResources().getDrawable(R.drawable.list_settings);
        drawableSettings.setColorFilter(layoutColorFilter);
        TextView txtvListSettings = (TextView) dialoglayout.findViewById(R.id.txtvListSettingsContextMenu);
        txtvListSettings.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        // Only the first option gets the bordered selector. The other three use the plain one.
        txtvListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());
        txtvListSettings.setCompoundDrawablesWithIntrinsicBounds(drawableSettings, null, null, null);

        txtvListSettings.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ContextMenuAlertDialog.dismiss();
                Intent listEditIntent = new Intent(CurrentActivity, ListEditActivity.class);
                listEditIntent.putExtra("IsNewList", false);
                // IsNewList false makes the edit screen open the selected list. Request code 1
                // reloads the lists on RESULT_OK.
                startActivityForResult(listEditIntent, 1);
            }
        });

        Drawable drawableParticipants = getResources().getDrawable(R.drawable.participants_menu);
        drawableParticipants.setColorFilter(layoutColorFilter);
        TextView txtvListParticipants = (TextView) dialoglayout.findViewById(R.id.txtvListParticipantsContextMenu);
        txtvListParticipants.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvListParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
        txtvListParticipants.setCompoundDrawablesWithIntrinsicBounds(drawableParticipants, null, null, null);
        txtvListParticipants.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ContextMenuAlertDialog.dismiss();
                Intent participantsIntent = new Intent(CurrentActivity, ParticipantsActivity.class);
                // Started without a result, so any changes reach this page through the reload in
                // onResume.
                startActivity(participantsIntent);
            }
        });

        Drawable drawableSendList = getResources().getDrawable(R.drawable.list_send_menu);
        drawableSendList.setColorFilter(layoutColorFilter);
        TextView txtvSendList = (TextView) dialoglayout.findViewById(R.id.txtvSendListContextMenu);
        txtvSendList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvSendList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
        txtvSendList.setCompoundDrawablesWithIntrinsicBounds(drawableSendList, null, null, null);
        txtvSendList.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ContextMenuAlertDialog.dismiss();
                Intent listSendIntent = new Intent(CurrentActivity, ListSendActivity.class);
                startActivity(listSendIntent);
            }
        });

        Drawable drawableDeleteList = getResources().getDrawable(R.drawable.delete_list);
        drawableDeleteList.setColorFilter(layoutColorFilter);
        TextView txtvDeleteList = (TextView) dialoglayout.findViewById(R.id.txtvDeleteListContextMenu);
        txtvDeleteList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        txtvDeleteList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
        txtvDeleteList.setCompoundDrawablesWithIntrinsicBounds(drawableDeleteList, null, null, null);

        txtvDeleteList.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ContextMenuAlertDialog.dismiss();
                // ProcessDeleteList uses the list already selected at the top of this method.
                ProcessDeleteList();
            }
        });

        ContextMenuDialog.setNegativeButton(getString(R.string.cancel_caps), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Show context menu
        ContextMenuAlertDialog = ContextMenuDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 comes from the list, edit and notification screens. It reloads with the
        // saved scroll only on RESULT_OK.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                FillMemberLists(true);
            }
        }
        else if (requestCode == 100)
        { // Request code for suggested lists.
            if (resultCode == RESULT_OK)
            {
                // Opens the participant invite screen only if the preference allows it and the
                // result carries a SuggestedLists extra. The names are passed along unchanged.
                if (PreferencesHelper.ShowInviteOnNewList(this) && data.hasExtra("SuggestedLists"))
                {
                    ArrayList<String> lstSuggestedLists = data.getStringArrayListExtra("SuggestedLists");
                    Intent listParticipantsIntent = new Intent(this, ParticipantSendActivity.class);
                    listParticipantsIntent.putExtra("SuggestedLists", lstSuggestedLists);

                    startActivity(listParticipantsIntent);
                }
            }
        }
        // Tested on the result code alone and after the branches above. For example, when the
        // profile screen returns 1000, a new instance starts with RefreshFromWeb true and this one
        // finishes. The new onCreate then removes the extra and runs ProcessWebRefresh.
        if (resultCode == 1000)
        {
            //will create a new activity...
            Intent listsHomeIntent = new Intent(this, ListsHomeActivity.class);
            listsHomeIntent.putExtra("RefreshFromWeb", true);
            startActivity(listsHomeIntent);
            finish();
        }

    }

    /**
     * When connected, it shows a progress dialog and runs the refresh on a worker thread. On
     * SUCCESS it reloads the lists on the UI thread without restoring the scroll. With no
     * connection it shows a message and changes nothing.
     */
    private void ProcessWebRefresh()
    {
        if (ConnectionChangeReceiver.HasConnectivity(this))
        {
            /////// MANAGE SYNCHRONIZATION ON BACKGROUND THREAD ///////////
            SyncAlertDialogHelper = new AlertDialogHelper(this, getString(R.string.retrieving_account), getString(R.string.synchronizing_one_minute), true);

            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The dialog helper is passed in, so the refresh can report progress while it
                    // runs.
                    MobileToDoClass.ToDoActionResult actionResult = MobileToDoClass.ProcessRefreshFromWeb(CurrentActivity, SyncAlertDialogHelper, MEMBER.GetCurrentMember(CurrentActivity));

                    if (actionResult.equals(MobileToDoClass.ToDoActionResult.SUCCESS))
                    {
                        CurrentActivity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // Called on the UI thread, before FillMemberLists starts its own
                                // loading thread.
                                MEMBER_LIST.NullifyStaticLists(CurrentActivity);
                                FillMemberLists(false);

                            }
                        });
                    }

                    // Dismissed from the worker thread whatever the result. A failed refresh
                    // leaves the lists as they were.
                    SyncAlertDialogHelper.Dismiss();
                }
            });
            thread.start();

            ////////////////////////////////////////////////////////////////

        }
        else
        {
            //Create alert and notify no connection is present
            MessageHelper.ShowNoConnectionMessage(this);
        }

    }

}
