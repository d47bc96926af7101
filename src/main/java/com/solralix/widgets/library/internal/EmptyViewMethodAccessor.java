/*
 * Declares the two empty-view setters that a list-like widget exposes.
 */
package com.solralix.widgets.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor
{
  public abstract void setEmptyView(View emptyView);

  public abstract void setEmptyViewInternal(View emptyView);
}
