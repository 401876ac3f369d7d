/*
 * Handles taps on the class grid. A position beyond the activity's unlockedClassIndex only shows a
 * toast; any other position starts GameActivityNew with a 1-based class id.
 */
package com.drarero.mbs.ChengyuGuessPic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class ClassItemClickListener
  implements AdapterView.OnItemClickListener
{
  private SelectClassActivity activity;

  ClassItemClickListener(SelectClassActivity activity)
  {
    this.activity = activity;
  }

	 public final void onItemClick(AdapterView<?> parent, View view,
		        int position, long id)
	    {
	      // Positions are 0-based, so with unlockedClassIndex 2, positions 0 to 2 open and
	      // position 3 is refused.
	      if (position > this.activity.unlockedClassIndex)
	      {
	        Toast.makeText(this.activity.getBaseContext(), this.activity.getString(R.string.class_not_open), Toast.LENGTH_SHORT).show();
	        return;
	      }
	      Intent intent = new Intent(this.activity,  GameActivityNew.class);
	      intent.putExtra("curClassId", position + 1);
	      this.activity.startActivity(intent);
	    }
}
