/*
 * Holds the state of a feedback prompt, stored as a single delimited record in the
 * feedback-request file, and decides when to show that prompt. The Context constructor loads the
 * file, ShouldShowMessage checks the stored state against the running package name and the last
 * shown date, and UpdateAfterYes or UpdateAfterNo record the answer, overwrite the file and queue
 * it with MobileToDoClass. Parsing and both GetMobileString variants share one field order: type
 * tag, email, date added, date shown, response, don't-ask flag, package name.
 */
package ZENNOVIO;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;

import android.content.Context;

import com.cymevel.listpartage.MobileToDoClass;

import java.util.Calendar;

public class FEEDBACK_REQUEST{

	private static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;
	public String email_adress = "";
	public String date_admin_added = "";	
	public String date_shown_to_user = "";
	public String user_response_y_n = "";
	public String checked_dont_ask = "";
	public String package_name = "";

	public FEEDBACK_REQUEST(){
		super();		
	}
	public FEEDBACK_REQUEST(Context ctx){
		super();
		// An absent or blank file leaves every field at its empty default, so ShouldShowMessage
		// returns false for such an instance.
		String strFeedbackRequestFileContents = FileHelper.GetFileContentString(ctx, FileHelper.FeedbackRequestFile);
		if (strFeedbackRequestFileContents != null){
			if (!strFeedbackRequestFileContents.trim().equals("")){
				FillFeedbackRequestObject(strFeedbackRequestFileContents);
			}	
		}
	}
	public FEEDBACK_REQUEST(String strFeedbackRequestString){
		super();
		FillFeedbackRequestObject(strFeedbackRequestString);
	}
	private void FillFeedbackRequestObject(String strFeedbackRequestString){
		strFeedbackRequestString = strFeedbackRequestString.replace(LineSeperator, "");
		String[] strArrayItems = strFeedbackRequestString.split(FileHelper.ItemSplitter);
		this.email_adress = ReplaceIfBlank(strArrayItems[1]);
		this.date_admin_added = ReplaceIfBlank(strArrayItems[2]);
		this.date_shown_to_user = ReplaceIfBlank(strArrayItems[3]);
		this.user_response_y_n = ReplaceIfBlank(strArrayItems[4]);
		this.checked_dont_ask = ReplaceIfBlank(strArrayItems[5]);
		
		// A six-item record leaves package_name empty, which ShouldShowMessage then treats as a
		// package mismatch and rewrites.
		if (strArrayItems.length > 6){
			// Older contents may have no package name
			this.package_name = ReplaceIfBlank(strArrayItems[6]);
		}
	}
	public String GetMobileString(){
		String strObjectType = MobileToDoClass.MobileObject.FEEDBACK_REQUEST.toString();
		return LineSeperator
				+ strObjectType + ItemSeperator
				+ email_adress + ItemSeperator
				+ date_admin_added + ItemSeperator
				+ date_shown_to_user + ItemSeperator
				+ user_response_y_n + ItemSeperator
				+ checked_dont_ask + ItemSeperator 
				+ package_name + LineSeperator;			
	}
	public static String GetMobileString(FEEDBACK_REQUEST FeedbackRequestObject){
		String strObjectType = MobileToDoClass.MobileObject.FEEDBACK_REQUEST.toString();
		return LineSeperator
				+ strObjectType + ItemSeperator
				+ FeedbackRequestObject.email_adress + ItemSeperator
				+ FeedbackRequestObject.date_admin_added + ItemSeperator
				+ FeedbackRequestObject.date_shown_to_user + ItemSeperator
				+ FeedbackRequestObject.user_response_y_n + ItemSeperator
				+ FeedbackRequestObject.checked_dont_ask + ItemSeperator 
				+ FeedbackRequestObject.package_name + LineSeperator;			
	}
	public String ReplaceIfBlank(String str){
		if (str == null){
			str = BlankItem;
		} else {
			if (str.trim().equals("")){
				str = BlankItem;
			}
		}
		return str;
	}
	public boolean ShouldShowMessage(Context ctx){
		boolean blnShowMessage = false;
		// Any failed check leaves the result false. The email must be set, the don't-ask flag must
		// not be "y", and the stored package must equal the running one.
		if (!this.email_adress.trim().equals("")){
			if (!this.email_adress.trim().equals(BlankItem)){									
				if (!this.checked_dont_ask.trim().equals("y")){
					// compare to the package saved to file
					if (this.package_name.equals(DataLogicHelper.GetPackageName(ctx))){										
						// A date that was never recorded means the prompt has not been shown yet,
						// so the prompt is shown at once without the response or age checks.
						if (!this.date_shown_to_user.equals(BlankItem) && !this.date_shown_to_user.trim().equals("")){
							// A previous yes suppresses the prompt. After a no, the prompt returns
							// once more than 14 days have passed.
							if (!this.user_response_y_n.equals("y")){
								Calendar calShownToUser = DataLogicHelper.GetDate(this.date_shown_to_user);
								if (calShownToUser != null){
									if (calShownToUser.getTimeInMillis() != Long.MIN_VALUE){							
										Calendar calToday = Calendar.getInstance();
										// Counts whole days elapsed by integer division by
										// 86,400,000 ms. A prompt shown 15 days ago gives 15,
										// which passes the check below, while exactly 14 days
										// gives 14 and does not.
										long datediff = ((calToday.getTimeInMillis() - calShownToUser.getTimeInMillis())/(1000*60*60*24));
										long viewAble = 14; // after at least two weeks then show again
										if (datediff > viewAble){
											blnShowMessage = true;
										}			
									}		
								}
							}
						} else {
							blnShowMessage = true;
						}						
					} else {
						// Update contents of file for the current package						
						this.package_name = DataLogicHelper.GetPackageName(ctx);
						// Stamps the current time as the shown date with an "n" answer and writes
						// the file. This call therefore returns false, and later calls apply the
						// age rule.
						this.UpdateAfterNo(ctx, false);
					}			
				}
			}
		}
		return blnShowMessage;
	}
	/**
	 * Records the shown time and a yes answer, which stops later prompts even when the don't-ask
	 * box was left unchecked.
	 */
	public void UpdateAfterYes(Context ctx, boolean blnCheckedDoNotAsk){
		date_shown_to_user = DataLogicHelper.GetUtcDateTimeString(ctx);
		user_response_y_n = "y";
		if (blnCheckedDoNotAsk){
			checked_dont_ask = "y";
		} else {
			checked_dont_ask = "n";
		}
		ReplaceFeedbackRequestFile(ctx, this);
	}	
	public void UpdateAfterNo(Context ctx, boolean blnCheckedDoNotAsk){
		date_shown_to_user = DataLogicHelper.GetUtcDateTimeString(ctx);
		user_response_y_n = "n";
		if (blnCheckedDoNotAsk){
			checked_dont_ask = "y";
		} else {
			checked_dont_ask = "n";
		}
		ReplaceFeedbackRequestFile(ctx, this);
	}		
	private static void ReplaceFeedbackRequestFile(Context ctx, FEEDBACK_REQUEST FeedbackRequestObject){
		String strFileInfo = FEEDBACK_REQUEST.GetMobileString(FeedbackRequestObject);
		// The whole file is replaced with this single record before its to-do entry is queued.
		FileHelper.CreateOrReplaceFile(ctx, FileHelper.FeedbackRequestFile, strFileInfo);
		MEMBER.GetCurrentMember(ctx);
		MobileToDoClass.AddToDoItemToFile(ctx, FileHelper.FeedbackRequestFile, true, false);
	}
}
