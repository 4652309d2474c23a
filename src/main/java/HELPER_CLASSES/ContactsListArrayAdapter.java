package HELPER_CLASSES;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows are String[] with the name at index 0 and at least four columns. IsEmail decides which of
 * columns 1 and 2 is shown and which is kept as the other contact.
 */
public class ContactsListArrayAdapter extends ArrayAdapter<String[]>
{
	private final Context context;
	private final ArrayList<String[]> ContactsList;
	private AppThemeHelper m_AppThemeHelper;
	
	/**
	 * Static, so the selection is shared by every instance of this adapter and outlives any one
	 * list.
	 */
	public static ArrayList<String[]> ContactsSelectedInfo = new ArrayList<String[]>();
	public static ArrayList<String> ContactsSelectedItem = new ArrayList<String>();
	
	/**
	 * Defaults fit an email list: column 1 is displayed and column 2 is the other line. The
	 * constructor swaps them for a phone list.
	 */
	private int DisplayIndex = 1;
	private int OtherIndex = 2;
	
	private boolean IsEmail;

	/**
	 * The context must be an Activity, because the selection threads cast it to one.
	 */
	public ContactsListArrayAdapter(Context context, ArrayList<String[]> contactsList, boolean blnIsEmail)
	{
		super(context, R.layout.contacts_list_array_adapter, contactsList);
		this.context = context;
		this.ContactsList = contactsList;
		m_AppThemeHelper = new AppThemeHelper(context);
		IsEmail = blnIsEmail;
		if(!IsEmail)
		{
			DisplayIndex = 2;
			OtherIndex = 1;
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 1. Create inflater 
        // 2. Get rowView from inflater

		final ViewHolder holder;
		
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.contacts_list_array_adapter, parent, false);

			// configure view holder
			holder = new ViewHolder();
			
			holder.lnrThisRow = (LinearLayout) convertView.findViewById(R.id.lnrThisRow);
			holder.lnrThisRow.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
			
			holder.chkSelectedContact = (CheckBox) convertView.findViewById(R.id.chkSelectedContact);
			holder.chkSelectedContact.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			
			holder.txtvTopLargerItem = (TextView) convertView.findViewById(R.id.txtvTopLargerItem);
			holder.txtvTopLargerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			
			holder.txtvBottomSmallerItem = (TextView) convertView.findViewById(R.id.txtvBottomSmallerItem);
			holder.txtvBottomSmallerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			
			holder.txtvOtherContactItem = (TextView) convertView.findViewById(R.id.txtvOtherContactItem);
			holder.txtvOtherContactItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

			convertView.setTag(holder);
		}
        // Reuse the view holder for performance
        else	//Convert view has already been created, so we recycle it here.
		{
			holder = (ViewHolder) convertView.getTag();
		}

        // 3. fill data in each component in view
		
        // The checked state is restored before the new listener is set, so restoring it selects
        // or drops nothing.
        holder.chkSelectedContact.setOnCheckedChangeListener(null);
        // The tag always holds column 1, whichever column is displayed.
        holder.chkSelectedContact.setTag(ContactsList.get(position)[1]);
        holder.chkSelectedContact.setChecked(ContactsSelectedItem.contains(ContactsList.get(position)[DisplayIndex]));
        
