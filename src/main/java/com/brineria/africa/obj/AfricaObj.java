/*
 * Holds one record's id, name, image filename, capital and url, and maps the filename to a
 * drawable in the app's own package. getFile builds on getResourceId: it drops the extension from
 * the filename, looks up the drawable id by that name, then streams the resource's bytes into a
 * same-named file in the cache directory. Debug messages go through Trace, which drops them unless
 * its level allows.
 */
package com.brineria.africa.obj;

import android.content.Context;

import com.brineria.africa.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AfricaObj{
	
	private static final String TAG = "AfricaObj.java";

	private int id;
	private String name;
	private String filename;
	private String capital;
	private String url;
	
	public int getId(){
		return this.id;
	}
	public String getName(){
		return name;
	}
	public String getFilename(){
		return filename;
	}
	public String getCapital(){
		return capital;
	}
	public String getUrl(){
		return url;
	}
	public void setId(int id){
		this.id = id;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setFilename(String filename){
		this.filename = filename;
	}
	public void setCapital(String capital){
		this.capital = capital;
	}
	public void setUrl(String url){
		this.url = url;
	}

	public AfricaObj(){
		
	}
	
	public AfricaObj(int id, String name, String filename, String capital, String url){
		this.id = id;
		this.name = name;
		this.filename = filename;
		this.capital = capital;
		this.url = url;
	}
	
	/**
	 * Leaves capital null, unlike the five-argument form.
	 */
	public AfricaObj(int id, String name, String filename, String url){
		this.id = id;
		this.name = name;
		this.filename = filename;
		this.url = url;
	}
	
	/**
	 * Without an id argument the id is set to 0.
	 */
	public AfricaObj(String name, String filename, String capital, String url){
		this.id = 0;
		this.name = name;
		this.filename = filename;
		this.capital = capital;
		this.url = url;
	}
	
	public int getResourceId(Context ctx){
    	String pkgName = ctx.getPackageName();
    	// The filename needs a dot: lastIndexOf gives -1 otherwise and substring throws; for
    	// example "kenya.png" yields "kenya".
    	String drawableName = filename.substring(0, filename.lastIndexOf('.'));
    	Trace.d(TAG, "Drawable Name: " + drawableName);
        // Look up the drawable by its name without the file extension
    	int resId = ctx.getResources().getIdentifier(drawableName , "drawable", pkgName);
    	Trace.d(TAG, "Resource Id: " + resId);
    	// getIdentifier returns 0 when no drawable of that name exists.
    	return resId;
	}
	
	/**
	 * Copies the drawable's raw bytes into a file of this filename in the cache folder and returns
	 * that file, or null when an IOException stops the copy.
	 */
	public File getFile(Context ctx){
		
		// FileOutputStream overwrites any cached file with the same name.
		File f = new File(ctx.getCacheDir(), filename);
        int resId = getResourceId(ctx);
        Trace.d(TAG, "ResId: " + resId);
    	try (InputStream in = ctx.getResources().openRawResource(resId);
                OutputStream out = new FileOutputStream(f)) {
     
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop stops there.
            while ((length = in.read(buffer))>0) {
                out.write(buffer, 0, length);
            }
     
        } catch (IOException x) {
        	Trace.d(TAG, "Hmm...");
        	// Removes the partly written file before signalling failure with null.
        	f.delete();
        	return null;
        }
    	Trace.d(TAG, "filesize: " + filename.getBytes().length);
		
		return f;		
	}
}
