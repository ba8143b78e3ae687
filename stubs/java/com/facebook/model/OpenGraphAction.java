package com.facebook.model;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x OpenGraphAction: a story posted with tagged users.
 */
public interface OpenGraphAction extends GraphObject {

	void setTags(List<? extends GraphUser> tags);
}
