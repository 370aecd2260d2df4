package com.belvabex.sign_in.config;

import com.belvabex.sign_in.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsUtil {

	/** Head images in search results and the attendee detail. */
	public static DisplayImageOptions Actions = build(R.drawable.ic_woops);

	/** Head images in the statistics lists. */
	public static DisplayImageOptions Options = build(R.drawable.ic_woops);

	/** Event logos in the event list. */
	public static DisplayImageOptions eventlogo = build(R.drawable.ic_woops);

	private static DisplayImageOptions build(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
