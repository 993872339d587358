package app.puzzle;

import android.app.Dialog;
import android.view.View;

import com.luckypuz.lukpuzz.PuzzleActivity;

/**
 * The NextLevelClickListener class is an implementation of the OnClickListener interface.
 * When the button is clicked, the puzzle activity hides a new help view, moves on to the
 * next round and the dialog is dismissed.
 */
public class NextLevelClickListener implements View.OnClickListener {
    public final PuzzleActivity activity;
    public final Dialog dialog;

    /**
     * The constructor of the NextLevelClickListener class.
     *
     * @param activity The puzzle activity on which the button is clicked.
     * @param dialog The dialog associated with the activity.
     */
    public NextLevelClickListener(PuzzleActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * This method is called when the button is clicked.
     * It sets up the next round of the puzzle and dismisses the dialog.
     *
     * @param v The view that was clicked (the button).
     */
    @Override
    public void onClick(View v) {
        // Cleared first because the help listeners check it before enabling or disabling pieces.
        activity.roundCompleted = false;
        PuzzleActivity.refreshMatchCount(activity);
        // Built from the roundConfig in effect before advanceRound runs.
        activity.helpView = activity.createHelpView(PuzzleActivity.roundConfig.image);
        activity.helpView.setVisibility(View.INVISIBLE);
        activity.advanceRound();
        PuzzleActivity.resetBoard(activity);
        activity.setUpBoard();
        activity.showRound();
        activity.startRound();
        // The dialog closes only after the next round has been set up and started.
        dialog.dismiss();
    }
}
