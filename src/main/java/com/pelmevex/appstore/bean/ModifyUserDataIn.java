/*
 * Serializable request bean with SUin, SSid, a string-keyed info map and an integer-keyed
 * parameter map; the strings start as "" and both maps empty.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserDataIn implements Serializable{
    private static final long serialVersionUID = -4852326607136478245L;

    public String SUin = "";
    
    public String SSid = "";
    
    public Map<String, String> MInfo = new HashMap<String, String>();
    
    public Map<Integer, String> MParamIn = new HashMap<Integer, String>();

}
