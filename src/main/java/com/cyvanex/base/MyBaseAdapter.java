/*
 * Base list adapter holding a default-picture flag; setUseDefaultPic redraws the list through
 * notifyDataSetChanged only when the value actually changes.
 */
package com.cyvanex.base;

import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {

	protected boolean useDefaultPic = false;

	public boolean isUseDefaultPic() {
		return useDefaultPic;
	}

	public void setUseDefaultPic(boolean useDefaultPic) {
		if (useDefaultPic != this.useDefaultPic) {
			this.useDefaultPic = useDefaultPic;
			this.notifyDataSetChanged();
		}
	}
}
