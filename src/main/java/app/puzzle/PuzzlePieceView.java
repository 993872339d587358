package app.puzzle;

import android.content.Context;
import android.graphics.PointF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The PuzzlePieceView class extends AppCompatImageView and represents a puzzle piece view.
 * It contains information about its current and home locations, as well as whether it was a match.
 */
public class PuzzlePieceView extends AppCompatImageView {
    /**
     * Set the first time the piece reaches home, so a piece earns its addition points only once,
     * even if it is moved away and back.
     */
    public boolean wasMatch;
    public PointF currentLocation;
    public PointF homeLocation;
    /**
     * Holds the touch point inside the view from ACTION_DOWN, not a layout position.
     */
    public PointF previousLocation;

    /**
     * The constructor of the PuzzlePieceView class.
     *
     * @param context   The context in which the puzzle piece view is created.
     * @param homeLoc   The home location of the puzzle piece.
     */
    public PuzzlePieceView(Context context, PointF homeLoc) {
        super(context, null);

        // Starts at (0,0), so a piece whose home is (0,0) counts as at home before it is ever
        // moved.
        currentLocation = new PointF();
        homeLocation = new PointF();
        // Copies the coordinates, so later changes to the caller's PointF do not move home.
        homeLocation.x = homeLoc.x;
        homeLocation.y = homeLoc.y;
        previousLocation = new PointF();
    }

    /**
     * Checks if the puzzle piece is at its home location.
     *
     * @return True if the puzzle piece is at its home location, false otherwise.
     */
    public boolean isAtHome() {
        // Exact float comparison: a piece one pixel off its home is not at home.
        return currentLocation.x == homeLocation.x && currentLocation.y == homeLocation.y;
    }

    /**
     * Sets the current location of the puzzle piece.
     *
     * @param x The x-coordinate of the current location.
     * @param y The y-coordinate of the current location.
     */
    public void setCurrentLocation(float x, float y) {
        currentLocation.x = x;
        currentLocation.y = y;
    }

    /**
     * Retrieves the current location of the puzzle piece.
     *
     * @return The current location of the puzzle piece.
     */
    public PointF getCurrentLocation() {
        // Returns the live object; changing it moves the piece's recorded location.
        return currentLocation;
    }

    /**
     * Retrieves the previous location of the puzzle piece.
     *
     * @return The previous location of the puzzle piece.
     */
    public PointF getPreviousLocation() {
        return previousLocation;
    }

    /**
     * Retrieves the "was match" (was matched) status of the puzzle piece.
     *
     * @return True if the puzzle piece has been matched, false otherwise.
     */
    public boolean getWasMatch() {
        return wasMatch;
    }

    /**
     * Sets the "was match" (was matched) status of the puzzle piece.
     *
     * @param isMatch The new value for the "was match" status.
     */
    public void setWasMatch(boolean isMatch) {
        wasMatch = isMatch;
    }
}
