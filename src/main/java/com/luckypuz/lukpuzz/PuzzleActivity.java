package com.luckypuz.lukpuzz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.puzzle.GameProgress;
import app.puzzle.HideHelpClickListener;
import app.puzzle.LevelConfig;
import app.puzzle.PieceTouchListener;
import app.puzzle.PuzzlePieceView;
import app.puzzle.RestartClickListener;
import app.puzzle.RoundDatabaseHelper;
import app.puzzle.ShowHelpClickListener;

/**
 * The PuzzleActivity class is the game's screen: the round's picture is cut into pieces that are
 * dealt below the board and dragged onto it. The listeners in app.puzzle act on its members.
 */
public class PuzzleActivity extends Activity {
    /**
     * These are static so that the listeners in app.puzzle can read and change them without
     * holding the activity; onCreate sets them all again whenever the screen is created.
     */
    public static LevelConfig roundConfig;
    public static int matchedCount;
    public static int points;
    public static int currentRound;
    public static int roundCount;
    public static GameProgress savedProgress;

    public ImageView boardButton;
    public ImageView helpButton;
    public View helpView;
    public boolean roundCompleted;
    // Rows by columns: piecesInColumn rows of piecesInRow pieces.
    public PuzzlePieceView[][] pieces;

    // Holds the board, the pieces and the help view. The board is a square of boardSide pixels at
    // (boardLeft, 0), and the pieces are dealt into the tray of the same size below it.
    public RelativeLayout playArea;
    public int boardLeft;
    public int boardSide;
    public RoundDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        playArea = findViewById(R.id.playArea);
        helpButton = findViewById(R.id.imgHelp);
        boardButton = findViewById(R.id.imgBoard);
        helpButton.setOnClickListener(new ShowHelpClickListener(this));
        boardButton.setOnClickListener(new HideHelpClickListener(this));
        findViewById(R.id.btnRestart).setOnClickListener(new RestartClickListener(this));

        // At most a third of the screen's height, so that the tray fits below the board.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boardSide = Math.min(metrics.widthPixels, metrics.heightPixels / 3);
        // This centres the board. For example, a 1080 by 1920 screen gives a side of 640 and a
        // left edge of 220.
        boardLeft = (metrics.widthPixels - boardSide) / 2;
        View board = new View(this);
        board.setBackgroundColor(Color.LTGRAY);
        // The board is added before any piece, so pieces added later by startRound are drawn above
        // it.
        playArea.addView(board, place(boardLeft, 0, boardSide, boardSide));

