package com.cymevel.listpartage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The licence agreement, shown once per version: accepting stores the key as true, declining
 * closes the activity.
 */
public class ListPartageEULA {

	private Activity m_Activity;

	public ListPartageEULA(Activity context)
	{
		m_Activity = context;
	}

	public AlertDialog show(PackageInfo versionInfo, final SharedPreferences prefs, final String strEulaKey)
	{
		String strTitle = m_Activity.getString(R.string.app_name) + " v" + versionInfo.versionName;

		// Not cancelable, so the back key cannot close it without a choice.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity)
				.setTitle(strTitle)
				.setMessage(m_Activity.getString(R.string.eula_text))
				.setCancelable(false)
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						//REMEMBER THAT THIS VERSION'S AGREEMENT WAS ACCEPTED
						prefs.edit().putBoolean(strEulaKey, true).commit();
						// Dismissed only after the key is committed.
						dialogInterface.dismiss();
					}
				})
				.setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
					// Declining stores nothing, so the key stays unset.
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//CLOSE THE APP, THE AGREEMENT WAS DECLINED
						m_Activity.finish();
					}
				});
		// Returned after show, so the caller can keep or dismiss it.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
