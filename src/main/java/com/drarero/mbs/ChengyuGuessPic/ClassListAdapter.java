/*
 * Supplies the class grid with classCount cells inflated from wave_item. Each cell is reused
 * through a holder kept in its tag and shows a lock icon and a 1-based number.
 */
package com.drarero.mbs.ChengyuGuessPic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ClassListAdapter extends BaseAdapter
{
  private SelectClassActivity activity;

  ClassListAdapter(SelectClassActivity activity)
  {
    this.activity = activity;
  }

  public final int getCount()
  {
    return this.activity.classCount;
  }

  public final Object getItem(int position)
  {
    // Items carry no data, so the position serves as both item and id.
    return position;
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ClassItemViewHolder viewHolder;
    // A null convertView means there is no cell to recycle, so one is inflated and its holder
    // stored as the tag; a recycled cell already carries its holder.
    if (convertView == null)
    {
      viewHolder = new ClassItemViewHolder(this.activity);
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.wave_item, null);
      viewHolder.icon = ((ImageView)convertView.findViewById(R.id.imageView1));
      viewHolder.label = ((TextView)convertView.findViewById(R.id.textView1));
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ClassItemViewHolder)convertView.getTag();
    }
    // This follows the same rule as the click listener: with unlockedClassIndex 2, cells 0 to 2
    // show the unlocked icon and are labelled 1 to 3.
    if (this.activity.unlockedClassIndex >= position)
      viewHolder.icon.setImageResource(R.drawable.chooselevel_unlock);
    else
      viewHolder.icon.setImageResource(R.drawable.chooselevel_lock);
    viewHolder.label.setText(String.valueOf(position + 1));
    return convertView;
  }
}
