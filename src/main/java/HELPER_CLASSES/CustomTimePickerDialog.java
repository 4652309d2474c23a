/*
 * A TimePickerDialog subclass whose one constructor passes the context, listener, hour, minute and
 * 24-hour flag straight to the platform dialog.
 */
package HELPER_CLASSES;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The reminder's time picker.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int intHourOfDay, int intMinute, boolean blnIs24HourView)
	{
		super(context, callBack, intHourOfDay, intMinute, blnIs24HourView);
	}
}
