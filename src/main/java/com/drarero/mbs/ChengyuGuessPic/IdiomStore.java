package com.drarero.mbs.ChengyuGuessPic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Static holder for the idiom list and the saved progress id in SharedPreferences "chengyuguess",
 * key "classID".
 */
public final class IdiomStore {
	public static String[] idioms;
	private static boolean enabled=true;
	private static int defaultLimit=30;	
	private static Bitmap cachedBitmap=null;
	
	private ProgressDialog progressDialog=null;
	
	public static int getIdiomCount(){
		return idioms.length;
	}
	
	public static String getIdiom(int i){
		// Guards only the upper bound: an index past the end gives "", but a negative index
		// throws.
		return i>=idioms.length?"":idioms[i];
	}
	
	public static void loadIdioms(Context context){
		idioms=context.getResources().getStringArray(R.array.idioms);
	}
	
	public static void saveClassId(Context context, int classId){
		SharedPreferences prefs=context.getSharedPreferences(
				"chengyuguess", 
				Activity.MODE_PRIVATE
		);
		// commit() writes synchronously on the calling thread.
		prefs.edit().putInt("classID", classId).commit();
	}
	
	public static int getSavedClassId(Context context){
		SharedPreferences prefs=context.getSharedPreferences(
				"chengyuguess", 
				Activity.MODE_PRIVATE
		);
		// Returns 0 when nothing has been saved yet.
		return prefs.getInt("classID", 0);
	}
	
	

}
