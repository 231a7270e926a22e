/*
 * Declares one mutable holder of shared state made up of public fields and no logic. The static
 * fields at the top belong to the class, so every instance sees the same values. The many instance
 * fields (strings, numbers, flags and raw lists) belong to one object. Whatever code holds that
 * object reads and assigns them directly. The fields do not all start the same way: some lists
 * begin as empty ArrayLists, others begin null, and strings begin as empty text, fixed text or
 * null, so readers must check a field's initializer before using it.
 */
package hotel_manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No constructor is declared, so the default one runs and only the field initializers below set
 * starting values.
 */
public class HotelManagerGlobal
{
 /**
  * Being static, screen and uid are shared by all instances, and a write through one object is
  * visible through every other.
  */
 public static String screen = "",uid = "";
 /**
  * The map is nested three levels deep with string keys. HashMap.get returns null for a missing
  * key at each level, so a lookup needs a null check before each step. The innermost value is a
  * raw List, so its elements come back as Object and must be cast.
  */
 public static Map<String,Map<String,Map<String,List>>> opt_map = new HashMap<String,Map<String,Map<String,List>>>();
 /**
  * These are also static and shared class-wide, and both start as empty strings rather than null.
  */
 public static String baseip = "",cid="";

 /**
  * Only the names that have an initializer start as empty strings. state_code, dist_code,
  * city_code and country_code have none, so they start null.
  */
 public String state_code,dist_code,city_code,country_code,pkg_cost="",del_charge="",reg_cityid="",reg_city="",adm_cur="",pkg_desc="",pkg_stat="",Paidamt="";
 public String pitemid_cur = "",usage="",menu_item_cur ="",tlvStr="",menu_catid_cur="",menu_category="",my_lat="",my_long="",contactno="",selected_fusrid="",usrid="",usrname1="";
 /**
  * None of these lists is initialized, so each is null until some other code assigns a list to it.
  */
 public List hmid_lst,adoid_lst,ado_fid_lst,ado_fname_lst,ado_chid_lst,ado_chname_lst,
  ado_dbid_lst,ado_dbname_lst,ado_cost_lst,ado_status_lst,ado_hmid_lst,ado_doid_lst,ado_fchef_lst,ado_fdboy_lst,
  aroid_lst,aro_roid_lst,aro_chid_lst,aro_wid_lst,aro_status_lst,aro_hmid_lst,
  ch_usrid_lst,db_usrid_lst,ch_wstat_lst,db_wstat_lst,chid_lst,dbid_lst,
  do_fid_lst,do_hid_lst,do_doid,do_categoryid,do_itemid,do_quantity,do_itemcost,do_doitemid,do_doitemcost,do_doquantity,doid_lst;
/**
 * These raw lists also start null and accept elements of any type; a reader has to cast what it
 * gets back.
 */
public List contact_lst,usrid_lst,status_lst,adhar_lst,hmstatus_lst,hid_lst,hname_lst,name_lst,
 hcategoryid_lst,hotelastatus,categoryids,categorys,hm1_hid,hm1_itemid,hm1_itemname,
 hm1_itemcost,hm1_quantity,hm1_usrid,hm1_sid,hm1_bid;
public String selected_hid,sel_ch_usrid,sel_db_usrid,selected_fid,selected_chid,selected_dbid,selected_doid,selected_docost,selected_categoryid,up_dbwstat,up_chwstat,selected_fname;
public String doid;
/**
 * tbl has no initializer and defaults to 0, the same starting value that tot_items and Recs are
 * given explicitly.
 */
public String username="", city="", area="", street="",landmark="";public int tbl,tot_items=0,Recs=0;
public List mng_itemname,mng_itemcost,mng_itemid;public String sel_mng_itemid="",del_chrg_cur="";
public List dousrid_lst,dousrname_lst,domobno_lst,docityid_lst,doarea_lst,dostreet_lst,dolandmark_lst,dostat_lst;
/**
 * The int fields on this line have no initializer, so each starts at 0. The String fields start
 * null.
 */
public String fchef_lst_cur,fdboy_lst_cur,itr_ado_chid,itr_ado_dbid,itr_ado_fid,itr_ado_hmid;public int main,err,nt,position,vtype_spcl,vtype_var,vtype_car,req_type,count,type1,type_cur;
public String tables;
public List prepop_categoryids_lst,exist_categoryids_lst,itemids_done_lst,fusrname_lst,fmobno_lst,fcity_lst,farea_lst,fstreet_lst,flandmark_lst,dodate_lst,dotime_lst,dhno_lst,dostatus_lst,hotel_blocks,aro_blocks_lst,aro_blockdesc_lst,aro_tableno_lst,aro_token_lst,aro_rocost_lst,mng_hblocks,mng_hblockdesc,mng_htables;
public boolean   bgAct;
public boolean  changes;
public List app_hid,app_hname,app_hcity,app_harea,daddress_lst,dstreet_lst,darea_lst,dlandmark_lst,docost_lst;
/**
 * filepath starts empty, but cselblock and the three selected_mng names start null, because an
 * initializer applies only to the name it follows.
 */
public String filepath="",cselblock,selected_mng_block,selected_mng_hblock,selected_mng_table;
/**
 * Numeric fields default to zero: 0.0f for upcost and 0.0 for amt.
 */
public float upcost;public double amt;
public String fees,holidays;
public String selected_block="",blockdesc="",selected_table="",hblockdesc="",check_block_hid="",check_tbl_hid="",check_username="",check_city="",check_area="",check_street="",check_landmark="";
/**
 * h_pos starts at -1, unlike the other counters here, which start at 0.
 */
public int   h_pos=-1,from_row=0,req_count=0,to_row=0,tot_rec=0;
public float tot_cost=0;
/**
 * genMap starts as an empty HashMap whose values are raw ArrayLists. A key that has never been put
 * returns null from get.
 */
public Map<String, ArrayList> genMap = new HashMap<String, ArrayList>();
public String htmlPath="",netcharge="",netpayable="",dur="",plan_cost="";
public String userid="",cityid="",status="",sel_categoryid="",tmpPath="",hdrPath="",logoPath="",addr="", itemname="", itemcost="", stime="", etime="";
public String from_reports="",to_reports="",dodate="",dotime="",sysDate="";
public String do_city_lst_cur="",do_lat_lst_cur="",do_lg_lst_cur="";
/**
 * hm_hid and hm_usrid start as empty lists, so calls on them need no null check before first
 * assignment.
 */
public List hm_hid=new ArrayList();
public List hm_usrid=new ArrayList();
public   String bui_id="",bui_name="";
public List do_vtype_lst;
/**
 * tableno_glb and seatno_glb start as the text "Na" rather than empty, so a check for emptiness
 * does not detect an unset value.
 */
public String tableno_glb="Na";
public String seatno_glb="Na";
public String mobileno_glb = "";
public String name_glb = "";
public String amountpaid_glb = "";

public  String chkno="";
public String  hmid="",hmstatus="";
public String  hid ="",hname="";
public List p_hotel_tables;
 public  String vtype_cur ="";
 public List mng_hid;
 public List mng_categoryid;
public String TMbl = "";


/**
 * Every string declared in this group is initialized to empty text, none to null.
 */
public String                       centername="",
                         password="",
                          hid_1="",
                     vtype_main="",
                     	       mobileNo="",
                      imagePath="",otp="",
                      sysTime="",
                    tlvStr2="";
/**
 * new_reg starts true, while update_package, otp_for_password and reassign start false.
 */
public boolean       update_package =false,
                           new_reg=true,
                  otp_for_password=false,reassign=false;
public List adm_lst,view_lst,do_pkgid_lst,do_itemid_lst,do_description,
           pkg_itmcost_lst,pkg_desc_lst,pkg_stat_lst,pkgid_lst,
           prepop_itemid_lst,prepop_item_lst,ado_total_order_items_lst,ado_del_charge_lst;
/**
 * Only hcategory_lst_all has an initializer. exist_itemid_lst, exist_item_lst,
 * exist_item_status_lst, cat_count and exist_category_lst start null.
 */
public List exist_itemid_lst,exist_item_lst,exist_item_status_lst,cat_count,exist_category_lst,hcategory_lst_all=new ArrayList();
public List itemid_lst,categoryids_count;
public List do_city_lst,do_lat_lst,do_lg_lst,do_hname_lst;
public String visitdatecur="",avc="",plantype="",offer="";
public List cat_itemid_lst_all=new ArrayList(),cat_itemname_lst_all=new ArrayList(),cat_itemcost_lst_all=new ArrayList();
public List hid_lst_ex,hname_lst_ex,do_itemname;
/**
 * prepop_category_lst starts as an empty list, while vtype_lst, declared after it, starts null.
 */
public List prepop_category_lst=new ArrayList(),vtype_lst;

/**
 * vertype starts at -1 rather than the int default of 0.
 */
public int vertype=-1;
public String  cat_itemid_lst_cur="", cat_itemname_lst_cur="";
/**
 * display_all starts true.
 */
public boolean display_all=true;

public List catid_lst_ex;

/**
 * item_stat starts as "-", not empty.
 */
public String      cat_itemcost_lst_cur="",cat_itemrating_lst_cur="",cate_pkgid_lst_cur="",item_stat="-";
public int   lord=0;
public String key="",pass="",acnt_desc="",opay_cur="",accntname="",emailtxt="",businessname="",businesstype="",acnt="",ifsccode="",beneficiary="",acctype_cur="";
/**
 * o_itotcost_cur and o_quantitity_cur both start as "-".
 */
public String o_itotcost_cur="-";
public String o_quantitity_cur="-";
/**
 * Every list on this line starts as its own empty ArrayList, so adding to one does not change
 * another.
 */
public List o_itemname=new ArrayList(),o_itemcost=new ArrayList(),o_quantitity=new ArrayList(),o_itemids=new ArrayList(),o_itotcost=new ArrayList(),o_cat_item_pos=new ArrayList(),o_pkgids=new ArrayList(),o_stat=new ArrayList(),o_pkgids_bind_itmid=new ArrayList(),o_pkg_desc=new ArrayList();
public String hmid_cur="",itr_do_fid="";

public List acnt_desc_lst,opay_lst,accntname_lst,emailtxt_lst,businessname_lst,businesstype_lst,acnt_lst,ifsccode_lst,beneficiary_lst,acctype_cur_lst;
/**
 * selecteditems is one of the few typed lists: it holds only Strings, so reading from it needs no
 * cast.
 */
public List<String> selecteditems = new ArrayList<String> ();
public int srch_flag=0;

