/*
 * Turns a numeric request type into a `&`-separated request string built from values held in a
 * shared `HotelManagerGlobal` object. `setTlv` records the type in `glbObj.req_type`.
 * `setTlvString` reads that type back, passes it to `getTlvStr`, and stores the result in
 * `glbObj.tlvStr`. So the holder object carries both the input type and the output string between
 * calls. `getTlvStr` holds no state of its own and only reads the holder's fields, so it can also
 * be called directly to get a string without touching the holder.
 */
package hotel_manager;

/**
 * Each instance is tied to one holder object given at construction. Every method reads or writes
 * that holder, so instances sharing a holder also share its `req_type` and `tlvStr`.
 */
public class HotelManagerTlv
{
	/**
	 * Package-private, so other classes in the package can swap the holder. `null` is accepted
	 * here. Any branch of `getTlvStr` that reads a field would then throw `NullPointerException`.
	 * An unmatched type, or type 58, reads no field and still returns its string.
	 */
	HotelManagerGlobal glbObj = null;
	
	/**
	 * Stores the reference without copying it. Later changes to the holder's fields are seen by
	 * the next string built, because every field is read at call time.
	 */
	HotelManagerTlv(HotelManagerGlobal glbObj)
	{
		// No check is done on the argument, so a `null` holder is only noticed when a branch first
		// dereferences it.
		this.glbObj = glbObj;
	}
	
