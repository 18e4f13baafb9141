/*
 * Lets the user manage background images kept in the app's folder on external storage. onResume
 * lists the .jpg files there into imageFiles and hands them to a Gallery through
 * BackgroundAdapter, with DeleteImageListener offering deletion. The add button starts an image
 * picker. Its result is checked for an image MIME type, then sent to the system crop activity,
 * which writes the next numbered customBg file into the folder. The list refreshes when the
 * activity resumes after the crop.
 */
package com.alnelia.livewallpaper.doom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class CustomBackgroundActivity extends Activity
{
	/**
	 * Replaced on each successful listing in onResume; BackgroundAdapter and ConfirmDeleteListener
	 * index into it.
	 */
	public File[] imageFiles;
	/**
	 * Gallery position set by DeleteImageListener before its dialog shows.
	 */
	public int selectedIndex;
	
	public CustomBackgroundActivity()
	{
		// Starts empty, so the adapter reports zero items until a listing succeeds.
		imageFiles = new File[0];
	}
	
	public void myClickHandler(View v)
	{
		switch (v.getId())
		{
			case R.id.addBackgroundBtn:
			{
				Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 45 is the one onActivityResult handles for the picker.
				startActivityForResult(pickIntent, 45);
			}
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
      	// A cancelled pick or missing result data leaves everything as it was.
      	if(intent == null || resultCode != RESULT_OK)
    		return;
    	
    	switch(requestCode)
    	{
    	case 45:
    	{
    		Uri selectedImageUri = intent.getData();
    		String[] filePathColumn =
    		  {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
    		Cursor c = getContentResolver().query(selectedImageUri,
    		  filePathColumn, null, null, null);

    		// The MIME type decides whether the picked item is an image; an item the provider
    		// gives no row or no type for counts as no image.
    		String mimeType = null;
    		if (c != null)
    		{
    			try
    			{
    				if (c.moveToFirst())
    					mimeType = c.getString(c.getColumnIndex(filePathColumn[1]));
    			}
    			finally
    			{
    				c.close();
    			}
    		}
    		
			SharedPreferences settings = getApplication().getSharedPreferences("com.gittins.livewallpaper.doom", 0);
			SharedPreferences.Editor editor = settings.edit();
			
    		// For example, "image/jpeg" passes, while "video/mp4" or a missing type removes the
    		// photo and background keys from the preferences file that Preferences also uses.
    		if (mimeType == null || mimeType.indexOf("image") == -1)
    		{
    			editor.remove("photo");
    			editor.remove("background");
    			editor.commit();

    			break;
    		}
      		
    		String state = Environment.getExternalStorageState();
    		
			if (!Environment.MEDIA_MOUNTED.equals(state) || !Environment.getExternalStorageDirectory().canRead())
			{
    			Toast toast = Toast.makeText(this, "Cannot access SD card!", Toast.LENGTH_LONG);
    			toast.show();
    			break;
			}
    		
			// next free number after the highest existing customBgN.jpg
			int nameNumber = 0;
		     for (File checkFile : imageFiles)
			 {
				 if (checkFile.getPath().contains("customBg"))
				 {				 
					 // Takes the digits between "customBg" and ".jpg": ".../customBg7.jpg" gives
					 // 7, and with 7 as the highest the new file is customBg8.jpg; with no such
					 // files it is customBg1.jpg.
					 String checkName = checkFile.getPath().substring(checkFile.getPath().lastIndexOf("customBg")+ "customBg".length(), checkFile.getPath().lastIndexOf(".jpg"));
					 if  (Integer.valueOf(checkName) > nameNumber)
					  nameNumber = Integer.valueOf(checkName);
				 }
			 }
		     
		     File externalStorage = Environment.getExternalStorageDirectory();
		     File file = new File(externalStorage, "/Android/data/com.alnelia.livewallpaper.doom/files/");
		     
			File outputFile = new File(file, "customBg" + (nameNumber + 1) + ".jpg");
			
			
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setData(selectedImageUri);

			DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// The crop output is twice the screen width by the screen height, with aspect extras
			// in the same ratio; a 480x800 screen asks for 960x800.
			cropIntent.putExtra("outputX", metrics.widthPixels*2);
			cropIntent.putExtra("outputY", metrics.heightPixels);
			cropIntent.putExtra("aspectX", metrics.widthPixels*2);
			cropIntent.putExtra("aspectY", metrics.heightPixels);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("noFaceDetection", true);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));

			// Request code 42 has no case in onActivityResult; the new file appears because
			// onResume lists the folder again when this activity returns.
			startActivityForResult(cropIntent, 42);		
			
    		break;
    	}
    	}
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.custombackgroundlayout);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {    	
    	super.onResume();
    	
        String text = "Images are stored on your SD card -> /Android/data/com.alnelia.livewallpaper.doom/files/";
        TextView textView = (TextView) this.findViewById(R.id.textView1);
        textView.setText(text);
    	
    	
    	try
    	{
	    	String state = Environment.getExternalStorageState();
	    	
	    	if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canRead())
	    	{
		    	System.out.println("---- MEDIA MOUNTED ----");
	
		    	File file = Environment.getExternalStorageDirectory();
		    	// This is the same folder the crop output is written to. It is created if absent,
		    	// so listFiles has a directory to read.
		    	file = new File(file, "/Android/data/com.alnelia.livewallpaper.doom/files/");
		
		    	if (!file.exists())
		    	{
		    		file.mkdirs();
		    	}
		    	
		    	imageFiles = file.listFiles(new ImageFileFilter(this));
    		}
	    	else
	    	{
    			// With unreadable storage, imageFiles keeps its previous value, an empty array on
    			// first run.
    			Toast toast = Toast.makeText(this, "Cannot access SD card!", Toast.LENGTH_LONG);
    			toast.show();
	    	}

    		// A fresh adapter and listener are set on every resume, so the gallery reflects the
    		// latest listing.
    		Gallery g = (Gallery) findViewById(R.id.gallery); 
	    	g.setAdapter(new BackgroundAdapter(this,this));		  	    	
	    	g.setOnItemClickListener(new DeleteImageListener(this));	        	    	

    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		Toast toast = Toast.makeText(this, "Error trying to access SD card!", Toast.LENGTH_LONG);
    		toast.show();
    	}
    }
}
