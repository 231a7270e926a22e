/*
 * Drives a hotel manager client. Each server call here sets a request number through tlvObj and
 * often runs log.check_startup_credentials first. It then sends tlvObj's string through
 * do_all_network on the JalveTro log object and, when log.error_code is 0, copies named reply
 * columns into list fields of glbObj. Login, OTP and password steps go to a SelmeVio object, and
 * success is read back from log.error_code. Many lookups form chains in which one method's result
 * list drives the next method's batch of requests joined by '~'. A paged generic loader caches its
 * columns per screen and user in the static HotelManagerGlobal.opt_map, and the rest of the class
 * keeps a local order in parallel lists and writes HTML reports under filepath.
 */
package hotel_manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import gpslocationlib.GPSLocationLib;

import solvonix.SolvoNix;

import hotelerrorlib.HotelErrorLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqliteDB.sqliteDB_2;

import jalvetro.JalveTro;

import selmevio.SelmeVio;
import selmevio.SelmeVioUtility;

/**
 * Extends ContextWrapper so that the Android context given to the constructor is kept; the same
 * context goes to SelmeVio's database handler and to GPSLocationLib. Public fields are read and
 * written directly by callers, and glbObj in particular carries request inputs in and parsed
 * results out between calls.
 */
public class HotelManagerLib extends ContextWrapper{
    /**
     * Per-instance state used by nearly every method: the cat_*_cur fields feed the order methods,
     * the *_lst and similar fields receive parsed reply columns, and genMap holds the paged
     * generic columns under the keys "1", "2" and so on.
     */
    public HotelManagerGlobal glbObj = new HotelManagerGlobal();
    /**
     * Built over glbObj. After each setTlv(n) call the request text to send sits in
     * tlvObj.glbObj.tlvStr, and the batch methods read it back from there right after the call.
     */
    public HotelManagerTlv tlvObj = new HotelManagerTlv(glbObj);
    /**
     * Config file under external storage that JalveTro is built from; isAutoLogin reads
     * its U and P keys from JalveTro.configMap.
     */
    String path = Environment.getExternalStorageDirectory() + "/TalvoTia/Databases/config.txt";
    /**
     * The path field has to stay declared above this one: field initializers run in textual order,
     * and a forward reference to path here would not compile. Every network call in the class goes
     * through this object and leaves its outcome in log.error_code and log.rcv_buff.
     */
    public JalveTro log = new JalveTro(path);
    /**
     * Null until the constructor runs; Set_ModuleIDAndRoleID dereferences it, so the constructor
     * creates it before that call.
     */
    public SelmeVio loginobj = null;
    public SelmeVioUtility util = new SelmeVioUtility(log);
    public int teacher_lib_errcode = 0;
    public int error_code = 0;
    private Date timestamp;
    public String version = "0";
    public String feature[] = {"",""};
    public sqliteDB_2 db = null;
    public SolvoNix dblib=null;
    public GPSLocationLib gps=null;
    /**
     * CSS text spliced into the body rule of each report. Only the landscape overload of
     * createReport sets it, and that overload empties it again afterwards.
     */
    private String transform ="";
    public String basePath="";
    /**
     * The file get_writer_stream opens; createReport sets it to filepath+"/"+filename just before
     * opening the writer.
     */
    public String htmlPath=""; 
    /**
     * Report folder, to be set by the caller; left as "" it turns a report name such as "a.html"
     * into "/a.html" at the filesystem root.
     */
    public String filepath="";
    public HotelErrorLib error;

    public HotelManagerLib(Context ctx) {
        super(ctx);
        if(log!=null) {
            JalveTro.tgVer = 1;
        }
        // Order matters here: loginobj must exist before Set_ModuleIDAndRoleID pushes the module,
        // role and version into it, and only then is its database handler bound to ctx.
        loginobj = new SelmeVio(log);
        Set_ModuleIDAndRoleID();  
        loginobj.InitDbHandler(ctx);
        error=new HotelErrorLib(log);
        gps = new GPSLocationLib(ctx);
        // Makes sure the TalvoTia/Databases folder under external storage exists; the config path
        // above points into it.
        CreateDirectory();
    }
    
    /**
     * Column cache for the current screen and uid, set by isOptimised and filled by
     * get_generic_data_ex. The same map object is also stored inside HotelManagerGlobal.opt_map,
     * so writing to this field also writes to the shared cache.
     */
    Map<String, List> ListMap= null;
    // Returns the cached list for the current screen/user, falling back to the generic map
    public List get_list(String str) {
    
        // screen and uid are static fields of HotelManagerGlobal, so every instance of this class
        // reads the same pair and shares one opt_map.
        String sName = HotelManagerGlobal.screen;
        String uid = HotelManagerGlobal.uid;
        
        System.out.println("screen==>"+sName+" uid==>"+uid);
        Map<String, List> listmap=null; 
        // The cache lookup runs only when both screen and uid are set. On the way it creates any
        // missing screen or uid entry, the same way isOptimised does.
        if(!sName.isEmpty() && !uid.isEmpty()) {
            Map<String, Map<String, List>> smap = HotelManagerGlobal.opt_map.get(sName);
            if(smap!=null) 
                listmap = smap.get(uid);
            else {
                smap = new HashMap();
                HotelManagerGlobal.opt_map.put(sName, smap);
                listmap=null;
            }
            if(listmap==null) {
                listmap = new HashMap();
                smap.put(uid, listmap);
            }
            // With screen and uid set, an empty cache entry returns null at once, with no fallback
            // to genMap. That is the state before the first generic load for this screen and uid.
            if(listmap.size()<=0)
                return null;
        }
        // With screen or uid empty, or with a key the cache lacks (for example a column number
        // past the loaded width), the lookup falls back to genMap.get(str), which is null if
        // genMap lacks the key too.
        if(listmap==null)
            return glbObj.genMap.get(str);
        else {
            List lst = listmap.get(str);
            if(lst==null)
                return glbObj.genMap.get(str);
            else 
                return lst;
        }
    }
        /**
         * mkdirs also creates any missing parent folders, so a single call builds the whole
         * TalvoTia/Databases chain under external storage.
         */
        public void CreateDirectory() {
        File currentDirectory = new File(Environment.getExternalStorageDirectory() + "/TalvoTia/Databases");
        if (!currentDirectory.exists()) {
            currentDirectory.mkdirs();
            System.out.println("Created Directory");
        } else {
            System.out.println("Already Directory exits");
        }
    }

      public boolean save_login_details() {
        loginobj.save_login_details();
        return true;
    } 
    
    /**
     * Auto-login needs both U and P present and non-empty in the config map. U set with P empty,
     * for example, returns false and leaves glbObj and log untouched. On success the credentials
     * are copied to glbObj (TMbl, password) and to log (MobileNumber, Password), so later login
     * steps on either side see the same values.
     */
    public boolean isAutoLogin(){
        String  id = JalveTro.configMap.get("U");
        String pw = JalveTro.configMap.get("P");
         if( (id!=null && pw!=null)
                 && !(id.isEmpty() || pw.isEmpty())) {
            glbObj.TMbl = id;
            log.MobileNumber = id;
            glbObj.password = pw;
            log.Password = pw;
           return true;
         } else 
            return false;
    } 

            
    /**
     * Replaces loginobj with a new SelmeVio built on the field log; the log argument is not used.
     * As in the constructor, the new instance's database handler is bound to ctx right after
     * creation.
     */
    public void init_login(JalveTro log, Context ctx) {
        loginobj = new SelmeVio(this.log);
        loginobj.InitDbHandler(ctx);
    } 

    /**
     * Sets the fixed module "hotel", role "hm" and version "11" on log, mirrors the version in
     * this class's version field, and then hands all three to loginobj. It must run only after
     * loginobj has been created.
     */
    public void Set_ModuleIDAndRoleID() {
        log.Module_ID = "hotel";
        log.Role_id = "hm";
        version = "11";
        log.version = version;
        loginobj.SetttingModuleAndRole(log.Module_ID, log.Role_id, log.version);
        System.out.println("log.Module_ID=" + log.Module_ID);
    }

    /**
     * Keeps the number in two places: SelmeVio's utility object for the login calls, and
     * glbObj.mobileNo for this class's own use.
     */
    public void Set_MobileNumber(String TMbl)  {
        loginobj.tutil.SetMobileNumber(TMbl);
        glbObj.mobileNo = TMbl;
    }

