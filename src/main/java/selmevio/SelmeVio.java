/*
 * Drives sign-up, OTP checks and login for several kinds of account over the shared JalveTro
 * handle, and keeps the accepted credentials on the device. Each request is a string of
 * table.column fields joined by '&'. It goes to log.performFulloperation with an operation code,
 * and success is judged from log.error_code. Values come back through log.GetValuesFromTbl under
 * the same keys, without the #? suffix. A login runs as follows: fill mobno and cnfrmpass, call
 * one handleLogin_* method, then the matching get_password_* method, which keys on the id that
 * login stored. Saved credentials go either to log.configMap or to a local SQLite table through
 * dbhand, chosen by log.fileOp, and get_login_detailsFromDB reads them back for automatic login.
 * Static lists and cur_* ids hold a country, state, district, taluk and city cascade, where each
 * level is filtered by the ids chosen above it.
 */
package selmevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import logindb.LoginDB;

import jalvetro.JalveTro;

public class SelmeVio {

    /**
     * Reported together with libname to log.addVersionInfo by the constructor;
     * SetttingModuleAndRole takes a parameter of the same name, which shadows this field inside
     * that method.
     */
    public static String version_id = "TGA-W-20thApril19";
    public static String libname = "login";
    public static List users = new ArrayList();
    public static List passwords = new ArrayList();
    /**
     * Per-instance SelmeVioUtility. This class writes to it through SetMobileNumber, SetPassword,
     * SetUserid, SetStatus and SetOTP, and reads back through the getters when mobno, cnfrmpass or
     * otp are empty. SetOTP in check_otp_generated and GetOTP in resend_otp meet here.
     */
    public SelmeVioUtility tutil = new SelmeVioUtility();
    /**
     * msg and cnt are joined as msg&cnt and sent by send_sms.
     */
    public String msg = "";
    public String cnt = "";
    public String leader_id = "";
    public String leader_name = "";
    public String candidate_id = "";
    public String elebatch_id = "";
    public String batch_name = "";
    public String candidate_name = "";
    public String subleader_id = "";
    public String subleader_name = "";
    /**
     * Filled by both SugarFactory logins and used as the key by both SugarFactory password
     * lookups, so those lookups depend on a successful login first.
     */
    public String sid = "";
    public String name = "";
    /**
     * user_id is written only by the SugarFactory logins; userid, the next field, is written by
     * reg_get_usrid, check_number_already_registered_or_approved and handleLogin_select_user_id,
     * and is the key for get_password, check_otp_generated, set_otpfun and both profile requests.
     */
    public String user_id = "";
    public String userid = "";
    public String candidate_userid = "";
    public String candidate_type = "";
    public String survey_pvg = "";
    public String campaign_pvg = "";
    public String polling_pvg = "";
    public String status = "";
    public String phint = "";
    public String contactno = "";
    public String ele_batchid = "";
    public String ele_batchname = "";
    public String admin_name = "";
    public String admin_status = "";
    public String verticle = "";
    public String admin_batchid = "";
    public String admin_batchname = "";
    public String res_id = "";
    public String admin_id = "";
    public String type = "";
    public String batch_id = "";
    public String res_batchname = "";
    public String monitor_id = "";
    public String truser_id = "";
    public String user_name = "";
    public String contact_no = "";
    public String status_tr = "";
    /**
     * Login id sent by every login, OTP and registration request, and saved locally; it stays null
     * until setmobno, a caller, a read of the saved login or a tutil fallback sets it.
     */
    public String mobno = null;
    /**
     * Code entered by the user; confirm_otp takes tutil.GetOTP() instead when this is null or
     * empty.
     */
    public String otp = null;
    /**
     * Password sent with logins and registration and stored by save_login_details next to mobno.
     */
    public String cnfrmpass = null;
    /**
     * Last OTP fetched by check_otp_generated or taken from tutil; resend_otp sends this value.
     */
    public String checkOtp = null;
    /**
     * Shared result slot for every get_password_* method; each overwrites it on success and leaves
     * it untouched on failure.
     */
    public String rcv_passwd = null;
    public String scuser_id = "";
    public String status_sc = "";
    public static boolean no_restart = false;
    public static boolean isLogin = false;
    /**
     * Static, so the handle passed to the most recent constructor is the one every SelmeVio
     * instance uses for requests, error codes and returned values.
     */
    public static JalveTro log;
    /**
     * Lookup results filled in name/id pairs by the get_all_* methods; being static, they persist
     * across instances, and each stays null until its method first succeeds.
     */
    public static List all_countries = null;
    public static List all_country_ids = null;
    public static List all_states = null;
    public static List all_state_ids = null;
    public static List all_districsts = null;
    public static List all_districst_ids = null;
    public static List all_taluks = null;
    public static List all_taluk_ids = null;
    public static List all_cities = null;
    public static List all_city_ids = null;
    public static List all_city_pin_codes =null;
    /**
     * Shared by get_all_institution_types and get_all_hotel_types, so these two lists hold
     * whatever the later of the two calls fetched.
     */
    public static List all_types=null;
    public static List all_type_desc=null;
    /**
     * Current location choices. Each lookup below needs every level above it non-empty; for
     * example, get_all_talukas needs the country, state and district ids.
     * check_user_profile_details fills these ids from the server, and update_user_profile_details
     * sends them back.
     */
    public static String cur_country_id = "", cur_state_id = "",
            cur_district_id = "", cur_city_id = "", cur_taluk_id = "";
    public static String cur_country = "",cur_state="",cur_district="",cur_city="";
    /**
     * Profile values read by check_user_profile_details and sent by update_user_profile_details;
     * they are static, so they survive across instances.
     */
    public static String username = "", dob="", street="", area="", 
            landmark="",statusquote="",svr_passwd="";
    
    /**
     * Null until InitDbHandler runs. The database branches of save_login_details and
     * get_login_detailsFromDB, the clear and update methods, and the failure branch of every login
     * all call into it.
     */
    public LoginDB dbhand;

    /**
     * Needs to run with a Context before any method that touches dbhand; a second call replaces
     * the handler.
     */
    public void InitDbHandler(Context cntxt) {
        dbhand = new LoginDB(cntxt);
    }

