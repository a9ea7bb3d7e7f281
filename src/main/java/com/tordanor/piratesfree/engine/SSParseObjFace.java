/*
 * Parses one face line such as "f 1 2 3", "f 1/1 2/2 3/3", "f 1/1/1 2/2/2 3/3/3" or "f 1//1 2//2
 * 3//3" into zero-based index arrays for three corners. The flags say which of the texture and
 * normal indices to read, and only the first three corners are read.
 */
package com.tordanor.piratesfree.engine;

import java.util.StringTokenizer;

//************************************************************************************

public final class SSParseObjFace {

	public static final int FACE_LENGTH = 3;
	
	public int[] V;
	public int[] Uv;
	public int[] N;
	
	//--------------------------------------------------------------------------------
	
	public SSParseObjFace(String line, boolean has_uv, boolean has_n) {
		if (line.indexOf("//") > -1) {
			// Turning "a//n" into "a/n" leaves the normal as the second token; with has_uv false
			// it is read as N. For example, "1//4" gives V 0 and N 3.
			line = line.replace("//", "/");
		}
		
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken(); // ignore the first one
		
		V = new int[FACE_LENGTH];

		Uv = null;

		if (has_uv == true) {
			Uv = new int[FACE_LENGTH];
		}

		N = null;

		if (has_n == true) {
			N = new int[FACE_LENGTH];
		}

		StringTokenizer st2;
		for (int i=0; i<FACE_LENGTH; ++i) {
			st2 = new StringTokenizer(st.nextToken(), "/");			
			// The indices in the line start at 1, so subtracting 1 turns them into list positions;
			// parseShort limits each value to 32767.
			V[i] = (Short.parseShort(st2.nextToken()) - 1);

			if (has_uv == true) {
				Uv[i] = (Short.parseShort(st2.nextToken()) - 1);
			}

			if (has_n == true) {
				N[i] = (Short.parseShort(st2.nextToken()) - 1);
			}
		}
	}

}

//************************************************************************************
