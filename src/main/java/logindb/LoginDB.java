package logindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * The local login database <external storage>/TalvoTia/Databases/Login.db, table
 * LoginDetails(mobileno text,password text), that SelmeVio reads and writes when it does not keep
 * the login in the config file.
 */
public class LoginDB extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;
	/** 0 until a saved login has been read from the database. */
	public int emptyDB = 0;
	public SQLiteDatabase db;
	public String DB_NAME_PATH = Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/Login.db";
	public Context context;

	public LoginDB(Context con) {
		// This is the same path as DB_NAME_PATH. Keep the two equal, because isDBFileExits and
		// DeleteLoginDB use the field.
		super(con, Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/Login.db", null, DATABASE_VERSION);
		context = con;
	}

	public boolean isDBFileExits() {
		return new File(DB_NAME_PATH).exists();
	}

	public void InsertQuery(ContentValues args, String table_name) {
		db = getWritableDatabase();
		db.insert(table_name, null, args);
	}

	/**
	 * db is closed after the statement. getWritableDatabase hands back the same open database, so
	 * a connection from GetLoginConnection is closed here too.
	 */
	public void SendQuery(String query) {
		db = getWritableDatabase();
		try {
			db.execSQL(query);
		}
		catch (SQLException ex) {}
		db.close();
	}

	public SQLiteDatabase GetLoginConnection() {
		db = getWritableDatabase();
		return db;
	}

	/**
	 * This also works before any query has run. db is then null, and only the helper is closed.
	 */
	public void ShutDownDB() {
		super.close();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Every connection is closed before the file is deleted. emptyDB is reset, so a later read
	 * starts from no saved login.
	 */
	public void DeleteLoginDB() {
		ShutDownDB();
		context.deleteDatabase(DB_NAME_PATH);
		emptyDB = 0;
	}

	/**
	 * This runs only when the file is first created. onUpgrade does nothing, so raising
	 * DATABASE_VERSION alone leaves the table as it is.
	 */
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE LoginDetails(mobileno text,password text)");
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
