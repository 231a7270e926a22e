/*
 * Wraps one SQLite file under external storage and runs the statements that the shared
 * parseMakeExecute instance pme builds from '~'-separated segments, turning each result into an
 * '&' and '#' delimited reply string in pme.Reply_Buff. get_from_db hands each segment to pme,
 * then getReplyBuff runs it: insert, update and delete go through execSQL, and anything else goes
 * through rawQuery, with select rows written out as numbered records. The static dbhand and pme
 * must be set before most methods run, since the query paths go through dbhand.GetConnection and
 * read pme's fields. makeInsertTlv and getInsertToSelectSegment turn one operation's data into
 * segments for a follow-up call, and PostDBExec chooses between them.
 */
package sqliteDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import jalvetro.JalveTro;

public class sqliteDB_2 extends SQLiteOpenHelper
{
	public static boolean count_query = false;
	private static final int DATABASE_VERSION = 1;
	/**
	 * When this is true after pme.pme, get_from_db clears it and stops at once with false.
	 */
	public boolean skip_db_exec = false;
	public int emptyDB = 1;
	public int tblCreated = 0;
	/**
	 * Running record number; get_from_db resets it to 0 and getReplyBuff carries on from it, so
	 * records from several segments of one input get consecutive ids.
	 */
	public int rec_index = 0;
	public int DB = 0;
	public String DBURL = Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/";
	public SQLiteDatabase db;
	private SQLiteDatabase Logindb;
	public static String DB_NAME_PATH;
	private String DB_NAME_PATH_LOGIN;
	public static String newTlv = "";
	public static String keyStr = "";
	static String[] arr = null;
	/**
	 * Kept between GetNextOfflineQuery calls so that each call moves on one row.
	 */
	public static Cursor cs;
	static { arr = new String[500]; }
	/**
	 * Set to 1 when execSQL throws, so the non-select reply becomes ErrorCode#2 instead of
	 * ErrorCode#0.
	 */
	int flag = 0;
	public Context context;
	public static String version_id = "TGA-W-7thJan2020";
	public static String libname    = "SqLiteErrDBLib";
	
	/**
	 * Object Declaration of SQLiteDatabase.
	 * Used to perform Complete SQLite Operations
	 * */

	public static sqliteDB_2 dbhand;

	public static parseMakeExecute  pme;
	