    /**
     * User id and status are copied into glbObj only when log.error_code is 0. On any other code,
     * glbObj keeps whatever values it held before.
     */
    public void check_number_already_registered_or_approved()  throws IOException {
                loginobj.check_number_already_registered_or_approved();
        System.out.println( "userid------"+loginobj.userid );
        System.out.println( "status-----"+loginobj.status );
        if(log.error_code == 0){
            glbObj.userid = loginobj.userid;
            glbObj.status = loginobj.status;
        }
    }

    public void setotp(String setotp)throws IOException{                          
        loginobj.SetUtilityOpt(setotp);
    } 
    
    public void ConfirmOtp()throws IOException{
            loginobj.confirm_otp();
    }       

    /**
     * Overwrites the quantity and line total at index i of the order. The unit cost comes from
     * glbObj.cat_itemcost_lst_cur, not from o_itemcost at i, so that field must hold the cost of
     * the line at i before the call. Example: cost "40" and quantity "3" store "3" and 120.0 at i
     * and set upcost to 120.0. Remove followed by add at the same index keeps both lists the same
     * length and aligned with the other o_* lists. Non-numeric text throws NumberFormatException
     * before any list changes.
     */
    public void get_old_quantity_and_add_new_quantity(int i,String quantity) {
        float ocost = Float.parseFloat(glbObj.cat_itemcost_lst_cur);
        float tot_cost= ocost * Float.parseFloat(quantity);
        glbObj.upcost =tot_cost;
        glbObj.o_quantitity.remove(i);
        glbObj.o_quantitity.add(i,quantity);
        glbObj.o_itotcost.remove(i);
        glbObj.o_itotcost.add(i,tot_cost);
    }

    /**
     * Appends the current catalogue item as a new order line by adding one entry to each of the
     * nine parallel o_* lists, so index k means the same line in all of them. o_pkg_desc receives
     * the item rating field, o_stat starts at "Added", and o_pkgids_bind_itmid joins the package
     * and item ids with a dash, e.g. "3-17". The line total is cost times quantity, e.g. "12.5"
     * times "4" gives 50.0.
     */
    public void add_item_into_order(String quantity) {
        glbObj.o_itemids.add(glbObj.cat_itemid_lst_cur);
        glbObj.o_itemname.add(glbObj.cat_itemname_lst_cur);
        glbObj.o_itemcost.add(glbObj.cat_itemcost_lst_cur);
        glbObj.o_pkgids.add(glbObj.cate_pkgid_lst_cur);
        glbObj.o_pkg_desc.add(glbObj.cat_itemrating_lst_cur);
        glbObj.o_pkgids_bind_itmid.add(glbObj.cate_pkgid_lst_cur+"-"+glbObj.cat_itemid_lst_cur);
        glbObj.o_quantitity.add(quantity);
        glbObj.o_stat.add("Added");
        float ocost = Float.parseFloat(glbObj.cat_itemcost_lst_cur);
        float tot_cost= ocost * Float.parseFloat(quantity);
        glbObj.o_itotcost.add(tot_cost);
    }
    
    /**
     * Empties all nine order lists and selecteditems, and zeroes tot_cost and tot_items, which
     * returns the order to its start state.
     */
    public void clear_order() {
        glbObj.o_itemids.clear();
        glbObj.o_itemname.clear();
        glbObj.o_itemcost.clear();
        glbObj.o_quantitity.clear();
        glbObj.o_pkgids.clear();
        glbObj.o_pkg_desc.clear();
        glbObj.o_pkgids_bind_itmid.clear();
        glbObj.selecteditems.clear();
        glbObj.o_stat.clear();
        glbObj.o_itotcost.clear();
        glbObj.tot_cost=0;
        glbObj.tot_items=0;
    }
    /**
     * Removes line loc from the same nine lists that add_item_into_order fills, so they stay
     * aligned. selecteditems, tot_cost and tot_items are left as they are.
     */
    public void delete_item_from_order(int loc) {
        glbObj.o_itemids.remove(loc);
        glbObj.o_itemname.remove(loc);
        glbObj.o_itemcost.remove(loc);
        glbObj.o_pkgids.remove(loc);
        glbObj.o_pkgids_bind_itmid.remove(loc);
        glbObj.o_quantitity.remove(loc);
        glbObj.o_pkg_desc.remove(loc);
        glbObj.o_stat.remove(loc);
        glbObj.o_itotcost.remove(loc);
    }
    
     /**
      * Sends whatever request number and string tlvObj.glbObj holds at that moment, together with
      * the string's length, so every caller has to set those first, mostly through setTlv. It
      * returns true whenever no exception is thrown, so callers read log.error_code and
      * log.rcv_buff to learn the outcome.
      */
     public boolean do_all_network() throws IOException {
        
        System.out.println("TlvString Is =:"+tlvObj.glbObj.tlvStr+"tlv type=:"+tlvObj.glbObj.req_type);
        log.performFulloperation(tlvObj.glbObj.req_type,tlvObj.glbObj.tlvStr.length(),tlvObj.glbObj.tlvStr);
        System.out.println("The received buffer is =:"+log.rcv_buff);
        return true;
    }  
    
    /**
     * Absolute, normalized path of the process working folder, with "." and ".." parts resolved.
     * Download_File and the report image paths are built on it.
     */
    String getCwd() {
        return Paths.get(".").toAbsolutePath().normalize().toString();
    }   
    
