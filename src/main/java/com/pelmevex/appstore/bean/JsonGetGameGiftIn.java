/*
 * Serializable request bean carrying SUin, SSid, a string map, a game id and a gift id; the
 * strings start as "", the map empty and both ids at 0.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JsonGetGameGiftIn implements Serializable{
    private static final long serialVersionUID = -1146770920433431130L;
    
    public String SUin = "";
    
    public String SSid = "";
    
    public Map<String, String> MInfo = new HashMap<String, String>();
    
    public int IGameId = 0;
    public int IGiftId = 0;
}
