package cn.oblevio.shop.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts per tag. Missing tags count as 0.
 */
public class CountMsgTag {
    public Map<String,Integer> countMsgTag=new HashMap<String, Integer>();

    public void add(String tag) {
        Integer integer = countMsgTag.get(tag);
        if(integer==null){
            countMsgTag.put(tag,1);
        }else{
            integer+=1;
            countMsgTag.put(tag,integer);
        }
    }

    public int count(String tag) {
        Integer integer = countMsgTag.get(tag);
        return integer==null?0:integer;
    }
    /**
     * Total across all tags, not the number of tags: {a=2, b=3} gives 5.
     */
    public int size(){
        Collection<Integer> values = countMsgTag.values();
        int   valuetmp=0;
        for(Integer value:values){
            if(value!=null){
                valuetmp+=value;
            }
        }
        return   valuetmp;
    }

    public void clear() {
        countMsgTag.clear();
    }

    public void add(String tag, int cunt) {
        // Counts never drop below 0: 2 plus -5 stores 0.
        countMsgTag.put(tag, Math.max(0, size(tag) + cunt));
    }

    /**
     * Same result as count(tag).
     */
    public int size(String tag) {
        Integer integer = countMsgTag.get(tag);
        return integer==null?0:integer;
    }

    public void remove(String meassageid) {
        countMsgTag.remove(meassageid);
    }
}
