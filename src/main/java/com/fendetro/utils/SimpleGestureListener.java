/*
 * Callback for a swipe, given a direction code and the horizontal distance.
 */
package com.fendetro.utils;

public interface SimpleGestureListener {
  public void onSwipe(int direction, float deltaX);
}
