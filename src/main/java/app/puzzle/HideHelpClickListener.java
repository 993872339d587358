package app.puzzle;

import android.view.View;

import com.luckypuz.lukpuzz.PuzzleActivity;
import com.luckypuz.lukpuzz.R;

/**
 * The HideHelpClickListener class is an implementation of the OnClickListener interface.
 * It is responsible for handling the click event on a help-hiding button in the puzzle activity.
 * When the help-hiding button is clicked, the associated activity (puzzle activity) performs several actions,
 * such as changing button images, hiding the help view, and enabling pieces on the board.
 */
public class HideHelpClickListener implements View.OnClickListener {
    public final PuzzleActivity activity;

    /**
     * The constructor of the HideHelpClickListener class.
     *
     * @param activity The puzzle activity on which the help-hiding button is clicked.
     */
    public HideHelpClickListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the help-hiding button is clicked.
     * It performs several actions such as changing button images, hiding the help view,
     * and enabling pieces on the board.
     *
     * @param v The view that was clicked (the help-hiding button).
     */
    @Override
    public void onClick(View v) {
        activity.boardButton.setImageResource(R.drawable.puzzle_board_active);
        activity.helpButton.setImageResource(R.drawable.help);
        activity.helpView.setVisibility(View.GONE);
        // Pieces of a completed round were disabled on completion and stay that way until the next
        // round resets the board.
        if (!activity.roundCompleted) {
            for (PuzzlePieceView[] row : activity.pieces) {
                for (PuzzlePieceView piece : row) {
                    // Every piece is re-enabled, including pieces already at home.
                    piece.setEnabled(true);
                }
            }
        }
    }
}
