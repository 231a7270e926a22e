/*
 * Connects the JalveTro client to a local SQLite hotel database kept under TalvoTia/Databases on
 * external storage. The constructor creates that directory, picks the file name, builds the
 * sqliteDB_2 handler and publishes it in the static sqliteDB_2.dbhand, which the other methods
 * use, so an instance must exist first; the query methods also read sqliteDB_2.pme, which
 * initParser sets. get_from_db runs one query string and hands the reply to the client to parse,
 * while PostDBExec replays the client's last sent string, split on '~', after a network fetch.
 */
package solvonix;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqliteDB.parseMakeExecute;
import sqliteDB.sqliteDB_2;

import jalvetro.JalveTro;

public class SolvoNix {

    String DB_NAME_PATH;
    public sqliteDB_2 dbhand;
    /**
     * Static, so each new instance replaces the client that every instance uses.
     */
    static JalveTro log;
    /**
     * One-shot flag: get_from_db copies it to the handler and clears it before returning.
     */
    public boolean skip_db_exec=false;
    String DBfile;

    public SolvoNix(Context context,JalveTro log_clt)
    {
        CreateDirectory();
        log=log_clt;
        // JalveTro.DBfile must not be null; an empty value falls back to hotel.db.
        if(JalveTro.DBfile.isEmpty())
        DBfile="hotel.db";
        else
        DBfile=JalveTro.DBfile;

        DB_NAME_PATH=Environment.getExternalStorageDirectory()+"/TalvoTia/Databases/"+DBfile;

        dbhand=new sqliteDB_2(context,DBfile,log);
        System.out.println("Object in academci-->"+dbhand);
        sqliteDB_2.dbhand=dbhand;
        if(log != null)
        {
            initCompressionTable();
        }
    }
    static void initCompressionTable() {

        JalveTro.symbols=null;
    }
    public void CreateDirectory()
    {
        File dir=new File(Environment.getExternalStorageDirectory()+"/TalvoTia/Databases");
        if(dir.exists() == false) {
            dir.mkdirs();
            System.out.println("Created Directory");
        }
        else
        {
            System.out.println("Already Directory exits");
        }

    }
    public boolean CreateHotelSchema()
    {
        sqliteDB_2.dbhand.schema=DBTables.HotelSchema;
        System.out.println("Creating Hotel Schema="+sqliteDB_2.dbhand.schema);
        return sqliteDB_2.dbhand.CreateDBAcademicSchema(DB_NAME_PATH);
    }
    public void initParser(JalveTro log)
    {
        sqliteDB_2.pme=new parseMakeExecute();

    }
    public boolean get_from_db(String tlvStr)
    {
        log.error_code=0;
        sqliteDB_2.dbhand.skip_db_exec=skip_db_exec;
        System.out.println("get_from_db--> tlvStrv="+tlvStr+" skip_db_exec="+sqliteDB_2.dbhand.skip_db_exec);
        boolean check2=sqliteDB_2.dbhand.get_from_db(tlvStr);
        System.out.println("Academic Lib recv buff-->"+sqliteDB_2.pme.Reply_Buff+" boolean check-->"+check2+" error code-->"+log.error_code);
        // With the flag set, the string still goes to the handler but the call reports false and
        // clears the flag, so skipping covers one call only.
        if( skip_db_exec )
        {
            sqliteDB_2.dbhand.skip_db_exec=skip_db_exec=false;
            return false;
        }
        if(check2 == true)
        {
            // A successful local query means the reply did not come from the network, so the flag
            // is cleared and the handler's reply replaces the receive buffer before parsing.
            log.iSNetWorkFetch=false;
            log.rcv_buff="";
            log.rcv_buff=sqliteDB_2.pme.Reply_Buff;
        try {
            log.parseRcvBuff();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(SolvoNix.class.getName()).log(Level.SEVERE, null, ex);
        }
            // After SetcountQuery, the parsed reply must hold a count under tablename plus
            // ".1_count(*)"; a count of "0" turns success into false. The flag is cleared only
            // here, so it stays set after a failed or skipped call.
            if( sqliteDB_2.count_query == true )
            {
                List result=log.GetValuesFromTbl(sqliteDB_2.pme.tablename+".1_count(*)");
                String ret_str=result.get(0).toString();
                System.out.println("table in count -->"+sqliteDB_2.pme.tablename);
                if( ret_str.equals("0"))
                    check2=false;
                sqliteDB_2.count_query=false;
            }
        }
        sqliteDB_2.dbhand.skip_db_exec=skip_db_exec=false;
        return check2;
    }
    public void SetcountQuery()
    {
        sqliteDB_2.count_query=true;
    }
    public boolean PostDBExec(String keyStr)
    {
        boolean check=true;
        System.out.println("log.sentTlvStr="+log.sentTlvStr+"Operation="+sqliteDB_2.pme.operation);
        // Taken and cleared at once, so a sent string is replayed at most once.
        String operation_str=log.sentTlvStr;
        log.sentTlvStr="";

        // A select with a key goes straight to the handler; a key plus a sent string replays each
        // segment and links it to the key's value; an empty key plus a sent string just re-runs
        // the segments. Anything else, including a null key, reports false.
        if( sqliteDB_2.dbhand.isSelectOperation() == true && log.iSNetWorkFetch == true && keyStr != null && keyStr.isEmpty() == false)
        {
            System.out.println("Select to insert operation rcv buff="+keyStr);
            check=sqliteDB_2.dbhand.PostDBExec(keyStr);
        }
        else if(log.iSNetWorkFetch == true && keyStr != null && keyStr.isEmpty() == false && operation_str.isEmpty() == false )
        {
            sqliteDB_2.keyStr=keyStr;
            String splitTlv[]=operation_str.split("~");
            System.out.println("splitTlv size="+splitTlv.length);
            for(int i=0;i<splitTlv.length;i++)
            {
                // Each segment is first passed with skip_db_exec set, then posted with it cleared,
                // and the handler's newTlv is then sent to the client under code 507.
                sqliteDB_2.dbhand.skip_db_exec=true;
                System.out.println("populating for splitted[:"+i+"]"+splitTlv[i]);
                sqliteDB_2.dbhand.get_from_db(splitTlv[i]);
                sqliteDB_2.dbhand.skip_db_exec=false;
                check= sqliteDB_2.dbhand.PostDBExec(splitTlv[i]);
                System.out.println("Sending 507 newTLV="+sqliteDB_2.newTlv);
            try {
                log.performFulloperation(507, sqliteDB_2.newTlv.length(), sqliteDB_2.newTlv);
            } catch (IOException ex) {
                Logger.getLogger(SolvoNix.class.getName()).log(Level.SEVERE, null, ex);
            }
                System.out.println("tlvstr=>"+keyStr);
                List list=log.GetValuesFromTbl(keyStr);
                // An empty lookup returns false at once, leaving later segments unprocessed.
                if(list==null || list.size()==0)
                {
                    System.out.println("value ="+keyStr+" list"+list);
                    return false;
                }
                String value=list.get(0).toString();
                // keyStr must contain a '.', and the last '_' part of the field becomes the
                // column. Example: key titemtbl.1_itemid with value 7 and segment S gives
                // titemtbl.itemid#'7'&S.
                String main_tblname[]=keyStr.split("\\."); //get main table name
                String f_name[]=main_tblname[1].split("_");
                String auto_incr_value=main_tblname[0]+"."+f_name[f_name.length-1]+"#'"+value+"'"+"&"+splitTlv[i];
                System.out.println("autoIncr="+value+" insertSeg="+auto_incr_value);
                sqliteDB_2.dbhand.get_from_db(auto_incr_value);
            }
        }
        else if(log.iSNetWorkFetch == true && keyStr != null && keyStr.isEmpty() ==true && operation_str.isEmpty() == false )
        {
            sqliteDB_2.dbhand.skip_db_exec=false;
            String splitTlv[]=operation_str.split("~");
            for(int i=0;i<splitTlv.length;i++)
            {
                sqliteDB_2.dbhand.get_from_db(splitTlv[i]);
            }
        }
        else
        {
            check=false;
        }
        sqliteDB_2.dbhand.skip_db_exec=false;
        return check;
    }
    /**
     * Demo without an Android context: compresses a four-segment query string joined by '~',
     * prints both lengths, then decompresses it and prints the result.
     */
    public static void main(String args[])
    {
        JalveTro log=new JalveTro();
        SolvoNix db=new SolvoNix(null,log);
        initCompressionTable();
        String tlvStr="pclasstbl.1_classname#?&pclasstbl.1_classid_?#='1'~pclasstbl.1_classname#?&pclasstbl.1_classid_?#='2'~"+
        "pclasstbl.1_classname#?&pclasstbl.1_classid_?#='3'~pclasstbl.1_classname#?&pclasstbl.1_classid_?#='3'";
        String comp=log.compressData(tlvStr);
        System.out.println("len= "+comp.length()+"compressed="+comp);
        System.out.println("len= "+tlvStr.length()+"tlvStr=    "+tlvStr);
        comp=log.uncompressData(comp);
        System.out.println("len= "+comp.length()+"uncomp    ="+comp);
    }
}
