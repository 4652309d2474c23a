/*
 * Names, lists, reads and writes the app's private text files. Per-record files follow the
 * prefixes built here (MEMBER_, MEMBER_LIST_, LIST_ITEM_, LIST_ITEM_HISTORY_ plus an id) beside
 * fixed-name files. The listing and delete methods pick groups by startsWith tests, so a new file
 * name must be checked against each test. CreateOrReplaceFile first calls the MEMBER_LIST or
 * MEMBER nullify method that matches the name, then deletes and rewrites the file. AppendToFile
 * reads the whole file back through GetFileContentString and rewrites it.
 */
package HELPER_CLASSES;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileHelper 
{
	public static String EmailSendFile = "EMAIL_SEND.txt";
	public static String FeedbackRequestFile = "FEEDBACK_REQUEST.txt";
	public static String MemberConnectionFile = "MEMBER_CONNECTION.txt";
	public static String MemberListInviteFile = "MEMBER_LIST_INVITE.txt";
	public static String ListPartageToDoFile = "LIST_PARTAGE_TODO.txt";
	public static String ListPartageToGetNowFile = "LIST_PARTAGE_TOGET_NOW.txt";
	
	/**
	 * The four splitters are regular expressions for String.split. They match the literal
	 * delimiters "|~~|", "|~|", "|**|" and "|*|", with each character escaped because | and * are
	 * regex operators. BlankItem, by contrast, is compared as plain text.
	 */
	public static String FileSplitter = "\\|\\~\\~\\|";
	public static String FileNameSplitter = "\\|\\~\\|";
	public static String LineSplitter = "\\|\\*\\*\\|";
	public static String ItemSplitter = "\\|\\*\\|";
	public static String BlankItem = "^B^";
	
	/**
	 * MEMBER_LIST is tested before MEMBER because every MEMBER_LIST name also starts with MEMBER.
	 * The list invite and connection files match neither branch, and LIST_ITEM names do nothing.
	 */
	private static void NullifyStaticObjects(Context context, String strFileName)
	{
		if (strFileName.startsWith("MEMBER_LIST") && !strFileName.startsWith("MEMBER_LIST_INVITE"))
		{
			MEMBER_LIST.NullifyStaticLists(context);
		}
		else if (strFileName.startsWith("MEMBER") && !strFileName.startsWith("MEMBER_LIST") && !strFileName.startsWith("MEMBER_CONNECTION"))
		{
			MEMBER.NullifyStaticObjects(context);
		}
		else if (strFileName.startsWith("LIST_ITEM"))
		{			
		}
	}
	
	public static List<String> GetMemberFileNames(Context context)
	{
		List<String> fileNames = new ArrayList<String>();

		for(String strFileName : context.fileList()) 
		{
			// Keeps names with the MEMBER prefix except connection, list (which also covers list
			// invite) and notification files, in the order context.fileList() gives.
			if (strFileName.startsWith("MEMBER") && !strFileName.startsWith("MEMBER_CONNECTION") && !strFileName.startsWith("MEMBER_LIST") && !strFileName.startsWith("MEMBER_NOTIFICATION"))
			{								
				fileNames.add(strFileName);
			}
		}
		
		return fileNames;
	}
	
	public static List<String> GetMemberListFileNames(Context context)
	{
		List<String> fileNames = new ArrayList<String>();

		for(String strFileName : context.fileList()) 
		{
			if (strFileName.startsWith("MEMBER_LIST") && !strFileName.startsWith("MEMBER_LIST_INVITE"))
			{								
				fileNames.add(strFileName);
			}
		}
		
		return fileNames;
	}
	
	public static String GetMemberFileName(String strMobileMemberID)
	{
		return "MEMBER_" + strMobileMemberID + ".txt";
	}
	
	public static String GetMemberListFileName(String strMobileMemberID)
	{
		return "MEMBER_LIST_" + strMobileMemberID + ".txt";
	}
	
	public static String GetListItemFileName(String strMobileMemberListID)
	{
		return "LIST_ITEM_" + strMobileMemberListID + ".txt";
	}
	
	public static String GetListItemHistoryFileName(String strMobileMemberListID)
	{
		return "LIST_ITEM_HISTORY_" + strMobileMemberListID + ".txt";
	}
		
	/**
	 * With GUID "abc", MEMBER_abc.txt survives, since only names starting with "MEMBER_abc" are
	 * kept. MEMBER_LIST_abc.txt, MEMBER_CONNECTION.txt and MEMBER_LIST_INVITE.txt are deleted,
	 * along with every LIST_ITEM and LIST_ITEM_HISTORY file.
	 */
	public static void PrepareFilesForFullSync(Context context, String deviceMemberGUID)
	{
		DeleteFilesStartingWithMember(context, deviceMemberGUID);
		DeleteListItemFiles(context);
	}
	
	private static void DeleteFilesStartingWithMember(Context context, String deviceMemberGUID)
	{
		for(String strFileName : context.fileList()) 
		{
			if (strFileName.startsWith("MEMBER_"))
			{								
				if (!strFileName.startsWith("MEMBER_" + deviceMemberGUID))
					context.deleteFile(strFileName);
			}
		}
	}
	
	private static void DeleteListItemFiles(Context context)
	{
		for(String strFileName : context.fileList()) 
		{
			if (strFileName.startsWith("LIST_ITEM"))
			{								
				context.deleteFile(strFileName);
			}
		}
	}
	
	public static boolean FileExists(Context context, String strFileName)
	{
		boolean blnResult = false;
		// getFileStreamPath resolves the name inside the app's files directory, the same place
		// openFileOutput writes and GetFileContentString reads.
		File file = context.getFileStreamPath(strFileName);
		
		if(file.exists())
		{		    
			blnResult = true; 
		}
		
		return blnResult;
	}
	
	public static void DeleteFile(Context context, String strFileName)
	{		
		// Names containing LIST_SUB_ITEM are never deleted by this method.
		if (!strFileName.contains("LIST_SUB_ITEM")) 
			context.deleteFile(strFileName);		
	}
	
	public static void CreateOrReplaceFile(Context context, String strFileName, String strFileContent)
	{
		// Null content leaves both the file and the static objects untouched; "" produces an empty
		// file.
		if (strFileContent != null)
		{
			try
			{
				// Nullify static objects before replacing the file
				NullifyStaticObjects(context, strFileName);			
				
				DeleteFile(context, strFileName);	
				
				// MODE_PRIVATE truncates, so even a LIST_SUB_ITEM file, which DeleteFile skips, is
				// overwritten. getBytes encodes with the platform default charset.
				FileOutputStream fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
				fos.write(strFileContent.getBytes());
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites the whole file. The appended text is trimmed, and line breaks already in the file
	 * are lost, because GetFileContentString joins lines without separators. One append runs at a
	 * time, so that appends from several threads are all kept.
	 */
	public static synchronized void AppendToFile(Context context, String strFileName, String strAppendContent)
	{
		// Creating the file first makes a new file read back as "" rather than null.
		if (!FileExists(context, strFileName)) 
			CreateOrReplaceFile(context, strFileName, "");	
		
		try
		{			
		    String strFileContent = GetFileContentString(context, strFileName);	
			
		    // Null here means the read failed.
		    if (strFileContent == null) 
		    	strFileContent = "";
		    
			// A null append leaves the file, possibly just created, unchanged.
			if (strAppendContent != null)
			{
				strFileContent += strAppendContent.trim();
			
				// The combined text replaces the whole file: existing "ab" plus appended "  cd "
				// becomes "abcd".
				FileOutputStream fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
				fos.write(strFileContent.getBytes());
				fos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates lines without separators, so "a\nb" reads back as "ab". Returns "" for an empty
	 * file, and null on any failure, including a missing file.
	 */
	public static String GetFileContentString(Context context, String strFileName)
	{
		BufferedReader br = null;
		String strContentLine = "";
		String strContent = "";
		
		try
		{			
			br = new BufferedReader(new FileReader(context.getFilesDir() + "/" + strFileName));
				
			while ((strContentLine = br.readLine()) != null) 
			{
				strContent += strContentLine;
			}

			br.close();
			
			return strContent;
		}
		catch (Exception e)
		{			
			return null;
		}
	}
}