	/**
	 * Returns the string for one type, reading only the fields that type's branch uses. Read-style
	 * types list columns as `table.N_column#?`. They then give filters as
	 * `table.N_column_?#='value'` for the first and `_?$#=` for each later one, with filter
	 * numbering restarting at 1. Insert-style types give `table.column#'value'`, update-style ones
	 * `table.column#='value'` plus filters, and types 19, 62, 63, 66, 67, 75 and 77 give filters
	 * only. For example, type 15 with `hid` 7 yields
	 * `thotelcategorytbl.1_categoryid#?&thotelcategorytbl.2_category#?&thotelcategorytbl.3_hid#?&thotelcategorytbl.1_hid_?#='7'`.
	 */
	public String getTlvStr(int req_type)
	{
		// This starting value is replaced at once by the conditional below. The empty result for
		// an unknown type comes from the chain's final fallback instead.
		String  tlvStr = "";
		
		// The chain tests codes top-down and only the first match's string is built, so fields
		// named in other branches are never read. No code appears twice, though types 15 and 73
		// build identical strings. Values are concatenated at call time, and a `null` reference
		// field becomes the text `null` inside the quotes. Where `replace` doubles single quotes
		// (item name, user name, area, street, landmark), an embedded quote stays inside its
		// quoted value. Calling `replace` on a `null` field throws. Type 21 ends with
		// `&__o__dotime`. Type 59 appends `nt` without quotes. Type 58 has no filter, and type 557
		// yields a directory path ending in the user id.
		tlvStr = (req_type == 11) ?
					"thmtbl.1_hmid#?" +
					"&thmtbl.2_status#?" +
					"&thmtbl.3_hid#?" +
					"&thmtbl.4_usrid#?" +
					"&thmtbl.1_usrid_?#="
						+ "'" + glbObj.userid + "'" :
				
				 (req_type == 12) ?
					"photeltbl.1_hname#?" +
					"&photeltbl.2_hid#?" +
					"&photeltbl.1_status_?#='1'" +
					"&photeltbl.2_cityid_?$#="
						+ "'" + glbObj.city_code + "'" :
					
				(req_type == 13) ?
					"thmtbl.usrid#"
						+ "'" + glbObj.userid + "'"
						+ "&thmtbl.hid#"
						+ "'" + glbObj.hid + "'" :
							
				(req_type == 557) ?
					"/var/talvotia/pic/hotel/"
						+ glbObj.userid :
					
				(req_type == 15) ?
					"thotelcategorytbl.1_categoryid#?" +
					"&thotelcategorytbl.2_category#?" +
					"&thotelcategorytbl.3_hid#?" +
					"&thotelcategorytbl.1_hid_?#="
						+ "'" + glbObj.hid + "'" :
					
				(req_type == 123) ? "hbillsumtbl.1_hid#?" +
					"&hbillsumtbl.2_sid#?" +
					"&hbillsumtbl.3_usrid#?" +
					"&hbillsumtbl.4_totbill#?" +
					"&hbillsumtbl.5_disc#?" +
					"&hbillsumtbl.6_tax#?" +
					"&hbillsumtbl.7_payable#?" +
					"&hbillsumtbl.8_role#?" +
					"&hbillsumtbl.9_epoch#?" +
					"&hbillsumtbl.1_usrid_?#="
					+ "'" + glbObj.userid + "'" :
					
				(req_type == 126) ?
					"hbilltbl.1_sid#?" +
					"&hbilltbl.2_itemid#?" +
					"&hbilltbl.3_itemname#?" +
					"&hbilltbl.4_itemcost#?" +
					"&hbilltbl.5_quantity#?" +
					"&hbilltbl.6_usrid#?&" +
					"hbilltbl.7_hid#?&hbilltbl.8_bid#?&"+
					"hbilltbl.1_sid_?#="
						+ "'" + glbObj.sid + "'" :
						
				(req_type == 124) ? "tplanstbl.1_amt#?&" +
					"tplanstbl.2_offer#?" +
					"&tplanstbl.3_plantype#?" +
					"&tplanstbl.4_duration#?" +
					"&tplanstbl.8_subs#?" +
					"&tplanstbl.1_hid_?#="
					+ "'" + glbObj.hid + "'" :
					
				// INSERTING THE NEW ITEM
				(req_type == 16) ?
					"titemtbl.hid#"
						+ "'" + glbObj.hid + "'&" +
					"titemtbl.itemname#"
						+ "'" + glbObj.itemname.replace("'", "''") + "'&" +
					"titemtbl.itemcost#"
						+ "'" + glbObj.itemcost + "'&" +
					"titemtbl.categoryid#"
						+ "'" + glbObj.sel_categoryid + "'"
							 :
								 
				// FETCHING THE ITEMS OF THE SELECTED CATEGORY
				(req_type == 18) ?
					"titemtbl.1_itemid#?" +
					"&titemtbl.2_itemname#?" +
					"&titemtbl.3_itemcost#?" +
					"&titemtbl.4_hid#?" +
					"&titemtbl.5_categoryid#?" +
					"&titemtbl.1_hid_?#="
					+ "'" + glbObj.hid + "'&" + 
					"titemtbl.2_categoryid_?$#="
					+ "'" + glbObj.sel_categoryid + "'"
						:
				
				// DELETING THE ITEM
				(req_type == 19) ?
					"titemtbl.1_itemid_?#="
						+ "'" + glbObj.sel_mng_itemid + "'&" +
					"titemtbl.2_hid_?$#="
						+ "'" + glbObj.hid + "'&" + 
					"titemtbl.3_categoryid_?$#="
					+ "'" + glbObj.sel_categoryid + "'"
						:
					
				(req_type == 21) ? "tdotbl.1_doid#?&" +
					"tdotbl.2_hid#?&" +
					"tdotbl.3_fid#?&" +
					"tdotbl.4_docost#?&" +
					"tdotbl.5_dodate#?&" +
					"tdotbl.6_dotime#?&" +
					"tdotbl.7_status#?&" +
					"tdotbl.8_usrid#?&"+
					"tdotbl.9_name#?&" +
					"tdotbl.9a_contact#?&" +
					"tdotbl.9b_dstreet#?&" +
					"tdotbl.9c_dlandmark#?&" +
					"tdotbl.9d_darea#?&" +
					"tdotbl.9e_dhno#?&" +
					"tdotbl.9f_adhar#?&" +
					"tdotbl.9g_dcity#?&" +
					"tdotbl.9h_lat#?&" +
					"tdotbl.9i_long#?&" +
					"tdotbl.1_hid_?#="
					+ "'" + glbObj.hid + "'&" + 
					"tdotbl.2_dodate_?$#="
					+ "'" + glbObj.sysDate + "'&" + 
					"tdotbl.3_status_?$#="
					+ "'0'"
					+ "&__o__dotime"
					:
					
				(req_type == 22) ? "tfoodytbl.1_usrid#?" +
					"&tfoodytbl.2_fid#?" +
					"&tfoodytbl.3_status#?" +
					"&tfoodytbl.1_fid_?#="
						+ "'" + glbObj.itr_ado_fid + "'" :
					
				(req_type == 23) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_mobno#?&" +
					"tusertbl.3_cityid#?&" +
					"tusertbl.4_area#?&" +
					"tusertbl.5_street#?&" +
					"tusertbl.6_landmark#?&" +
					"tusertbl.7_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.fusrid_lst_cur + "'" :
					
				(req_type == 24) ? "tdoitemtbl.1_itemid#?" +
					"&tdoitemtbl.2_quantity#?" +
					"&tdoitemtbl.3_itemcost#?" +
					"&tdoitemtbl.4_doid#?" +
					"&tdoitemtbl.5_doitemid#?" +
					"&tdoitemtbl.1_doid_?#="
						+ "'" + glbObj.sel_doid + "'" :
					
				(req_type== 25) ?
					"titemtbl.1_itemid#?" +
					"&titemtbl.2_itemname#?" +
					"&titemtbl.3_itemcost#?" +
					"&titemtbl.4_hid#?" +
					"&titemtbl.5_categoryid#?" +
					"&titemtbl.1_itemid_?#="
						+ "'" + glbObj.itr_do_itemid + "'"
							 :
					
				(req_type == 42) ?
					"tchefftbl.1_usrid#?&" + 
					"tchefftbl.2_chid#?&" +
					"tchefftbl.3_wstat#?&" +
					"tchefftbl.4_hid#?&" +
					"tchefftbl.5_status#?&" +
					"tchefftbl.1_hid_?#="
						+ "'" + glbObj.hid + "'&" +
					"tchefftbl.2_status_?$#="
							+ "'1'" :
					
				(req_type == 43) ?
					"tusertbl.1_usrname#?" +
					"&tusertbl.2_usrid#?" +
					"&tusertbl.1_usrid_?#="
						+ "'" + glbObj.sel_ch_usrid + "'" :
					
				(req_type == 44) ? "tdboytbl.1_usrid#?" +
					"&tdboytbl.2_dbid#?" +
					"&tdboytbl.3_wstat#?" +
					"&tdboytbl.4_hid#?" +
					"&tdboytbl.5_status#?" +
					"&tdboytbl.1_hid_?#="
						+ "'" + glbObj.hid + "'&" +
					"tdboytbl.2_status_?$#="
						+ "'1'" :
					
				(req_type == 45) ?
					"tusertbl.1_usrname#?" +
					"&tusertbl.2_usrid#?" +
					"&tusertbl.1_usrid_?#="
						+ "'" + glbObj.sel_db_usrid + "'" :
					
				(req_type == 80) ? "tdboytbl.1_usrid#?" +
					"&tdboytbl.2_dbid#?" +
					"&tdboytbl.3_status#?" +
					"&tdboytbl.1_agentid_?#="
						+ "'" + glbObj.hmid + "'" :
					
				(req_type == 81) ?
					"tusertbl.1_usrname#?" +
					"&tusertbl.2_address#?" +
					"&tusertbl.3_adhar#?" +
					"&tusertbl.4_mobno#?" +
					"&tusertbl.1_usrid_?#="
						+ "'" + glbObj.sel_db_usrid + "'" :
					
				(req_type == 2) ?
					"tusertbl.usrname#="
					+ "'" + glbObj.username.replace("'", "''") + "'" + 
					"&tusertbl.countryid#=" 
					+ "'" + glbObj.country_code + "'" + 
					"&tusertbl.stateid#=" 
					+ "'" + glbObj.state_code + "'" +
					"&tusertbl.distid#=" 
					+ "'" + glbObj.dist_code + "'" +
					"&tusertbl.cityid#=" 
					+ "'" + glbObj.city_code + "'" + 
					"&tusertbl.area#=" 
					+ "'" + glbObj.area.replace("'", "''") + "'" +
					"&tusertbl.street#=" 
					+ "'" + glbObj.street.replace("'", "''") + "'" +
					"&tusertbl.landmark#=" 
					+ "'" + glbObj.landmark.replace("'", "''") + "'" +
					"&tusertbl.1_usrid_?#="
					+ "'" + glbObj.userid + "'" :
					
				(req_type == 28) ? "tassigndotbl.hid#"
						+ "'"+ glbObj.hid + "'&tassigndotbl.fid#"
						+ "'"+ glbObj.selected_fid + "'&tassigndotbl.chid#" 
						+ "'"+ glbObj.selected_chid + "'&tassigndotbl.dbid#" 
						+ "'"+ glbObj.selected_dbid + "'&tassigndotbl.hmid#" 
						+ "'"+ glbObj.hmid + "'&tassigndotbl.doid#" 
						+ "'"+ glbObj.selected_doid + "'&tassigndotbl.adodate#" 
						+ "'"+ glbObj.sysDate + "'&tassigndotbl.adocost#"
						+ "'"+ glbObj.selected_docost + "'&tassigndotbl.fname#"
						+ "'"+ glbObj.fusrname_lst_cur + "'&tassigndotbl.fchef#"
						+ "'"+ glbObj.fchef_lst_cur + "'&tassigndotbl.fdboy#"
						+ "'"+ glbObj.fdboy_lst_cur + "'&tassigndotbl.status#" 
						+ "'1'" :
							
				(req_type == 29) ? "tdotbl.status#="
						+ "'1'"
						+"&tdotbl.1_doid_?#="
						+ "'"+ glbObj.selected_doid+ "'" :
							
				(req_type == 46) ? "tchefftbl.wstat#="
						+ "'"+ glbObj.up_chwstat + "'" 
						+ "&tchefftbl.1_chid_?#="
					  + "'"+ glbObj.selected_chid + "'" :
							
				(req_type == 47) ? "tdboytbl.wstat#="
						+ "'"+ glbObj.up_dbwstat + "'"
						+ "&tdboytbl.1_dbid_?#="
						+ "'"+ glbObj.selected_dbid + "'" :
							
				(req_type == 30) ? "tdotbl.status#="
						+ "'-1'"
						+ "&tdotbl.1_doid_?#="
						+ "'"+ glbObj.selected_doid+ "'" :
				
				(req_type == 31) ? "tassigndotbl.1_fid#?&" +
					"tassigndotbl.2_chid#?&" +
					"tassigndotbl.3_dbid#?&" +
					"tassigndotbl.4_hmid#?&" +
					"tassigndotbl.5_status#?&" +
					"tassigndotbl.6_doid#?&" +
					"tassigndotbl.7_adoid#?&" +
					"tassigndotbl.8_adocost#?&" +
					"tassigndotbl.9_adodate#?&" +
					"tassigndotbl.9a_hid#?&" +
					"tassigndotbl.9b_fname#?&" +
					"tassigndotbl.9c_fchef#?&" +
					"tassigndotbl.9d_fdboy#?&" +
					"tassigndotbl.1_adodate_?#="
						+ "'" + glbObj.sysDate + "'" +
					"&tassigndotbl.2_hid_?$#="
						+ "'" + glbObj.hid + "'" :
							
				(req_type == 32) ? "tfoodytbl.1_usrid#?" +
					"&tfoodytbl.2_rating#?" +
					"&tfoodytbl.3_fid#?" +
					"&tfoodytbl.4_status#?" +
					"&tfoodytbl.1_fid_?#="
						+ "'" + glbObj.itr_ado_fid + "'" :
					
				(req_type == 33) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_mobno#?&" +
					"tusertbl.3_cityid#?&" +
					"tusertbl.4_area#?&" +
					"tusertbl.5_street#?&" +
					"tusertbl.6_landmark#?&" +
					"tusertbl.7_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.itr_ado_fusrid + "'" :
							
				(req_type == 34) ? "tchefftbl.1_usrid#?&" +
					"tchefftbl.2_chid#?&" +
					"tchefftbl.3_wstat#?&" +
					"tchefftbl.4_hid#?&" +
					"tchefftbl.5_status#?&" +
					"tchefftbl.6_rating#?&" +
					"tchefftbl.1_chid_?#="
						+ "'" + glbObj.itr_ado_chid + "'" :
					
				(req_type == 35) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.itr_ado_chusrid + "'" :
							
				(req_type == 36) ? "tdboytbl.1_usrid#?" +
					"&tdboytbl.2_dbid#?" +
					"&tdboytbl.3_wstat#?" +
					"&tdboytbl.4_hid#?" +
					"&tdboytbl.5_status#?" +
					"&tdboytbl.6_rating#?" +
					"&tdboytbl.1_dbid_?#="
						+ "'" + glbObj.itr_ado_dbid + "'" :
					
				(req_type == 37) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.itr_ado_dbusrid + "'" :
						
				(req_type == 38) ? "thmtbl.1_usrid#?" +
					"&thmtbl.2_rating#?" +
					"&thmtbl.3_hmid#?" +
					"&thmtbl.4_hid#?" +
					"&thmtbl.5_status#?" +
					"&thmtbl.1_hmid_?#="
						+ "'" + glbObj.itr_ado_hmid + "'" :
							
				(req_type == 39) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.itr_ado_hmusrid + "'" :
									 
				(req_type == 48) ? "tassignrotbl.1_aroid#?&" +
					"tassignrotbl.2_chid#?&" +
					"tassignrotbl.3_wid#?&" +
					"tassignrotbl.4_hmid#?&" +
					"tassignrotbl.5_roid#?&" +
					"tassignrotbl.6_status#?&" +
					"tassignrotbl.7_arodate#?&" +
					"tassignrotbl.8_hid#?&" +
					"tassignrotbl.9_arotime#?&" +
					"tassignrotbl.1_arodate_?#="
						+ "'" + glbObj.sysDate + "'" +
					"&tassignrotbl.2_hid_?$#="
						+ "'" + glbObj.hid + "'" :
					
				(req_type == 49) ? "trotbl.1_blocks#?&" +
					"trotbl.2_blockdesc#?&" +
					"trotbl.3_tableno#?&" +
					"trotbl.4_token#?&" +
					"trotbl.5_rocost#?&" +
					"trotbl.6_roid#?&" +
					"trotbl.7_hid#?&" +
					"trotbl.8_rodate#?&" +
					"trotbl.9_rotime#?&" +
					"trotbl.9a_status#?&" +
					"trotbl.1_roid_?#="
						+ "'" + glbObj.itr_aro_roid + "'" :
							
				(req_type == 50) ? "tchefftbl.1_usrid#?&" +
						"tchefftbl.2_chid#?&" +
						"tchefftbl.3_wstat#?&" +
						"tchefftbl.4_hid#?&" +
						"tchefftbl.5_status#?&" +
						"tchefftbl.6_rating#?&" +
						"tchefftbl.1_chid_?#="
							+ "'" + glbObj.itr_aro_chid + "'" :
					
				(req_type == 51) ? "tusertbl.1_usrname#?&" +
						"tusertbl.2_usrid#?&" +
						"tusertbl.1_usrid_?#="
							+ "'" + glbObj.itr_aro_chusrid + "'" :
								
				(req_type == 52) ? "twaitertbl.1_usrid#?&" +
					"twaitertbl.2_rating#?&" +
					"twaitertbl.3_wid#?&" +
					"twaitertbl.4_hid#?&" +
					"twaitertbl.5_wstat#?&" +
					"twaitertbl.6_status#?&" +
					"twaitertbl.1_wid_?#="
						+ "'" + glbObj.itr_aro_wid + "'" :
							
				(req_type == 53) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_usrid#?&" +
					"tusertbl.1_usrid_?#="
						+ "'" + glbObj.itr_aro_wusrid + "'" :
								
				(req_type == 54) ? "thmtbl.1_usrid#?&" +
					"thmtbl.2_rating#?&" +
					"thmtbl.3_hmid#?&" +
					"thmtbl.4_hid#?&" +
					"thmtbl.5_status#?&" +
					"thmtbl.1_hmid_?#="
						+ "'" + glbObj.itr_aro_hmid + "'" :
							
				(req_type == 55) ? "tusertbl.1_usrname#?&" +
					"tusertbl.2_usrid#?&" +
					"tusertbl.1_usrid_?#="
							+ "'" + glbObj.itr_aro_hmusrid + "'" :
								
				(req_type == 56) ? "thotelview.1_tableno#?&" +
					"thotelview.2_blockdesc#?&" +
					"thotelview.3_hid#?&" +
					"thotelview.1_hid_?#="
					+ "'" + glbObj.hid + "'" :
								
				(req_type == 57) ? "thblocks.1_blockdesc#?&" +
					"thblocks.2_hid#?&" +
					"thblocks.3_tableno#?&" +
					"thblocks.4_hblockid#?&" +
					"thblocks.1_hid_?#="
					+ "'" + glbObj.hid + "'" :			
								
				(req_type == 58) ? "ptable.1_tableno#?" :	
								
				(req_type == 59) ? "thblocks.tableno#=" + glbObj.nt + 
					"&thblocks.1_hid_?#="
					+ "'" + glbObj.hid + "'" +
					"&thblocks.2_blockdesc_?$#="
							+ "'" + glbObj.blockdesc + "'" :
								
				(req_type == 60) ? "thblocks.1_blockdesc#?&" +
									"thblocks.2_hid#?&" +
									"thblocks.3_tableno#?&" +
									"thblocks.1_hid_?#="
									+ "'" + glbObj.hid + "'" :
										
				(req_type == 61) ? "thotelview.1_tableno#?&" +
										"thotelview.2_hid#?&" +
										"thotelview.3_blockdesc#?&" +
										"thotelview.1_hid_?#="
										+ "'" + glbObj.hid + "'" +
										"&thotelview.2_blockdesc_?$#="
										+ "'" + glbObj.selected_mng_hblock + "'" :
											
				(req_type == 62) ? "thotelview.1_hid_?#="
										 	+ "'" + glbObj.hid + "'" + 
										 	"&thotelview.2_tableno_?$#="
										 	+ "'" + glbObj.selected_mng_table + "'" +
										 	"&thotelview.3_blockdesc_?$#="
										 	+ "'" + glbObj.selected_mng_hblock + "'" :
											
				(req_type == 63) ? "thblocks.1_hid_?#="
										 + "'" + glbObj.hid + "'&"
										 + "thblocks.2_blockdesc_?$#="
										 	+ "'" + glbObj.selected_mng_hblock + "'" :						
				
				(req_type == 64) ? "thblocks.hid#"
									 + "'" + glbObj.hid + "'&"
									 + "thblocks.blockdesc#"
										+"'" + glbObj.blockdesc + "'" :

				(req_type == 65) ? "thblocks.1_hid#?&" +
									 "thblocks.2_blockdesc#?&" +
									 "thblocks.3_tableno#?&" +
									 "thblocks.1_blockdesc_?#="
									 + "'" + glbObj.blockdesc + "'&" +
									 "thblocks.2_hid_?$#="
									 + "'" + glbObj.hid + "'" :
							
				(req_type == 66) ? "thotelview.1_blockdesc_?#="
									+ "'" + glbObj.blockdesc + "'" +
									"&thotelview.2_hid_?$#="
									+ "'" + glbObj.hid + "'" :
										
				(req_type == 67) ? "thblocks.1_blockdesc_?#="
									+ "'" + glbObj.selected_mng_hblock + "'" +
									"&thblocks.2_hid_?$#="
									+ "'" + glbObj.hid + "'" :
										
				(req_type == 69) ? "thblocks.1_tableno#?&" +
									"thblocks.2_hid#?&" +
									"thblocks.3_blockdesc#?&" +
									"thblocks.1_hid_?#="
									+ "'" + glbObj.hid + "'&" + 
									"thblocks.2_blockdesc_?$#="
									+ "'" + glbObj.cselblock + "'" :
										  
				(req_type == 70) ? "photeltbl.1_hname#?&" +
									"photeltbl.1_hid_?#="
									+ "'" + glbObj.hid + "'" :
										
				(req_type == 71) ? "pfoodcategorytbl.1_categoryid#?&" +
									"pfoodcategorytbl.2_vtype_?#="
									+ "'" + glbObj.vtype_cur + "'" :
										
				(req_type == 72) ? "pfoodcategorytbl.1_category#?&" +
									"pfoodcategorytbl.2_categoryid#?&" +
									"pfoodcategorytbl.1_categoryid_?#="
									+ "'" + glbObj.catid_cur + "'" :
										
				(req_type == 73) ? "thotelcategorytbl.1_categoryid#?&" +
									"thotelcategorytbl.2_category#?&" +
									"thotelcategorytbl.3_hid#?&" +
									"thotelcategorytbl.1_hid_?#="
									+ "'" + glbObj.hid + "'" :
						
				(req_type == 74) ?
					"thotelcategorytbl.hid#"
						+ "'" + glbObj.hid + "'&" +
					"thotelcategorytbl.categoryid#"
						+ "'" + glbObj.prepop_categoryids_lst_cur + "'&" +
					"thotelcategorytbl.category#"
						+ "'" + glbObj.prepop_category_lst_cur + "'" :
							
				(req_type == 75) ? "thotelcategorytbl.1_hid_?#="
									+ "'" + glbObj.hid + "'&" +
									"thotelcategorytbl.2_categoryid_?$#="
									+ "'" + glbObj.prepop_categoryids_lst_cur + "'" :
										
				(req_type == 76) ? "titemtbl.1_count(*)#?&" +
									"titemtbl.1_hid_?#="
									+ "'" + glbObj.hid + "'&" +
									"titemtbl.2_categoryid_?$#="
									+ "'" + glbObj.prepop_categoryids_lst_cur + "'" :
											
				(req_type == 77) ? "titemtbl.1_hid_?#="
									+ "'" + glbObj.hid + "'&" +
									"titemtbl.2_categoryid_?$#="
									+ "'" + glbObj.prepop_categoryids_lst_cur + "'" :
											
				(req_type == 78) ? "titmovrtbl.1_itemid#?&" +
									"titmovrtbl.2_hid#?&" +
									"titmovrtbl.3_exdate#?&" +
									"titmovrtbl.1_hid_?#="
									+ "'" + glbObj.hid + "'&" + 
									"titmovrtbl.2_exdate_?$#="
									+ "'" + glbObj.sysDate + "'" :
						
				(req_type == 79) ?
					"titmovrtbl.itemid#"
						+ "'" + glbObj.sel_mng_itemid + "'&" +
					"titmovrtbl.hid#"
						+ "'" + glbObj.hid + "'&" +
					"titmovrtbl.exdate#"
						+ "'" + glbObj.sysDate + "'" : "";
		
		// Returns either the matched branch's string or `""` for a type with no branch; no
		// exception is raised for an unknown type. For example, type 29 with `selected_doid` 5
		// returns `tdotbl.status#='1'&tdotbl.1_doid_?#='5'`. Type 20 matches nothing and returns
		// the empty string.
		return tlvStr;
	}
	
	/**
	 * Builds the string for whatever type is currently in `glbObj.req_type`, so that field must be
	 * set first. Otherwise the string for an earlier type is rebuilt from the holder's current
	 * values.
	 */
	public void setTlvString()
	{
		// Overwrites any earlier `tlvStr` unconditionally. An unmatched type leaves the empty
		// string there rather than keeping the previous request.
		glbObj.tlvStr = getTlvStr(glbObj.req_type);
	}
	
	/**
	 * Both records the type and builds its string in one call, keeping `req_type` and `tlvStr` in
	 * the holder consistent with each other.
	 */
	public void setTlv(int req_type)
	{
		// Must come before the rebuild below, because `setTlvString` reads the type from the
		// holder rather than taking it as an argument.
		glbObj.req_type = req_type;
		
		// After this call `glbObj.tlvStr` holds the string for `req_type`, built from the holder's
		// field values as they are at this moment.
		setTlvString();
	}
}
