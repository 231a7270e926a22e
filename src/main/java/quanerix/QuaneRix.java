/*
 * Reads and updates one user's profile row in tusertbl through a shared JalveTro object that
 * carries the session user id, sends text requests and returns results by column name. Each select
 * method builds a request naming columns, sends it with operation code 3, checks log.error_code,
 * and copies the first returned value of each column into a public field after decoding it with
 * restoreValues. Each insert method sends a single-column request with operation code 7, with its
 * value first encoded by replaceSpecial, so values go through replaceSpecial on the way in and
 * restoreValues on the way out. The constructor must run before any request, since the request
 * methods read the static log it sets.
 */
package quanerix;

import java.util.List;
import java.util.logging.Level;

import jalvetro.JalveTro;

public class QuaneRix {
	/**
	 * Static, so every instance shares the one set by the most recent constructor call.
	 */
	public static JalveTro log;
    public QuaneRix(JalveTro log){
      QuaneRix.log=log;
    }
    /**
     * Profile fields start as empty strings, so a column that the select methods don't fill leaves
     * "" rather than null.
     */
    public String usrname="";
    public String mobno="";
    public java.io.File localimagePath;
    public String gender="";
    public String livesin="";
    public String pnative="";
    public String we="";
    public String books="";
    public String movies="";
    public String sports="";
    public String mail="";
    public String languages="";
    public String dob="";
    public String age="";
    public String music="";
    public String favlocation="";
    public String dreamloc="";
    public String statusquote="";
    public String rolemodel="";
    public String favsong="";
    public String favmovie="";
    public String favacter="";
    public String favactres="";
    public String todayrolemodel="";
    public String todayfavsong="";
    public String todayfavmovie="";
    public String todayfavacter="";
    public String studyingtoday="";
	/**
	 * Requests are keyed by log.userid; no method here reads this field.
	 */
	public String userid="";
    public String serverimagepath="";
  public boolean select_user_details(){
    boolean success=false;
    // Each segment names a column with a "#?" placeholder for its value, and segments are joined
    // by "&". The last segment restricts the row to log.userid, and the whole request's length is
    // sent alongside it.
    String sel="tusertbl.1_usrname#?&tusertbl.2_statusquote#?" +
                                  "&tusertbl.3_mobno#?&tusertbl.4_mail#?" +
                                  "&tusertbl.5_dob#?&tusertbl.6_languages#?" +
                                  "&tusertbl.7_gender#?&tusertbl.8_livesin#?" +
                                  "&tusertbl.9_pnative#?&tusertbl.9a_we#?" +
                                  "&tusertbl.9b_books#?&tusertbl.9c_music#?" +
                                  "&tusertbl.9d_movies#?&tusertbl.9e_sports#?" +
                                  "&tusertbl.1_usrid_?#='"+log.userid+"'";
	try {
		// An IOException is only logged, so whether the fields get filled depends only on the
		// error code left in log afterwards.
		log.performFulloperation(3,sel.length(),sel);
	} catch (java.io.IOException e) {
		java.util.logging.Logger.getLogger(QuaneRix.class.getName()).log(Level.SEVERE, null, e);
	}
	System.out.println("Eoor code----------"+log.error_code);
      if(log.error_code==0){
      usrname=restoreValues(log.GetValuesFromTbl("tusertbl.1_usrname").get(0).toString());
      // Each remaining column is copied only when its list is non-null and non-empty; otherwise
      // the field keeps its previous value.
      List statusquotelist=log.GetValuesFromTbl("tusertbl.2_statusquote");
      if(statusquotelist!=null && statusquotelist.size()>0){
    	  statusquote=restoreValues(statusquotelist.get(0).toString());
      }
      List mobnolist=log.GetValuesFromTbl("tusertbl.3_mobno");
      if(mobnolist!=null && mobnolist.size()>0){
    	  mobno=restoreValues(mobnolist.get(0).toString());
      }
      List maillist=log.GetValuesFromTbl("tusertbl.4_mail");
      if(maillist!=null && maillist.size()>0){
    	  mail=restoreValues(maillist.get(0).toString());
      }
      List doblist=log.GetValuesFromTbl("tusertbl.5_dob");
      if(doblist!=null && doblist.size()>0){
    	  dob=restoreValues(doblist.get(0).toString());
      }
      List languageslist=log.GetValuesFromTbl("tusertbl.6_languages");
      if(languageslist!=null && languageslist.size()>0){
    	  languages=restoreValues(languageslist.get(0).toString());
      }
      List genderlist=log.GetValuesFromTbl("tusertbl.7_gender");
      if(genderlist!=null && genderlist.size()>0){
    	  gender=restoreValues(genderlist.get(0).toString());
      }
      List livesinlist=log.GetValuesFromTbl("tusertbl.8_livesin");
      if(livesinlist!=null && livesinlist.size()>0){
    	  livesin=restoreValues(livesinlist.get(0).toString());
      }
      List pnativelist=log.GetValuesFromTbl("tusertbl.9_pnative");
      if(pnativelist!=null && pnativelist.size()>0){
    	  pnative=restoreValues(pnativelist.get(0).toString());
      }
      List welist=log.GetValuesFromTbl("tusertbl.9a_we");
      if(welist!=null && welist.size()>0){
    	  we=restoreValues(welist.get(0).toString());
      }
      List bookslist=log.GetValuesFromTbl("tusertbl.9b_books");
      if(bookslist!=null && bookslist.size()>0){
    	  books=restoreValues(bookslist.get(0).toString());
      }
      List musiclist=log.GetValuesFromTbl("tusertbl.9c_music");
      if(musiclist!=null && musiclist.size()>0){
    	  music=restoreValues(musiclist.get(0).toString());
      }
      List movieslist=log.GetValuesFromTbl("tusertbl.9d_movies");
      if(movieslist!=null && movieslist.size()>0){
    	  movies=restoreValues(movieslist.get(0).toString());
      }
      List sportslist=log.GetValuesFromTbl("tusertbl.9e_sports");
      if(sportslist!=null && sportslist.size()>0){
    	  sports=restoreValues(sportslist.get(0).toString());
      }
      // True means only that the error code was zero, not that every column had a value.
      success=true;
     }
     return success;
    }
  public boolean select_username_status_details(){
	    boolean success=false;
	    // Fetches only the name and mobile number; the other fields are left untouched.
	    String sel="tusertbl.1_usrname#?&tusertbl.2_mobno#?&tusertbl.1_usrid_?#='"+log.userid+"'";
		try {
			log.performFulloperation(3,sel.length(),sel);
		} catch (java.io.IOException e) {
			java.util.logging.Logger.getLogger(QuaneRix.class.getName()).log(Level.SEVERE, null, e);
		}
		System.out.println("Eoor code----------"+log.error_code);
	      if(log.error_code==0){
	      usrname=restoreValues(log.GetValuesFromTbl("tusertbl.1_usrname").get(0).toString());
	      System.out.println("usrname+++++"+usrname);
	      mobno=restoreValues(log.GetValuesFromTbl("tusertbl.2_mobno").get(0).toString());
	      System.out.println("mbl+++++"+mobno);
	      
	      success=true;
	     }
	     return success;
	    }
  /**
   * Update requests set one column, named without the numeric prefix the selects use, for the row
   * of log.userid. Unlike the selects, an IOException propagates to the caller.
   */
  public void insert_username(String _username)throws java.io.IOException{
    String upd="tusertbl.usrname#='"+replaceSpecial(_username)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
	log.performFulloperation(7,upd.length(),upd);
   }
  public void insert_status(String _status)throws java.io.IOException{
    String upd="tusertbl.statusquote#='"+replaceSpecial(_status)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
	log.performFulloperation(7,upd.length(),upd);
   }
  public void insert_mobile_no(String _mobno)throws java.io.IOException{
    String upd="tusertbl.mobno#='"+replaceSpecial(_mobno)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
	log.performFulloperation(7,upd.length(),upd);
   }
  // Encodes characters that have a meaning in the request format, and doubles a single quote inside the quoted value
  String replaceSpecial(String str)
  {
	  // Underscores must be encoded first: if "." became "_dot_" before that step, its underscores
	  // would be encoded again. Example: "a_b.c" becomes "a_underscore_b.c" and then
	  // "a_underscore_b_dot_c". The "." is escaped because it is a regex wildcard, and the quote
	  // uses a literal replace that restoreValues does not undo.
	  return str.replaceAll("_","_underscore_").replaceAll("&","_amp_").replaceAll("\\.","_dot_").replaceAll("@","_at_").replaceAll("#","_hash_").replaceAll("~","_tilde_").replace("'","''");
  }
  // Decodes in one pass from the left, so that a marker is never read across the underscores of two others
  String restoreValues(String str)
  {
	  // Example: "a_underscore_b_dot_c" matches "_underscore_" and then "_dot_", and yields
	  // "a_b.c". A string with no markers, including "", is returned unchanged.
	  java.util.regex.Matcher m=java.util.regex.Pattern.compile("_(underscore|amp|dot|at|hash|tilde)_").matcher(str);
	  StringBuffer sb=new StringBuffer();
	  while(m.find()){
		  // The marker's index in the word list picks the character at the same index, so "hash"
		  // at index 4 gives '#', and the two lists must stay in the same order. None of these
		  // characters is '$' or '\\', which appendReplacement would treat specially.
		  m.appendReplacement(sb,String.valueOf("_&.@#~".charAt(java.util.Arrays.asList("underscore","amp","dot","at","hash","tilde").indexOf(m.group(1)))));
	  }
	  // Copies the text after the last marker.
	  m.appendTail(sb);
	  return sb.toString();
  }
  public void insert_mail(String _mail)throws java.io.IOException{
	    String upd="tusertbl.mail#='"+replaceSpecial(_mail)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_dob(String _dob)throws java.io.IOException{
	    String upd="tusertbl.dob#='"+replaceSpecial(_dob)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_languages(String _languages)throws java.io.IOException{
	    String upd="tusertbl.languages#='"+replaceSpecial(_languages)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
	}
  public void insert_gender(String _gender)throws java.io.IOException{
	    String upd="tusertbl.gender#='"+replaceSpecial(_gender)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_livesin(String _livesin)throws java.io.IOException{
	    String upd="tusertbl.livesin#='"+replaceSpecial(_livesin)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_pnative(String _pnative)throws java.io.IOException{
	    String upd="tusertbl.pnative#='"+replaceSpecial(_pnative)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
}
  public void insert_we(String _we)throws java.io.IOException{
	    String upd="tusertbl.we#='"+replaceSpecial(_we)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_books(String _books)throws java.io.IOException{
	    String upd="tusertbl.books#='"+replaceSpecial(_books)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_music(String _music)throws java.io.IOException{
	    String upd="tusertbl.music#='"+replaceSpecial(_music)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_movies(String _movies)throws java.io.IOException{
	    String upd="tusertbl.movies#='"+replaceSpecial(_movies)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
  public void insert_sports(String _sports)throws java.io.IOException{
	    String upd="tusertbl.sports#='"+replaceSpecial(_sports)+"'&tusertbl.1_usrid_?#='"+log.userid+"'";
		log.performFulloperation(7,upd.length(),upd);
  }
 public void get_local_and_server_image_path(){
      // Only the server path is set, from a fixed prefix and log.userid; localimagePath is not
      // touched.
      serverimagepath="TRUGUIDE/"+log.userid;
   }
}
