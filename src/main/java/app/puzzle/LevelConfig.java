package app.puzzle;

/**
 * The LevelConfig class represents the configuration for a specific level in the puzzle game.
 * It includes information such as the level number, the number of pieces, point values, and the image.
 */
public class LevelConfig {
    public int roundNumber;
    public int piecesInRow;
    /**
     * piecesInRow * piecesInColumn pieces must be at home to complete a round; for example, 3 by 4
     * needs 12.
     */
    public int piecesInColumn;
    public int additionPoint;
    /**
     * Subtracted on every release of a piece away from its home.
     */
    public int minusPoint;
    /**
     * An int resource id, passed to createHelpView.
     */
    public int image;

    /**
     * The constructor of the LevelConfig class.
     *
     * @param roundNumber    The level number.
     * @param piecesInRow    The number of pieces in a row.
     * @param piecesInColumn The number of pieces in a column.
     * @param additionPoint  The points added for each matched piece.
     * @param minusPoint     The points subtracted for each incorrect move.
     * @param image          The image ID for the puzzle board.
     */
    public LevelConfig(int roundNumber, int piecesInRow, int piecesInColumn, int additionPoint, int minusPoint, int image) {
        this.roundNumber = roundNumber;
        this.piecesInRow = piecesInRow;
        this.piecesInColumn = piecesInColumn;
        this.additionPoint = additionPoint;
        this.minusPoint = minusPoint;
        this.image = image;
    }
}
