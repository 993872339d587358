package app.puzzle;

/**
 * The GameProgress class represents the progress of a game, including the number of matched pieces
 * and the current points earned.
 */
public class GameProgress {
    /**
     * Stored as 0 on round completion; restart copies both fields back.
     */
    public int matchedCount;
    public int points;

    /**
     * The constructor of the GameProgress class.
     *
     * @param matchedCount The number of matched pieces.
     * @param points       The current points earned.
     */
    public GameProgress(int matchedCount, int points) {
        this.matchedCount = matchedCount;
        this.points = points;
    }
}
