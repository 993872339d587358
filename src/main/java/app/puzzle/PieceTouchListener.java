package app.puzzle;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luckypuz.lukpuzz.PuzzleActivity;
import com.luckypuz.lukpuzz.R;

/**
 * The PieceTouchListener class is an implementation of the OnTouchListener interface.
 * It is responsible for handling touch events on puzzle pieces in the puzzle activity.
 * When a puzzle piece is touched, the associated activity (puzzle activity) performs several actions,
 * such as dragging the piece, checking for a match with the home location, counting matched pieces,
 * updating points in the UI, and checking for completion.
 */
public class PieceTouchListener implements View.OnTouchListener {
    public final PuzzleActivity activity;

    /**
     * The constructor of the PieceTouchListener class.
     *
     * @param activity The puzzle activity on which the puzzle pieces are touched.
     */
    public PieceTouchListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when a puzzle piece is touched.
     * It performs several actions such as dragging the piece, checking for a match with the home location,
     * counting matched pieces, updating points in the UI, and checking for completion.
     *
     * @param v The view that was touched (the puzzle piece).
     * @param event The motion event associated with the touch event.
     * @return Always true, the event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are relative to the piece. Because the piece follows the finger, the touch
        // point stays near the ACTION_DOWN point, so previousLocation is never updated on moves.
        float x = event.getX();
        float y = event.getY();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        final PuzzlePieceView view = (PuzzlePieceView) v;
        // Called on every event, so the touched piece draws above the others.
        v.bringToFront();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Update the previous location when the piece is touched
                view.previousLocation.x = x;
                view.previousLocation.y = y;
                // The 3-pixel padding shows the green background as a border while the piece is
                // held.
                view.setPadding(3, 3, 3, 3);
                view.setBackgroundColor(Color.GREEN);
                break;

            case MotionEvent.ACTION_UP:
                // Let the activity place the released piece
                PuzzleActivity.snapToGrid(activity, layoutParams, view);
                view.setLayoutParams(layoutParams);

                // Update the current location of the view
                view.setCurrentLocation(layoutParams.leftMargin, layoutParams.topMargin);

                view.setPadding(0, 0, 0, 0);

                // Count the total number of matched pieces
                PuzzleActivity.matchedCount = 0;
                for (PuzzlePieceView[] row : activity.pieces) {
                    for (PuzzlePieceView puzzlePieceView : row) {
                        if (puzzlePieceView.isAtHome()) PuzzleActivity.matchedCount += 1;
                    }
                }

                // Update points based on the match status
                PuzzleActivity.refreshMatchCount(activity);
                // Points can go negative. With additionPoint 10 and minusPoint 2, two wrong drops
                // and then a correct one give -2 - 2 + 10 = 6.
                if (view.isAtHome()) {
                    if (!view.getWasMatch()) {
                        view.setWasMatch(true);
                        PuzzleActivity.points += PuzzleActivity.roundConfig.additionPoint;
                    }
                } else {
                    PuzzleActivity.points -= PuzzleActivity.roundConfig.minusPoint;
                }
                ((TextView) activity.findViewById(R.id.txtNumPoint)).setText(Integer.toString(PuzzleActivity.points));

                // Check for completion
                if (PuzzleActivity.matchedCount == PuzzleActivity.roundConfig.piecesInColumn * PuzzleActivity.roundConfig.piecesInRow) {
                    // finish() does not return early: the rest of this block still runs, and
                    // btnNext is hidden below for the last round.
                    if (PuzzleActivity.currentRound == PuzzleActivity.roundCount) {
                        activity.finish();
                    }
                    PuzzleActivity.disablePieces(activity);
                    activity.roundCompleted = true;
                    PuzzleActivity.matchedCount = 0;
                    // The snapshot that restart restores.
                    PuzzleActivity.savedProgress = new GameProgress(0, PuzzleActivity.points);
                    final Dialog dialog = new Dialog(activity);
                    dialog.setTitle("Congratulation");
                    dialog.setContentView(R.layout.congratulation);
                    Button btnBack = dialog.findViewById(R.id.btnBack);
                    btnBack.setOnClickListener(new FinishClickListener(activity));
                    Button btnNext = dialog.findViewById(R.id.btnNext);
                    if (PuzzleActivity.currentRound == PuzzleActivity.roundCount)
                        btnNext.setVisibility(View.INVISIBLE);
                    else
                        btnNext.setOnClickListener(new NextLevelClickListener(activity, dialog));
                    dialog.show();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Calculate the movement difference and update the layout parameters
                float difX = x - view.getPreviousLocation().x;
                float difY = y - view.getPreviousLocation().y;
                // Compound assignment to an int truncates toward zero. With leftMargin 100, difX
                // 4.7 gives 104 and difX -4.7 gives 95.
                layoutParams.leftMargin += difX;
                layoutParams.topMargin += difY;
                // Clamped before the location is recorded and applied.
                PuzzleActivity.keepInBounds(activity, layoutParams);

                // Update the current location of the view
                view.setCurrentLocation(layoutParams.leftMargin, layoutParams.topMargin);

                view.setLayoutParams(layoutParams);
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the MOVE and UP events coming to this
        // listener.
        return true;
    }
}
