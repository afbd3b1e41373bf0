/*
 * Callback for an editor action mode: indexed actions and showing state.
 */
package com.commonsware.cwac.richedit;

interface EditorActionModeListener {
  boolean doAction(int index);
  void setIsShowing(boolean newValue);
}
