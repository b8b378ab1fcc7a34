/*
 * Event with a refresh flag and an optional Uri; the one-argument constructor leaves uri null.
 */
package com.valvanor.ccplus.model;

import android.net.Uri;

public class AvatarEvent extends BaseEvent {

	public boolean refresh;

	public Uri uri;

	public AvatarEvent(boolean refresh) {
		this.refresh = refresh;
	}

	public AvatarEvent(boolean refresh, Uri uri) {
		this.refresh = refresh;
		this.uri = uri;
	}

}