    public List fusrid_lst;
        public String sel_fusrid="",sel_doid="",fusrid_lst_cur="",itr_do_itemid="";
    /**
     * cvblocks starts as an empty list, but ch_username and db_username start null.
     */
    public   List cvblocks=new ArrayList(),ch_username,db_username;
    public   String catid_cur="",prepop_categoryids_lst_cur="",prepop_category_lst_cur="",item_count_cat="";
    public   String fusrname_lst_cur="",fmobno_lst_cur="",fcity_lst_cur="",farea_lst_cur="",fstreet_lst_cur="",flandmark_lst_cur="",fstatus_lst_cur="",fcost_lst_cur="",ffid_lst_cur="",fdoid_lst_cur="",fsts_lst_cur=""
                   ,fcst_lst_cur="",flmarkk_lst_cur="",feature="",farea1_lst_cur="",city_lst_cur="",assigned_cheff="",assigned_dboy="";

/**
 * buiname is created as ArrayList<String> but declared as a raw List, so the compiler does not
 * stop non-string elements from being added through this field.
 */
public    List bui_usrid=new   ArrayList(),buiname=new ArrayList<String>();
public    String bui_usrid_str="",buiname_str="",name_str="",phno_str="",bui_vtype="";
/**
 * Each list on this line is a separate ArrayList<String> held in a raw List field, and all of them
 * start empty.
 */
public    List hm_bill=new ArrayList<String>(),hm_fid=new ArrayList<String>(),hm_dodate=new ArrayList<String>(),hm_dotime=new ArrayList<String>(),hm_name=new ArrayList<String>(), hm_docost=new ArrayList<String>(),hm_sid=new ArrayList<String>(),hm_totbill=new ArrayList<String>(),hm_disc=new ArrayList<String>()
                        ,hm_tax=new ArrayList<String>(),hm_role=new ArrayList<String>(),hm_epoch=new ArrayList<String>();
public  List   hm_payable=new   ArrayList();

