/*
 * Request bean with a string map, a game id that defaults to 0 and a list of gift ids; the map and
 * the list start empty.
 */
package com.pelmevex.appstore.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonGetGameGiftConfByIdIn {
    private static final long serialVersionUID = 167430122043204465L;

    public Map<String, String> MInfo = new HashMap<String, String>();;

    public int IGameId = 0;

    public ArrayList<Integer> VGiftId = new ArrayList<Integer>();
}