    /**
     * Asks for imgfileName with request 558, with log.skip_comp set for that request, then writes
     * the result to getCwd()+path. path is appended directly, so it should begin with a separator:
     * a working folder "/x" and a path "/img/a.png" give "/x/img/a.png". An IOException while
     * sending returns null.
     */
    public File Download_File(String imgfileName,String path) {
        tlvObj.setTlv(558);
        tlvObj.glbObj.tlvStr = imgfileName;
        log.skip_comp = true;
        
        try {
            do_all_network();
        } catch (IOException ex) {
            return null;
        }
        log.skip_comp = false;
        
        log.println("Pulling file======= log.error_code=="+log.error_code);
        // Only error code 2 stops the download here; any other code goes on to the file steps
        // below.
        if(log.error_code == 2)
            return null;
        // Parent folders are created, any old file is removed and an empty file is created before
        // save_image_replace(559, ...) fills it. An IOException in these steps is logged and gives
        // null.
        Path filePath = Paths.get(getCwd() + path);

        try {
            Files.createDirectories(filePath.getParent());
            Files.deleteIfExists(filePath);
            Files.createFile(filePath);
            log.save_image_replace(559,getCwd() +path);
            return filePath.toAbsolutePath().toFile();
        } catch (IOException ex) {
            Logger.getLogger(HotelManagerLib.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
        /**
         * Works in two steps: request 557 goes out first with skip_comp set, and the image at
         * glbObj.imagePath is sent with sendImage(100, ...) only when that request left error_code
         * at 0. A failed first step returns false without sending the image.
         */
        public boolean set_save_pic() throws IOException {
                tlvObj.setTlv(557);
        log.skip_comp = true;
        boolean ret = true;
        do_all_network();

        if(log.error_code != 0){
            return false;
        }else{
            log.sendImage(100, glbObj.imagePath);
        }
        return ret;
        }

    public void resend_otp()throws IOException{
            loginobj.resend_otp();
    }

    /**
     * On success the user id and status chosen in SelmeVio are copied into glbObj; on failure
     * glbObj keeps its earlier values and false is returned.
     */
    public boolean handleLogin_select_user_id(){
            loginobj.handleLogin_select_user_id();
        if(log.error_code != 0){
            return false;
        }else{
            glbObj.userid = loginobj.userid;
            glbObj.status = loginobj.status;
            return true;
        }
    }        

    public boolean get_password()throws IOException{
            loginobj.get_password();
        if(log.error_code == 0){
            return false;
        }else{
            return false;
        }       
    }

    // Fetches generic rows page by page until a short or empty page is returned
    public  boolean get_generic_ex(String rflag) {
        // The page size is fixed at 300 rows, and from_row and to_row restart at 0 and 300, so
        // each call reloads from the first row.
        glbObj.from_row=0;
        glbObj.req_count = 300; 
        glbObj.from_row =0;
        glbObj.to_row=0;
        int ret=0; 
        // An empty rflag starts a fresh load, which drops columns left in genMap by the previous
        // query; a non-empty rflag keeps genMap as it is.
        if(rflag.isEmpty())
            glbObj.genMap.clear();
        glbObj.to_row =glbObj.from_row+glbObj.req_count; //apply inc to prev offset
        boolean sendCount = true;
        for(;;) {
            // from_row is still the offset of the page being requested when get_generic_data_ex
            // builds its query, and it advances only after the call. Trace with 300 rows per page:
            // the first call uses offset 0, then from_row becomes 300 and to_row 600. A reply
            // count of 300 adds 300 to tot_rec and loops again, while a count of 120 ends the
            // load.
            get_generic_data_ex(sendCount,rflag);
            glbObj.from_row=glbObj.to_row;
            glbObj.to_row =glbObj.from_row+glbObj.req_count;
            // The count is read from the reply even when the page was served from the cache. In
            // that case rcv_buff is "", so the count is 0 and the loop ends on its first pass.
            ret = getRecordCount(log.rcv_buff);
            glbObj.Recs = ret;
            // An empty or error reply ends paging and resets tot_rec. An empty page after full
            // ones ends a load that found rows, so it is no error.
            if(ret <=0) {
                glbObj.tot_rec =0;
                if(!sendCount && log.error_code == 2)
                    log.error_code = 0;
                break;
            } else {
                glbObj.tot_rec += glbObj.req_count;
            } 
            System.out.println("ret=="+ret+" this.glbObj.req_count="+glbObj.req_count);
            // A page shorter than req_count means no rows are left. tot_rec goes back to 0 here as
            // well, so every way out of the loop leaves it at 0, while Recs keeps the count from
            // the last page.
            if(ret < glbObj.req_count) {
                glbObj.tot_rec =0;
                break;
            }
            System.out.println(">>this.glbObj.count==="+glbObj.req_count+"this.glbObj.from_row==="+glbObj.from_row+"this.glbObj.to_row==="+glbObj.to_row);
            // sendCount is true only for the first page; get_generic_data_ex reads the cache only
            // then.
            sendCount=false;
            } 
        System.out.println("this.glbObj.Recs="+glbObj.Recs);
        // Returns true in every case; callers read the outcome from log.error_code, glbObj.Recs
        // and the lists in genMap or the cache.
        return true;         
    }
    
    /**
     * Sends tlvS as request 714 and returns the first value of column X^1_1 as text. It returns
     * "-1" when the reply carries error code 2 or has no such value. An IOException during sending
     * is only logged, after which the reply left in log is still checked. The delimiter is "^"
     * while this reply is parsed and is set back to "." on every return.
     */
    public String non_select(String tlvS) {

        glbObj.req_type = 714;
        tlvObj.glbObj.tlvStr = tlvS;
        tlvObj.glbObj.req_type = glbObj.req_type;
        log.delim = "\\^";
        try{
            do_all_network();
            System.out.println(" this.glbObj.inc_value="+log.rcv_buff);
        } catch(IOException ee) {
            Logger.getLogger(HotelManagerLib.class.getName()).log(Level.SEVERE, null, ee);
        } 

        if(log.error_code == 2) {
            log.delim = "\\.";
            return "-1";
        }
        List l1 = log.GetValuesFromTbl("X^1_1");
        System.out.println("l1=>"+l1);
        log.delim = "\\.";
        if(l1 == null || l1.size()<=0)
            return "-1";
        else
            return l1.get(0).toString();
    } 
    
    /**
     * Returns true only when screen and uid are both set and opt_map already holds a non-empty
     * column map for them; that map is left in ListMap. The first time a screen and uid pair is
     * seen, it creates and stores an empty map, puts it in ListMap and returns false, so the load
     * that follows fills it. With screen or uid empty it returns false and does not touch ListMap.
     */
    public boolean isOptimised() {
        String sName = "";
        String uid ="";
        if(!HotelManagerGlobal.screen.isEmpty() && !HotelManagerGlobal.uid.isEmpty()) {
            sName = HotelManagerGlobal.screen;
            uid = HotelManagerGlobal.uid;
        }
        System.out.println("XXX optimised screen="+sName+" uid=="+uid+" >>"+HotelManagerGlobal.screen);
        if(!sName.isEmpty() && !uid.isEmpty()) {
            Map<String,Map<String,List>> smap = HotelManagerGlobal.opt_map.get(sName);
            if(smap!=null) 
                ListMap = smap.get(uid);
            else {
                smap = new HashMap();
                HotelManagerGlobal.opt_map.put(sName, smap);
                ListMap=null;
            }
            System.out.println("XXX ListMap="+ListMap);
            if(ListMap==null) {
                ListMap = new HashMap();
                smap.put(uid, ListMap);
                HotelManagerGlobal.opt_map.put(sName, smap);
                return false;
            }
            else {
                if(ListMap.size()>0)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * Fetches one page of generic rows with request 709. If the data is already cached for this
     * screen and uid when the first page is asked for, it returns at once with error_code forced
     * to 0 and an empty reply buffer, which ends the paging.
     */
    private void get_generic_data_ex(boolean sendCount, String rflag) {
        // The cache is checked only for the first page. Later pages always go to the server,
        // because a cache hit returns an empty buffer and would end the paging early.
        boolean ret = sendCount && isOptimised();
        System.out.println("XXX optimised==>"+ret);
        if(ret == true) {
            log.error_code=0;
            log.rcv_buff="";
            return;
        } 
        
        String ts = "";
        glbObj.req_type = 709;
           // For a fresh load the query is tlvStr2 with a limit and offset appended, e.g. "limit
           // 300 offset 600" for the third page. With a non-empty rflag an empty string is sent
           // instead.
           if(rflag.isEmpty())
            ts = glbObj.tlvStr2+"  limit  "+glbObj.req_count+" offset "+glbObj.from_row;
        if(!rflag.isEmpty())
        {  
           ts="";
        } else {
            System.out.println("Generic tlvStr="+ts);
        }
        System.out.println(">>>>tlvStr="+ts);    

        tlvObj.glbObj.tlvStr = ts;
        tlvObj.glbObj.req_type = glbObj.req_type;
        // Replies are split on "^" while this request is parsed; every return after this point
        // puts "." back before leaving.
        log.delim = "\\^";
        try{
            do_all_network();
            System.out.println("rcv="+log.rcv_buff);
        } catch(IOException ee){
            
        } 
        
        // Any non-zero error code stops here without touching genMap or the cache; get_generic_ex
        // then reads the record count from whatever rcv_buff holds.
        if(log.error_code != 0) {
            log.delim = "\\.";
            return;
        }
        // Column X^1_1 works as a probe: when it has no values the page is treated as empty and
        // nothing is stored.
        List l1 = log.GetValuesFromTbl("X^1_1");
        if(l1!=null && l1.size()>0) {
            if(rflag.isEmpty()) {
                // The column count is worked out from the raw reply text and saved under the key
                // "records" in the cache before the columns themselves are stored.
                int reclen = getRecLen(log.rcv_buff);
                
                if(ListMap!=null) {
                    List l= new ArrayList();
                    l.add(""+reclen);
                    ListMap.put("records", l);
                }

                if(rflag.isEmpty()) {
                    System.out.println("RecLen="+reclen+" GEN_LOAD");
                    // each column i of the result is returned under the key X^i_i
                    for(int i=1;i <= reclen ;i++){
                        List L = log.GetValuesFromTbl("X^"+i+"_"+i); 
                        if(L==null){
                            log.delim = "\\.";
                            return;
                        }

                        // Each column number i has one list in genMap, and each page appends to
                        // it. After two full pages of 300 rows, column "1" therefore holds 600
                        // values in the order they arrived.
                        ArrayList al = glbObj.genMap.get(""+i);
                        if (al == null) {
                            al = new ArrayList();
                            glbObj.genMap.put(""+i, al);
                            al = glbObj.genMap.get(""+i);                        
                        }
                        for(int k=0;  (L!=null &&  L.size()>0) && k<L.size() ;k++) {
                            al.add(L.get(k).toString());
                        }
                        glbObj.genMap.put(""+i, al);
                        if(ListMap!=null && !HotelManagerGlobal.screen.isEmpty() && !HotelManagerGlobal.uid.isEmpty()) {
                            // The cache receives the same list object as genMap, not a copy, so
                            // rows appended to genMap by later pages also appear in the cache
                            // entry for this screen and uid.
                            ListMap.put(""+i, al);
                        }
                    }
                    
                    log.delim = "\\.";
                    return; 
                }
            }
        } else {
            log.delim = "\\.";
            return;
        }
        
        log.delim = "\\.";
    }  
    
    /**
     * Finds the number of columns in the reply. It keeps the text before the marker "&record#2",
     * takes the piece after the last '&', cuts that at '#', and returns the number after the '_'.
     * Example: a first record ending in "&X^4_4#Tea" gives "X^4_4#Tea", then "X^4_4", then 4. A
     * null or empty input, or a key that does not split into exactly two parts at '_', returns 0.
     */
    private  int getRecLen(String rrb) {
        if(( rrb==null) || ( (rrb!=null) &&  rrb.isEmpty()))
            return 0;
        String aa[] = rrb.split("&record#2");
        String bb[] = aa[0].split("&");
        if(bb.length<=0) return 0;
        String x = bb[bb.length-1];
        if((x!=null) &&  x.isEmpty())
            return 0;
        String y[] = x.split("#");
        if(y.length<=0) return 0;
        aa = y[0].split("_");
        if(aa.length != 2)
            return 0;
        return Integer.parseInt(aa[1]);
    } 

    /**
     * Takes the text from the last occurrence of "record" in the reply, cuts it at the first '&'
     * and then at '#', and returns the number after the first '#'. Example:
     * "...&record#120&X^1_1#..." gives "record#120", and then 120. A null or empty reply, any
     * reply containing "ErrorCode", and a reply with no "record" all return 0, which
     * get_generic_ex treats as the end of paging. Being static, it can be called without an
     * instance.
     */
    public  static int  getRecordCount(String rrb) {
        
        if(( rrb==null) || ( (rrb!=null) &&  rrb.isEmpty()))
            return 0;
        else if(rrb.contains("ErrorCode"))
            return 0;
        int r=rrb.lastIndexOf("record");
        if(r < 0)
            return 0;
        String y = rrb.substring(r);
        System.out.println("r="+r+" y="+y);
        String rr[] = y.split("&");
        if((rr==null) || rr.length==0)
            return 0;
        String qq[] = rr[0].split("#");
        if((qq==null) || qq.length==0)
            return 0;
        
        int recNo = Integer.parseInt(qq[1]);
        System.out.println("REC_NO="+recNo);
        return recNo;
    }     

    /**
     * On success the OTP value held by SelmeVio is copied into glbObj.otp; on failure glbObj.otp
     * is left unchanged.
     */
    public boolean check_otp_generated() throws IOException {
        loginobj.check_otp_generated();
        if(log.error_code != 0){
            return false;
        }else{
            glbObj.otp = loginobj.checkOtp ;
            return true;
        }
    }

    public boolean Set_passWord(String SetPassword){
        loginobj.tutil.SetPassword(SetPassword);
        if(log.error_code != 0){
            return false;
        }else{
            return false;
        }
    }

    /**
     * Copies the user id produced by the registration step into glbObj only when log.error_code is
     * 0.
     */
    public boolean Reg_Get_UserID()throws IOException {
        loginobj.reg_get_usrid();
        if(log.error_code != 0){
            return false;   
        }else{
            glbObj.userid = loginobj.userid;
            return true;
        }
    }

    public boolean Set_OtpFun()throws IOException{
        loginobj.set_otpfun();
        if(log.error_code != 0){
            return false;
        }else{
            return false;
        }
    } 

    public boolean get_errorcode() {
        log.getErrorCode();
        if(log.error_code != 0)
            return false;
        else
            return false;
    }

    /**
     * Request 11 is sent without the startup credential check that most methods here use. On
     * success the three thmtbl columns go to hmid_lst, hmstatus_lst and hid_lst, and
     * get_hotelname_frm_hid later walks hid_lst.
     */
    public boolean handle_login_get_hmid()throws IOException{
        tlvObj.setTlv(11);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.hmid_lst = log.GetValuesFromTbl("thmtbl.1_hmid");
            glbObj.hmstatus_lst = log.GetValuesFromTbl("thmtbl.2_status");
            glbObj.hid_lst = log.GetValuesFromTbl("thmtbl.3_hid");
            return true;
        }   
    }


    public boolean check_whether_user_details_already_exist()throws IOException{
        tlvObj.setTlv(557);
        loginobj.check_user_profile_details();
        if(log.error_code != 0)
            return false;
        else
            return false;
    }        

    /**
     * Request 2 is sent with no credential check; the result is just whether log.error_code stayed
     * at 0.
     */
    public boolean insert_basic_user_details() throws IOException{
        tlvObj.setTlv(2);
            do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }


    /**
     * Most server methods below follow this shape: setTlv, then check_startup_credentials with
     * glbObj.req_type, which can stop the call before anything is sent, then the request, then
     * reading columns by their key names only when error_code is 0. Here the hotel ids and names
     * come back as two lists taken from the same reply.
     */
    public boolean reg_get_all_appr_hotel_names() throws IOException{
        tlvObj.setTlv(12);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0)
            return false;
        else {
            glbObj.app_hid = log.GetValuesFromTbl("photeltbl.2_hid");
            System.out.println("approved hotel ids"+glbObj.app_hid);
            glbObj.app_hname = log.GetValuesFromTbl("photeltbl.1_hname");
            System.out.println("approved hotel names"+glbObj.app_hname);
            return true;
        }
    }

    /**
     * A single formatter call produces the date and the time together, split at the '#' in the
     * pattern, so sysDate and sysTime always come from the same instant. The time uses the 24-hour
     * HH:mm form.
     */
    public void set_system_date_and_time() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd#HH:mm");
        String dateTime[] = formatter.format(currentTime).split("#");
        glbObj.sysDate = dateTime[0];
        glbObj.sysTime = dateTime[1];
    }

    public boolean reg_insert_hm() throws IOException{
        tlvObj.setTlv(13);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }

    public boolean reg_insert_user_details()throws IOException{
        loginobj.reg_insert_user_details();
        if(log.error_code != 0)
            return false;
        else
            return false;
    } 
    
    /**
     * Category ids and names come back as two lists, categoryids and categorys, read from the same
     * reply.
     */
    public boolean get_food_categories() throws IOException {
        tlvObj.setTlv(15);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.categoryids = log.GetValuesFromTbl("thotelcategorytbl.1_categoryid");
            glbObj.categorys = log.GetValuesFromTbl("thotelcategorytbl.2_category");
            return true;
        }   
    }    
    
    /**
     * Request 123 fills nine hm_* lists, one for each bill summary column from hid through epoch.
     */
    public boolean get_bill() throws IOException {
        tlvObj.setTlv(123);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.hm_hid = log.GetValuesFromTbl("hbillsumtbl.1_hid");
            glbObj.hm_sid = log.GetValuesFromTbl("hbillsumtbl.2_sid");
            glbObj.hm_usrid = log.GetValuesFromTbl("hbillsumtbl.3_usrid");
            glbObj.hm_totbill = log.GetValuesFromTbl("hbillsumtbl.4_totbill");
            glbObj.hm_disc = log.GetValuesFromTbl("hbillsumtbl.5_disc");
            glbObj.hm_tax = log.GetValuesFromTbl("hbillsumtbl.6_tax");
            glbObj.hm_payable = log.GetValuesFromTbl("hbillsumtbl.7_payable");
            glbObj.hm_role = log.GetValuesFromTbl("hbillsumtbl.8_role");
            glbObj.hm_epoch = log.GetValuesFromTbl("hbillsumtbl.9_epoch");
            return true;
        }   
    }

    
    /**
     * Request 126 fills eight hm1_* lists with the item lines of a bill, from sid through bid.
     */
    public boolean get_bill_bill() throws IOException {
        tlvObj.setTlv(126);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.hm1_sid = log.GetValuesFromTbl("hbilltbl.1_sid");
            glbObj.hm1_itemid = log.GetValuesFromTbl("hbilltbl.2_itemid");
            glbObj.hm1_itemname = log.GetValuesFromTbl("hbilltbl.3_itemname");
            glbObj.hm1_itemcost = log.GetValuesFromTbl("hbilltbl.4_itemcost");
            glbObj.hm1_quantity = log.GetValuesFromTbl("hbilltbl.5_quantity");
            glbObj.hm1_usrid = log.GetValuesFromTbl("hbilltbl.6_usrid");
            glbObj.hm1_hid = log.GetValuesFromTbl("hbilltbl.7_hid");
            glbObj.hm1_bid = log.GetValuesFromTbl("hbilltbl.8_bid");
            return true;
        }   
    }
    
