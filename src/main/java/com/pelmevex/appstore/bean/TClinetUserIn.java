/*
 * Identifies a client by two strings plus an extra string map; all three start as empty and
 * non-null.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TClinetUserIn implements Serializable {
	private static final long serialVersionUID = 1274053149417998909L;
	public String SUin = "";
	public String SSid = "";
	public Map<String, String> MInfo = new HashMap<String, String>();

}