	/**
	 * The helper is given the absolute path as its name, so getWritableDatabase opens the file
	 * under DBURL rather than the app's own database folder.
	 */
	public sqliteDB_2(Context con, String DBName, JalveTro ref) {
		super(con, Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/"+DBName, null, DATABASE_VERSION);
		context = con;
		DB_NAME_PATH = DBURL+DBName;
		JalveTro.addVersionInfo(libname,version_id);
	}

	/**
	 * Passes the whole input to pme.pme_v2 and returns false whatever happens.
	 */
	public boolean get_from_db_v2(String input){	
		pme.pme_v2(input);
		return false;
	}
	
	/**
	 * Returns true if any segment's query returned true; otherwise it returns the last result,
	 * which is false. Example: an insert (true) followed by a select with no rows (false) returns
	 * false from inside the loop, with Reply_Buff emptied.
	 */
	public boolean get_from_db(String input)
	{
		boolean ret = false;
		boolean old_ret = false;
		String rep_buff  = "";

		String tlvs[] = input.split("~");
		int length    = tlvs.length;
		pme.failed_tlv = "";
		this.rec_index = 0;

		for(int index = 0; index < length; index++){
			String tlv = tlvs[index];
			pme.pme(tlv);
			if(skip_db_exec){
				skip_db_exec = false;
				return false;
			}
			pme.Reply_Buff = "";
			// Cleared first so that only this segment's reply is appended to rep_buff.
			ret = getReplyBuff(pme.sql_query);
			if(ret){
				if(!old_ret){
                    old_ret = ret;
                }
            }
			System.out.println("-->ret="+ret+" Reply_Buff="+pme.Reply_Buff);
			skip_db_exec = false;
			// A select that finds nothing ends the whole input, and the replies gathered so far
			// are dropped rather than copied back into Reply_Buff.
			if((ret == false)&&(pme.isSelect() == true)){	
				pme.sql_query = "";
				pme.Reply_Buff = "";
				return false;
			}
			else if (ret == false){
				pme.sql_query = "";
				pme.Reply_Buff = "";
			}
			else{
				System.out.println("sql query ="+pme.sql_query+"pme.Reply_Buff="+pme.Reply_Buff+"ret="+ret);
			}
			pme.sql_query = "";
			rep_buff = rep_buff + pme.Reply_Buff;
		}
		pme.Reply_Buff = rep_buff;
		if(!old_ret)
			old_ret = ret;
		System.out.println("==>rep_buff="+rep_buff+"ret="+old_ret);
		return old_ret;
	}

	/**
	 * deleteDatabase is given the absolute path; the file is then removed directly if it is still
	 * there.
	 */
	public void DeleteDB(){
		context.deleteDatabase(DB_NAME_PATH);
		System.out.println("DB_NAME_PATH:"+DB_NAME_PATH);
		File f = new File(DB_NAME_PATH);
		if(f.exists()){
			f.delete();
			System.out.println("Deleted the file");
		}
		System.out.println("Deleted DB");
	}

	public void SendQuery(String query){
		// The database is opened read-only and closed before the helper's writable handle is
		// taken, the same steps as GetConnection. An SQLException from the statement is caught and
		// ignored, so CreateDBAcademicSchema goes on to its next statement.
		db = SQLiteDatabase.openDatabase(DB_NAME_PATH, null, SQLiteDatabase.OPEN_READONLY);
		db.close();
		db = getWritableDatabase();		
		try{
			db.execSQL(query);		
		}
		catch (SQLException ex){}
		db.close();	
	}

	/**
	 * Function to get connection of specific Database.
	 * */

	public SQLiteDatabase GetConnection(){
		// Each call replaces db with the helper's writable handle, which is also what it returns.
		db = SQLiteDatabase.openDatabase(DB_NAME_PATH, null, SQLiteDatabase.OPEN_READONLY);
		db.close();
		db = getWritableDatabase();	
		return db;
	}

	/**
	 * Function to Close a Database.
	 * */

	public void CloseDb(){
		// Closes the helper and then both the local db and dbhand.db references.
		super.close();
		if((db.isOpen())||(db != null))
			db.close();
		if((dbhand.db.isOpen())||(dbhand.db != null))
			dbhand.db.close();
		System.out.println("Closed Academic Db");
	}

	/**
	 * Function to UPDATE the row
	 * Need Content values to be updated which is save in (args),partial query(sql),and tablename
	 * */

	public void UpdateQuery(ContentValues args, String table_name, String sql){
		// sql is a bare WHERE clause with no bound arguments; the connection is left open.
		db = getWritableDatabase();
		db.update(table_name, args, sql, null);
	}

	/**
	 * Function to INSERT the row
	 * Need Content values to be inserted which is save in (args) and tablename
	 * */


	public void InsertQuery(ContentValues args,String table_name){
		db = getWritableDatabase();
		db.insert(table_name, null, args);
	}

	/**
	 * Function to SELECT the rows of a query
	 * Returns the values of each column in COL_ARR, keyed by column name
	 * */

	public Map<String, List> FetchValues(String sql, String[] COL_ARR){
		// Reads the cursor once for each column, rewinding it with deactivate and requery between
		// passes. Example: COL_ARR {"a","b"} over 3 rows gives a→[a1,a2,a3] and b→[b1,b2,b3].
		List<String> strList = null;
		List[] secArray = new List[COL_ARR.length];                 
		Map<String, List> map = new HashMap<String, List>();
		Cursor crs = null;
		crs = dbhand.GetConnection().rawQuery(sql, null);   
		for(int i=0; i < COL_ARR.length; i++){
			strList = new ArrayList<String>();
			String d = null;
			while (crs.moveToNext()){
				d = crs.getString(crs.getColumnIndex(COL_ARR[i]));
				strList.add(d);
			}
			crs.deactivate();
			crs.requery();
			secArray[i] = strList;
			map.put(COL_ARR[i], secArray[i]);
		}
		if(crs!=null)
			crs.close();
		return map;
	}

	/**
	 * The first call runs PROCESSED_CMD and caches the cursor in static cs, and later calls ignore
	 * their argument. Each call returns column 2 of the next row; once the rows run out it closes
	 * the cursor, resets cs, closes the database and returns null.
	 */
	public String GetNextOfflineQuery(String PROCESSED_CMD){
		String Query = null;
		String d=null;
		if(cs == null)
			cs = dbhand.GetConnection().rawQuery(PROCESSED_CMD, null);  
		while(cs.moveToNext()){	
			d = cs.getString(2);
			return d;
		}
		if(cs != null){
			System.out.println("transaction ended");
			cs.close();
			cs = null;
			CloseDb();
		}	
		return Query;
	}

	/**
	 * Function to select the values of the given columns and return them as one list
	 * */

	public List fireSelect(String sql, String[] COL_ARR_CHK) {
		// Flattens the values row by row: two rows with columns {x,y} give [x1,y1,x2,y2].
		List strList = null;
		String d=null;
		Cursor crs = null;
		strList = new ArrayList<String>();
		crs = dbhand.GetConnection().rawQuery(sql, null);                     
		while(crs.moveToNext()){
			for(int i=0; i < COL_ARR_CHK.length; i++){
				d = crs.getString(crs.getColumnIndex(COL_ARR_CHK[i]));
				System.out.println("d="+d);
				strList.add(d);
			}
		}
		crs.close();
		return strList;
	}

	/*
	 * Description : runs the query and fills pme.Reply_Buff with its result.
	 */
	public boolean getReplyBuff( String query) {
		boolean ret = false;
		String sql;
		String delim = "";
		Cursor crs = null;
		// For writes, ret is true even when execSQL throws; only flag records the failure.
		if(pme.isInsert() || pme.isDelete() || pme.isUpdate()) {

			sql = query;
			flag = 0;
			try{
				dbhand.GetConnection().execSQL(sql, pme.args.toArray());
				if(db.isOpen()){
					db.close();
					System.out.println("Closed DB In reply buff");
				}
				if(dbhand.GetConnection().isOpen()){
					dbhand.GetConnection().close();
					System.out.println("Closed DBhand In reply buff");
				}
			}
			catch (SQLException ex){
				System.out.println("Query Error="+ex.getMessage());
				flag = 1;
			}
			ret = true;
		}
		else {
			crs = dbhand.GetConnection().rawQuery(query, pme.args.toArray(new String[0]));
		}

		if (ret == false && crs == null) {
			pme.Reply_Buff = "ErrorCode#2";
		} else {
			// Keys of getDict are sorted, and the column read is the text after the last '_'.
			// Example: tablename "t", delim "\\|", keys {"1_id","2_name"} and row (5,"a") give
			// "record#1&t|1_id#5&t|2_name#a". When numbering goes on from an earlier segment,
			// rec_id is not 1, so the first record here starts with '&' and joins straight onto
			// get_from_db's rep_buff.
			if(pme.operation == parseMakeExecute.DB_OP.SELECT || pme.operation == parseMakeExecute.DB_OP.SELECT2) {
				List<String> keyCollection = new ArrayList<>(
						pme.getDict.keySet());
				Collections.sort(keyCollection);
				String        rep_seg;
				String delim_ext;

				int                value_len = keyCollection.size();
				String[] strings;
				String         key = "";
				String        data = "";
				String       value = "";
				int         rec_id = this.rec_index;
				pme.Reply_Buff = "";
				String  rep_buff = "";

				while (crs.moveToNext()) {
					rep_seg = "";
					rec_id++;
					for (int j = 0; j < value_len; j++) {
						key = keyCollection.get(j);
						strings = key.split("_");
						data = strings[strings.length - 1];
						value = crs.getString(crs.getColumnIndex(data));
						delim_ext = pme.delim;
						delim = delim_ext.replace("\\", "");
						rep_seg = rep_seg + "&" + pme.tablename + delim + key
								+ "#" + value;
					}
					System.out.println("rep_seg=" + rep_seg);
					String rec_info = "record#" + rec_id + rep_seg;
					if (rec_id == 1) {
						rep_buff = rec_info;
					} else
						rep_buff = rep_buff + "&" + rec_info;
					// ret becomes true only once a row exists, so a select with no rows returns
					// false.
					ret = true;
				}

				pme.Reply_Buff = rep_buff;

				System.out.println("rep_Buff=" + rep_buff);
				this.rec_index = rec_id;
			} else {
				if(flag == 1){
					pme.Reply_Buff = "ErrorCode#2";
				}
				else{
					pme.Reply_Buff = "ErrorCode#0";
				}
			}
		}

		// crs is set only on the rawQuery path, so only that path closes everything here.
		if (crs != null) {
			System.out.println("transaction ended");
			crs.close();
			CloseDb();
		}
		pme.cond_insert_str = "";
		if (ret == true) {
			System.out.println("DB SUCESS");
		} else {
			System.out.println("DB FAILED");
		}

		return ret;
	}
	//////////////////////////////////
	static String makeInsertTlv(String tlv){
		// Splits on '&'. Each "record" part starts a new group, and each other part
		// "table<delim>n_col#value" becomes "table<delim>col#'value'", dropping the number.
		// Example with delim "\\|": "t|1_id#5" gives "t|id#'5'". Groups are joined with '~' so
		// that get_from_db treats each record as one segment.
		String[] strlv = (tlv.split("&"));
		int len =0,f=-1;
		len=strlv.length;
		String ret_tlv = "";

		arr = new String[len];
		for(int i=0;i<arr.length;i++)
			arr[i]="";

		for(int i=0;i<len;i++){
			if(strlv[i].contains("record")){
				f++;
				arr[f]="";
				if(f!=0){
					ret_tlv = ret_tlv + arr[f-1] + "~";
				}
			}
			else{
				String[] mul_rev = strlv[i].split("_", 2);
				String[] mul_rev_x = mul_rev[0].split(pme.delim);
				String tablename = mul_rev_x[0];
				String[] col_value = mul_rev[1].split("#", -1);
				String fields = col_value[0] + "#" +"'" + col_value[1] + "'";
				String delim = pme.delim;
				String delim_s = delim.replace("\\","");

				if(i<(len-1) ){

					arr[f] = arr[f]+tablename+delim_s+fields+"&";
				}
				else{
					arr[f] = arr[f]+tablename+delim_s+fields;
				}
			}
		}
		if(arr[f] != null){
			ret_tlv = ret_tlv + arr[f];
		}
		return ret_tlv;
	}
	/////////////////////////////////
	public String getInsertToSelectSegment(String op){
		int             i = 0;
		int         code_value = 0;
		String            insertToSelectSegment  = "";
		insertToSelectSegment	    = op +"#?";
		String 		key_index = "";
		String delim_ext = pme.delim;
		String delim = delim_ext.replace("\\","");

		SortedSet<String>       keys      = new TreeSet<>(pme.insertDict.keySet());
		Iterator<String>        iterator  = keys.iterator();
		while(i < keys.size()){
			String key     = iterator.next();
			String value   = pme.insertDict.get(key).toString();
			if(++i == 1)
				insertToSelectSegment = insertToSelectSegment + "&" + pme.tablename+delim+i+"_"+key+"_?#=" +value;
			else {
				if(i>9) {
					code_value = 97+i-9;
					if(code_value > 122){
						int decalphabet = code_value/73;
						int alphabet = code_value%122;
						alphabet = alphabet%25;
						alphabet = 97+alphabet;
						char charCode1 = (char)(decalphabet + 97);
						char charCode2 = (char)alphabet;
						key_index = Character.toString(charCode1)+Character.toString(charCode2);
					}else {
						key_index = "9" + Character.toString((char) code_value);
					}
					insertToSelectSegment = insertToSelectSegment + "&" + pme.tablename+delim+key_index+"_"+key+"_?$#=" +value;
				}else{
					insertToSelectSegment = insertToSelectSegment + "&" + pme.tablename+delim+i+"_"+key+"_?$#=" +value;
				}
			}
		}
		return insertToSelectSegment;
	}
	/////////////////////////////////	
	public boolean setDeleteOp() {
		// This setter and the checks below only pass the call on to pme.
		return pme.setOperationDelete();
	}

	public boolean setSelectOp() {
		return pme.setOperationSelect();
	}
	/////////////////////////////////
	public boolean setInsertOp() {
		return pme.setOperationInsert();
	}

	/////////////////////////////////
	public boolean setUpdateOp() 
	{
		return pme.setOperationUpdate();
	}

	/////////////////////////////////
	public boolean isSelectOperation() 
	{
		return pme.isSelect();
	}

	/////////////////////////////////
	public boolean isInsertOperation() 
	{
		return pme.isInsert();
	}

	/////////////////////////////////
	public boolean isUpdateOperation() 
	{
		return pme.isUpdate();
	}

	/////////////////////////////////
	public boolean isDeleteOperation() 
	{
		return pme.isDelete();
	}

	///////////////////////////////////////
	public boolean PostDBExec(String tlv) {
		boolean ret = true;
		System.out.println("PostDBExec = operation="+ pme.operation);
		if (pme.isSelect() == true) {
			tlv = makeInsertTlv(tlv);
			newTlv = tlv;
			get_from_db(tlv);
		} else if (pme.isInsert() || pme.isUpdate() || pme.isDelete()) {
			tlv = getInsertToSelectSegment(keyStr);
			newTlv = tlv;
		} else
			ret = false;
		return ret;
	}
	/////////////////////////////////	

	public void ShutDownDB(){
		// Closes only the helper and this object's db, leaving dbhand.db alone.
		super.close();
		if(db != null){
			db.close();
		}
	}

	/*
	 * Details:1) create academic db only if it does not exist
            2) run each schema statement (in lower case) on it
	 */

	public String[] schema = null;

	/**
	 * Returns true only when the file already existed; after building the schema it returns false.
	 * schema must be set first, and each statement is lower-cased, string literals included,
	 * before it goes to SendQuery.
	 */
	public boolean CreateDBAcademicSchema(String DB_NAME_PATH){

		boolean retflag = false;
		boolean exists = CheckSchemaExits(DB_NAME_PATH); 
		if(exists){
			retflag =true;
			return retflag;
		}
		else{
			SQLiteDatabase.openOrCreateDatabase(DB_NAME_PATH, null).close();
			for(String sql : schema){
				System.out.println("Sql in upper case-->"+sql);
				System.out.println("Sql in Lower case-->"+sql.toLowerCase());
				dbhand.SendQuery(sql.toLowerCase());
			}
		}
		return false;
	}


	/**
	 * Checks only that the file exists, not which tables it holds.
	 */
	public boolean CheckSchemaExits(String DB_PATH)
	{
		boolean flag =false;
		File dbFile = new File(DB_PATH);
		if (dbFile.exists()) 
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * The helper creates no tables itself; CreateDBAcademicSchema runs the schema statements.
	 */
	public void onCreate(SQLiteDatabase arg0) {
	}

	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	public static void main(String[] args) {

	}


	/**
	 * Returns true without doing any work.
	 */
	public boolean get_from_db_async(String tlvData) {
		return true;
	}
	
}