    /**
     * Only columns 1 to 4 and 8 of tplanstbl are kept; the other columns in the reply are ignored.
     */
    public boolean get_plans() throws IOException {
        tlvObj.setTlv(124);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.amt_plans = log.GetValuesFromTbl("tplanstbl.1_amt");
            glbObj.offer_plans = log.GetValuesFromTbl("tplanstbl.2_offer");
            glbObj.type_plans = log.GetValuesFromTbl("tplanstbl.3_plantype");
            glbObj.duration_plans = log.GetValuesFromTbl("tplanstbl.4_duration");
            glbObj.subs_plans = log.GetValuesFromTbl("tplanstbl.8_subs");
            return true;
        }   
    }    
    
    public boolean get_prepop_hotel_categories() throws IOException {
        tlvObj.setTlv(71);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.prepop_categoryids_lst = log.GetValuesFromTbl("pfoodcategorytbl.1_categoryid");
            return true;
        }   
    }
    
    /**
     * Needs prepop_categoryids_lst from get_prepop_hotel_categories. Unlike the batched lookups,
     * it sends one request 72 per id inside the loop. It appends the first returned name to
     * prepop_category_lst, which is not cleared here, so callers clear it before a fresh pass. The
     * returned value reflects only the last request, and a failed credential check ends the loop
     * with false.
     */
    public boolean get_category_name_by_catid() throws IOException {
        boolean ret = false;
        for(int i=0;i < glbObj.prepop_categoryids_lst.size();i++) {
            glbObj.catid_cur = glbObj.prepop_categoryids_lst.get(i).toString();
            tlvObj.setTlv(72);
            if(!log.check_startup_credentials(glbObj.req_type))
                return false;
            do_all_network();
            if(log.error_code != 0) {
                ret=false;
            } else {
                List l = log.GetValuesFromTbl("pfoodcategorytbl.1_category");
                glbObj.prepop_category_lst.add(l.get(0).toString());
                ret = true;
            } 
        }    
        return ret;
    }
    
    /**
     * Stores the category ids the hotel already has in exist_categoryids_lst, separate from the
     * prepopulated ids held in prepop_categoryids_lst.
     */
    public boolean get_existing_hotel_category_ids() throws IOException {
        tlvObj.setTlv(73);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.exist_categoryids_lst = log.GetValuesFromTbl("thotelcategorytbl.1_categoryid");
            return true;
        }   
    }
           
    public boolean add_menu_item() throws IOException {
        tlvObj.setTlv(16);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            return true;
        } 
    }

    
    public boolean insert_cat_into_hotel_cats() throws IOException {
        tlvObj.setTlv(74);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            return true;
        }   
    }    
    
    /**
     * Request 18 fills five parallel mng_* lists (item id, name, cost, hotel id and category id)
     * from one reply.
     */
    public boolean get_all_items_for_category() throws IOException  {
        tlvObj.setTlv(18);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.mng_itemid = log.GetValuesFromTbl("titemtbl.1_itemid");
            glbObj.mng_itemname = log.GetValuesFromTbl("titemtbl.2_itemname");
            glbObj.mng_itemcost = log.GetValuesFromTbl("titemtbl.3_itemcost");
            glbObj.mng_hid = log.GetValuesFromTbl("titemtbl.4_hid");
            glbObj.mng_categoryid = log.GetValuesFromTbl("titemtbl.5_categoryid");
            return true;
        }   
    }
 
    public boolean delete_item_mng_menu() throws IOException {
        tlvObj.setTlv(19);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            return true;
        } 
    } 
        
    /**
     * Request 21 fills eighteen per-order lists from tdotbl. Columns after 9 are keyed 9a to 9i,
     * and each key string here must match the column name in the reply exactly.
     */
    public boolean get_today_delivery_orders() throws IOException {
        System.out.println("tlv 21===");
        tlvObj.setTlv(21);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.doid_lst = log.GetValuesFromTbl("tdotbl.1_doid");
            glbObj.do_hid_lst = log.GetValuesFromTbl("tdotbl.2_hid");
            glbObj.do_fid_lst = log.GetValuesFromTbl("tdotbl.3_fid");
            glbObj.docost_lst = log.GetValuesFromTbl("tdotbl.4_docost");
            glbObj.dodate_lst = log.GetValuesFromTbl("tdotbl.5_dodate");
            glbObj.dotime_lst = log.GetValuesFromTbl("tdotbl.6_dotime");
            glbObj.status_lst = log.GetValuesFromTbl("tdotbl.7_status");
            glbObj.usrid_lst = log.GetValuesFromTbl("tdotbl.8_usrid");
            glbObj.name_lst = log.GetValuesFromTbl("tdotbl.9_name");
            glbObj.contact_lst = log.GetValuesFromTbl("tdotbl.9a_contact");
            glbObj.dstreet_lst = log.GetValuesFromTbl("tdotbl.9b_dstreet");
            glbObj.dlandmark_lst= log.GetValuesFromTbl("tdotbl.9c_dlandmark");
            glbObj.darea_lst = log.GetValuesFromTbl("tdotbl.9d_darea");
            glbObj.dhno_lst = log.GetValuesFromTbl("tdotbl.9e_dhno");
            glbObj.adhar_lst = log.GetValuesFromTbl("tdotbl.9f_adhar");
            glbObj.do_city_lst = log.GetValuesFromTbl("tdotbl.9g_dcity");
            glbObj.do_lat_lst = log.GetValuesFromTbl("tdotbl.9h_lat");
            glbObj.do_lg_lst = log.GetValuesFromTbl("tdotbl.9i_long");
            return true;
        }   
    }  
    
    
    /**
     * Builds one request 70 for each entry of hid_lst and joins them with '~' into a single send.
     * The current id is placed in glbObj.hid before each setTlv call. Example: three ids give
     * "r1~r2~r3", where each r is the string one setTlv call left in tlvStr. hname_lst then comes
     * from that one reply.
     */
    public boolean get_hotelname_frm_hid() throws IOException {
        String tlvs="";
        boolean ret = false;
        // one request per hid, joined with '~' and sent together
        for(int h=0;h < glbObj.hid_lst.size();h++) {
            glbObj.hid = glbObj.hid_lst.get(h).toString();
            tlvObj.setTlv(70);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        // The joined batch replaces the single request that the last setTlv left in tlvStr, and
        // the credential check runs once, after the whole batch is built.
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.hname_lst = log.GetValuesFromTbl("photeltbl.1_hname");
            ret = true;
        }  
        
        return ret;
    }
    
    
    /**
     * No credential check. do_itemid filled here is the list that get_item_details walks next, so
     * this method has to run first.
     */
    public boolean get_delivery_ordered_items() throws IOException {
        tlvObj.setTlv(24);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.do_itemid = log.GetValuesFromTbl("tdoitemtbl.1_itemid");
            glbObj.do_quantity = log.GetValuesFromTbl("tdoitemtbl.2_quantity");
            glbObj.do_itemcost = log.GetValuesFromTbl("tdoitemtbl.3_itemcost");
            glbObj.do_doid = log.GetValuesFromTbl("tdoitemtbl.4_doid");
            return true;
        }   
    }   
    
    /**
     * Batched like get_hotelname_frm_hid, over do_itemid with request 25; only the item names are
     * kept, in do_itemname.
     */
    public boolean get_item_details() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.do_itemid.size();h++) {
            glbObj.itr_do_itemid = glbObj.do_itemid.get(h).toString();
            tlvObj.setTlv(25);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.do_itemname = log.GetValuesFromTbl("titemtbl.2_itemname");
            ret = true;
        }  
        
        return ret;
    }
    
    /**
     * No credential check. ch_usrid_lst filled here drives get_cheff_details_from_usrid.
     */
    public boolean get_cheffs() throws IOException {
        tlvObj.setTlv(42);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.ch_usrid_lst = log.GetValuesFromTbl("tchefftbl.1_usrid");
            glbObj.chid_lst = log.GetValuesFromTbl("tchefftbl.2_chid");
            glbObj.ch_wstat_lst = log.GetValuesFromTbl("tchefftbl.3_wstat");
            return true;
        }   
    }  
    
    /**
     * One request 43 per chef user id, joined with '~' and sent without a credential check. Only
     * user names are kept, in ch_username.
     */
    public boolean get_cheff_details_from_usrid() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ch_usrid_lst.size();h++) {
            glbObj.sel_ch_usrid = glbObj.ch_usrid_lst.get(h).toString();
            tlvObj.setTlv(43);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ch_username = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    }  
    
    /**
     * db_usrid_lst filled here drives the batched name lookup in get_db_details_from_usrid.
     */
    public boolean get_dboys() throws IOException {
        tlvObj.setTlv(44);
            if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            log.AppUnLock();
            return false;
        } else {
            glbObj.db_usrid_lst = log.GetValuesFromTbl("tdboytbl.1_usrid");
            glbObj.dbid_lst = log.GetValuesFromTbl("tdboytbl.2_dbid");
            glbObj.db_wstat_lst = log.GetValuesFromTbl("tdboytbl.3_wstat");
            log.AppUnLock();
            return true;
        }   
    }  
    
    /**
     * One request 45 per delivery boy user id, joined with '~'. The credential check runs once on
     * the joined batch, and only user names are kept.
     */
    public boolean get_db_details_from_usrid() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.db_usrid_lst.size();h++) {
            glbObj.sel_db_usrid = glbObj.db_usrid_lst.get(h).toString();
            tlvObj.setTlv(45);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.db_username = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    }  
    
    /**
     * Request 80 loads the delivery boys registered under the current manager (agentid = hmid).
     */
    public boolean get_agent_dboys() throws IOException {
        tlvObj.setTlv(80);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.dbusrid_m = log.GetValuesFromTbl("tdboytbl.1_usrid");
            glbObj.dbid_m = log.GetValuesFromTbl("tdboytbl.2_dbid");
            glbObj.db_status_lst = log.GetValuesFromTbl("tdboytbl.3_status");
            return true;
        }
    }

    /**
     * Batches one request 81 per delivery boy of get_agent_dboys with "~".
     */
    public boolean get_agent_dboy_details() throws IOException {
        String tlvs="";
        for(int h=0;h < glbObj.dbusrid_m.size();h++) {
            glbObj.sel_db_usrid = glbObj.dbusrid_m.get(h).toString();
            tlvObj.setTlv(81);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.dbname_m = log.GetValuesFromTbl("tusertbl.1_usrname");
            glbObj.db_address_lst = log.GetValuesFromTbl("tusertbl.2_address");
            glbObj.db_adhar_lst = log.GetValuesFromTbl("tusertbl.3_adhar");
            glbObj.db_mobno_lst = log.GetValuesFromTbl("tusertbl.4_mobno");
            return true;
        }
    }

    /**
     * Request 28 only writes; the result is whether the credential check passed and error_code
     * stayed at 0.
     */
    public boolean insert_into_assigned_delivery_order() throws IOException{
        tlvObj.setTlv(28);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    public boolean update_delivery_order_table()throws IOException {
        tlvObj.setTlv(29);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }      
    /**
     * The app lock is taken just before sending request 46 and released on both the error and the
     * success branch.
     */
    public boolean update_cheff_wstat()throws IOException {
        tlvObj.setTlv(46);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            log.AppUnLock();
            return false;
        } else {
            log.AppUnLock();
            return true;
        }    
    }  
    
    /**
     * Same locking as update_cheff_wstat, with request 47.
     */
    public boolean update_dboy_wstat()throws IOException {
        tlvObj.setTlv(47);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            log.AppUnLock();
            return false;
        } else {
            log.AppUnLock();
            return true;
        } 
    }   
    /**
     * Same locking as update_cheff_wstat, with request 30.
     */
    public boolean reject_today_delivery_order()throws IOException {
        tlvObj.setTlv(30);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            log.AppUnLock();
            return false;
        } else {
            log.AppUnLock();
            return true;
        } 
    } 
    
    /**
     * Starting point of the delivery-order chains. ado_fid_lst feeds
     * get_foody_usrid_todays_assigned_orders, ado_chid_lst feeds
     * get_cheff_usrid_todays_assigned_orders, ado_dbid_lst feeds
     * get_delivery_boy_usrid_todays_assigned_orders, and ado_hmid_lst feeds
     * get_hm_usrid_todays_assigned_orders. Each of those fills the user id list that its matching
     * details method walks.
     */
    public boolean view_todays_assigned_delivery_order_status() throws IOException {
        tlvObj.setTlv(31);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.ado_fid_lst = log.GetValuesFromTbl("tassigndotbl.1_fid");
            glbObj.ado_chid_lst = log.GetValuesFromTbl("tassigndotbl.2_chid");
            glbObj.ado_dbid_lst = log.GetValuesFromTbl("tassigndotbl.3_dbid");
            glbObj.ado_hmid_lst = log.GetValuesFromTbl("tassigndotbl.4_hmid");
            glbObj.ado_status_lst = log.GetValuesFromTbl("tassigndotbl.5_status");
            glbObj.ado_doid_lst = log.GetValuesFromTbl("tassigndotbl.6_doid");
            glbObj.adoid_lst = log.GetValuesFromTbl("tassigndotbl.7_adoid");
            glbObj.ado_cost_lst = log.GetValuesFromTbl("tassigndotbl.8_adocost");
            glbObj.ado_fname_lst = log.GetValuesFromTbl("tassigndotbl.9b_fname");
            glbObj.ado_fchef_lst = log.GetValuesFromTbl("tassigndotbl.9c_fchef");
            glbObj.ado_fdboy_lst = log.GetValuesFromTbl("tassigndotbl.9d_fdboy");
            return true;
        }   
    }      
    
    /**
     * First half of a two-step lookup: one request 32 per fid, producing ado_fusrid and
     * ado_frating. get_foody_details_todays_assigned_orders then walks ado_fusrid, so calling it
     * first would use whatever that list held before. The app lock covers the send and is released
     * on both outcomes.
     */
    public boolean get_foody_usrid_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_fid_lst.size();h++) {
            glbObj.itr_ado_fid = glbObj.ado_fid_lst.get(h).toString();
            tlvObj.setTlv(32);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_fusrid = log.GetValuesFromTbl("tfoodytbl.1_usrid");
            glbObj.ado_frating = log.GetValuesFromTbl("tfoodytbl.2_rating");
            ret = true;
        }  
        
        log.AppUnLock();
        return ret;
    }  
    
    
    /**
     * Second half of the lookup: one request 33 per user id in ado_fusrid, giving six user columns
     * from name through landmark, read from the same reply.
     */
    public boolean get_foody_details_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_fusrid.size();h++) {
            glbObj.itr_ado_fusrid = glbObj.ado_fusrid.get(h).toString();
            tlvObj.setTlv(33);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_fusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            glbObj.ado_fmobno_lst = log.GetValuesFromTbl("tusertbl.2_mobno");
            glbObj.ado_fcity_lst = log.GetValuesFromTbl("tusertbl.3_cityid");
            glbObj.ado_farea_lst = log.GetValuesFromTbl("tusertbl.4_area");
            glbObj.ado_fstreet_lst = log.GetValuesFromTbl("tusertbl.5_street");
            glbObj.ado_flandmark_lst = log.GetValuesFromTbl("tusertbl.6_landmark");
            ret = true;
        }  
        
        return ret;
    } 
    
    /**
     * One request 34 per chef id in ado_chid_lst. ret stays false on an error code, and the app
     * lock is released on both outcomes.
     */
    public boolean get_cheff_usrid_todays_assigned_orders() throws IOException {
        String tlvs="";
        for(int h=0;h < glbObj.ado_chid_lst.size();h++) {
            glbObj.itr_ado_chid = glbObj.ado_chid_lst.get(h).toString();
            tlvObj.setTlv(34);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        boolean ret = false;
        if(log.error_code != 0) {
        } else {
            glbObj.ado_chusrid = log.GetValuesFromTbl("tchefftbl.1_usrid");
            glbObj.ado_chrating = log.GetValuesFromTbl("tchefftbl.6_rating");
            ret = true;
        }  
        log.AppUnLock();
        return ret;
    }  
    
    /**
     * One request 35 per id in ado_chusrid, which get_cheff_usrid_todays_assigned_orders fills
     * first; no credential check is made.
     */
    public boolean get_cheff_details_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        
        for(int h=0;h < glbObj.ado_chusrid.size();h++) {
            glbObj.itr_ado_chusrid = glbObj.ado_chusrid.get(h).toString();
            tlvObj.setTlv(35);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_chusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    }     
    /**
     * One request 36 per delivery boy id in ado_dbid_lst, giving ado_dbusrid for
     * get_delivery_boy_details_todays_assigned_orders.
     */
    public boolean get_delivery_boy_usrid_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_dbid_lst.size();h++) {
            glbObj.itr_ado_dbid = glbObj.ado_dbid_lst.get(h).toString();
            tlvObj.setTlv(36);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_dbusrid = log.GetValuesFromTbl("tdboytbl.1_usrid");
            glbObj.ado_dbrating = log.GetValuesFromTbl("tdboytbl.6_rating");
            ret = true;
        }  
        
        return ret;
    } 
    
    /**
     * One request 37 per id in ado_dbusrid; only user names are kept, in ado_dbusrname_lst.
     */
    public boolean get_delivery_boy_details_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_dbusrid.size();h++) {
            glbObj.itr_ado_dbusrid = glbObj.ado_dbusrid.get(h).toString();
            tlvObj.setTlv(37);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_dbusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    }
    
    /**
     * One request 38 per manager id in ado_hmid_lst, giving ado_hmusrid and ado_hmrating from the
     * same reply.
     */
    public boolean get_hm_usrid_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_hmid_lst.size();h++) {
            glbObj.itr_ado_hmid = glbObj.ado_hmid_lst.get(h).toString();
            tlvObj.setTlv(38);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_hmusrid = log.GetValuesFromTbl("thmtbl.1_usrid");
            glbObj.ado_hmrating = log.GetValuesFromTbl("thmtbl.2_rating");
            ret = true;
        }  
        return ret;
    }
    
    /**
     * One request 39 per id in ado_hmusrid; only user names are kept, in ado_hmusrname_lst.
     */
    public boolean get_hm_details_todays_assigned_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.ado_hmusrid.size();h++) {
            glbObj.itr_ado_hmusrid = glbObj.ado_hmusrid.get(h).toString();
            tlvObj.setTlv(39);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.ado_hmusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    } 
    
    /**
     * Starting point of the regular-order chains. aro_roid_lst feeds
     * get_block_table_token_from_roid, aro_chid_lst feeds the chef lookups, aro_wid_lst feeds the
     * waiter lookups, and aro_hmid_lst feeds the manager lookups.
     */
    public boolean view_todays_assigned_regular_orders() throws IOException {
        tlvObj.setTlv(48);
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.aroid_lst = log.GetValuesFromTbl("tassignrotbl.1_aroid");
            glbObj.aro_chid_lst = log.GetValuesFromTbl("tassignrotbl.2_chid");
            glbObj.aro_wid_lst = log.GetValuesFromTbl("tassignrotbl.3_wid");
            glbObj.aro_hmid_lst = log.GetValuesFromTbl("tassignrotbl.4_hmid");
            glbObj.aro_roid_lst = log.GetValuesFromTbl("tassignrotbl.5_roid");
            glbObj.aro_status_lst = log.GetValuesFromTbl("tassignrotbl.6_status");
            
            return true;
        }   
    }   
    
    /**
     * One request 49 per roid. Block, block description, table number, token and cost come back as
     * five lists read from the one reply.
     */
    public boolean get_block_table_token_from_roid() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_roid_lst.size();h++) {
            glbObj.itr_aro_roid = glbObj.aro_roid_lst.get(h).toString();
            tlvObj.setTlv(49);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_blocks_lst = log.GetValuesFromTbl("trotbl.1_blocks");
            glbObj.aro_blockdesc_lst = log.GetValuesFromTbl("trotbl.2_blockdesc");
            glbObj.aro_tableno_lst = log.GetValuesFromTbl("trotbl.3_tableno");
            glbObj.aro_token_lst = log.GetValuesFromTbl("trotbl.4_token");
            glbObj.aro_rocost_lst = log.GetValuesFromTbl("trotbl.5_rocost");
            dblib.PostDBExec(log.rcv_buff);
            ret = true;
        }  
        
        return ret;
    } 
    
    /**
     * One request 50 per chef id in aro_chid_lst, producing aro_chusrid for
     * get_cheff_details_todays_assigned_reg_orders.
     */
    public boolean get_cheff_usrid_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_chid_lst.size();h++) {
            glbObj.itr_aro_chid = glbObj.aro_chid_lst.get(h).toString();
            tlvObj.setTlv(50);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_chusrid = log.GetValuesFromTbl("tchefftbl.1_usrid");
            glbObj.aro_chrating = log.GetValuesFromTbl("tchefftbl.6_rating");
            ret = true;
        }  
        return ret;
    }   
    
    /**
     * One request 51 per id in aro_chusrid; only user names are kept, in aro_chusrname_lst.
     */
    public boolean get_cheff_details_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_chusrid.size();h++) {
            glbObj.itr_aro_chusrid = glbObj.aro_chusrid.get(h).toString();
            tlvObj.setTlv(51);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_chusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        return ret;
    }     
    
    /**
     * One request 52 per waiter id in aro_wid_lst, producing aro_wusrid and aro_wrating. The app
     * lock is released on both outcomes.
     */
    public boolean get_waiter_usrid_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_wid_lst.size();h++) {
            glbObj.itr_aro_wid = glbObj.aro_wid_lst.get(h).toString();
            tlvObj.setTlv(52);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_wusrid = log.GetValuesFromTbl("twaitertbl.1_usrid");
            glbObj.aro_wrating = log.GetValuesFromTbl("twaitertbl.2_rating");
            ret = true;
        }  
        log.AppUnLock();
        return ret;
    } 
    
    /**
     * One request 53 per id in aro_wusrid; only user names are kept, in aro_wusrname_lst.
     */
    public boolean get_waiter_details_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_wusrid.size();h++) {
            glbObj.itr_aro_wusrid = glbObj.aro_wusrid.get(h).toString();
            tlvObj.setTlv(53);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_wusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        
        return ret;
    } 
    
    /**
     * One request 54 per manager id in aro_hmid_lst, producing aro_hmusrid and aro_hmrating. The
     * app lock is released on both outcomes.
     */
    public boolean get_hm_usrid_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_hmid_lst.size();h++) {
            glbObj.itr_aro_hmid = glbObj.aro_hmid_lst.get(h).toString();
            tlvObj.setTlv(54);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_hmusrid = log.GetValuesFromTbl("thmtbl.1_usrid");
            glbObj.aro_hmrating = log.GetValuesFromTbl("thmtbl.2_rating");
            ret = true;
        }  
        log.AppUnLock();
        return ret;
    } 
    
    /**
     * One request 55 per id in aro_hmusrid; only user names are kept. The app lock is released on
     * both outcomes.
     */
    public boolean get_hm_details_todays_assigned_reg_orders() throws IOException {
        String tlvs="";
        boolean ret = false;
        for(int h=0;h < glbObj.aro_hmusrid.size();h++) {
            glbObj.itr_aro_hmusrid = glbObj.aro_hmusrid.get(h).toString();
            tlvObj.setTlv(55);
            if(h > 0)
                tlvs += "~"+tlvObj.glbObj.tlvStr;
            else
                tlvs += tlvObj.glbObj.tlvStr;
        }
        
        tlvObj.glbObj.tlvStr = "";
        tlvObj.glbObj.tlvStr = tlvs;
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            ret = false;
        } else {
            glbObj.aro_hmusrname_lst = log.GetValuesFromTbl("tusertbl.1_usrname");
            ret = true;
        }  
        log.AppUnLock();
        return ret;
    } 
    
    /**
     * Request 57 stores the block descriptions in hotel_blocks.
     */
    public boolean get_existing_hotel_blocks() throws IOException {
        tlvObj.setTlv(57);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.hotel_blocks = log.GetValuesFromTbl("thblocks.1_blockdesc");
            return true;
        }   
    }
    
    /**
     * Request 58 puts the table numbers in p_hotel_tables. ret stays false on an error code, and
     * the app lock is released either way.
     */
    public boolean get_tables() throws IOException {
        tlvObj.setTlv(58);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        boolean ret = false;
        if(log.error_code != 0) {
        } else {
            glbObj.p_hotel_tables = log.GetValuesFromTbl("ptable.1_tableno");
            ret = true;
        }  
        log.AppUnLock();
        return ret;
    } 

    public boolean add_table_to_block() throws IOException {
        tlvObj.setTlv(59);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    /**
     * Request 60 stores block descriptions in mng_hblockdesc, a list separate from the
     * hotel_blocks that request 57 fills.
     */
    public boolean get_hotel_blocks() throws IOException {
        tlvObj.setTlv(60);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.mng_hblockdesc = log.GetValuesFromTbl("thblocks.1_blockdesc");
            return true;
        }   
    }
    
    /**
     * Request 61 puts the table numbers in mng_htables.
     */
    public boolean get_hotel_tables_from_block() throws IOException {
        tlvObj.setTlv(61);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            glbObj.mng_htables = log.GetValuesFromTbl("thotelview.1_tableno");
            return true;
        }   
    }

    public boolean delete_hotel_table_manage() throws IOException {
        tlvObj.setTlv(62);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    public boolean delete_hotel_block_manage() throws IOException {
        tlvObj.setTlv(63);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    public boolean add_block_to_hotel() throws IOException {
        tlvObj.setTlv(64);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    /**
     * No credential check is made. On success only the first hotel id in the reply is kept, as
     * text, in check_block_hid.
     */
    public boolean check_for_duplicate_blocks() throws IOException {
        tlvObj.setTlv(65);   

        do_all_network();
        boolean ret= false;
        if(log.error_code != 0)
            ret = false;
        else { 
            List id = log.GetValuesFromTbl("thblocks.1_hid");
            glbObj.check_block_hid = id.get(0).toString();
            ret = true;
        }    
        return ret;
    }
    
    public boolean delete_tables_from_block() throws IOException {
        tlvObj.setTlv(66);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    public boolean delete_from_block_table() throws IOException {
        tlvObj.setTlv(67);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        if(log.error_code != 0)
            return false;
        else
            return true;
    }
    
    /**
     * Only the first value of the table-number column is kept, as text, in glbObj.tables. The app
     * lock is released whether or not the request succeeded.
     */
    public boolean get_block_tables_create_hview() throws IOException {
        tlvObj.setTlv(69);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        log.AppLock();
        do_all_network();
        boolean ret = false;
        if(log.error_code == 0) {
            glbObj.tables = log.GetValuesFromTbl("thblocks.1_tableno").get(0).toString();
            ret = true;
        }
        log.AppUnLock();
        System.out.println("No of tables"+glbObj.tables);
        return ret;
    }
    
    /**
     * Request 75 is sent without a credential check; the result is whether error_code stayed at 0.
     */
    public boolean delete_category_from_hotel() throws IOException {
        tlvObj.setTlv(75);
        do_all_network();
        boolean ret= false;
        if(log.error_code != 0) {
            ret = false;
        } else {
            ret = true;
        }         
        return ret;
    }
    
    /**
     * The item count comes back as a single count(*) value; its first entry is stored as text in
     * item_count_cat.
     */
    public boolean get_category_item_count() throws IOException {
        tlvObj.setTlv(76);
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        boolean ret= false;
        if(log.error_code != 0) {
            ret = false;
        } else {    
            List idl = log.GetValuesFromTbl("titemtbl.1_count(*)");
            glbObj.item_count_cat = idl.get(0).toString();
            ret = true;
        }         
        return ret;
        
    }
    
    public boolean delete_category_items_from_menu() throws IOException {
        tlvObj.setTlv(77);
        do_all_network();
        boolean ret= false;
        if(log.error_code != 0) {
            ret = false;
        } else {
            ret = true;
        }         
        return ret;
    }
    
    /**
     * Request 78 puts the item ids marked as done for the day in itemids_done_lst.
     */
    public boolean get_itemids_done_for_the_day() throws IOException {
        tlvObj.setTlv(78);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {            
            glbObj.itemids_done_lst = log.GetValuesFromTbl("titmovrtbl.1_itemid");
            return true;
        }        
    }  
    
    
    
    public boolean insert_item_done_for_the_day() throws IOException {
        tlvObj.setTlv(79);   
        if(!log.check_startup_credentials(glbObj.req_type))
            return false;
        do_all_network();
        if(log.error_code != 0) {
            return false;
        } else {
            return true;
        }          
    } 
    
    
    /**
     * Wraps the two-argument createReport. A landscape report gets a 90-degree rotation rule in
     * the body style, and the finally block clears transform even when writing throws, so the next
     * report comes out upright.
     */
    public void createReport(String data,String filename,boolean landscape) throws FileNotFoundException {
        if(landscape==false)
            transform="";
        else
            transform="transform: rotate(90deg);\n";
        try {
            createReport(data,filename);
        } finally {
            transform="";
        }
    }
    /**
     * Deletes any old file of that name, points htmlPath at filepath+"/"+filename, and then writes
     * one HTML page: the header table, a fixed style block, the caller's data as given, and the
     * closing tags. htmlPath must be set before get_writer_stream runs, because the writer opens
     * exactly that path. data is written without escaping, so it must already be HTML.
     */
    public void createReport(String data,String filename) throws FileNotFoundException {
        File f1 = new File(filepath+"/"+filename);
        if(f1.exists())
            f1.delete();
        htmlPath =filepath+"/"+filename;
        
        PrintWriter pw = get_writer_stream();
        
        // The style block draws tables at full width with shaded alternate rows and green header
        // cells, and sets an A4 page of 210mm by 297mm for print; transform goes inside the body
        // rule.
        pw.println("<html><body>"+get_header_html()+"<style>\ntable {\n  border-collapse: collapse;\n  width: 100%;\n}\n\nth, td {\n  text-align: left;\n  padding: 8px;\n}\n\ntr:nth-child(even){background-color: #f2f2f2}\n\nth {\n  background-color: #4CAF50;\n  color: white;\n}\nbody {\n  margin: 35px;\n"+transform+"\n}\n\n* {\n  box-sizing: border-box;\n  -moz-box-sizing: border-box;\n}\n\n.page {\n  width: 21cm;\n  min-height: 29.7cm;\n  padding: 2cm;\n  margin: 1cm auto;\n  border: 1px #D3D3D3 solid;\n  border-radius: 5px;\n  background: white;\n  box-shadow: 0 0 5px rgba(0, 0, 0, 0.1);\n}\n\n.subpage {\n  padding: 1cm;\n  border: 5px red solid;\n  height: 256mm;\n  outline: 2cm #FFEAEA solid;\n}\n@page {\n  size: auto;\n  margin-left: 0.5cm;\n         margin-right: 0.5cm;}\n\n@media print {\n  html, body {\n    width: 210mm;\n    height: 297mm;\n  }\n  }\n</style>");
        pw.println(data);
        pw.println("</body></html>");
        
        // Closing the writer flushes the page to disk, so the file is complete only after this
        // call.
        pw.close();
       
    }
    
    /**
     * Creates filepath if needed and truncates any existing file. It throws FileNotFoundException
     * when the file cannot be opened.
     */
    public PrintWriter get_writer_stream() throws FileNotFoundException {
        File f1 = new File(filepath);
        if(!f1.exists())
            f1.mkdirs();
        File f2 = new File(htmlPath);
        System.out.println("filepath="+filepath+"  htmlPath="+htmlPath);
        if(f2.exists()) {
            System.out.println("File exists ");
            f2.delete();
        }
        
        System.out.println("creating html in=="+htmlPath);
        PrintWriter pw=null;
        try {
            pw = new PrintWriter(htmlPath,"utf-8");
        } catch (UnsupportedEncodingException ex) { 
        }
        return pw;
    }
    
    /**
     * getHdrPath runs first because it sets glbObj.hdrPath, which the existence check then reads.
     * With a header image on disk the page shows that image at full width. Otherwise it shows the
     * logo from getInstLogoPath with glbObj.centername and glbObj.addr below it, inserted as they
     * stand.
     */
    private String get_header_html() {
        String html ="";
        
        String path = getHdrPath();
        if(checkIfFileExists(glbObj.hdrPath)) {
             html = "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" >"+
                            "<tbody><tr><td><img  src=\""+path +
                            "\" alt=\"upload institute icon\"/></td></tr></tbody></table>";
        } else {
            glbObj.logoPath = getInstLogoPath();
            
            html =  "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +       
                    "<tbody><tr><td rowspan=\"3\"><center><img alt=\"Icon\" src=\""+glbObj.logoPath+"\"style=\"width: 100px; height: 100px; border-width: 1px; border-style: solid; margin: 25px;\" alt=\"upload institute icon\"/></center></td></tr>" +
                    "<tr><td><h2><center><u>"+glbObj.centername+"</u></center><h2></td></tr>"+
                    "<tr><td><h3><center>  "+glbObj.addr+"</center></h3></td></tr>"+
                    "</tbody></table>";
        }
        return html;
    }
    
    /**
     * Builds the folder images\hdr\<cid>\ under the working folder and creates it if missing.
     * glbObj.hdrPath receives the plain file path used for the existence check, while the returned
     * string carries a "file:" prefix for the img tag.
     */
    public String getHdrPath(){
        String dir = getCwd()+"\\images\\hdr\\"+HotelManagerGlobal.cid+"\\";
        File f = new File(dir);
        if(!f.exists())
            f.mkdirs();
        glbObj.hdrPath =dir+"\\hdr.png";
        
        return "file:\\"+dir+"\\hdr.png";
    }
    
    /**
     * Logo files are named after HotelManagerGlobal.cid inside images\logo under the working
     * folder. glbObj.tmpPath keeps the plain path, and the returned string carries the "file:"
     * prefix used in the img tag.
     */
    public String getInstLogoPath(){
        String dir = getCwd()+"\\images\\logo\\";
        File f = new File(dir);
        if(!f.exists())
            f.mkdirs();
        glbObj.tmpPath = dir+"\\"+HotelManagerGlobal.cid+".png";
        return "file:\\"+dir+"\\"+HotelManagerGlobal.cid+".png";
    }
    
    public boolean checkIfFileExists(String filename){
        File file = new File(filename);
        return file.exists();
    }
}
