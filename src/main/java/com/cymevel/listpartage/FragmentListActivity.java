package com.cymevel.listpartage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A support FragmentActivity with ListActivity's list: the ListView with the id
 * android.R.id.list in the layout that the subclass sets.
 */
public abstract class FragmentListActivity extends FragmentActivity {

	private ListView m_ListView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//A SUBCLASS THAT RETURNS 0 SETS ITS OWN CONTENT VIEW
		if (getSupportLayoutResourceId() != 0)
		{
			setContentView(getSupportLayoutResourceId());
		}
	}

	protected abstract int getSupportLayoutResourceId();

	public ListView getListView()
	{
		// A lookup that finds nothing, as before the content view is set, is not kept, so a later
		// call looks again.
		if (m_ListView == null)
		{
			m_ListView = (ListView) findViewById(android.R.id.list);
		}
		return m_ListView;
	}

	public void setListAdapter(ListAdapter adapter)
	{
		// The content view must hold a ListView with the id android.R.id.list.
		getListView().setAdapter(adapter);
	}
}
