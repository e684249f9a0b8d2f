package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * 应用的本地信息: whether an update of the app is known. clone copies it, copyServerFields keeps it.
 */
public class LocalInfo implements Serializable {
	private static final long serialVersionUID = 4212330817160432567L;

	private boolean update;// 是否有更新

	public LocalInfo() {
	}

	public LocalInfo(LocalInfo info) {
		this.update = info.update;
	}

	public boolean hasUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
