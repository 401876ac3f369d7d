package com.drarero.mbs.ChengyuGuessPic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

public class SelectClassActivity extends Activity {
	int unlockedClassIndex=1;
    private GridView gridView;
	private ClassListAdapter adapter;
	
	
    int classCount=110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectclass_activity);	
		gridView = (GridView)findViewById(R.id.gridView1);
		
		unlockedClassIndex = IdiomStore.getSavedClassId(this);
		
		adapter = new ClassListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ClassItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the grid reflects progress saved in a game screen before the
		// adapter rebinds.
		unlockedClassIndex = IdiomStore.getSavedClassId(this);
		adapter.notifyDataSetChanged();
	}

	
}