        holder.chkSelectedContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
      	  @Override
      	  public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) 
      	  {
      		  if(buttonView.isChecked()) 
      		  {
      			  AddContactToSelected(position); 
      			  
      		  }
      		  else 
      		  {
      			  RemoveContactFromSelected(position); 
      		  }
      	  }
        });
        
        holder.txtvTopLargerItem.setText(ContactsList.get(position)[0]);
        // Tapping either text line toggles the checkbox, whose listener selects or drops the row.
        holder.txtvTopLargerItem.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				if(!holder.chkSelectedContact.isChecked())
				{
					holder.chkSelectedContact.setChecked(true);
				}
				else
				{
					holder.chkSelectedContact.setChecked(false);
				}
			}
		});
        
        holder.txtvBottomSmallerItem.setText(ContactsList.get(position)[DisplayIndex]);
        holder.txtvBottomSmallerItem.setOnClickListener(new View.OnClickListener() 
        {		
			@Override
			public void onClick(View v) 
			{
				if(!holder.chkSelectedContact.isChecked())
				{
					holder.chkSelectedContact.setChecked(true);
				}
				else
				{
					holder.chkSelectedContact.setChecked(false);
				}
			}
		});

        // Shows the column that is not the display column, e.g. column 2 for an email list.
        holder.txtvOtherContactItem.setText(ContactsList.get(position)[OtherIndex]);
         
        // 4. return rowView
		
		return convertView;
	}
	
	/**
	 * The contact's other detail for column 0 is looked up on a new thread, one at a time. For an
	 * email row it stores [name, col1, phone, col3]. For a phone row it stores [name, email, col2,
	 * col3]. An empty or null lookup falls back to column 1.
	 */
	private void AddContactToSelected(final int intPosition)
	{
		// The shown value is recorded at once, in the order of the taps; only the lookup runs
		// on a new thread. Two rows with the same shown value give equal strings.
		ContactsSelectedItem.add(ContactsList.get(intPosition)[DisplayIndex]);
		Thread thread = new Thread() 
		{
	        @Override
	        public void run() 
	        {
	        	synchronized (ContactsSelectedInfo)
	        	{
		        	if(IsEmail)
		        	{
		        		String strPhoneContact = DataLogicHelper.GetUserPhoneContact((Activity)context, ContactsList.get(intPosition)[0]);
		        		if(strPhoneContact == null || strPhoneContact.equals(""))
		        		{
		        			strPhoneContact = ContactsList.get(intPosition)[1];
		        		}
		        		ContactsSelectedInfo.add(new String[] {ContactsList.get(intPosition)[0], ContactsList.get(intPosition)[1], strPhoneContact, ContactsList.get(intPosition)[3]});
		        	}
		        	else
		        	{
		        		String strEmailContact = DataLogicHelper.GetUserEmailContact((Activity)context, ContactsList.get(intPosition)[0]);
		        		if(strEmailContact == null || strEmailContact.equals(""))
		        		{
		        			strEmailContact = ContactsList.get(intPosition)[1];
		        		}
		        		ContactsSelectedInfo.add(new String[] {ContactsList.get(intPosition)[0], strEmailContact, ContactsList.get(intPosition)[2], ContactsList.get(intPosition)[3]});
		        	}
	        	}
	        }
	    };
	    
	    thread.start();
	}
	
	/**
	 * Builds the same array that AddContactToSelected built, with the same lookup and the same
	 * fallback. RemoveSelectedInfo matches by content, so the entry is only removed if the lookup
	 * returns the same value as it did when the contact was added.
	 */
	private void RemoveContactFromSelected(final int intPosition)
	{
		// List.remove(Object) drops only the first equal string.
		ContactsSelectedItem.remove(ContactsList.get(intPosition)[DisplayIndex]);
		Thread thread = new Thread()
		{
	        @Override
	        public void run() 
	        {
	        	synchronized (ContactsSelectedInfo)
	        	{
		        	if(IsEmail)
		        	{	
		        		String strPhoneContact = DataLogicHelper.GetUserPhoneContact((Activity)context, ContactsList.get(intPosition)[0]);
		        		if(strPhoneContact == null || strPhoneContact.equals(""))
		        		{
		        			strPhoneContact = ContactsList.get(intPosition)[1];
		        		}
		        		RemoveSelectedInfo(new String[] {ContactsList.get(intPosition)[0], ContactsList.get(intPosition)[1], strPhoneContact, ContactsList.get(intPosition)[3]});
	        		
		        	}
		        	else
		        	{
		        		String strEmailContact = DataLogicHelper.GetUserEmailContact((Activity)context, ContactsList.get(intPosition)[0]);
		        		if(strEmailContact == null || strEmailContact.equals(""))
		        		{
		        			strEmailContact = ContactsList.get(intPosition)[1];
		        		}
		        		RemoveSelectedInfo(new String[] {ContactsList.get(intPosition)[0], strEmailContact, ContactsList.get(intPosition)[2], ContactsList.get(intPosition)[3]});
	        		
		        	}        	
	        	}
	        }
	    };
	    
	    thread.start();
	}
	
	// Arrays compare by reference, so match the entry by content
	private static void RemoveSelectedInfo(String[] arrInfo)
	{
		for(int i = 0; i < ContactsSelectedInfo.size(); i++)
		{
			if(Arrays.equals(ContactsSelectedInfo.get(i), arrInfo))
			{
				ContactsSelectedInfo.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips findViewById and
	 * keeps the theme colours set when it was first inflated.
	 */
	private static class ViewHolder
	{
		LinearLayout lnrThisRow;
		CheckBox chkSelectedContact;
		TextView txtvTopLargerItem;
		TextView txtvBottomSmallerItem;
		TextView txtvOtherContactItem;
	}
}