    public List   amt_plans=new   ArrayList(),offer_plans=new   ArrayList(),type_plans=new   ArrayList(),duration_plans=new   ArrayList(),subs_plans=new   ArrayList();
    /**
     * sid is explicitly null, while every other string on this line starts empty.
     */
    public String sid=null,SCuid="",user_name="",otp_status="",contact_no="",main_date="",new_followup_date="",main_date_cur="",name="",roleid_cur="",role_name_cur="",mobno="",loginid="",SLuid="";

    /**
     * All of these lists start empty, so calls such as size or add are valid before any
     * assignment.
     */
    public List   att_attid_lst=new ArrayList(),att_status_lst=new ArrayList(),att_userid_lst=new ArrayList(),att_puserid_lst=new ArrayList(),
           att_hospid_lst=new ArrayList(),att_hospname_lst=new ArrayList(),att_hospaddres_lst=new ArrayList(),amount_lst=new ArrayList(),
           att_department_lst=new ArrayList(),dbid_m=new ArrayList(),dbusrid_m=new ArrayList(),dbname_m=new ArrayList(),
           att_deptname_lst=new ArrayList(),dname_lst=new ArrayList(),total_order=new ArrayList(),dbid_main=new ArrayList(),
           dbid=new ArrayList(),dbname=new ArrayList(),date=new ArrayList(),doctorname=new ArrayList(),medicine=new ArrayList(),
           dossage=new ArrayList(),premise_user_name_lst=new ArrayList();

