package com.drarero.mbs.ChengyuGuessPic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Older game screen. currentClassId is 1-based: idiom N sits at index N-1 of IdiomStore.
 */
public class GameActivity extends Activity implements View.OnClickListener{
    ImageView photoView;
	Bitmap photo=null;
	private TextView classLabel;
	private TextView scoreView;
	private EditText answerInput;
	private int correctCount=0;
	ProgressDialog loadingDialog=null;
	private Typeface typeface;
	private int unusedCounter=0;
	int currentClassId;
	boolean inputLocked = false;
	
	/**
	 * The progress dialog is shown on the UI thread before the loader thread starts, so it is
	 * visible while the load runs.
	 */
	private void loadPicture(){
		loadingDialog = ProgressDialog.show(GameActivity.this, "", getResources().getString(R.string.load_pic));
		PictureLoadThread load = new PictureLoadThread(this);
	    load.start();
	}
	
	@Override
	public void onClick(View v)  
	{
		switch(v.getId()){
		case R.id.btnClose:
			this.finish();
			break;
		case R.id.btnFindAnswer:
			// Reveals the answer for the current class (1-based id, so index currentClassId-1).
			Toast.makeText(GameActivity.this, IdiomStore.getIdiom(currentClassId-1), 5000).show();
	        
    		// Saved progress is only ever raised, never lowered by replaying an earlier class.
    		if(currentClassId >= IdiomStore.getSavedClassId(this)){
    			IdiomStore.saveClassId(this, currentClassId);
    		}
            break;
		default:
			// While inputLocked is true, answer-button taps are ignored.
			if(!inputLocked){
				boolean isRight=false;
				if(answerInput.getText().toString().equals(IdiomStore.getIdiom(currentClassId-1))){
					Toast.makeText(GameActivity.this, getString(R.string.isright), 1000).show();
					isRight=true;
				}else{
					Toast.makeText(GameActivity.this, getString(R.string.iswrong), 2000).show();
					isRight=false;
				}
				if(isRight){
					// On the last class (id equals the idiom count), a right answer stays on the
					// screen with no advance.
					if(currentClassId<IdiomStore.getIdiomCount()){
						answerInput.setText("");
						// Save the class just solved before incrementing, again only if it does
						// not lower the stored value.
						if(currentClassId >= IdiomStore.getSavedClassId(this)){
							IdiomStore.saveClassId(this, currentClassId);
						}
						
						currentClassId++;
						classLabel.setText(getResources().getString(R.string.curclass,currentClassId));	
				        loadPicture();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.game_activity);
	        typeface = Typeface.createFromAsset(getAssets(), "fonts/pangjianti.ttf"); 
	        photoView=(ImageView)findViewById(R.id.imgPhoto);
	        
            Button btnToAnswer=(Button)findViewById(R.id.btnToAnswer);
            Button btnClose=(Button)findViewById(R.id.btnClose);
            Button btnFindAnswer=(Button)findViewById(R.id.btnFindAnswer);
	        
            btnToAnswer.setOnClickListener(this);
            btnClose.setOnClickListener(this);
            btnFindAnswer.setOnClickListener(this);
            btnToAnswer.setTypeface(typeface);
            btnClose.setTypeface(typeface);
            btnFindAnswer.setTypeface(typeface);
            
           classLabel=(TextView)findViewById(R.id.tvClass);
           scoreView=(TextView)findViewById(R.id.tvScore);
           answerInput=(EditText)findViewById(R.id.edtInputAnswer);
           
           Intent intent=GameActivity.this.getIntent();
           // The extra defaults to 0 when absent.
           currentClassId=intent.getIntExtra("curClassId", 0);
	       classLabel.setTypeface(typeface);
           classLabel.setTextColor(Color.RED);
           classLabel.setText(getResources().getString(R.string.curclass,currentClassId));
           
	       loadPicture();
           
           scoreView.setVisibility(View.INVISIBLE);
           correctCount=0;
           
           
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
