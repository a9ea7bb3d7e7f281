/*
 * Holds a named material: ambient, diffuse, specular and emissive colours, a shininess value and a
 * diffuse texture. createBuffers() builds a FloatBuffer for each colour for use in GL calls;
 * buffers that already exist are kept when it is called again.
 */
package com.tordanor.piratesfree.engine;

import java.nio.FloatBuffer;

public final class SSMaterial {
	public String Name;
	public Vector4 AmbientColor = new Vector4(0, 0, 0, 0);
	public Vector4 DiffuseColor = new Vector4(0, 0, 0, 0);
	public Vector4 SpecularColor = new Vector4(0, 0, 0, 0);
	public Vector4 EmissiveColor = new Vector4(0, 0, 0, 0);
	
	public FloatBuffer AmbientColorBuffer = null;
	public FloatBuffer DiffuseColorBuffer = null;
	public FloatBuffer SpecularColorBuffer = null;
	public FloatBuffer EmissiveColorBuffer = null;
	
	public float Shininess = 10;
	
	public SSTexture TexDiffuse = null;
	
	
	public SSMaterial(String name) {
		Name = name;
	}
	
	public void createBuffers() {
		if(AmbientColorBuffer==null)
			AmbientColorBuffer = SSUtils.makeFloatBuffer4(AmbientColor);
		if(DiffuseColorBuffer==null)
			DiffuseColorBuffer = SSUtils.makeFloatBuffer4(DiffuseColor);
		if(SpecularColorBuffer==null)
			SpecularColorBuffer = SSUtils.makeFloatBuffer4(SpecularColor);
		if(EmissiveColorBuffer==null)
			EmissiveColorBuffer = SSUtils.makeFloatBuffer4(EmissiveColor);
	}
}
