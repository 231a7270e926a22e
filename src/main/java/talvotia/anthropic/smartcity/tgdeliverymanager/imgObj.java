/*
 * Plain holder for one image's type, category, item id, paths and download flag.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

public class imgObj {
    public int vtype=-1;
    public int categoryid=-1;
    public String itemid="";
    public String path="";
    public String spath="";
    public String localP="";
    public int isDownloaded=0;
}
