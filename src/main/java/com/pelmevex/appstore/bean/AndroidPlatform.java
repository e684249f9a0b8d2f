/*
 * Serializable pair of a numeric platform ID and its name; other classes here match entries by ID
 * or by trimmed name.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * Android App Store Platform
 */
public class AndroidPlatform implements Serializable{
	private static final long serialVersionUID = 7101739236442451495L;

	public int IId;
	
	public String SName;
}
