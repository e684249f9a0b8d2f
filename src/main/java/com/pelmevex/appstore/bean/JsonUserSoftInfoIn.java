/*
 * Serializable request bean pairing a string map with a list of package names; neither has an
 * initialiser, so both are null until assigned.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JsonUserSoftInfoIn implements Serializable{
    private static final long serialVersionUID = 342268406425654606L;
    
    public Map<String, String> MInfo;

    public List<String> VPackageName;
}
