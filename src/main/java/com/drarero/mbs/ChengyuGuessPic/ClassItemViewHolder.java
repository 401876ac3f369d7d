/*
 * Caches one grid cell's icon and label so a recycled cell skips the findViewById lookups.
 */
package com.drarero.mbs.ChengyuGuessPic;

import android.widget.ImageView;
import android.widget.TextView;

final class ClassItemViewHolder
{
  ImageView icon;
  TextView label;
  private SelectClassActivity activity;

  ClassItemViewHolder(SelectClassActivity activity)
  {
    this.activity = activity;
  }
}
