/*
 * Binary save and load stream. Every file starts with the HEADER int and a version int, followed
 * by values in the order the caller wrote them. openWrite and the write methods produce such files
 * in app-private storage. openRead or openReadResource checks the header and records FileVersion,
 * after which the read methods must be called in the same order as the writes. Errors are
 * swallowed: opens return false, reads return their defaults, and writes are dropped.
 */
package com.tordanor.piratesfree.engine;

import android.app.Activity;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class SSFileStream
{
	// Magic number written at the start of every stream file
	private static int HEADER = 2012;
	
	private FileInputStream FIS;
	private InputStream IS;
	private DataInputStream IN;
	private FileOutputStream FOS;
	private DataOutputStream OUT;
	private int FileVersion;
	
	public SSFileStream() {
		FIS = null;
		IS = null;
		IN = null;
		FOS = null;
		OUT = null;
		FileVersion = 0;
	}
	
	/**
	 * A wrong header, or a file too short to hold the two ints, closes the stream and returns
	 * false.
	 */
	public boolean openRead(Activity activity, String file_name) {
		boolean ok = false;
		try {
			FIS = activity.openFileInput(file_name);
			IN = new DataInputStream(FIS);
			int header = IN.readInt();
			if (header != HEADER) {
				close();
			}
			else {
				FileVersion = IN.readInt();
				ok = true;
			}
		} catch (Exception e) {
			close();
		}
		return ok;
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file with the same name.
	 */
	public boolean openWrite(Activity activity, String file_name, int version) {
		boolean ok = false;
		try {
			FOS = activity.openFileOutput(file_name, Context.MODE_PRIVATE);
			OUT = new DataOutputStream(FOS);
			OUT.writeInt(HEADER);
			OUT.writeInt(version);
			ok = true;
		} catch (Exception e) {
			close();
		}
		return ok;
	}

	public boolean openReadResource(String file_name) {
		boolean ok = false;
		try {
			IS = SSView.mContext.getResources().openRawResource(SSView.mContext.getResources().getIdentifier(file_name, null, null));
			IN = new DataInputStream(IS);
			int header = IN.readInt();
			if (header != HEADER) {
				close();
			}
			else {
				FileVersion = IN.readInt();
				ok = true;
			}
		} catch (Exception e) {
			close();
		}
		return ok;
	}
	
	/**
	 * Closing the data streams also closes the file or resource stream beneath them.
	 */
	public boolean close() {
		boolean ok = false;
		try {
			if (IN != null) IN.close();
			if (OUT != null) OUT.close();
			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}
	
	// Values added in a later file version fall back to default_val for older files
	public int readInt(int default_val, int start_ver) {
		// A start_ver of 0 always reads. A skipped value consumes no bytes, so with FileVersion 3
		// a field added in version 4 returns default_val and the next read stays aligned.
		if (start_ver == 0 || FileVersion >= start_ver) {
			try {
				default_val = IN.readInt();
			} 
			catch (Exception e) {
			}
		}
		return default_val;
	}
	
	public float readFloat(float default_val, int start_ver) {
		if (start_ver == 0 || FileVersion >= start_ver) {
			try {
				default_val = IN.readFloat();
			} 
			catch (Exception e) {
			}
		}
		return default_val;
	}
	
	public boolean readBoolean(boolean default_val, int start_ver) {
		if (start_ver == 0 || FileVersion >= start_ver) {
			try {
				default_val = IN.readBoolean();
			} 
			catch (Exception e) {
			}
		}
		return default_val;		
	}
	
	/**
	 * Matches the writeString format: an int length followed by that many two-byte chars, so "Ab"
	 * takes 4 + 4 bytes. A failure partway through returns default_val and leaves the stream in
	 * the middle of the string.
	 */
	public String readString(String default_val, int start_ver) {
		if (start_ver == 0 || FileVersion >= start_ver) {
			try {
				int length = IN.readInt();
				String return_string = "";
				for (int i = 0; i < length; i++) {
					char c = IN.readChar();
					return_string += c;
				}
				default_val = return_string;
			} 
			catch (Exception e) {
			}
		}
		return default_val;
	}
	
	public void writeFloat(float val) {
		try {
			OUT.writeFloat(val);
		} 
		catch (Exception e) {
		}		
	}
	
	public void writeInt(int val) {
		try {
			OUT.writeInt(val);
		} 
		catch (Exception e) {
		}		
	}
	
	public void writeBoolean(boolean val) {
		try {
			OUT.writeBoolean(val);
		} 
		catch (Exception e) {
		}		
	}
	
	/**
	 * A null val writes nothing, because val.length() throws before any write and the exception is
	 * caught.
	 */
	public void writeString(String val) {
		try {
			OUT.writeInt(val.length());
			OUT.writeChars(val);
		} 
		catch (Exception e) {
		}
	}
}
