/*
 * Queues outgoing email requests by turning each one into a delimited record and appending it to
 * the email-send file. Each static Send method builds an instance with the four-argument
 * constructor, appends its GetMobileString output through AddEmailSend, and then registers that
 * file with MobileToDoClass as a pending to-do item. The single-string constructor reverses
 * GetMobileString, reading the fields by position after the type tag.
 */
package ZENNOVIO;

import HELPER_CLASSES.FileHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.cymevel.listpartage.MobileToDoClass;

@SuppressLint("Registered")
public class EMAIL_SEND extends Activity {

	private static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;
	/**
	 * Written as the type tag at the start of each record, ahead of the four data fields.
	 */
	private String EMAIL_SEND = "EMAIL_SEND";
	private String topic = "";
	private String email_address = "";
	private String subject = "";
	private String message = "";
	public EMAIL_SEND(Context ctxEmailSend, 
			String strTopic, String strEmailAddress, String strSubject, String strMessage){
		super();
		String strTopicDef = "";
		String strEmailAddressDef = "";
		String strSubjectDef = "";
		String strMessageDef = "";
		// Each argument falls back to BlankItem when it is null or only whitespace, so every
		// record slot holds a placeholder instead of empty text. Other values are kept untrimmed.
		if (strTopic == null){strTopicDef = BlankItem;} else if (strTopic.trim().equals("")){strTopicDef = BlankItem;} else {strTopicDef = strTopic;}
		if (strEmailAddress == null){strEmailAddressDef = BlankItem;} else if (strEmailAddress.trim().equals("")){strEmailAddressDef = BlankItem;} else {strEmailAddressDef = strEmailAddress;}
		if (strSubject == null){strSubjectDef = BlankItem;} else if (strSubject.trim().equals("")){strSubjectDef = BlankItem;} else {strSubjectDef = strSubject;}
		if (strMessage == null){strMessageDef = BlankItem;} else if (strMessage.trim().equals("")){strMessageDef = BlankItem;} else {strMessageDef = strMessage;}
		topic = strTopicDef;
		email_address = strEmailAddressDef;
		subject = strSubjectDef;
		message = strMessageDef;		
	}
	public EMAIL_SEND(String strEmailSendString){
		super();
		// Line separators are removed first so the record splits only on items. Index 0 holds the
		// type tag, and indices 1 to 4 must exist or the array access throws.
		strEmailSendString = strEmailSendString.replace(LineSeperator, "");
		String[] strArrayItems = strEmailSendString.split(FileHelper.ItemSplitter);
		this.topic = ReplaceIfBlank(strArrayItems[1]);
		this.email_address = ReplaceIfBlank(strArrayItems[2]);
		this.subject = ReplaceIfBlank(strArrayItems[3]);
		this.message = ReplaceIfBlank(strArrayItems[4]);
	}
	public String GetMobileString(){
		// The field order here must match the indices read by the string constructor: tag, topic,
		// address, subject, message.
		return LineSeperator + EMAIL_SEND + ItemSeperator
				 + this.topic + ItemSeperator
				 + this.email_address + ItemSeperator
				 + this.subject + ItemSeperator
				 + this.message + LineSeperator;							
	}
	private static void AddEmailSend(Context ctx, String strEmailSendObject){
		FileHelper.AppendToFile(ctx, FileHelper.EmailSendFile, strEmailSendObject);
	}
	public static void SendList(Context ctxList, MEMBER_LIST memberList, 
			String strEmailToSendList, String strOptionalText, String strDeviceID){
		// The topic joins the request kind and the list GUID with a pipe, e.g. "LIST_SEND|"
		// followed by the GUID. The subject is null here and so becomes BlankItem.
		EMAIL_SEND mobileEmailSend = new EMAIL_SEND(ctxList, "LIST_SEND|" + memberList.member_list_guid, strEmailToSendList, null, strOptionalText); 
		AddEmailSend(ctxList, mobileEmailSend.GetMobileString());
		// The record is appended before the to-do entry is added, so the file already holds it
		// when the entry is created.
		MobileToDoClass.AddToDoItemToFile(ctxList, FileHelper.EmailSendFile, true, false);
	}
	public static void SendEmailListInvite(Context ctx, MEMBER_LIST memberLstInviter, String strInviteeEmailAddress){
		EMAIL_SEND mobileEmailSend = new EMAIL_SEND(ctx, "LIST_INVITE|" + memberLstInviter.member_list_guid, strInviteeEmailAddress, null, null); 
		AddEmailSend(ctx, mobileEmailSend.GetMobileString());
		MobileToDoClass.AddToDoItemToFile(ctx, FileHelper.EmailSendFile, true, false);
	}
	public static void SendEmailContactUs(Context ctx, String strSubjectText, String strMessage){
		MEMBER member = MEMBER.GetCurrentMember(ctx);
		// The sender address and GUID come from the current member rather than from the arguments.
		EMAIL_SEND mobileEmailSend = new EMAIL_SEND(ctx, "CONTACT_US|" + member.member_guid, member.email_address, strSubjectText, strMessage); 
		AddEmailSend(ctx, mobileEmailSend.GetMobileString());
		MobileToDoClass.AddToDoItemToFile(ctx, FileHelper.EmailSendFile, true, false);
	}
	public static void SendEmailForgotPassword(Context ctx, String strAccountEmailAddress){
		// Unlike the other kinds, this topic carries no GUID.
		EMAIL_SEND mobileEmailSend = new EMAIL_SEND(ctx, "FORGOT_PASSWORD", strAccountEmailAddress, null, null); 
		AddEmailSend(ctx, mobileEmailSend.GetMobileString());
		MobileToDoClass.AddToDoItemToFile(ctx, FileHelper.EmailSendFile, true, false);
	}
	private String ReplaceIfBlank(String str){
		if (str == null){
			str = BlankItem;
		} else {
			if (str.trim().equals("")){
				str = BlankItem;
			}
		}
		return str;
	}	
}
