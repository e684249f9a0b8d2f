/*
 * Serializable request bean with SUin, SSid and a string map plus three ints IOptObj, IOptType and
 * IOptId; the strings start as "", the map empty and the ints at 0.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MakeAdvance implements Serializable{
    private static final long serialVersionUID = -968611051648755971L;

    public String SUin = "";
    
    public String SSid = "";
    
    public Map<String, String> MInfo = new HashMap<String, String>();
    
    public int IOptObj = 0;
    public int IOptType = 0;
    public int IOptId = 0;

}
