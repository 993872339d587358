package app.puzzle;

import android.view.View;
import android.widget.TextView;

import com.luckypuz.lukpuzz.PuzzleActivity;
import com.luckypuz.lukpuzz.R;

/**
 * The RestartClickListener class is an implementation of the OnClickListener interface.
 * When the restart button is clicked, the saved progress is restored, the UI is updated
 * and the board is reset.
 */
public class RestartClickListener implements View.OnClickListener {
    public final PuzzleActivity activity;

    /**
     * The constructor of the RestartClickListener class.
     *
     * @param activity The puzzle activity on which the restart button is clicked.
     */
    public RestartClickListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the restart button is clicked.
     * It restores the saved progress, updates UI elements and resets the board.
     *
     * @param v The view that was clicked (the restart button).
     */
    @Override
    public void onClick(View v) {
        // savedProgress is replaced with (0, points) each time a round completes, so restarting
        // restores the score reached at the last completed round.
        PuzzleActivity.matchedCount = PuzzleActivity.savedProgress.matchedCount;
        PuzzleActivity.points = PuzzleActivity.savedProgress.points;
        PuzzleActivity.refreshMatchCount(activity);
        ((TextView) activity.findViewById(R.id.txtNumPoint)).setText(Integer.toString(PuzzleActivity.points));
        // Runs after the counters are restored, so the new board starts from the restored score.
        PuzzleActivity.resetBoard(activity);
        activity.startRound();
    }
}