    // Doubles single quotes so that a value stays inside its '...' literal in a request
    private static String sqlText(Object value) {
        // Example: O'Neil becomes O''Neil, so the value stays inside its quotes; String.valueOf
        // turns a null value into the text null instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
    //<editor-fold desc="update local login databse mobileno and password">

    public boolean save_login_details() {
        // Writes mobno and cnfrmpass to whichever store log.fileOp selects, and returns true in
        // every case, even when the database branch skips the write.
        System.out.println("this.log.configFileName=" + log.configFileName + " "
                + "this.log.fileOp=" + log.fileOp);
        // In config mode the pair is stored in log.configMap under keys U and P and persisted by
        // save_config; get_login_detailsFromDB reads the same two keys back.
        if (log.fileOp) {
            log.configMap.put("U", mobno);
            log.configMap.put("P", cnfrmpass);
            log.save_config();
        } else {
            // get_login_detailsFromDB sets emptyDB to 1 once it has read a saved row, so this
            // insert runs only when no row was found, which keeps that path to a single stored
            // login.
            if (dbhand.emptyDB == 0) {
                dbhand.isDBFileExits();

                ContentValues cv2 = new ContentValues();
                cv2.put("mobileno", mobno);
                cv2.put("password", cnfrmpass);

                // Adds one row with mobileno and password columns, and the database is shut down
                // right after the insert.
                dbhand.InsertQuery(cv2, "LoginDetails");
                System.out.println("saved data successfully..");
                System.out.println("Num--->" + mobno);
                dbhand.ShutDownDB();
            }
        }
        return true;
    }

    public void clear_lacal_login_db() {
        // Removes every saved login row; the two update methods below also have no WHERE clause
        // and change all rows.
        String sql = "delete from LoginDetails";
        dbhand.SendQuery(sql);
    }

    public void update_login_id_into_lacal_db() {
        // mobno passes through sqlText, so for example ab'c is sent as 'ab''c' and the quote
        // cannot close the literal early.
        String sql = "update LoginDetails set mobileno='" + sqlText(mobno) + "'";
        dbhand.SendQuery(sql);
    }

    public void update_password_into_lacal_db() {
        // Same pattern for the password, applied to every row of LoginDetails.
        String sql = "update LoginDetails set password='" + sqlText(cnfrmpass) + "'";
        dbhand.SendQuery(sql);
    }
    //</editor-fold>

//<editor-fold desc="get local database">
    public boolean get_login_detailsFromDB() {
        File file;
        Cursor cursor2 = null;
        // The database file is looked for under external storage at TalvoTia/Databases/Login.db;
        // this path is used only to test that the file exists in database mode, while the query
        // itself goes through dbhand.GetLoginConnection().
        String path = Environment.getExternalStorageDirectory()
                + "/TalvoTia/Databases/Login.db";
        System.out.println(
                "<<>>this.log.fileOp==>" + log.fileOp + " path=" + path);
        // Config mode: both stored values must be non-null and non-empty, otherwise the method
        // returns false and leaves mobno and cnfrmpass as they were.
        if (log.fileOp) {
            String U = log.configMap.get("U");
            String P = log.configMap.get("P");
            if (U != null && P != null && !P.isEmpty() && !U.isEmpty()) {
                this.mobno = U;
                this.cnfrmpass = P;
                System.out.println("this.mobno=" + mobno);
                // Copies also go to tutil and to log, so later tutil fallbacks and log-side state
                // see the same credentials.
                tutil.SetMobileNumber(mobno);
                tutil.SetPassword(cnfrmpass);
                this.log.MobileNumber = this.mobno;
                this.log.Password = this.cnfrmpass;
                return true;
            }
            return false;
        }
        file = new File(path);
        // In database mode, a missing file means nothing was ever saved, so automatic login is
        // refused.
        if (!file.exists()) {
            return false;
        }
        try {
            // A SQLiteException, such as a missing table, creates LoginDetails with mobileno and
            // password columns and reports false, so a later save has a table to insert into.
            cursor2 = dbhand.GetLoginConnection().rawQuery("select * from LoginDetails", null);
        } catch (SQLiteException ex) {
            dbhand.SendQuery("CREATE TABLE LoginDetails(mobileno text,password text)");
            return false;
        }
        // Only the first row is read; its values replace mobno and cnfrmpass, and the same copies
        // to tutil and log as in config mode follow.
        if (cursor2.moveToNext()) {
            this.mobno = cursor2.getString(cursor2.getColumnIndex("mobileno"));
            this.cnfrmpass = cursor2.getString(cursor2.getColumnIndex("password"));
            System.out.println("Mobile No----->" + mobno);
            tutil.SetMobileNumber(mobno);
            tutil.SetPassword(cnfrmpass);
            this.log.MobileNumber = this.mobno;
            this.log.Password = this.cnfrmpass;
            cursor2.close();
            // Marks the table as holding a row, so save_login_details will not insert a second
            // one.
            dbhand.emptyDB = 1;
            dbhand.ShutDownDB();
            return true;
        }
        // Empty table: the cursor is closed, the database shut down and false returned.
        cursor2.close();
        dbhand.ShutDownDB();
        return false;
    }

    //</editor-fold>
    public boolean isAutoLogin() {
        // True only when saved credentials were found and loaded into mobno and cnfrmpass, so a
        // handleLogin_* method can then run without asking the user.
        return get_login_detailsFromDB();
    }

    public void setmobno(String Mobno) {
        mobno = Mobno;
    }

    /**
     * Stores the handle in the static log, connects at once and registers libname with version_id.
     * Only connect_status 1 counts as connected; any other value just prints a failure message,
     * and construction carries on.
     */
    public SelmeVio(JalveTro log) {
        this.log = log;
        this.log.connect();
        if (this.log.connect_status == 1) {
            System.out.println("Connected !!");
        } else {
            System.out.println("Connection Failed!!");
        }
        this.log.addVersionInfo(libname, version_id);
    }

    /**
     * Only stores the state in log.ContextRestoreTLV; RestoreContextState stores it too and then
     * runs the restore with code 15, returning its result.
     */
    public boolean setRestoreContextState(String state) {
        this.log.ContextRestoreTLV = state;
        return true;
    }

    public boolean RestoreContextState(String state) {
        this.log.ContextRestoreTLV = state;
        return this.log.RestoreContext(15);
    }

    /**
     * Copies module, role and version into log and returns log.setModule(25); because the
     * parameter shadows the static version_id, the caller's value is sent, not the library
     * version.
     */
    public boolean SetttingModuleAndRole(String module_id, String role_id, String version_id) {
        log.Module_ID = module_id;
        log.Role_id = role_id;
        log.version = version_id;

        return this.log.setModule(25);
    }

    public boolean send_sms() throws IOException {
        // The payload is msg&cnt; for example, msg hello and cnt 3 give hello&3, and its length is
        // passed alongside.
        String tlv = msg + "&" + cnt;
        System.out.println("tlv--->" + tlv);
        // skip_comp is raised only around this request and cleared right after, so other requests
        // run with it false.
        log.skip_comp = true;
        log.performFulloperation(5, tlv.length(), tlv);
        log.skip_comp = false;
        boolean status = false;
        // Success is judged only by log.error_code; the return value of performFulloperation is
        // ignored here.
        if (log.error_code == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }
    //**************************************RESEND OTP*****************************

    public boolean resend_otp() throws IOException {
        // Sends the OTP currently in tutil, such as one stored by check_otp_generated or
        // SetUtilityOpt, as otp&mobno with the same code 5 and the same skip_comp handling as
        // send_sms.
        checkOtp = tutil.GetOTP();
        String tlv = checkOtp + "&" + mobno;
        System.out.println("tlv--->" + tlv);
        log.skip_comp = true;
        log.performFulloperation(5, tlv.length(), tlv);
        log.skip_comp = false;
        boolean status = false;
        if (log.error_code == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    //**************************************GET INSTITUTION ID*********************
    public List get_all_institution_Ids() {
        // No request is sent here; the list is whatever log holds under that key, so a request
        // that returned institution rows has to come first.
        return this.log.GetValuesFromTbl("pinsttbl.1_instid");
    }

    //**************************************GET INSTITUTION NAME*******************
    public List get_all_institution_names() {
        return this.log.GetValuesFromTbl("pinsttbl.2_instname");
    }

//**************************************REGISTER REQUEST***********************
    public boolean reg_get_usrid() throws IOException {
        boolean status = false;
        // Asks for usrid where the mobile number, the password and status 0 all match. The #?
        // field is the one read back, while the _?# and _?$# fields carry the values to match. On
        // success the first returned id becomes userid and is copied into tutil.
        String data = "tusertbl.1_usrid#?&tusertbl.1_mobno_?#='" + sqlText(mobno) + "'&"
                + "tusertbl.2_password_?$#='" + sqlText(cnfrmpass) + "'&tusertbl.3_status_?$#='0'";
        log.performFulloperation(8, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            System.out.println("Recv buff in login--->" + log.rcv_buff);
            userid = this.log.GetValuesFromTbl("tusertbl.1_usrid").get(0).toString();
            tutil.SetUserid(userid);
        } else {
            status = false;
        }
        return status;
    }

    public void reg_insert_teacher(String userid, String inst_id) throws IOException {
        // Inserts a teacher row with level 1 and status 0 through code 30; nothing is returned, so
        // the caller reads getErrorCode() afterwards.
        String data = "tteachertbl.usrid#'" + userid + "'&tteachertbl.instid#'" + inst_id + "'&tteachertbl.level#'1'&tteachertbl.status#'0'";
        log.performFulloperation(30, data.length(), data);
    }

//**************************************CONFIRM OTP******************************
    public boolean confirm_otp() throws IOException {
        // A missing mobile number or OTP is taken from tutil, so the code can be placed there
        // through SetUtilityOpt before calling.
        if (this.mobno == null || this.mobno.isEmpty()) {
            this.mobno = tutil.GetMobileNumber();
        }
        if (this.otp == null || this.otp.isEmpty()) {
            this.otp = tutil.GetOTP();
        }

        System.out.println("Enterred otp-->" + this.otp);
        boolean status = false;
        // Matches the OTP and mobile number and asks for usrid back; the space after the last
        // quote is part of what is sent.
        String data = "otptabel.1_usrid#?&otptabel.1_otp_?#='" + sqlText(otp) + "'&otptabel.2_mobno_?$#='" + sqlText(mobno) + "' ";
        System.out.println("performing tlv 6...");
        log.performFulloperation(6, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            // A confirmed OTP also persists mobno and cnfrmpass locally, with whatever cnfrmpass
            // holds at this point.
            save_login_details();
        } else {
            status = false;
        }
        return status;
    }

    //*****************************************CHECK MOBILE NUMBER ALREADY REGISTERED OR NOT*********************
    public boolean check_number_already_registered_or_approved() throws IOException {
        if (this.mobno == null || this.mobno.isEmpty()) {
            this.mobno = tutil.GetMobileNumber();
        }
        boolean status = false;
        // Looks up usrid and status by mobile number alone with code 3. On success both are stored
        // here and in tutil, which gives get_password and check_otp_generated the userid they
        // need.
        String data = "tusertbl.1_usrid#?&tusertbl.2_status#?&tusertbl.1_mobno_?#='" + sqlText(this.mobno) + "'";
        log.performFulloperation(3, data.length(), data);
        System.out.println("error_code=" + log.error_code);
        if (log.error_code == 0) {
            status = true;
            userid = this.log.GetValuesFromTbl("tusertbl.1_usrid").get(0).toString();
            this.status = this.log.GetValuesFromTbl("tusertbl.2_status").get(0).toString();
            tutil.SetUserid(userid);
            tutil.SetStatus(this.status);
        } else {
            status = false;
        }
        return status;
    }

//**************************************GET PASSWORD**************************
    public boolean get_password() throws IOException {
        String data;
        boolean status = false;
        // Requires userid from an earlier lookup or login; skip_parsing is set false before the
        // request, as in every get_password_* method.
        data = "tusertbl.1_password#?&tusertbl.1_usrid_?#='" + userid + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tusertbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }

    //**************************************CHECK OTP******************************
    public boolean check_otp_generated() throws IOException {
        String data;
        boolean status = false;
        // Fetches the OTP stored for userid and mobno with code 4 and keeps it in both checkOtp
        // and tutil, where resend_otp picks it up.
        data = "otptabel.1_otp#?&otptabel.1_usrid_?#='" + userid + "'&otptabel.2_mobno_?$#='" + sqlText(mobno) + "' ";
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            checkOtp = this.log.GetValuesFromTbl("otptabel.1_otp").get(0).toString();
            tutil.SetOTP(checkOtp);
        } else {
            status = false;
        }
        return status;
    }

    //**************************************LOGIN REQUEST***************************
    public boolean handleLogin_select_user_id() {
        // A stored error_code of 101, which the login methods set after an IOException, makes
        // every handleLogin_* method return false at once without sending anything, until
        // log.error_code is changed.
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }
        // Empty credentials fall back to tutil, for example after isAutoLogin has loaded them.
        if (this.mobno == null || this.mobno.isEmpty()) {
            this.mobno = tutil.GetMobileNumber();
        }
        if (this.cnfrmpass == null || this.cnfrmpass.isEmpty()) {
            this.cnfrmpass = tutil.GetPassword();
        }
        // Asks for usrid and status where the login id equals mobno and the password equals
        // cnfrmpass, both quote-escaped, using code 10 like every login here.
        tlv = "tusertbl.1_usrid#?&tusertbl.2_status#?&tusertbl.1_mobno_?#='" + sqlText(this.mobno) + "'&tusertbl.2_password_?$#='" + sqlText(this.cnfrmpass) + "'";
        boolean success;
        try {
            // The exception is logged and recorded as 101, which blocks later login attempts as
            // described above.
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        boolean result;
        // Both conditions are required: error_code 0 with a false return falls into the last
        // branch, which clears the local login while error_code stays 0.
        if (this.log.error_code == 0 && success) {
            // Only the first value of each column is used; a reply without rows makes get(0) throw
            // IndexOutOfBoundsException out of the method.
            this.userid = this.log.GetValuesFromTbl("tusertbl.1_usrid").get(0).toString();
            this.log.userid = this.userid;
            this.status = this.log.GetValuesFromTbl("tusertbl.2_status").get(0).toString();

            // Credentials are saved only after the server has accepted them, so isAutoLogin can
            // reuse them next time.
            save_login_details();
            tutil.SetUserid(this.userid);
            tutil.SetStatus(this.status);
            // Status has to parse as an integer, and only 1 runs collect_startup_info; a
            // non-numeric value throws NumberFormatException after the credentials are already
            // saved.
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            // Forced back to 0 after collect_startup_info has run, so getErrorCode reports the
            // login result and not anything set during startup collection.
            this.log.error_code = 0;
            result = true;
        } else if (this.log.error_code == 101) {
            result = false;
        } else {
            // Any other failure removes the local login database, so automatic login stops
            // offering the rejected credentials. The code is saved before DeleteLoginDB and
            // written back after it, so callers still read the server's value.
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            result = false;
        }
        return result;
    }

    //<editor-fold desc=" LOGIN REQUEST FOR LEADER_ID LOCATION"> 
    public boolean handleLogin_select_user_id_leader() {
        // Same flow as handleLogin_select_user_id, but against the leader table. There is no tutil
        // fallback, so mobno and cnfrmpass must already be set, and no results are copied into
        // tutil.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        // Ten columns are requested, and each is read back below under its key without the #?
        // suffix; for example, tleadertbl.8_srvpvg#? is read as tleadertbl.8_srvpvg.
        tlv = "tleadertbl.1_leaderid#?&tleadertbl.2_leadername#?&tleadertbl.3_status#?&tleadertbl.4_candid#?"
                + "&tleadertbl.5_candidatename#?&tleadertbl.6_elebatchid#?&tleadertbl.7_batchname#?"
                + "&tleadertbl.8_srvpvg#?&tleadertbl.9_camppvg#?&tleadertbl.9a_pollpvg#?&tleadertbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&tleadertbl.2_password_?$#='" + sqlText(cnfrmpass) + "'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            // leader_id also becomes log.userid and is the key that get_password_leader sends
            // later.
            this.leader_id = this.log.GetValuesFromTbl("tleadertbl.1_leaderid").get(0).toString();
            this.log.userid = this.leader_id;
            this.leader_name=this.log.GetValuesFromTbl("tleadertbl.2_leadername").get(0).toString();
            this.status = this.log.GetValuesFromTbl("tleadertbl.3_status").get(0).toString();
            this.candidate_id = this.log.GetValuesFromTbl("tleadertbl.4_candid").get(0).toString();
            this.candidate_name = this.log.GetValuesFromTbl("tleadertbl.5_candidatename").get(0).toString();
            this.elebatch_id = this.log.GetValuesFromTbl("tleadertbl.6_elebatchid").get(0).toString();
            this.batch_name = this.log.GetValuesFromTbl("tleadertbl.7_batchname").get(0).toString();
            this.survey_pvg = this.log.GetValuesFromTbl("tleadertbl.8_srvpvg").get(0).toString();
            this.campaign_pvg = this.log.GetValuesFromTbl("tleadertbl.9_camppvg").get(0).toString();
            this.polling_pvg = this.log.GetValuesFromTbl("tleadertbl.9a_pollpvg").get(0).toString();
            
            save_login_details();
            // Same rule as the generic login: only status 1 runs collect_startup_info.
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }

    //**************************************GET PASSWORD FOR LEADER LOCATION**********************************
    public boolean get_password_leader() throws IOException {
        String data;
        boolean status = false;
        // Depends on leader_id from a successful leader login; before one, the field is an empty
        // string and that is what gets matched.
        data = "tleadertbl.1_password#?&tleadertbl.1_leaderid_?#='" + this.leader_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tleadertbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }
    
    //</editor-fold>
    //<editor-fold desc="LOGIN REQUEST FOR SugarFactory app">
public boolean handleLogin_select_user_id_SugarFactory_app() {
        // Data-collector login with the same flow, storing did, sid, name and status; the contact
        // column is requested but not kept.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "datacollectortbl.1_did#?&datacollectortbl.2_name#?&datacollectortbl.3_sid#?&datacollectortbl.4_contact#?&"
                + "datacollectortbl.5_status#?&datacollectortbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&datacollectortbl.2_password_?$#='" + sqlText(cnfrmpass) + "'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            // did goes to user_id and log.userid, and sid is kept because
            // get_password_SugarFactory_app keys on it.
            this.user_id = this.log.GetValuesFromTbl("datacollectortbl.1_did").get(0).toString();
            this.log.userid = this.user_id;
            this.sid=this.log.GetValuesFromTbl("datacollectortbl.3_sid").get(0).toString();
            this.name=this.log.GetValuesFromTbl("datacollectortbl.2_name").get(0).toString();
            this.status = this.log.GetValuesFromTbl("datacollectortbl.5_status").get(0).toString();
            
            save_login_details();
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }

    //**************************************GET PASSWORD FOR SUGARFACTORY APP**********************************
    public boolean get_password_SugarFactory_app() throws IOException {
        String data;
        boolean status = false;
        // Matches on sid alone, so it relies on an earlier SugarFactory login.
        data = "datacollectortbl.1_password#?&datacollectortbl.1_sid_?#='" + this.sid + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("datacollectortbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }//</editor-fold>
    
    //<editor-fold desc="LOGIN REQUEST FOR SugarFactory mgmt app">
    
    public boolean handleLogin_select_user_id_SugarFactory_mgmt_app() {
        // Same data-collector login with an extra level filter of 2, so only rows at that level
        // pass; it stores the same values as the plain SugarFactory login.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "datacollectortbl.1_did#?&datacollectortbl.2_name#?&datacollectortbl.3_sid#?&datacollectortbl.4_contact#?&"
                + "datacollectortbl.5_status#?&datacollectortbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&datacollectortbl.2_password_?$#='" + sqlText(cnfrmpass) + "'"
                + "&datacollectortbl.3_level_?$#='2'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            this.user_id = this.log.GetValuesFromTbl("datacollectortbl.1_did").get(0).toString();
            this.log.userid = this.user_id;
            this.sid=this.log.GetValuesFromTbl("datacollectortbl.3_sid").get(0).toString();
            this.name=this.log.GetValuesFromTbl("datacollectortbl.2_name").get(0).toString();
            this.status = this.log.GetValuesFromTbl("datacollectortbl.5_status").get(0).toString();
            
            save_login_details();
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }

    //**************************************GET PASSWORD FOR SUGARFACTORY MGMT APP**********************************
    public boolean get_password_SugarFactory_mgmt_app() throws IOException {
        String data;
        boolean status = false;
        // Unlike the plain SugarFactory lookup, this matches both sid and did (held in user_id),
        // narrowing the match to the logged-in collector.
        data = "datacollectortbl.1_password#?&datacollectortbl.1_sid_?#='" + this.sid + "'&datacollectortbl.2_did_?$#='"+this.user_id+"'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("datacollectortbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }//</editor-fold>
    
    //<editor-fold desc="LOGIN REQUEST FOR SMART CITY APP">
    
    public boolean handleLogin_select_user_id_smartcity() {
        // Smart-city login with an extra prv filter of 0; results go to scuser_id, user_name,
        // contact_no and status_sc rather than the shared status field.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "tscusertbl.1_scusrid#?&tscusertbl.2_name#?&tscusertbl.3_contactno#?&tscusertbl.4_status#?&"
                + "tscusertbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&tscusertbl.2_password_?$#='" + sqlText(cnfrmpass) + "'"
                + "&tscusertbl.3_prv_?$#='0'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            this.scuser_id = this.log.GetValuesFromTbl("tscusertbl.1_scusrid").get(0).toString();
            this.log.userid = this.scuser_id;
            this.user_name=this.log.GetValuesFromTbl("tscusertbl.2_name").get(0).toString();
            this.contact_no=this.log.GetValuesFromTbl("tscusertbl.3_contactno").get(0).toString();
            this.status_sc = this.log.GetValuesFromTbl("tscusertbl.4_status").get(0).toString();
            
            save_login_details();
            // Here startup collection depends on status_sc, not on status.
            if (Integer.parseInt(this.status_sc) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }

    //**************************************GET PASSWORD FOR SMART CITY APP***************************
    public boolean get_password_smartcity() throws IOException {
        String data;
        boolean status = false;
        // Keyed on scuser_id from handleLogin_select_user_id_smartcity.
        data = "tscusertbl.1_password#?&tscusertbl.1_scusrid_?#='" + this.scuser_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tscusertbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }//</editor-fold>
    
    //<editor-fold desc="LOGICN REQUEST FROM RESOURCE APP">
    public boolean handleLogin_select_user_id_resource() {
        // Resource login reading seven columns. admin_id, type, status, batch_id, batch_name and
        // verticle are also written by the monitor login, so whichever of the two ran last owns
        // those fields.
        boolean status = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }
        tlv = "trestbl.1_resid#?&trestbl.2_adminid#?&trestbl.3_type#?&trestbl.4_status#?&trestbl.5_batchid#?&"
                + "trestbl.6_batchname#?&trestbl.7_verticle#?&trestbl.1_loginid_?#='" + sqlText(this.mobno) + "'"
                + "&trestbl.2_password_?$#='" + sqlText(this.cnfrmpass) + "'";
        boolean success;
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success) {
            status = true;
            this.res_id = this.log.GetValuesFromTbl("trestbl.1_resid").get(0).toString();
            this.log.userid = this.res_id;
            this.admin_id = this.log.GetValuesFromTbl("trestbl.2_adminid").get(0).toString();
            this.type = this.log.GetValuesFromTbl("trestbl.3_type").get(0).toString();
            this.status = this.log.GetValuesFromTbl("trestbl.4_status").get(0).toString();
            this.batch_id = this.log.GetValuesFromTbl("trestbl.5_batchid").get(0).toString();
            this.batch_name = this.log.GetValuesFromTbl("trestbl.6_batchname").get(0).toString();
            this.verticle = this.log.GetValuesFromTbl("trestbl.7_verticle").get(0).toString();
            save_login_details();
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;

        } else if (this.log.error_code == 101) {
            status = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            status = false;
        }
        return status;
    }

    //**************************************GET PASSWORD FOR RESOURCE**********************************
    public boolean get_password_resource() throws IOException {
        String data;
        boolean status = false;
        // Keyed on res_id from the resource login.
        data = "trestbl.1_password#?&trestbl.1_resid_?#='" + this.res_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("trestbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }//</editor-fold>
    
    //<editor-fold desc="LOGIN REQUEST FOR MONITOR APP">
    public boolean handleLogin_select_user_id_monitor() {
        // Same shape as the resource login but against the monitor table, with the id kept in
        // monitor_id.
        boolean status = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }
        tlv = "tmonitortbl.1_monitorid#?&tmonitortbl.2_adminid#?&tmonitortbl.3_type#?&tmonitortbl.4_status#?&tmonitortbl.5_batchid#?&"
                + "tmonitortbl.6_batchname#?&tmonitortbl.7_verticle#?&tmonitortbl.1_loginid_?#='" + sqlText(this.mobno) + "'"
                + "&tmonitortbl.2_password_?$#='" + sqlText(this.cnfrmpass) + "'";
        boolean success;
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success) {
            status = true;
            this.monitor_id = this.log.GetValuesFromTbl("tmonitortbl.1_monitorid").get(0).toString();
            this.log.userid = this.monitor_id;
            this.admin_id = this.log.GetValuesFromTbl("tmonitortbl.2_adminid").get(0).toString();
            this.type = this.log.GetValuesFromTbl("tmonitortbl.3_type").get(0).toString();
            this.status = this.log.GetValuesFromTbl("tmonitortbl.4_status").get(0).toString();
            this.batch_id = this.log.GetValuesFromTbl("tmonitortbl.5_batchid").get(0).toString();
            this.batch_name = this.log.GetValuesFromTbl("tmonitortbl.6_batchname").get(0).toString();
            this.verticle = this.log.GetValuesFromTbl("tmonitortbl.7_verticle").get(0).toString();
            save_login_details();
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;

        } else if (this.log.error_code == 101) {
            status = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            status = false;
        }
        return status;
    }

    //**************************************GET PASSWORD FOR MONITOR**********************************
    public boolean get_password_monitor() throws IOException {
        String data;
        boolean status = false;
        // Keyed on monitor_id from the monitor login.
        data = "tmonitortbl.1_password#?&tmonitortbl.1_monitorid_?#='" + this.monitor_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tmonitortbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }
    
    //</editor-fold>
        //<editor-fold desc="INSERT INTO TABLE">
    
    public boolean reg_insert_user_details() throws IOException {
        // Registers a new user with status 0 through code 7, taking missing credentials from tutil
        // first.
        if (this.mobno == null || this.mobno.isEmpty()) {
            this.mobno = tutil.GetMobileNumber();
        }
        if (this.cnfrmpass == null || this.cnfrmpass.isEmpty()) {
            this.cnfrmpass = tutil.GetPassword();
        }
        System.out.println("mbl=" + this.mobno);
        // contactno starts as an empty string, and an empty value is sent as NA; a null contactno
        // would throw NullPointerException at this check.
        if (this.contactno.isEmpty()) {
            this.contactno = "NA";
        }
        boolean status = false;
        // These fields carry values to store, written as table.column#'value', rather than #?
        // columns to read back.
        String data = "tusertbl.mobno#'" + sqlText(this.mobno) + "'&tusertbl.password#'" + sqlText(this.cnfrmpass) + "'"
                + "&tusertbl.phint#'" + sqlText(this.phint) + "'&tusertbl.status#'0'&tusertbl.contactno#'" + sqlText(this.contactno) + "'";
        log.performFulloperation(7, data.length(), data);
        // True only on error_code 0; nothing is read back, so the new usrid has to be fetched
        // separately, for example with reg_get_usrid or
        // check_number_already_registered_or_approved.
        if (log.error_code == 0) {
            status = true;
        }
        return status;
    }
    //</editor-fold>

    public void SetUtilityOpt(String data) {
        // Puts a code into tutil; confirm_otp falls back to it when otp is empty, and resend_otp
        // sends it.
        tutil.SetOTP(data);
    }

    //**************************************SET OTP******************************
    public boolean set_otpfun() throws IOException {
        String data;
        boolean status = false;
        // Sends userid and mobno with code 9 and returns true on error_code 0; userid has to be
        // known beforehand.
        data = "otptabel.usrid#'" + userid + "'&otptabel.mobno#'" + sqlText(mobno) + "'";
        log.performFulloperation(9, data.length(), data);
        if (log.error_code == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    //*****************************************CONFIRM OTP*****************************
    public void handleLogin_confirm_otp(String data) throws IOException {
        // The parameter is replaced by the request built from it; nothing is returned, so the
        // caller reads getErrorCode() afterwards.
        data = "otptabel.1_usrid#?&otptabel.1_otp_?#='" + sqlText(data) + "'&otptabel.2_mobno_?$#='" + sqlText(mobno) + "'";
        log.performFulloperation(43, data.length(), data);
    }

//*********************************GET ALL CITIES*****************************
    
    public boolean get_all_cities() {
        // Cities need all four parent ids, and an empty one returns false without sending;
        // cur_city_id plays no part here.
        boolean result = false;
        if (cur_country_id.isEmpty() || cur_state_id.isEmpty() || 
                cur_district_id.isEmpty() || cur_taluk_id.isEmpty()) {
            return result;
        }
        // Each location request ends with an __o__ token naming its name column, and both the name
        // list and the id list are taken from this single reply.
        String tlv = "pcitytbl.1_cityid#?&pcitytbl.2_cityname#?&pcitytbl.1_countryid_?#='" + cur_country_id + "'"
                + "&pcitytbl.2_stateid_?$#='" + cur_state_id + "'&pcitytbl.3_distid_?$#='" + cur_district_id + "'&"
                + "pcitytbl.4_talukid_?$#='" + cur_taluk_id + "'&__o__cityname";
        try {
            // An IOException is logged and not rethrown; the result is still decided by error_code
            // after it.
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_cities = this.log.GetValuesFromTbl("pcitytbl.2_cityname");
            all_city_ids = this.log.GetValuesFromTbl("pcitytbl.1_cityid");
        }
        return result;
    }
    
    /**
     * Districts need both the country and state ids; an empty one returns false without sending.
     */
    public boolean get_all_districsts() {
        boolean result = false;
        if (cur_country_id.isEmpty() || cur_state_id.isEmpty() ) {
            return result;
        }
        String tlv = "pdisttbl.1_distid#?&pdisttbl.2_distname#?&pdisttbl.1_countryid_?#='" + cur_country_id + "'"
                + "&pdisttbl.2_stateid_?$#='" + cur_state_id + "'&__o__distname";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_districst_ids = this.log.GetValuesFromTbl("pdisttbl.1_distid");
            all_districsts = this.log.GetValuesFromTbl("pdisttbl.2_distname");
        }
        return result;
    }
    
    /**
     * Taluks need the country, state and district ids.
     */
    public boolean get_all_talukas() {
        boolean result = false;
        if (cur_country_id.isEmpty() || cur_state_id.isEmpty() || 
                cur_district_id.isEmpty() ) {
            return result;
        }
        String tlv = "ptaluktbl.1_talukid#?&ptaluktbl.2_talukname#?&ptaluktbl.1_countryid_?#='" + cur_country_id + "'"
                + "&ptaluktbl.2_stateid_?$#='" + cur_state_id + "'&ptaluktbl.3_distid_?$#='" + cur_district_id + "'&__o__talukname";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_taluk_ids = this.log.GetValuesFromTbl("ptaluktbl.1_talukid");
            all_taluks = this.log.GetValuesFromTbl("ptaluktbl.2_talukname");
        }
        return result;
    }
    
    /**
     * States need only the country id, which makes this the second step of the cascade after
     * get_all_countries.
     */
    public boolean get_all_states() {
        boolean result = false;
        if (cur_country_id.isEmpty()) {
            return result;
        }
        String tlv = "pstatetbl.1_stateid#?&pstatetbl.2_statename#?&pstatetbl.1_countryid_?#='" + cur_country_id + "'&__o__statename";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_state_ids = this.log.GetValuesFromTbl("pstatetbl.1_stateid");
            all_states = this.log.GetValuesFromTbl("pstatetbl.2_statename");
        }
        return result;
    }
    /**
     * First step of the cascade: it has no filter, so it can run before any cur_* id is set, and a
     * caller then picks an id from all_country_ids into cur_country_id.
     */
    public boolean get_all_countries() {
        boolean result = false;
        String tlv = "pcountrytbl.1_countryid#?&pcountrytbl.2_countryname#?&__o__countryname";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_countries = this.log.GetValuesFromTbl("pcountrytbl.2_countryname");
            all_country_ids = this.log.GetValuesFromTbl("pcountrytbl.1_countryid");
            System.out.println("all_countries=" + all_countries + " all_country_ids=" + all_country_ids);
        }
        return result;
    }

    /**
     * Fills all_type_desc and all_types from the institution type table without filters;
     * get_all_hotel_types writes the same two lists.
     */
    public boolean get_all_institution_types() {
        boolean result = false;
        String tlv = "pinsttypetbl.1_description#?&pinsttypetbl.2_type#?";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_type_desc = this.log.GetValuesFromTbl("pinsttypetbl.1_description");
            all_types = this.log.GetValuesFromTbl("pinsttypetbl.2_type");
        }
        return result;
    }

    /**
     * Same as the institution types, but reads the hotel type table and replaces those two lists.
     */
    public boolean get_all_hotel_types() {
        boolean result = false;
        String tlv = "photeltypetbl.1_description#?&photeltypetbl.2_type#?";
        try {
            log.performFulloperation(8, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            all_type_desc = this.log.GetValuesFromTbl("photeltypetbl.1_description");
            all_types = this.log.GetValuesFromTbl("photeltypetbl.2_type");
        }
        return result;
    }

    /**
     * Reads the profile of userid with code 556 into the static profile fields and the country,
     * state, district and city ids, so the location lookups can then run for the stored address.
     * cur_taluk_id is not read, so get_all_cities still needs it set separately.
     */
    public boolean check_user_profile_details() {
        boolean result = false;
        String tlv = "tusertbl.1_usrname#?&tusertbl.2_dob#?&" +
                "tusertbl.3_countryid#?&tusertbl.4_stateid#?&" +
                "tusertbl.5_distid#?&tusertbl.6_cityid#?&tusertbl.7_area#?&" +
                "tusertbl.8_street#?&tusertbl.9_landmark#?&" +
                "tusertbl.1_usrid_?#='" + userid + "'";
        try {
            log.performFulloperation(556, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
            username = this.log.GetValuesFromTbl("tusertbl.1_usrname").get(0).toString();
            dob = this.log.GetValuesFromTbl("tusertbl.2_dob").get(0).toString();
            cur_country_id = this.log.GetValuesFromTbl("tusertbl.3_countryid").get(0).toString();
            cur_state_id = this.log.GetValuesFromTbl("tusertbl.4_stateid").get(0).toString();
            cur_district_id = this.log.GetValuesFromTbl("tusertbl.5_distid").get(0).toString();
            cur_city_id = this.log.GetValuesFromTbl("tusertbl.6_cityid").get(0).toString();
            area = this.log.GetValuesFromTbl("tusertbl.7_area").get(0).toString();
            street = this.log.GetValuesFromTbl("tusertbl.8_street").get(0).toString();
            landmark = this.log.GetValuesFromTbl("tusertbl.9_landmark").get(0).toString();
        }
        return result;
    }
    
    /**
     * Sends the static profile fields back for userid with code 555, quote-escaping the free-text
     * values, and returns true on error_code 0.
     */
    public boolean update_user_profile_details() {
        boolean result = false;
        String tlv = "tusertbl.usrname#='" + sqlText(username) + "'" + "&tusertbl.dob#='" + sqlText(dob) + "'"
                + "&tusertbl.3_countryid#='" + cur_country_id + "'"
                + "&tusertbl.4_stateid#='" + cur_state_id + "'"
                + "&tusertbl.5_distid#='" + cur_district_id + "'"
                + "&tusertbl.6_cityid#='" + cur_city_id + "'"
                + "&tusertbl.7_area#='" + sqlText(area) + "'"
                + "&tusertbl.8_street#='" + sqlText(street) + "'"
                + "&tusertbl.9_landmark#='" + sqlText(landmark) + "'"
                + "&tusertbl.1_usrid_?#='" + userid + "'";
        try {
            log.performFulloperation(555, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (this.log.error_code == 0) {
            result = true;
        }
        return result;
    }
        //<editor-fold desc="FOR CANDIATE LOGIN">
    
    public boolean handleLogin_select_user_id_Candidate() {
        // Candidate login with the same flow; credentials must already be in mobno and cnfrmpass,
        // since there is no tutil fallback.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "tcandidatetbl.1_candid#?&tcandidatetbl.2_type#?&tcandidatetbl.3_status#?"
                + "&tcandidatetbl.4_elebatchid#?&tcandidatetbl.5_batchname#?&tcandidatetbl.6_candidatename#?&tcandidatetbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&tcandidatetbl.2_password_?$#='" + sqlText(cnfrmpass) + "'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            // candidate_userid also becomes log.userid and is the key of get_password_candidate.
            this.candidate_userid = this.log.GetValuesFromTbl("tcandidatetbl.1_candid").get(0).toString();
            this.log.userid = this.candidate_userid;
            this.candidate_type = this.log.GetValuesFromTbl("tcandidatetbl.2_type").get(0).toString();
            this.status = this.log.GetValuesFromTbl("tcandidatetbl.3_status").get(0).toString();
            this.ele_batchid = this.log.GetValuesFromTbl("tcandidatetbl.4_elebatchid").get(0).toString();
            this.ele_batchname = this.log.GetValuesFromTbl("tcandidatetbl.5_batchname").get(0).toString();
            this.candidate_name = this.log.GetValuesFromTbl("tcandidatetbl.6_candidatename").get(0).toString();
            save_login_details();
            tutil.SetUserid(this.candidate_userid);
            tutil.SetStatus(this.status);
            tutil.SetStatus(this.candidate_type);
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }
    //</editor-fold>
    
    //<editor-fold desc="ADMINISTRATION LOGIN">
    
    public boolean handleLogin_select_user_id_Administrator() {
        // Administrator login; its status goes to admin_status, and that value alone decides
        // collect_startup_info.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "tadmintbl.1_adminid#?&tadmintbl.2_adminname#?&tadmintbl.3_status#?"
                + "&tadmintbl.4_verticle#?&tadmintbl.5_batchname#?&tadmintbl.6_batchid#?&tadmintbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&tadmintbl.2_password_?$#='" + sqlText(cnfrmpass) + "'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            // admin_id is also written by the resource and monitor logins, and it keys
            // get_password_administrator.
            this.admin_id = this.log.GetValuesFromTbl("tadmintbl.1_adminid").get(0).toString();
            this.log.userid = this.admin_id;
            this.admin_name = this.log.GetValuesFromTbl("tadmintbl.2_adminname").get(0).toString();
            this.admin_status = this.log.GetValuesFromTbl("tadmintbl.3_status").get(0).toString();
            this.verticle = this.log.GetValuesFromTbl("tadmintbl.4_verticle").get(0).toString();
            this.admin_batchname = this.log.GetValuesFromTbl("tadmintbl.5_batchname").get(0).toString();
            this.admin_batchid = this.log.GetValuesFromTbl("tadmintbl.6_batchid").get(0).toString();
            save_login_details();
            tutil.SetUserid(this.admin_id);
            tutil.SetStatus(this.admin_status);
            tutil.SetStatus(this.verticle);
            if (Integer.parseInt(this.admin_status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }
    //</editor-fold>
    
    //<editor-fold desc="GET PASSWORD FOR CANDIDATES">
    
    public boolean get_password_candidate() throws IOException {
        String data;
        boolean status = false;
        // Keyed on candidate_userid from the candidate login.
        data = "tcandidatetbl.1_password#?&tcandidatetbl.1_candid_?#='" + this.candidate_userid + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tcandidatetbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }
    //</editor-fold>
    
    //<editor-fold desc="GET PASSWORD FOR ADMINISTRATOR">
    
    public boolean get_password_administrator() throws IOException {
        String data;
        boolean status = false;
        // Keyed on admin_id; after a resource or monitor login, this field holds that login's
        // admin id instead.
        data = "tadmintbl.1_password#?&tadmintbl.1_adminid_?#='" + this.admin_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tadmintbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }
    //</editor-fold>

    public int getErrorCode() {
        // Reads the code held by the shared log, for example 101 after a login hit an IOException,
        // or the server's code after a rejected login.
        return this.log.getErrorCode();
    }
    
    //<editor-fold desc="GET OTP">
    public boolean getOTP() {
        return true;
    }
    //</editor-fold>
    
    //<editor-fold desc="SUB-LEADER LOGIN">
    public boolean handleLogin_select_user_id_subleader() {
        // Sub-leader login. Status is the first column and the sub-leader id comes last; the id is
        // kept in subleader_id for get_password_subleader.
        boolean success = false;
        String tlv = "";
        if (this.log.error_code == 101) {
            return false;
        }

        tlv = "tsubleadertbl.1_status#?&tsubleadertbl.2_candid#?&tsubleadertbl.3_candidatename#?"
                + "&tsubleadertbl.4_elebatchid#?&tsubleadertbl.5_batchname#?"
                + "&tsubleadertbl.6_srvpvg#?&tsubleadertbl.7_camppvg#?"
                + "&tsubleadertbl.8_pollpvg#?&tsubleadertbl.9_subleaderid#?"
                + "&tsubleadertbl.9a_subleadername#?"
                + "&tsubleadertbl.1_loginid_?#='" + sqlText(mobno) + "'"
                + "&tsubleadertbl.2_password_?$#='" + sqlText(cnfrmpass) + "'";
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            success = true;
            // Fills the same candidate, batch and privilege fields as the leader login, so the
            // later of the two logins owns them.
            this.status = this.log.GetValuesFromTbl("tsubleadertbl.1_status").get(0).toString();
            this.candidate_id = this.log.GetValuesFromTbl("tsubleadertbl.2_candid").get(0).toString();
            this.candidate_name = this.log.GetValuesFromTbl("tsubleadertbl.3_candidatename").get(0).toString();
            this.elebatch_id = this.log.GetValuesFromTbl("tsubleadertbl.4_elebatchid").get(0).toString();
            this.batch_name = this.log.GetValuesFromTbl("tsubleadertbl.5_batchname").get(0).toString();
            this.survey_pvg = this.log.GetValuesFromTbl("tsubleadertbl.6_srvpvg").get(0).toString();
            this.campaign_pvg = this.log.GetValuesFromTbl("tsubleadertbl.7_camppvg").get(0).toString();
            this.polling_pvg = this.log.GetValuesFromTbl("tsubleadertbl.8_pollpvg").get(0).toString();
            this.subleader_id = this.log.GetValuesFromTbl("tsubleadertbl.9_subleaderid").get(0).toString();
            this.subleader_name = this.log.GetValuesFromTbl("tsubleadertbl.9a_subleadername").get(0).toString();
            save_login_details();
            if (Integer.parseInt(this.status) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;
        } else if (this.log.error_code == 101) {
            success = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            success = false;
        }
        return success;
    }
    //**************************************GET PASSWORD FOR SUB-LEADER**********************************
    public boolean get_password_subleader() throws IOException {
        String data;
        boolean status = false;
        // Keyed on subleader_id from the sub-leader login.
        data = "tsubleadertbl.1_password#?&tsubleadertbl.1_subleaderid_?#='" + this.subleader_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("tsubleadertbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }
    
    //</editor-fold>
    //<editor-fold desc="LOGIN REQUEST FROM TRADING APP">
    public boolean handleLogin_select_user_id_trading() {
        // Trading login; status goes to status_tr, which alone decides collect_startup_info.
        boolean status = false;
        String tlv = "";
        System.out.println("--------------------");
        if (this.log.error_code == 101) {
            return false;
        }
        System.out.println("+++++++++++++");
        tlv = "trusertbl.1_trusrid#?&trusertbl.2_name#?&trusertbl.3_contactno#?&"
                + "trusertbl.4_status#?&trusertbl.1_loginid_?#='" + sqlText(this.mobno) + "'"
                + "&trusertbl.2_password_?$#='" + sqlText(this.cnfrmpass) + "'";

        boolean success;
        try {
            success = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
        System.out.println("Eoor code----------" + this.log.error_code);
        if (this.log.error_code == 0 && success == true) {
            status = true;
            // truser_id also becomes log.userid and is the key of get_password_trading.
            this.truser_id = this.log.GetValuesFromTbl("trusertbl.1_trusrid").get(0).toString();
            this.log.userid = this.truser_id;
            this.user_name = this.log.GetValuesFromTbl("trusertbl.2_name").get(0).toString();
            this.contact_no = this.log.GetValuesFromTbl("trusertbl.3_contactno").get(0).toString();
            this.status_tr = this.log.GetValuesFromTbl("trusertbl.4_status").get(0).toString();
            save_login_details();
            if (Integer.parseInt(this.status_tr) == 1) {
                this.log.collect_startup_info();
            }
            this.log.error_code = 0;

        } else if (this.log.error_code == 101) {
            status = false;
        } else {
            int e = this.log.error_code;
            System.out.println("Error saved===" + e);
            dbhand.DeleteLoginDB();
            this.log.error_code = e;
            status = false;
        }
        return status;
    }

    //**************************************GET PASSWORD FOR TRADING APK**********************************
    public boolean get_password_trading() throws IOException {
        String data;
        boolean status = false;
        // Keyed on truser_id, using code 4 with skip_parsing set false, like the other password
        // lookups.
        data = "trusertbl.1_password#?&trusertbl.1_trusrid_?#='" + this.truser_id + "'";
        log.skip_parsing = false;
        log.performFulloperation(4, data.length(), data);
        if (log.error_code == 0) {
            status = true;
            this.rcv_passwd = this.log.GetValuesFromTbl("trusertbl.1_password").get(0).toString();
            System.out.println("receive password in login lib");
        } else {
            status = false;
        }
        return status;
    }//</editor-fold>
}