    public String patientid_cur="",patientname_cur="",patientphone_cur="",from_date1="",To_date1="",patient_hospid_cur="",id_cur="",dbmain_cur="",
           date_cur="",dbid_cur="",dbname_cur="",patient_hospname="",patientroutine_cur="",patientgender_cur="",patientdob_cur="",type="";

    public List   att_date_lst=new ArrayList();
    public String att_date="";

    /**
     * These lists likewise each start as a separate empty ArrayList.
     */
    public List   att_name_lst=new ArrayList(),att_pname_lst=new ArrayList(),att_gender_lst=new ArrayList(),att_dob_lst=new ArrayList(),
           att_routine_lst=new ArrayList(),att_phone_lst=new ArrayList(),att_cards_lst=new ArrayList(),att_visitdate_lst=new ArrayList(),
           att_visittime_lst=new ArrayList(),hospid_p_lst=new ArrayList(),hosp_name_lst=new ArrayList(),role_name=new ArrayList(),
           pickuptime=new ArrayList(),deliverytime=new ArrayList(),att_requesttime_lst=new ArrayList(),att_allotedtime_lst=new ArrayList(),
           hid_lst2=new ArrayList(),hname_lst2=new ArrayList(),city_id=new ArrayList(),vtype_lst2=new ArrayList(),landmark_lst2=new ArrayList(),
           hotel_name_lst=new ArrayList(),delivery_area_lst=new ArrayList(),db_status_lst=new ArrayList(),db_pickup_lst=new ArrayList(),
           db_delivery_lst=new ArrayList(),att_doctorid_lst=new ArrayList(),att_doctorname_lst=new ArrayList(),card_lst=new ArrayList();

    public String view_appointments="";

    public List   hospid_lst=new ArrayList();

    public List   patientname=new ArrayList(),visitdate_lst=new ArrayList();

    public String to_date="",from_date="";

    public String     usrid_cur="",level_cur="",receptionid_cur="",hospname="";

     public String doctor_user_id="",hospid_cur="";

    public String meet_date="";

    public String doctorid_cur="";

    public String hosp_deptid_cur="",patient_deptid_cur="",patient_deptname_cur="";
    public List departmentid_lst,departmentname_lst,doctor_id_lst,doctorname_lst;

    public   List ado_cheff_lst,ado_db_lst;
    public   List db_address_lst,db_adhar_lst,db_mobno_lst;

    /**
     * listdata6 is typed Object and starts null, so a reader must cast it to whatever type was
     * stored.
     */
    public Object listdata6;

    public List patientid_lst=new ArrayList();

public List count_appoint_lst=new ArrayList();
public List count_followup_lst=new ArrayList();
public List count_newpatient_lst=new ArrayList();
/**
 * The ado_ and aro_ rating and user lists from here down are either left without an initializer or
 * set to null explicitly; both leave them null until assigned.
 */
public List ado_fusrid=null;
public List ado_frating=null;
/**
 * pamt and old_rem start at 0.0.
 */
public double pamt=0,old_rem=0;
public String itr_ado_fusrid="";
/**
 * All six lists on this line start null.
 */
public List ado_fusrname_lst=null,ado_fmobno_lst=null,ado_fcity_lst=null,ado_farea_lst=null,ado_fstreet_lst=null,ado_flandmark_lst=null;
public List ado_chusrid=null;
public List ado_chrating=null;
public String itr_ado_chusrid="";
public List ado_chusrname_lst=null;
public List ado_dbusrid=null;
public List ado_dbrating=null;
public String itr_ado_dbusrid="";
public List ado_dbusrname_lst=null;
public List ado_hmusrid=null;
public List ado_hmrating=null;
/**
 * itmid, itmname, itm_cost, pkgid, qnty and pkg_dec all start as empty strings.
 */
public String itr_ado_hmusrid="",itmid="",itmname="",itm_cost="",pkgid="",qnty="",pkg_dec="";
public List ado_hmusrname_lst=null;
public String itr_aro_roid="";
public String itr_aro_chid="";
public List aro_chusrid=null;
public List aro_chrating=null;
public String itr_aro_chusrid="";
public List aro_chusrname_lst=null;
public String itr_aro_wid="";
public List aro_wusrid=null;
public List aro_wrating=null;
public String itr_aro_wusrid="";
/**
 * aro_wusrname_lst has no initializer, which has the same effect as the explicit nulls around it.
 */
public List aro_wusrname_lst;
public String itr_aro_hmid="";
public List aro_hmusrid=null;
public List aro_hmrating=null;
public String itr_aro_hmusrid="";
public List aro_hmusrname_lst=null;
}
