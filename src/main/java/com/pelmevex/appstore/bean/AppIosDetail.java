/*
 * Serializable detail of an iOS app as sent by the server, with rating counts and scores for all
 * versions and for the current one. getSnapshotsUrls returns a new cleaned list of screenshot URLs
 * and leaves VImgUrl unchanged.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppIosDetail implements Serializable {
	private static final long serialVersionUID = 152913791030100733L;

	public long IGameId;
	
	public String SArtist;
	
	public String SPgInfo;
	
	public String SNewVerInfo;
	
	public int IAllScoreUser;
	
	public String SAllverScore;
	
	public int ICurScoreUser;
	
	public String SCurVerScore;
	
	public String SSummary;
	
	public String SVersion;
	
	public String SIpaSize;
	
	public String SReleaseDate;
	
	public String SLang;
	
	public List<String> VImgUrl = new ArrayList<String>();
	
	/**
	 * 获取详情中有效的截图的列表
	 * @return 去掉空白后非空的截图URL列表
	 */
	public List<String> getSnapshotsUrls( ) {
		List<String> vResult = new ArrayList<String>( );
		for ( int i = 0; i < this.VImgUrl.size( ); i++ )
		{
			String str_test =this.VImgUrl.get(i);
			// Skips null and empty entries, trims the rest and skips any that trimming empties, so
			// [null, " ", " b.png"] gives ["b.png"].
			if ( str_test == null || str_test.isEmpty( ) ) continue;
			str_test = str_test.trim( );
			if ( str_test.isEmpty( ) ) continue;
			vResult.add( str_test );
		}
		
		return vResult;
	}
}
