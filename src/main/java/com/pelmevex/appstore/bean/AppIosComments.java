/*
 * Serializable record of one iOS store comment: its IDs, score as text, user name, title and
 * content.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class AppIosComments implements Serializable {
	private static final long serialVersionUID = 7636664468747444883L;

	public int IId;
	
	public int IGameId;
	
	public String SScore;
	
	public String SUserName;
	
	public String STitle;
	
	public String SContent;
}
