/*
 * Joins list items by appending the separator after each item and then cutting off the last
 * separator. For example, ["a", "b"] with "," builds "a,b," and returns "a,b". A list that
 * ValidateUtil.isEmpty accepts gives "".
 */
package net.quatenex.zerobook.common.util;

import java.util.Iterator;
import java.util.List;

public class StringUtil {
    
    /**
     * 数组转字符串(用指定分隔符拼接)
     * @param list
     * @return
     */
    public static String join(List<String> list, String joins){
        if(ValidateUtil.isEmpty(list)){
            return "";
        }
        String values = "";
        Iterator<String> iterator = list.iterator();
        while(iterator.hasNext()){
            values += iterator.next();
            values += joins;
        }
        return values.substring(0, values.length()-joins.length());
    }

}
