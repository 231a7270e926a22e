/*
 * Holds the SQL statements that define the hotel database as one string array, which
 * SolvoNix.CreateHotelSchema passes to the SQLite handler to build the tables. They cover hotel
 * types and hotels, several tables that tie a usrid to a hid with rating, status, level and advid
 * columns, two order tables (tdotbl, trotbl) with their item lines and assignment tables, food and
 * hotel categories, items, blocks with table numbers, call lists and pdeliveryverticles. No table
 * declares a primary key, so ids are unique only where a column is marked UNIQUE or where the code
 * assigning them keeps them so.
 */
package solvonix;

/**
 * Holds no instance state and runs no SQL itself; its only content is the static statement array.
 */
public class DBTables {
	
	/**
	 * The array is public, static and not final, and CreateHotelSchema takes the reference at call
	 * time, so any code that reassigns or edits it before that call changes the schema that gets
	 * built. Status defaults to 0 on photeltbl and on the order and assignment tables, but to 1 on
	 * the tables carrying usrid, where level defaults to 1 and advid to 0. The assignment tables
	 * mark doid and roid UNIQUE, so each order id can appear in at most one assignment row.
	 */
	public static String[] HotelSchema =  {
			"CREATE TABLE photeltypetbl(typeid integer NOT NULL, type text UNIQUE NOT NULL);",
			"CREATE TABLE photeltbl (hid integer NOT NULL, hname text NOT NULL, countryid integer NOT NULL," +
					"stateid integer NOT NULL,distid integer NOT NULL, cityid integer NOT NULL, hlat text NOT NULL, hlong text NOT NULL," +
					" hpcode text, contact text NOT NULL, rating int, typeid integer NOT NULL,status int DEFAULT 0);",
			"CREATE TABLE thmtbl(hmid integer NOT NULL , usrid integer NOT NULL,hid integer NOT NULL,rating integer,status integer DEFAULT 1,level integer DEFAULT 1, advid integer DEFAULT 0);",
			"CREATE TABLE tchefftbl(chid integer NOT NULL,usrid integer NOT NULL,hid integer NOT NULL,rating integer DEFAULT 0,wstat integer DEFAULT 0,status integer DEFAULT 1,level integer DEFAULT 1,advid integer DEFAULT 0)",
			"CREATE TABLE tdboytbl(dbid integer NOT NULL," +
					"usrid integer  NOT NULL,hid integer NOT NULL,rating integer DEFAULT 0,wstat integer DEFAULT 0, status integer DEFAULT 1,level integer DEFAULT 1,advid integer DEFAULT 0);",
			"CREATE TABLE twaitertbl(wid integer NOT NULL,usrid integer  NOT NULL,hid integer NOT NULL,rating integer DEFAULT 0,wstat integer DEFAULT 0,status integer DEFAULT 1,level integer DEFAULT 1,advid integer DEFAULT 0);",
			"CREATE TABLE tfoodytbl(fid integer NOT NULL," +
			"usrid integer  NOT NULL, rating integer DEFAULT 0,status integer DEFAULT 1,level integer DEFAULT 1,advid integer DEFAULT 0)",
			"CREATE TABLE tdotbl(doid integer NOT NULL,hid integer NOT NULL,fid integer NOT NULL, docost integer NOT NULL, dodate date NOT NULL,dotime time NOT NULL, status integer DEFAULT 0 );",
			"CREATE TABLE tdoitemtbl(doitemid integer NOT NULL, doid integer NOT NULL, itemid integer NOT NULL,categoryid integer NOT NULL, itemcost integer NOT NULL ,quantity integer NOT NULL);",
			"CREATE TABLE tassigndotbl(adoid integer NOT NULL," +
					"hid integer NOT NULL,fid integer NOT NULL,chid integer NOT NULL, dbid integer NOT NULL, hmid integer NOT NULL, doid integer UNIQUE NOT NULL, adodate date NOT NULL,adocost integer NOT NULL,status integer DEFAULT 0);",
			"CREATE TABLE pfoodcategorytbl(categoryid integer NOT NULL,category text UNIQUE NOT NULL)",
			"CREATE TABLE thotelcategorytbl(hid integer NOT NULL,categoryid NOT NULL, category text NOT NULL)",
			"CREATE TABLE titemtbl(itemid integer NOT NULL,hid integer NOT NULL," +
					"itemname text NOT NULL,itemcost integer NOT NULL,rating integer,categoryid integer NOT NULL);",
			"CREATE TABLE titmovrtbl(itemid integer NOT NULL,hid integer NOT NULL,"+
			"exdate integer NOT NULL);",
			"CREATE TABLE thblocks(hblockid integer NOT NULL, hid integer NOT NULL,blockdesc text NOT NULL,tableno integer NOT NULL);",
			"CREATE TABLE thotelview(hblockid integer NOT NULL,hid integer NOT NULL,blockdesc text NOT NULL,tableno integer NOT NULL);",
			"CREATE TABLE trotbl(roid integer NOT NULL,hid integer NOT NULL, blocks text NOT NULL,blockdesc text NOT NULL,tableno integer NOT NULL,token integer NOT NULL,rocost integer NOT NULL, rodate date NOT NULL,rotime time NOT NULL, status integer DEFAULT 0 );",
			"CREATE TABLE troitemtbl(roitemid integer NOT NULL, roid integer NOT NULL, itemid integer NOT NULL,categoryid integer NOT NULL, itemcost integer NOT NULL, quantity integer NOT NULL);",
			"CREATE TABLE tassignrotbl(aroid integer NOT NULL," +
			"hid integer NOT NULL,chid integer NOT NULL, wid integer NOT NULL,hmid integer NOT NULL, roid integer UNIQUE NOT NULL, arodate date NOT NULL,arotime time NOT NULL, status integer DEFAULT 0);",
			"CREATE TABLE pcustcalltbl(callid integer NOT NULL,call text UNIQUE NOT NULL);",
			"CREATE TABLE thcustcalltbl(custcallid integer NOT NULL,hid integer NOT NULL,callid integer NOT NULL);",
			"CREATE TABLE pdeliveryverticles(verid integer UNIQUE NOT NULL,verticle text UNIQUE NOT NULL,type integer UNIQUE NOT NULL);"};
}
