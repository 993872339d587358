package app.puzzle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.luckypuz.lukpuzz.R;

/**
 * The RoundDatabaseHelper class extends SQLiteOpenHelper and is responsible for managing
 * the SQLite database used for storing rounds-related information in the "ROUND" table.
 */
public class RoundDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The constructor initializes the RoundDatabaseHelper with the provided context.
     *
     * @param context The context in which the database helper is created.
     */
    public RoundDatabaseHelper(Context context) {
        // Raising the version from 1 runs onUpgrade, which discards every stored round.
        super(context, "PUZZLE MANAGEMENT", null, 1);
    }

    /**
     * The onCreate method is called when the database is created.
     * It is responsible for creating the necessary table(s) for the database.
     *
     * @param db The SQLiteDatabase instance representing the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses a num_round value, even after rows are deleted.
        String createTable = "CREATE TABLE ROUND " +
                "( num_round INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", num_pieces_in_row INTEGER" +
                ", num_pieces_in_column INTEGER" +
                ", addition_point INTEGER" +
                ", minus_point INTEGER" +
                ", image BLOB " +
                " ) ";
        db.execSQL(createTable);
        // The game's rounds ship with the app, growing in pieces; image is the picture's drawable id.
        addRound(db, 2, 2, 10, 2, R.drawable.round1);
        addRound(db, 3, 3, 10, 3, R.drawable.round2);
        addRound(db, 3, 4, 15, 5, R.drawable.round3);
    }

    /**
     * The addRound method writes one round into the "ROUND" table; num_round is given by SQLite.
     */
    private static void addRound(SQLiteDatabase db, int piecesInRow, int piecesInColumn, int additionPoint, int minusPoint, int image) {
        db.execSQL("INSERT INTO ROUND (num_pieces_in_row, num_pieces_in_column, addition_point, minus_point, image) " +
                "VALUES (?, ?, ?, ?, ?)", new Object[]{piecesInRow, piecesInColumn, additionPoint, minusPoint, image});
    }

    /**
     * The getRound method reads round number roundNumber from the "ROUND" table.
     *
     * @return The configuration of that round.
     */
    public LevelConfig getRound(int roundNumber) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT num_pieces_in_row, num_pieces_in_column, " +
                "addition_point, minus_point, image FROM ROUND WHERE num_round = ?", new String[]{String.valueOf(roundNumber)});
        try {
            cursor.moveToFirst();
            return new LevelConfig(roundNumber, cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
        } finally {
            cursor.close();
        }
    }

    /**
     * The onUpgrade method is called when the database version is upgraded.
     * It drops the "ROUND" table and creates it again.
     *
     * @param db         The SQLiteDatabase instance representing the database.
     * @param oldVersion The old version of the database schema.
     * @param newVersion The new version of the database schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any version change and ignores oldVersion, so no row survives an upgrade.
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "ROUND"));
        onCreate(db);
    }

    /**
     * The getRoundCount method retrieves the total count of rounds present in the "ROUND" table.
     *
     * @return The total count of rounds.
     */
    public int getRoundCount() {
        String sql = "SELECT COUNT(*) FROM ROUND";
        // COUNT(*) always returns exactly one row, so moveToFirst lands on it; an empty table
        // gives 0.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
