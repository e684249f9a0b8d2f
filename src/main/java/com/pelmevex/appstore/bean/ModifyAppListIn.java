/*
 * Serializable request bean with SUin, SSid, a string map, an operation type, a list type, a group
 * id and an app id string; the strings start as "", the map empty and the ints at 0.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModifyAppListIn implements Serializable {

    private static final long serialVersionUID = 6815458517459090411L;

    public String SUin = "";

    public String SSid = "";

    public Map<String, String> MInfo = new HashMap<String, String>();;

    public int IOptType = 0;

    public int IAppListType = 0;

    public int IGroupId = 0;

    public String SAppId = "";

}
