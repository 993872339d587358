package app.puzzle;

import android.view.View;

import com.luckypuz.lukpuzz.PuzzleActivity;

/**
 * The FinishClickListener class is an implementation of the OnClickListener interface.
 * When the button is clicked, the associated puzzle activity is finished.
 */
public class FinishClickListener implements View.OnClickListener {
    public final PuzzleActivity activity;

    /**
     * The constructor of the FinishClickListener class.
     *
     * @param activity The puzzle activity on which the button is clicked.
     */
    public FinishClickListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the button is clicked.
     * It finishes the associated puzzle activity.
     *
     * @param v The view that was clicked (the button).
     */
    @Override
    public void onClick(View v) {
        // Ends the whole activity, not only the dialog the button sits in.
        activity.finish();
    }
}
