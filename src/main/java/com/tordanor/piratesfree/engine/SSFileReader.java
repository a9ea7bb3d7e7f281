/*
 * Reads a text raw resource with one value per line, returning the caller's default at end of
 * input or on an I/O error. One of the open methods must succeed before any read. Each read
 * consumes exactly one line.
 */
package com.tordanor.piratesfree.engine;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SSFileReader
{	
	private BufferedReader IN;
	
	public SSFileReader() {
		IN = null;	
	}
	
	public boolean openReadResource(int resource_id) {
		boolean ok = false;
		try {
			InputStream file_in = SSView.mContext.getResources().openRawResource(resource_id);
			IN = new BufferedReader(new InputStreamReader(file_in));
			ok = true;
		} 
		catch (Resources.NotFoundException e) {
		}
		return ok;
	}
	
	/**
	 * getIdentifier is given no type or package, so resource_name must be fully qualified. An
	 * unknown name yields id 0, which openRawResource rejects, so the method returns false.
	 */
	public boolean openReadResource(String resource_name) {
		boolean ok = false;
		try {
			InputStream file_in = SSView.mContext.getResources().openRawResource(SSView.mContext.getResources().getIdentifier(resource_name, null, null));
			IN = new BufferedReader(new InputStreamReader(file_in));
			ok = true;
		} 
		catch (Resources.NotFoundException e) {
		}
		return ok;
	}
	
	/**
	 * Returns true when nothing was opened.
	 */
	public boolean close() {
		boolean ok = false;
		try {
			if (IN != null) IN.close();
			ok = true;
		}
		catch (IOException e) {
		}		
		return ok;
	}
	
	public String readString(String default_val) {
		try {
			String str = IN.readLine();
			if (str != null)
				default_val = str;
		} 
		catch (IOException e) {
		}
		return default_val;
	}
	
	/**
	 * A line that is not an integer throws NumberFormatException to the caller. Only I/O errors
	 * and end of input fall back to the default.
	 */
	public int readInt(int default_val) {
		try {
			String str = IN.readLine();
			if (str != null)
				default_val = Integer.parseInt(str);
		} 
		catch (IOException e) {
		}
		return default_val;
	}
	
	/**
	 * As with readInt, a line that is not a number throws NumberFormatException rather than
	 * returning the default.
	 */
	public float readFloat(float default_val) {
		try {
			String str = IN.readLine();
			if (str != null)
				default_val = Float.parseFloat(str);
		} 
		catch (IOException e) {
		}
		return default_val;
	}
}
