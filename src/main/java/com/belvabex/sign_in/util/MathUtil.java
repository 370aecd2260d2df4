/*
 * Tells whether records remain after pageNo pages: a total of 25 with page size 10 gives true for
 * page 2, false for page 3.
 */
package com.belvabex.sign_in.util;

public class MathUtil {
    public static boolean hasData(int totalCount,int pageNo,int pageSize){
        return totalCount>pageSize*pageNo;
    }

    public static boolean hasData(String totalCount,String pageNo,String pageSize){
        // Throws NumberFormatException if any argument is not an integer.
        return Integer.parseInt(totalCount)>Integer.parseInt(pageNo)*Integer.parseInt(pageSize);
    }
}
