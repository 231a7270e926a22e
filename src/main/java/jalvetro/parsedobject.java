package jalvetro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed reply table: a map of field to value for each record number, indexed from 1.
 */
public class parsedobject {
    /**
     * There is one slot per record, and each slot stays null until it is filled. The length is
     * fixed by the constructor.
     */
    public HashMap<String, String>[] mapsVals;
    public List da = new ArrayList();
    public Map<String, String> retmap = null;
    public String tblname = "";
    public int records_count = 0;

    public parsedobject(int records) {
        mapsVals = new HashMap[records];
    }
}