        database = new RoundDatabaseHelper(this);
        roundCount = database.getRoundCount();
        currentRound = 1;
        points = 0;
        matchedCount = 0;
        savedProgress = new GameProgress(0, 0);
        roundConfig = database.getRound(currentRound);
        // The help view is added before the pieces, so any piece lying over the board is drawn
        // above the help picture.
        helpView = createHelpView(roundConfig.image);
        helpView.setVisibility(View.INVISIBLE);
        // This order matters: setUpBoard needs roundConfig and boardSide, showRound reads the
        // round's piece total, and startRound deals the pieces that setUpBoard made.
        setUpBoard();
        showRound();
        startRound();
    }

    private static RelativeLayout.LayoutParams place(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        return layoutParams;
    }

    /**
     * Cuts the round's picture into one piece a cell of the board; each piece's home is its cell.
     */
    public void setUpBoard() {
        int rows = roundConfig.piecesInColumn;
        int columns = roundConfig.piecesInRow;
        // Integer division drops the remainder. With boardSide 640 and 3 columns, each piece is
        // 213 wide and the cut picture is 639 wide.
        int width = boardSide / columns;
        int height = boardSide / rows;
        // The picture is scaled to exactly the whole cells, so every createBitmap below stays
        // inside it.
        Bitmap picture = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), roundConfig.image),
                width * columns, height * rows, true);
        pieces = new PuzzlePieceView[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                PuzzlePieceView piece = new PuzzlePieceView(this, new PointF(boardLeft + column * width, row * height));
                piece.setImageBitmap(Bitmap.createBitmap(picture, column * width, row * height, width, height));
                // Only the size counts here, because startRound sets the margins. Later code reads
                // width and height from these params as the piece's size.
                piece.setLayoutParams(place(0, 0, width, height));
                piece.setOnTouchListener(new PieceTouchListener(this));
                pieces[row][column] = piece;
            }
        }
    }

    /**
     * Deals the pieces in a shuffled order into the tray, where no piece is at home, each enabled
     * and scoring again.
     */
    public void startRound() {
        List<PuzzlePieceView> deal = new ArrayList<>();
        for (PuzzlePieceView[] row : pieces) {
            Collections.addAll(deal, row);
        }
        Collections.shuffle(deal);
        for (int i = 0; i < deal.size(); i++) {
            PuzzlePieceView piece = deal.get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
            // The tray has the board's shape, with piecesInRow columns under the board. In a 2 by
            // 2 round, i = 3 goes to column 1, row 1, at (boardLeft + width, boardSide + height).
            // Every top is at least boardSide, below every home.
            layoutParams.leftMargin = boardLeft + i % roundConfig.piecesInRow * layoutParams.width;
            layoutParams.topMargin = boardSide + i / roundConfig.piecesInRow * layoutParams.height;
            piece.setCurrentLocation(layoutParams.leftMargin, layoutParams.topMargin);
            piece.setWasMatch(false);
            piece.setEnabled(true);
            // addView throws if the piece still has a parent, so a redeal must follow resetBoard.
            playArea.addView(piece, layoutParams);
        }
    }

    public void showRound() {
        ((TextView) findViewById(R.id.txtRound)).setText(getString(R.string.round, currentRound));
        // The new round's total is shown from its start.
        refreshMatchCount(this);
    }

    /**
     * Only the round number and config change here; the caller must cut and deal the new board.
     */
    public void advanceRound() {
        currentRound++;
        roundConfig = database.getRound(currentRound);
    }

    /**
     * Shows the round's whole picture over the board, in place of the previous help view.
     */
    public View createHelpView(int image) {
        // Removing the old view keeps a single help view in the play area.
        playArea.removeView(helpView);
        ImageView view = new ImageView(this);
        // FIT_XY stretches the picture to the square whatever its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(image);
        playArea.addView(view, place(boardLeft, 0, boardSide, boardSide));
        return view;
    }

    public static void refreshMatchCount(PuzzleActivity activity) {
        ((TextView) activity.findViewById(R.id.txtNumMatch)).setText(
                activity.getString(R.string.matched, matchedCount, roundConfig.piecesInRow * roundConfig.piecesInColumn));
    }

    /**
     * The views stay in pieces, so startRound can deal them again.
     */
    public static void resetBoard(PuzzleActivity activity) {
        for (PuzzlePieceView[] row : activity.pieces) {
            for (PuzzlePieceView piece : row) {
                activity.playArea.removeView(piece);
            }
        }
    }

    public static void disablePieces(PuzzleActivity activity) {
        for (PuzzlePieceView[] row : activity.pieces) {
            for (PuzzlePieceView piece : row) {
                piece.setEnabled(false);
            }
        }
    }

    /**
     * A piece released with its centre on the board's grid lands on the cell under that centre;
     * elsewhere it stays where it was released.
     */
    public static void snapToGrid(PuzzleActivity activity, RelativeLayout.LayoutParams layoutParams, PuzzlePieceView piece) {
        // This is the piece's centre, measured from the board's left edge; y needs no offset
        // because the board's top is 0.
        int x = layoutParams.leftMargin + layoutParams.width / 2 - activity.boardLeft;
        int y = layoutParams.topMargin + layoutParams.height / 2;
        // The x >= 0 and y >= 0 checks must come before the division, since integer division
        // truncates toward zero. Without them, x = -100 would give cell 0.
        if (x >= 0 && x < roundConfig.piecesInRow * layoutParams.width
                && y >= 0 && y < roundConfig.piecesInColumn * layoutParams.height) {
            // This rounds down to the cell. With width 320 and x = 500, the cell is 1 and the left
            // edge is boardLeft + 320.
            layoutParams.leftMargin = activity.boardLeft + x / layoutParams.width * layoutParams.width;
            layoutParams.topMargin = y / layoutParams.height * layoutParams.height;
        }
    }

    /**
     * Keeps a dragged piece wholly inside the play area.
     */
    public static void keepInBounds(PuzzleActivity activity, RelativeLayout.LayoutParams layoutParams) {
        // max is applied last, so a piece larger than the area, or an area not yet laid out (width
        // 0), ends at 0.
        layoutParams.leftMargin = Math.max(0, Math.min(layoutParams.leftMargin, activity.playArea.getWidth() - layoutParams.width));
        layoutParams.topMargin = Math.max(0, Math.min(layoutParams.topMargin, activity.playArea.getHeight() - layoutParams.height));
    }
}
