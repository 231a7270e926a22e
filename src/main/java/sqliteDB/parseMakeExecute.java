/*
 * Turns an ampersand-separated TLV string such as "T.c_id_?#=5&T.name#?" into SQL text, here
 * "select name from T where id=5;". pme and p_m_e clear the maps, populateDict strips table
 * prefixes, sorts each key#value field into condition, select or insert maps and picks the
 * operation from which maps are filled, and makeQuery assembles the statement. The segment
 * builders return their output through the shared keys and values fields, and bind moves quoted
 * literals into args as ? placeholders, so makeQuery copies keys before calling the next builder.
 * pme_v2 reads tables, get and cond fields directly.
 */
package sqliteDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class parseMakeExecute {
    /**
     * SELECT2 is a select without a where clause; INVALID_QUERY marks a malformed field or an
     * unsupported mix of filled maps.
     */
    public enum DB_OP { INSERT ,SELECT, DELETE, UPDATE, SELECT2,INVALID_QUERY};

    String tlv = "";


    /**
     * Condition fields, those containing _?, keyed by their full left side including the marker.
     */
    HashMap<String, String> condDict=new HashMap<String,String>();
    Map<String,String> getDict = new HashMap<String, String>();
    Map<String,String> insertDict = new HashMap<String, String>();

    /**
     * Output buffers of the segment builders, overwritten by each call.
     */
    String keys="";
    String values="";
    String cond="";
    /**
     * Literals taken out by bind, in the order their placeholders appear in sql_query.
     */
    List<String> args = new ArrayList<String>();

    public DB_OP operation;

    String sql_query = "";
    public String schema_name = "talvotia";
    public String tablename = "";

    public String Reply_Buff = "";
    public String cond_insert_str = "";

    public String failed_tlv = "";
    
    //some special strings for parsing
    //Tableid.Cid#55
    //Tableid.subid#test

    public String delim = "\\.";
     /**
      * Set from a field containing __o__; reset by populateDict and after makeQuery uses it.
      */
     public String orderby = "";
  
    boolean clearMap()
    {
        condDict.clear();
        getDict.clear();
        insertDict.clear();
        return true;
    }
	 //pre-parse tlvs like "Tableid.Cid#" to "Cid#", remembering the first table name
	 void preparseTlv() 
	 {
		 // Example: "T.c_id_?#=5&T.name#?" gives tablename T and tlv "c_id_?#=5&name#?&"; the
		 // trailing & is harmless because split drops trailing empty strings.
		 String curr = "";
		 tablename = "";
		 String [] tlvfields = tlv.split("&");
		 for(int i=0;i<tlvfields.length;i++)
		 {
		 if(tlvfields[i].contains("__o__"))
		 {
			 curr = curr + tlvfields[i] + "&";
			 continue;
		 }
		 
		 String [] nfields = tlvfields[i].split(this.delim, 2);
		 
		 // Only the first prefixed field sets tablename; later prefixes are dropped.
		 if(tablename.isEmpty())
		 tablename = nfields[0];
		 curr += nfields[1] + "&";
		 
		 }
		 tlv = curr;
	 }
    public boolean setOperationDelete()
    {
        operation = DB_OP.DELETE;
        return true;
    }
    public boolean setOperationUpdate()
    {
        operation = DB_OP.UPDATE;
        return true;
    }
    public boolean setOperationSelect()
    {
        operation = DB_OP.SELECT;
        return true;
    }
    public boolean setOperationInsert()
    {
        operation = DB_OP.INSERT;
        return true;
    }
    public boolean isInsert()
    {
        if(operation == DB_OP.INSERT)
          return true;
        else
          return false;
    }
    public boolean isUpdate()
    {
        if(operation == DB_OP.UPDATE)
          return true;
        else
          return false;
    }

    public boolean isDelete()
    {
        if(operation == DB_OP.DELETE)
          return true;
        else
          return false;
    }
    public boolean isSelect()
    {
        if(operation == DB_OP.SELECT || operation == DB_OP.SELECT2)
          return true;
        else
          return false;
    }
    
    /**
     * Rebuilds a TLV from SELECT conditions: entries with < or > are skipped, = becomes #, and the
     * key's second _ part is the column. Example: key c_id_? with value =5 yields T.id#5. Other
     * operations return an empty string.
     */
    public String getBuffFromConditional()
    {
        String buff = "";
        int indx = 0;
        int len = condDict.size();
        
        if(operation == DB_OP.SELECT)
        {
            for (Map.Entry<String, String> entry : condDict.entrySet()) 
                    {
                        String key = entry.getKey();
                        String value = entry.getValue();
                       if(key.contains(">") || key.contains("<"))
                               {
                               continue;
                         }
                       if(value.contains(">") || value.contains("<"))
                               {
                               continue;
                               }
                        indx++;
                         value = value.replace("=", "#");

                           String [] key_splits = key.split("_");
                        key = key_splits[1];
                        
                         if(indx == len)
                             buff+=tablename+"."+key.concat(value);
                         else
                             buff+=tablename+"."+key.concat(value)+"&";
                    }
        }
        
        return buff;
    }
    
   /**
    * Returns false only for a malformed field; an unsupported mix still returns true with
    * operation INVALID_QUERY, so callers must check operation.
    */
   boolean populateDict()
    {
    	orderby = "";
    	
    	preparseTlv();
    	String[] arr = tlv.split("&");
        for(String s :arr)  
        {
        	
        	if (s.contains("__o__"))
        	{
        		
        		// substring(5) drops a leading __o__, so __o__age desc gives " order by age desc".
        		this.orderby = " order by "+ s.substring(5);
        		continue;
        		 
        	}
            String[] strnvalarr = s.split("#");
            // A field with no #, several #, or an empty value such as name# (split drops the
            // trailing empty part) stops parsing here.
            if(strnvalarr.length!=2)
            {
                    operation = DB_OP.INVALID_QUERY;
                    return false;
            }
            else
            {
                // The _? marker is tested on the whole field, key or value.
                if(s.contains("_?"))
                    condDict.put(strnvalarr[0], strnvalarr[1]);
                else if(strnvalarr[1]!=null)
                {
                    if(strnvalarr[1].length()>0 && strnvalarr[1].equals("?"))
                            getDict.put(strnvalarr[0], strnvalarr[1]);
                    else
                            insertDict.put(strnvalarr[0],strnvalarr[1]);
                }
                else
                        insertDict.put(strnvalarr[0],strnvalarr[1]);

            }
        }
        //determine the type of query
        if(insertDict.size()>0 && getDict.size()==0 && condDict.size()==0)
            operation = DB_OP.INSERT;
        else if(insertDict.size()==0 && getDict.size()>0 && condDict.size()>0)
            operation = DB_OP.SELECT;
        else if(insertDict.size()>0 && getDict.size()==0 && condDict.size()>0)
            operation = DB_OP.UPDATE;
        else if(insertDict.size()==0 && getDict.size()==0 && condDict.size()>0)
            operation = DB_OP.DELETE;
        else if(insertDict.size()==0 && getDict.size()>0  && condDict.size()==0)
            operation = DB_OP.SELECT2;
        else
            operation = DB_OP.INVALID_QUERY;

        return true;
    }


    //takes the quoted literal of a value like 'v' or ='v' out as a bind argument: ? or =?
    String bind(String value)
    {
        int q = value.indexOf("'");
        // Values without a closing quote, or a lone quote, pass through. Example: ='Female' adds
        // Female to args and returns =?; 5 stays 5.
        if(q < 0 || q == value.length()-1 || !value.endsWith("'"))
            return value;
        args.add(value.substring(q+1, value.length()-1));
        return value.substring(0, q) + "?";
    }

    //creates a string like id,name,age
    boolean getInsertSegment(Map<String,String> dict)
    {
        int len = dict.size();
        int indx = 1;
        keys = "";
        values = "";
        // Keys and values come from the same iteration, so the nth column matches the nth value;
        // the last entry gets no comma.
        for (Map.Entry<String, String> entry : dict.entrySet()) 
        {
         	String key = entry.getKey();
         	String value = bind(entry.getValue());
         	if(indx == len)
         	{
         		keys +=key;
         		values +=value;
         	}
         	else
         	{
         		keys +=key+",";
         		values +=value+",";
         	}
         	indx++;
        }
        return true;
    }

    /**
     * Uses sorted keys; a key splitting into exactly two parts on splitter contributes its second
     * part, so t_name becomes name while a_b_c stays whole. Only keys is filled.
     */
    boolean getSelectSegment(Map<String,String> dict,String splitter)
    {
        int len = dict.size();
        keys = "";
        values = "";

        List<String> keys_list = new ArrayList<String>(dict.keySet());
        Collections.sort(keys_list);
        int sze = keys_list.size();
        for (int i=0;i<sze;i++) 
        {
        	String key = keys_list.get(i);
         	String value = dict.get(key);

         	 String t_key =key;
         	
         	String[] strings = key.split(splitter);
            int tlen = strings.length;
            if(tlen==2 && strings[0]!=null && strings[1]!=null)
                t_key = strings[1];
            if(i == sze-1)
         	{
                if(tlen==2 && strings[0]!=null && strings[1]!=null)
                keys +=t_key;
                else
                keys +=key;
         	}
         	else
         	{
                    if(tlen==2 && strings[0]!=null && strings[1]!=null)
                keys +=t_key+",";
            else
                    keys +=key+",";
         	}
         
        }
        return true;
    }
    /**
     * Walks condition keys in sorted order, dropping the first _ part, so c_age_?$ becomes age_?$;
     * splitting on _? leaves age alone for a plain test, or age with $ or + for an and or or
     * prefix. Example: c_id_? with =5 and c_id_?$ with >'3' give "id=5 and id>?" with 3 in args.
     * The entry without a connector must therefore sort first.
     */
    boolean getConditionalSegment(Map<String,String> dict,String splitter)
    {
        int len = dict.size();
        keys = "";
        
        String key="";
        String tp_key ="";
        String value ="";
        keys ="";
        String tp_key1="";
        
         SortedSet<String> keys_t= new TreeSet<String>(dict.keySet());
    
         Iterator<String> myVeryOwnIterator = keys_t.iterator();
         
        for (int i=0;i<keys_t.size();i++)
        {
        String key0 = myVeryOwnIterator.next(); 
        
        String [] nsplits = key0.split("_");
     	 if(nsplits.length <= 1)
     	 key = nsplits[0];
     	 else
     	 key = nsplits[1] + "_" + nsplits[2];
     	
     	
         value = bind(dict.get(key0)); 
         
         String[] strings = key.split(splitter);
            int tlen = strings.length;
            if(tlen==1 && strings[0]!=null)
                tp_key = strings[0] + value;
                else if(strings[tlen-1].equals("$"))
            {
                tp_key1 = strings[tlen-2];
                tp_key = " and " + tp_key1 +value;
            }
             else if(strings[tlen-1].equals("+"))
            {
                tp_key1 = strings[tlen-2];
                tp_key = " or " + tp_key1 +value;
            }
         
           if(keys.isEmpty())
            keys =tp_key;
            else
        keys +=tp_key;
        }

        return true;
    }
    /**
     * Joins key and value directly, so the value carries its own operator: name with ='x' gives
     * name=? and x in args.
     */
    boolean getUpdateSegment(Map<String,String> dict)
    {
        int len = dict.size();
        int indx = 1;
        keys = "";
        for (Map.Entry<String, String> entry : dict.entrySet()) 
        {
         	String key = entry.getKey();
         	String value = bind(entry.getValue());

         	if(indx == len)
         	{
         		keys +=key+value;
         	}
         	else
         	{
         		keys +=key+value+",";
         	}
         	indx++;

        }
        return true;
    }
    boolean makeQuery()
    {
        // Clearing args keeps literals from an earlier statement out of this one.
        args.clear();
        if(operation==DB_OP.INSERT)
        {
            getInsertSegment(insertDict);
            sql_query = "insert into " + tablename + " (" + keys + ") values(" +values + ");";
        }
        else if(operation==DB_OP.UPDATE)
        {
            getUpdateSegment(insertDict);
            // Saved because getConditionalSegment overwrites keys.
            String keys_temp = keys;
            getConditionalSegment(condDict,"_\\?");
            sql_query = "update " + tablename +" set "+keys_temp+ " where " + keys+";";
        }
        else if(operation==DB_OP.SELECT)
        {
            getSelectSegment(getDict,"_");
            String keys_temp = keys;
            getConditionalSegment(condDict,"_\\?");
            if(!orderby.isEmpty())
            {
            sql_query = "select " +keys_temp+ " from " + tablename +" where " + keys+ orderby+ ";";
        	orderby = "";
            }
            else
            sql_query = "select " +keys_temp+ " from " + tablename +" where " + keys+ ";";
        }
        else if(operation==DB_OP.DELETE)
        {
            getConditionalSegment(condDict,"_\\?");
            sql_query = "delete from " + tablename +" where " + keys+ ";";
        }
        else if(operation==DB_OP.SELECT2)
        {
            getSelectSegment(getDict,"_");
            if(!orderby.isEmpty())
            {
            sql_query = "select " +keys+ " from " + tablename + orderby;
        orderby = "";
            }
            else
            sql_query = "select " +keys+ " from " + tablename;
        }

            //display Query Formed
            System.out.println("QUERY FORMED="+sql_query);
            return true;

    }
  
    
    boolean ExecuteandReplyBuff()
    {
    	return true;
    }
   

   /**
    * Runs parse, build and execute in order; an empty string returns before parsing. The statement
    * is left in sql_query and its literals in args.
    */
   public boolean pme(String tlvStr)
   {
	   tlv = tlvStr;
	   clearMap();
	   if(tlv.isEmpty())
			   return false;   
	   populateDict();
	   makeQuery();
	   ExecuteandReplyBuff();
	   return false;
   }
   
   /**
    * Keeps the text after # for tables, get and cond, later duplicates winning, and prints it
    * verbatim as a select; the condition is not bound, so it may hold = and quotes but not & or #.
    */
   public boolean pme_v2(String tlvStr)
   {
	  System.out.println("tlvStr=" +tlvStr);
	  
	  String [] tlvsFields = tlvStr.split("&");
	  String select = "", table="",condition ="";
	  
	  for(String s:tlvsFields)
	  {
		  String nsplits[] = s.split("#");
		  
		  if(nsplits[0].equals("tables"))
			  table = nsplits[1];
		  else if (nsplits[0].equals("get"))
			  select = nsplits[1];
		  else if (nsplits[0].equals("cond"))
			  condition = nsplits[1];
		  
	  }
	  
	  String query = "select " + select + " from " + table + " where " + condition;
	  System.out.println("Query is=" +query);
	  
	   return false;
   }
   
   //multiple queries separated by ~
   public boolean p_m_e(String tlvStr)
   {
	   // Each ~-separated part runs the full pipeline, overwriting the maps, sql_query and args,
	   // so afterwards they hold the last statement.
	   String [] tlvs = tlvStr.split("~");
	   
	   for(String nt:tlvs)
	   {
	   tlv = nt;
	   clearMap();
	   populateDict();
	   makeQuery();
	   ExecuteandReplyBuff();
	   }
	   return true;
   }
   
   /**
    * Prints the unset state, with null operation and empty sql_query, then runs pme_v2 on a
    * two-table join.
    */
   public static void main(String[] args)
   {
        parseMakeExecute test = new parseMakeExecute();
        System.out.println("Operation:"+test.operation + "sql=" + test.sql_query);
        
    	test.pme_v2("tables#tstudentinformationtbl , tattperctbl&get#tattperctbl.perc,tattperctbl.studid,tattperctbl.subid&cond#tattperctbl.studid=tstudentinformationtbl.studid and tstudentinformationtbl.gender='Female'");
    }

}
