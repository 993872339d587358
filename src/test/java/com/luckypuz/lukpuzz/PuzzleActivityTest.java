/*
 * Drives PuzzleActivity under Robolectric with simulated drags, clicks and dialog buttons. It
 * checks scoring, clamping and snapping of dropped pieces, progression through the rounds table,
 * the help view and restart. From the assertions, a first drop home earns 10, and each other drop,
 * including one that leaves home, costs 2.
 */
package com.luckypuz.lukpuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.puzzle.LevelConfig;
import app.puzzle.PuzzlePieceView;
import app.puzzle.RoundDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
    private PuzzleActivity activity;

    @Before
    public void start() {
        // Setup takes the activity through create, start and resume, and idling the main looper
        // runs work posted during startup before each test.
        activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Drags the piece by (x, y) - its current location, as a finger would, and releases it.
    private static void drop(PuzzlePieceView piece, float x, float y) {
        // The finger goes down at (5, 5) inside the piece and moves by this offset, so the piece's
        // top-left aims at (x, y) before any clamping and snapping.
        float dx = x - piece.currentLocation.x;
        float dy = y - piece.currentLocation.y;
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }

    private static void home(PuzzlePieceView piece) {
        drop(piece, piece.homeLocation.x, piece.homeLocation.y);
    }

    private void completeRound() {
        for (PuzzlePieceView[] row : activity.pieces) {
            for (PuzzlePieceView piece : row) {
                home(piece);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog clickInDialog(int id) {
        // The latest dialog is the one shown when a round is completed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    private boolean allEnabled(boolean enabled) {
        for (PuzzlePieceView[] row : activity.pieces) {
            for (PuzzlePieceView piece : row) {
                if (piece.isEnabled() != enabled) return false;
            }
        }
        return true;
    }

    @Test
    public void pieceDraggedHomeScoresOnceAndWrongDropCosts() {
        assertEquals("Round 1", text(R.id.txtRound));
        // Round 1 is 2 × 2, so there are 4 pieces in all.
        assertEquals("Matched 0/4", text(R.id.txtNumMatch));
        PuzzlePieceView piece = activity.pieces[0][0];
        PointF tray = new PointF(piece.currentLocation.x, piece.currentLocation.y);
        home(piece);
        assertTrue(piece.isAtHome());
        assertEquals("10", text(R.id.txtNumPoint));
        assertEquals("Matched 1/4", text(R.id.txtNumMatch));

        drop(piece, tray.x, tray.y);
        // Leaving home costs 2 (10 → 8) and removes the match.
        assertEquals("8", text(R.id.txtNumPoint));
        assertEquals("Matched 0/4", text(R.id.txtNumMatch));
        home(piece);
        // Returning home again earns nothing, because the piece already scored once.
        assertEquals("8", text(R.id.txtNumPoint));
    }

    @Test
    public void dragStaysInPlayAreaAndDropSnapsToNearestCell() {
        PuzzlePieceView piece = activity.pieces[0][0];
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        // Dropped far off, the piece is held at the play area's far corner; its centre is then off
        // the board, so it does not snap.
        drop(piece, 100000, 100000);
        assertEquals(activity.playArea.getWidth() - params.width, params.leftMargin);
        assertEquals(activity.playArea.getHeight() - params.height, params.topMargin);
        drop(piece, -500, -500);
        assertEquals(0, (int) piece.currentLocation.x);
        assertEquals(0, (int) piece.currentLocation.y);

        // Released a third of a piece off cell (1, 1): lands exactly on it, not on its own home.
        PuzzlePieceView other = activity.pieces[1][1];
        // The piece's centre lands at home + w/3 + w/2 = home + 5w/6, still inside cell (1, 1), so
        // it snaps to that cell's corner.
        drop(piece, other.homeLocation.x + params.width / 3f, other.homeLocation.y + params.height / 3f);
        assertEquals(other.homeLocation, piece.currentLocation);
        assertFalse(piece.isAtHome());
        // Three drops away from its own home cost 2 each: 0 − 6.
        assertEquals("-6", text(R.id.txtNumPoint));
    }

    @Test
    public void completedRoundDisablesPiecesShowsDialogAndBackFinishes() {
        completeRound();
        assertTrue(allEnabled(false));
        // 4 pieces × 10 = 40.
        assertEquals("40", text(R.id.txtNumPoint));
        Dialog dialog = clickInDialog(R.id.btnBack);
        assertTrue(dialog.isShowing());
        // Back finishes the activity without closing the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextRoundCutsItsOwnBoard() {
        PuzzlePieceView[][] round1 = activity.pieces;
        completeRound();
        Dialog dialog = clickInDialog(R.id.btnNext);
        assertFalse(dialog.isShowing());
        assertEquals(2, PuzzleActivity.currentRound);
        assertEquals("Round 2", text(R.id.txtRound));
        // Round 2 is 3 × 3, and its count starts from zero.
        assertEquals("Matched 0/9", text(R.id.txtNumMatch));
        assertEquals(3, activity.pieces.length);
        assertEquals(3, activity.pieces[0].length);
        // The previous round's pieces were removed from the play area.
        assertEquals(-1, activity.playArea.indexOfChild(round1[0][0]));
        assertTrue(allEnabled(true));
        home(activity.pieces[2][2]);
        // Points carry over from round 1: 40 + 10 = 50.
        assertEquals("50", text(R.id.txtNumPoint));
    }

    @Test
    public void lastRoundFinishesAndHidesNext() {
        // Next is pressed after every round but the last.
        for (int round = 1; round < PuzzleActivity.roundCount; round++) {
            completeRound();
            clickInDialog(R.id.btnNext);
        }
        assertEquals(3, PuzzleActivity.currentRound);
        completeRound();
        assertTrue(activity.isFinishing());
        // On the last round the dialog hides Next, and the activity finishes.
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void helpShowsPictureOverBoardAndBoardButtonHidesIt() {
        activity.helpButton.performClick();
        assertEquals(View.VISIBLE, activity.helpView.getVisibility());
        // Help shows round 1's whole picture, switches the help icon to its active state and
        // disables the pieces.
        assertEquals(R.drawable.round1, shadowOf(((ImageView) activity.helpView).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.help_active, shadowOf(activity.helpButton.getDrawable()).getCreatedFromResId());
        assertTrue(allEnabled(false));
        activity.boardButton.performClick();
        // Hiding sets the help view to GONE, not INVISIBLE as it was at creation.
        assertEquals(View.GONE, activity.helpView.getVisibility());
        assertTrue(allEnabled(true));

        completeRound();
        activity.helpButton.performClick();
        activity.boardButton.performClick();
        // Once the round is completed, closing help leaves the pieces disabled.
        assertTrue(allEnabled(false));
    }

    @Test
    public void restartRestoresSavedScoreAndRedeals() {
        PuzzlePieceView piece = activity.pieces[1][0];
        home(piece);
        activity.findViewById(R.id.btnRestart).performClick();
        // Restart brings back the score saved at the round's start, which is 0 here.
        assertEquals("0", text(R.id.txtNumPoint));
        assertEquals("Matched 0/4", text(R.id.txtNumMatch));
        assertFalse(piece.isAtHome());
        // The piece is dealt back into the play area, away from home.
        assertTrue(activity.playArea.indexOfChild(piece) >= 0);
        home(piece);
        // After restart, the piece scores again.
        assertEquals("10", text(R.id.txtNumPoint));
    }

    @Test
    public void roundsTableHoldsGrowingRounds() {
        RoundDatabaseHelper database = new RoundDatabaseHelper(activity);
        // The table holds 3 rounds; each has more pieces and a different picture than the one
        // before, and the last uses round3.
        assertEquals(3, database.getRoundCount());
        LevelConfig previous = database.getRound(1);
        for (int round = 2; round <= 3; round++) {
            LevelConfig config = database.getRound(round);
            assertEquals(round, config.roundNumber);
            assertTrue(config.piecesInRow * config.piecesInColumn > previous.piecesInRow * previous.piecesInColumn);
            assertNotEquals(previous.image, config.image);
            previous = config;
        }
        assertEquals(R.drawable.round3, previous.image);
    }
}
