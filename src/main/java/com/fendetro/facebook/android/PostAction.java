/*
 * Empty OpenGraphAction subtype that GraphObject.Factory instantiates for tagged posts.
 */
package com.fendetro.facebook.android;

import com.facebook.model.OpenGraphAction;

public interface PostAction extends OpenGraphAction {
}
