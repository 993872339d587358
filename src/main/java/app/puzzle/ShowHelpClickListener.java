package app.puzzle;

import android.view.View;

import com.luckypuz.lukpuzz.PuzzleActivity;
import com.luckypuz.lukpuzz.R;

/**
 * The ShowHelpClickListener class is an implementation of the OnClickListener interface.
 * When the help button is clicked, the puzzle activity changes the button images,
 * shows the help view and, unless the round is completed, disables the pieces.
 */
public class ShowHelpClickListener implements View.OnClickListener {
    public final PuzzleActivity activity;

    /**
     * The constructor of the ShowHelpClickListener class.
     *
     * @param activity The puzzle activity on which the help button is clicked.
     */
    public ShowHelpClickListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the help button is clicked.
     * It changes the button images and shows the help view.
     *
     * @param v The view that was clicked (the help button).
     */
    @Override
    public void onClick(View v) {
        activity.helpButton.setImageResource(R.drawable.help_active);
        activity.boardButton.setImageResource(R.drawable.puzzle_board);
        // This acts on the help view held before the click; the view assigned on the next line
        // replaces it.
        activity.helpView.bringToFront();
        activity.helpView = activity.createHelpView(PuzzleActivity.roundConfig.image);
        activity.helpView.setVisibility(View.VISIBLE);
        // After completion the pieces were already disabled when the round ended.
        if (!activity.roundCompleted) PuzzleActivity.disablePieces(activity);
    }
}
