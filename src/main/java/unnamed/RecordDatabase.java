package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The records of the timed game: table record(grade, rod), the final score and the best break of
 * each game.
 */
public final class RecordDatabase extends SQLiteOpenHelper {

	private RecordDatabase(Context context) {
		// With onUpgrade empty, a higher version number leaves the existing table untouched.
		super(context, "billiard.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps onCreate from failing when the table is already there.
		db.execSQL("create table if not exists record(grade integer, rod integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Runs a query; each row is a Vector of its columns as Strings. */
	public static Vector query(String sql) {
		Vector rows = new Vector();
		// Every call opens, uses and closes its own database.
		SQLiteDatabase db = new RecordDatabase(ProtoField.activity).getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Vector row = new Vector();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Values come back as text, so a grade of 120 reads "120".
				row.add(cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		db.close();
		return rows;
	}

	public static void insert(int grade, int rod) {
		SQLiteDatabase db = new RecordDatabase(ProtoField.activity).getWritableDatabase();
		// The values are bound as arguments, not spliced into the SQL.
		db.execSQL("insert into record(grade, rod) values(?, ?)", new Object[] { grade, rod });
		db.close();
	}
}
