package ixrotec.app.medicotantra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Local database holding the CountryCode table: one row per country with its dialling code. The
 * rows come from the text asset countrycodes.txt, one "Country<TAB>code" line each, and are
 * loaded when the database is first created.
 */
public class DB extends SQLiteOpenHelper {
	private static final String DB_NAME = "patients.db";
	private static final String COUNTRY_ASSET = "countrycodes.txt";
	private Context myContext;

	public DB(Context context) {
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	/**
	 * Creates the database and fills it from the asset when it does not exist yet.
	 */
	public void createDataBase() {
		getWritableDatabase();
	}

	public SQLiteDatabase openDataBase() {
		return getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CountryCode (Country TEXT, [Country Code] INTEGER)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(COUNTRY_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				db.execSQL("INSERT INTO CountryCode (Country, [Country Code]) VALUES (?, ?)", new Object[] { parts[0], Integer.parseInt(parts[1]) });
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + COUNTRY_ASSET, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
