/*
 * Serializable record of one Android store comment: its IDs, score and content as text, the
 * numeric platform it came from and its time as a string.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class AppAndroidComments implements Serializable {
	private static final long serialVersionUID = -6008213046058450014L;

	public int IId;
	
	public int IGameId;
	
	public String SScore;
	
	public String SUserName;
	
	public String SContent;
	
	public int IPlatform;
	
	public String SCommentTime;
}
