// Stand-in for the ads library's banner view, which no registry here serves: it fetches and shows
// no ad, it only keeps the last request that it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** The request of the last loadAd, or null when none was made. */
	public AdRequest getRequest() {
		return request;
	}
}
