/*
 * Runs a voice dictation session inside a dialog: each recognized phrase is appended to the dialog
 * text as a "~ " line, and Done splits that text back into pieces and creates one list item for
 * each piece that is not blank. ProcessSpeechRecognizer builds the dialog once per session, starts
 * listening and arms a timer. onResults appends the best match and calls it again, so listening
 * continues until KillSpeechRecognizer ends the session. The timer fires every 7 seconds unless
 * speech begins or partial results rearm it, and each firing restarts listening on a fresh
 * recognizer. The system audio stream is muted before each start and unmuted from the recognizer
 * callbacks.
 */
package HELPER_CLASSES;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("Registered")
public class SpeechHelper extends Activity implements RecognitionListener {
    private static final String TAG = "ListItemSpeech";
    /**
     * Static, so one value is shared by every instance; each constructor overwrites it, and
     * ProcessSpeechAddLogic notifies whichever listener was supplied last.
     */
    private static SyncListenerHelper m_SyncListenerHelper;
    private SpeechRecognizer ListItemSpeechRecognizer;
    /**
     * When true, Cancel also finishes the host activity and moves its task to the back.
     */
    private boolean FinishActivity;
    /**
     * Saved by the full ProcessSpeechRecognizer call so that onResults and Undo can restart
     * listening with the same flags and data through the short overload.
     */
    private boolean IsFromTimer;
    private boolean IsFromFirstClick;
    private AlertDialogHelper SpeechAlertDialogHelper;
    private MEMBER Member;
    private MEMBER_LIST MemberList;
    /**
     * Passed to LIST_ITEM.CreateNew for every item that Done adds.
     */
    public List<LIST_ITEM> ListItems;
    private Activity CurrentActivity;
    private AudioManager SpeechAudioManager;
    private Intent SpeechRecognizerIntent;
    private android.app.AlertDialog.Builder SpeechAlertBuilder;
    private DialogInterface SpeechDialogInterface;
    private Button SpeechAlertUndoButton;
    private TextView SpeechAlertTextView;
    /**
     * Each arming creates a new Timer; ResetSpeechTimer cancels the old one first, so only one
     * timer is live at a time.
     */
    private Timer SpeechTimer;
    /**
     * Runs on the UI thread, posted there by SpeechSevenSecondRefresh when the timer fires with no
     * speech in progress.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // A restart is skipped once the host activity is finishing.
            if (!CurrentActivity.isFinishing()) {
                // The please-wait helper is created on the UI thread, and a background thread then
                // waits 500 ms before dismissing it and restarting.
                SpeechAlertDialogHelper = new AlertDialogHelper(CurrentActivity, CurrentActivity.getString(R.string.please_wait), "", false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        CurrentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                SpeechAlertDialogHelper.Dismiss();
                                // Passing true as the timer flag makes ProcessSpeechRecognizer
                                // destroy the quiet recognizer and create a new one.
                                ProcessSpeechRecognizer(true, false);
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * Keeps the host activity and registers this object as the recognizer's listener; no listening
     * starts until ProcessSpeechRecognizer is called.
     */
    public SpeechHelper(Activity _CurrentActivity, SyncListenerHelper syncListenerHelper, boolean _FinishActivity) {
        CurrentActivity = _CurrentActivity;
        m_SyncListenerHelper = syncListenerHelper;
        FinishActivity = _FinishActivity;
        // The first call reuses this recognizer unless that call comes from the timer.
        ListItemSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(CurrentActivity);
        ListItemSpeechRecognizer.setRecognitionListener(this);
        SpeechAudioManager = (AudioManager) CurrentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Restarts listening with the flags and data stored by the last full call.
     */
    private void ProcessSpeechRecognizer() {
        ProcessSpeechRecognizer(IsFromTimer, IsFromFirstClick, Member, MemberList, ListItems);
    }

    private void ProcessSpeechRecognizer(Boolean _IsFromTimer, Boolean _IsFromFirstClick) {
        ProcessSpeechRecognizer(_IsFromTimer, _IsFromFirstClick, Member, MemberList, ListItems);
    }

    /**
     * Stores its arguments in fields, builds the dialog if no session is open, then starts a new
     * listening pass and rearms the timer.
     */
    public void ProcessSpeechRecognizer(Boolean _IsFromTimer, Boolean _IsFromFirstClick, MEMBER _Member, MEMBER_LIST _MemberList, List<LIST_ITEM> _ListItems) {
        IsFromTimer = _IsFromTimer;
        IsFromFirstClick = _IsFromFirstClick;
        Member = _Member;
        MemberList = _MemberList;
        ListItems = _ListItems;

        // The builder is null only before the first call of a session, because
        // KillSpeechRecognizer clears it; later calls reuse the open dialog and keep its text.
        if (SpeechAlertBuilder == null) {
            SpeechAlertBuilder = MessageHelper.ShowContinueCancelQuestion(CurrentActivity, CurrentActivity.getString(R.string.speak_your_items), "", null);
            LinearLayout speechLayout = new LinearLayout(CurrentActivity);
            speechLayout.setOrientation(LinearLayout.VERTICAL);
            speechLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            SpeechAlertUndoButton = new Button(CurrentActivity);
            SpeechAlertUndoButton.setText(R.string.undo_last_item);
            SpeechAlertUndoButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
            SpeechAlertUndoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Rearms the timer so the restart below is not overtaken by a pending timer
                    // tick.
                    ResetSpeechTimer();
                    String strSpeechText = SpeechAlertTextView.getText().toString();
                    if (!strSpeechText.trim().equals("")) {
                        //drop the last spoken line
                        String strNewSpeechText = "";
                        // For example, "\r\n~ Milk\r\n~ Eggs" splits into "", "~ Milk" and "~
                        // Eggs"; the loop keeps every piece except the last, putting "\r\n" in
                        // front of each one.
                        String[] strArraySpeechItems = SpeechAlertTextView.getText().toString().split("\r\n");
                        for (int i = 0; i < strArraySpeechItems.length - 1; i++) {
                            strNewSpeechText = strNewSpeechText + "\r\n" + strArraySpeechItems[i];
                        }
                        SpeechAlertTextView.setText(strNewSpeechText);
                        ProcessSpeechRecognizer();
                    }
                }
            });

