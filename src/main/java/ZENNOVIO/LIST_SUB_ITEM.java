/*
 * Reads the list-item definitions held in the list_type string resource and turns each record into
 * an object with an id, a display value and a sort value. GetListSubItems splits the resource into
 * records and parses each non-empty one. The lookups by id, by position and for names all re-read
 * and re-parse the resource on every call rather than caching the result. GetMobileString writes
 * the same three fields back after a LIST_ITEM tag.
 */
package ZENNOVIO;

import HELPER_CLASSES.FileHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.cymevel.listpartage.MobileToDoClass;
import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("Registered")
public class LIST_SUB_ITEM extends Activity {

	private static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;
	public String LIST = "LIST_ITEM";
	public String list_sub_item_id = "";
	public String value = "";
	public String value_sort = "";
	
	public LIST_SUB_ITEM(){
		super();
		this.LIST = "LIST_ITEM";
		this.list_sub_item_id = "";
		this.value = "";
		this.value_sort = "";
	}
	public LIST_SUB_ITEM(Context ctx){
		super();
		// The whole resource text is parsed as a single record here, so the fields come from
		// positions 1 to 3 after line separators are removed.
		String strListSubItemString = ctx.getString(R.string.list_type);
		if (strListSubItemString != null){
			if (!strListSubItemString.trim().equals("")){
				FillListSubItemObject(strListSubItemString);
			}	
		}
	}
	public LIST_SUB_ITEM(String strListSubItemString){
		super();
		FillListSubItemObject(strListSubItemString);
	}
	private void FillListSubItemObject(String strListSubItemString){
		strListSubItemString = strListSubItemString.replace(LineSeperator, "");
		// Index 0 is the type tag. Positions 1 to 3 must exist or the array access throws.
		String[] strArrayItems = strListSubItemString.split(FileHelper.ItemSplitter);
		this.list_sub_item_id = ReplaceIfBlank(strArrayItems[1]);
		this.value = ReplaceIfBlank(strArrayItems[2]);
		this.value_sort = ReplaceIfBlank(strArrayItems[3]);
	}
	public String GetMobileString(){
		String strObjectType = MobileToDoClass.MobileObject.LIST_ITEM.toString();
		return LineSeperator
				+ strObjectType + ItemSeperator
				+ this.list_sub_item_id + ItemSeperator
				+ this.value + ItemSeperator
				+ this.value_sort + LineSeperator;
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
	public static List<LIST_SUB_ITEM> GetListSubItems(Context ctx){
		List<LIST_SUB_ITEM> lstListSubItems = new ArrayList<LIST_SUB_ITEM>();
        String[] strListSubItems = GetListSubItemStrings(ctx);
        for (String strListSubItemString : strListSubItems){
        	// Empty records are skipped, such as the leading empty string that split produces when
        	// the resource starts with a separator.
        	if (!strListSubItemString.equals("")){
        		LIST_SUB_ITEM list_sub_item = new LIST_SUB_ITEM(strListSubItemString);
        		lstListSubItems.add(list_sub_item);
        	}
        }	
        return lstListSubItems;
	}
	public static List<String> GetListSubItemNames(Context ctx){
		List<String> lstListSubItemNames = new ArrayList<String>();
		List<LIST_SUB_ITEM> lstListSubItems = GetListSubItems(ctx);
		for (LIST_SUB_ITEM list_sub_item : lstListSubItems){
			lstListSubItemNames.add(list_sub_item.value);
		}
		return lstListSubItemNames;	
	}
	public static LIST_SUB_ITEM GetListSubItem(Context ctx, String strListSubItemID){
		List<LIST_SUB_ITEM> lstListSubItems = GetListSubItems(ctx);
		for (LIST_SUB_ITEM list_sub_item : lstListSubItems){
			// The first item with a matching id wins.
			if (list_sub_item.list_sub_item_id.equals(strListSubItemID)){
				return list_sub_item;
			}
		}
		return null;
	}
	public static LIST_SUB_ITEM GetListSubItemByIndex(Context ctx, int intListSubItemIndex){
		int intCount = 0;
		List<LIST_SUB_ITEM> lstListSubItems = GetListSubItems(ctx);
		for (LIST_SUB_ITEM list_sub_item : lstListSubItems){
			// The position counts only parsed items, since empty records were dropped. An index
			// below zero or past the end yields null.
			if (intCount == intListSubItemIndex){
				return list_sub_item;
			}
			intCount ++;
		}
		return null;
	}
	public static int GetListSubItemIndex(Context ctx, String strListSubItemID){
		int intCount = 0;
		List<LIST_SUB_ITEM> lstListSubItems = GetListSubItems(ctx);
		for (LIST_SUB_ITEM list_sub_item : lstListSubItems){
			if (list_sub_item.list_sub_item_id.equals(strListSubItemID)){
				return intCount;
			}
			intCount ++;
		}
		// An unknown id yields 0, the same result as a match on the first item.
		return 0;		
	}
	private static String[] GetListSubItemStrings(Context ctx){
		String strListSubItems = ctx.getString(R.string.list_type);
		String[] strArrayValues = strListSubItems.split(FileHelper.LineSplitter);
        return strArrayValues;		
	}
	public List<String> GetSubItemDefaultNames(){
		List<String> lstDefaults = new ArrayList<String>();
		// Splits the value on the literal " ~ ", so "Milk ~ Eggs" gives "Milk" and "Eggs". The
		// list from Arrays.asList is fixed-size. A value that splits into nothing returns the
		// empty ArrayList instead.
		String[] strSplitter = this.value.split("\\ \\~\\ "); 
		if (strSplitter.length > 0){			
			lstDefaults = Arrays.asList(strSplitter);			
		}		
		return lstDefaults;
	}
}
