/*
 * Shows a non-cancelable progress dialog as soon as it is constructed, either as a horizontal bar
 * or as a spinner, and then lets callers retitle it, update it, read it or dismiss it. Every later
 * method acts on the one dialog held in progressDialog, which the constructor always sets before
 * returning.
 */
package HELPER_CLASSES;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cymevel.listpartage.R;

public class AlertDialogHelper {

	private ProgressDialog progressDialog;
	private Activity CurrentActivity;
	private String Title, Message;

	public AlertDialogHelper(Activity activity, String strTitle,
			String strMessage, boolean blnShowProgressBar) {
		CurrentActivity = activity;
		Title = strTitle;
		Message = strMessage;
		if (blnShowProgressBar) {
			// The bar starts at the dialog's own default progress; SetProgress moves it
			// afterwards.
			ShowProgressDialog(0);
		} else {
			ShowSpinnerDialog();
		}
	}

	public ProgressDialog ShowSpinnerDialog() {
		progressDialog = new ProgressDialog(CurrentActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setTitle(Title);
		progressDialog.setMessage(Message);
		progressDialog.show();
		return progressDialog;

	}

	/**
	 * Each call replaces progressDialog with a newly shown dialog, so the setters and Dismiss act
	 * only on the latest one.
	 */
	public ProgressDialog ShowProgressDialog(int progress) {
		progressDialog = new ProgressDialog(CurrentActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setTitle(Title);
		progressDialog.setMessage(Message);
		progressDialog.show();
		return progressDialog;
	}

	public void SetTitle(String strTitle) {
		progressDialog.setTitle(strTitle);
	}

	public void SetMessage(String strMessage) {
		progressDialog.setMessage(strMessage);
	}

	/**
	 * Progress shows as a filled bar only on a dialog built by ShowProgressDialog.
	 */
	public void SetProgress(int intProgress) {
		progressDialog.setProgress(intProgress);
	}

	public void Dismiss() {
		progressDialog.dismiss();
	}

	public int GetProgress() {
		return progressDialog.getProgress();
	}
}