            SpeechAlertTextView = new TextView(CurrentActivity);
            SpeechAlertTextView.setSingleLine(false);
            SpeechAlertTextView.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            SpeechAlertTextView.setHorizontallyScrolling(false);
            SpeechAlertTextView.setGravity(Gravity.BOTTOM);
            SpeechAlertTextView.setPadding(20, 0, 0, 40);
            SpeechAlertTextView.setTextSize(20);
            speechLayout.addView(SpeechAlertTextView);

            speechLayout.addView(SpeechAlertUndoButton);
            SpeechAlertBuilder.setView(speechLayout);
            SpeechAlertBuilder.setMessage(CurrentActivity.getString(R.string.listening));
            SpeechAlertBuilder.setPositiveButton(CurrentActivity.getString(R.string.done_save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // KillSpeechRecognizer leaves the text view untouched, so its text can still
                    // be read after the session ends.
                    KillSpeechRecognizer();
                    ProcessSpeechAddLogic(SpeechAlertTextView.getText().toString());
                }
            });
            SpeechAlertBuilder.setNegativeButton(CurrentActivity.getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    KillSpeechRecognizer();
                    if (FinishActivity) {
                        // Runs only when the helper was created with FinishActivity set.
                        CurrentActivity.finish();
                        CurrentActivity.moveTaskToBack(true);
                    }
                }
            });
            SpeechDialogInterface = SpeechAlertBuilder.show();
        }

        // Undo is shown only when there is dictated text to drop.
        if (SpeechAlertTextView.getText().toString().trim().equals("")) {
            SpeechAlertUndoButton.setVisibility(View.GONE);
        } else {
            SpeechAlertUndoButton.setVisibility(View.VISIBLE);
        }

        //intent to listen for dictation
        SpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        SpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for 1000 ms of silence to end an utterance and a minimum length of 100000 ms.
        SpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 1000);
        SpeechRecognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 100000);
        // Two matches are requested, but onResults uses only the first.
        SpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 2);

        // A restart from the timer gets a new recognizer instead of reusing the one that went
        // quiet, and so does a new session after the last one destroyed it.
        if (IsFromTimer || ListItemSpeechRecognizer == null) {
            if (ListItemSpeechRecognizer != null) {
                ListItemSpeechRecognizer.destroy();
            }
            ListItemSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(CurrentActivity);
            ListItemSpeechRecognizer.setRecognitionListener(this);
        }

        // Mutes the system stream before listening, except on the first click; onReadyForSpeech,
        // onError or the end of the session unmutes it.
        if (!IsFromFirstClick) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                SpeechAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            }
        }

        ListItemSpeechRecognizer.startListening(SpeechRecognizerIntent);
        // Arms the 7-second restart timer for this listening pass.
        ResetSpeechTimer();
    }

    /**
     * Ends the session: the recognizer is destroyed, the system stream unmuted, the timer stopped
     * and the dialog dismissed, and the builder is cleared so the next call starts a new dialog.
     */
    public void KillSpeechRecognizer() {
        if (ListItemSpeechRecognizer != null) {
            // Stops the current pass before the recognizer is destroyed; setting the field to null
            // makes the next session create a new recognizer.
            ListItemSpeechRecognizer.stopListening();
            ListItemSpeechRecognizer.destroy();
            ListItemSpeechRecognizer = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SpeechAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }

        SpeechRecognizerIntent = null;

        if (SpeechTimer != null) {
            SpeechTimer.cancel();
        }

        SpeechAlertBuilder = null;
        // The dialog is dismissed only if one was shown, so a call made before any session opened
        // does nothing here.
        if (SpeechDialogInterface != null) {
            SpeechDialogInterface.dismiss();
        }
        SpeechDialogInterface = null;
    }

    /**
     * Shows a wait dialog, pauses 500 ms on a background thread, then creates the items on the UI
     * thread and notifies the sync listener.
     */
    private void ProcessSpeechAddLogic(final String strSpeechText) {
        final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, CurrentActivity.getString(R.string.please_wait), CurrentActivity.getString(R.string.adding_items_to_list), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                CurrentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        //add items to list
                        String[] strArrayListItems = strSpeechText.split("\r\n~ ");
                        for (int i = 0; i < strArrayListItems.length; i++) {
                            if (!strArrayListItems[i].trim().equals("")) {
                                // The last argument is true only for the final piece of the split,
                                // even when that piece is blank and gets skipped.
                                LIST_ITEM.CreateNew(CurrentActivity, Member, MemberList, strArrayListItems[i], MemberList.list_sub_item_default_index, ListItems, 0, true, true, i == strArrayListItems.length - 1);

                                // A failure while showing the toast is caught, so the remaining
                                // pieces are still added.
                                try {
                                    Toast.makeText(CurrentActivity, CurrentActivity.getString(R.string.added) + " " + strArrayListItems[i], Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The listener is called once, after all items are created, with refresh
                        // set and full sync off.
                        if (m_SyncListenerHelper != null) {
                            m_SyncListenerHelper.SyncCallBack(CurrentActivity, true, false);
                        }

                        alertDialogHelper.Dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * The first tick comes 7000 ms after arming and later ticks every 7000 ms until the timer is
     * cancelled.
     */
    public void ResetSpeechTimer() {
        if (SpeechTimer != null) {
            SpeechTimer.cancel();
        }
        SpeechTimer = new Timer();
        SpeechTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SpeechSevenSecondRefresh();
            }
        }, 7000, 7000);
    }

    private void SpeechSevenSecondRefresh() {
        // TimerTask runs on the Timer's own thread, so the restart is posted to the UI thread,
        // where views and the recognizer are touched.
        CurrentActivity.runOnUiThread(Timer_Tick);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SpeechAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }
        Log.d(TAG, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        // Once speech starts, no timed restart can interrupt it; the next ProcessSpeechRecognizer
        // call or onPartialResults arms the timer again.
        if (SpeechTimer != null) {
            SpeechTimer.cancel();
        }
        Log.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.d(TAG, "onRmsChanged");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndofSpeech");
    }

    @Override
    public void onError(int error) {
        // An error may come before onReadyForSpeech, which would have unmuted the stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SpeechAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }
        Log.d(TAG, "error " + error);
    }

    @Override
    public void onResults(Bundle results) {
        // The best match is the first entry; a null or empty list adds no line, but listening
        // still restarts below.
        ArrayList<String> speechMatches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (speechMatches != null) {
            if (speechMatches.size() > 0) {
                if (SpeechAlertTextView != null) {
                    String strSpeechText = SpeechAlertTextView.getText().toString();
                    // Each phrase becomes a new "\r\n~ " line in proper case; Done and Undo both
                    // depend on this separator.
                    SpeechAlertTextView.setText(strSpeechText + "\r\n~ " + DataLogicHelper.GetProperCase(speechMatches.get(0)));
                }
            }
        }

        // Starts the next listening pass, so dictation continues until Done or Cancel.
        ProcessSpeechRecognizer();
        Log.d(TAG, "onResults " + results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Rearms the timer while partial results keep arriving, so an active utterance is not cut
        // off.
        ResetSpeechTimer();
        Log.d(TAG, "onPartialResults");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.d(TAG, "onEvent " + eventType);
    }

}
