/*
 * Holds the emitter settings for three particle effects, indexed by HIT1, EXPLOSION1 and
 * BULLET_DROWN1. onSurfaceChanged creates the array on its first call and then, on every call,
 * refills each entry and passes it the matching CUI.TexParticle texture through init. CUI textures
 * must therefore be loaded before it runs, and Infos stays null until then. Because the array is
 * built only once, references to its entries stay the same across surface changes while their
 * values and textures are refreshed.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSParticlesInfo;

public final class CParticles 
{
	/**
	 * Each id indexes both Infos and CUI.TexParticle at the same position.
	 */
	public static final int HIT1 = 0;
	public static final int EXPLOSION1 = 1;
	public static final int BULLET_DROWN1 = 2;

    /**
     * Must match the number of ids above, since create allocates exactly this many entries.
     */
    public static final int NUM_INFOS = 3;

    public static SSParticlesInfo[] Infos = null;

    private static void create()
    {
        Infos = new SSParticlesInfo[NUM_INFOS];
        for(int i=0; i<NUM_INFOS; i++)
            Infos[i] = new SSParticlesInfo();
    }

    //onSurfaceChanged
    public static void onSurfaceChanged()
    {
        // Allocates only on the first call; later calls reuse the same objects.
        if(Infos == null) create();

        int id = HIT1;
        // HIT1 starts tiny, 0.1, and grows to 5 while its alpha goes from 0 up to 1 and back to 0;
        // it is the only effect using blend type 0.
        Infos[id].BlendType = 0;
        Infos[id].Duration = 500.0f;
        Infos[id].SpawnDeltaTime = 1000.0f;
        Infos[id].SpawnCount = 10;
        Infos[id].FadeInTime = 200.0f;
        Infos[id].LifeTime = 1000.0f;
        Infos[id].FadeOutTime = 1000.0f;
        Infos[id].EmitterSize.set(0.5f, 0.5f, 0.5f);
        Infos[id].Direction.set(0.0f, 1.0f, 0.0f);
        Infos[id].Spread.set(1.0f, 0.0f, 1.0f);
        Infos[id].Acceleration.set(0.0f, 0.0f, 0.0f);
        Infos[id].Speed = 0.08f;
        Infos[id].SpeedDelta = 0.01f;
        Infos[id].Angle = 0.0f;
        Infos[id].AngleDelta = 0.0f;
        Infos[id].Spin = 2.0f;
        Infos[id].SpinDelta = 1.0f;
        Infos[id].SizeFrom.set(0.1f, 0.1f);
        Infos[id].SizeTo.set(5.0f, 5.0f);
        Infos[id].ColorFrom.set(1.0f, 1.0f, 1.0f, 0.0f);
        Infos[id].Color.set(1.0f, 1.0f, 1.0f, 1.0f);
        Infos[id].ColorTo.set(0.5f, 0.5f, 0.5f, 0.0f);
        // init is called last in each block, after every field is set.
        Infos[id].init(CUI.TexParticle[0]);

        id = EXPLOSION1;
        // EXPLOSION1 keeps alpha at 1 throughout, with colour going black, white, black, and grows
        // from 1 to 8 over longer fades than HIT1.
        Infos[id].BlendType = 1;
        Infos[id].Duration = 500.0f;
        Infos[id].SpawnDeltaTime = 1000.0f;
        Infos[id].SpawnCount = 10;
        Infos[id].FadeInTime = 400.0f;
        Infos[id].LifeTime = 1200.0f;
        Infos[id].FadeOutTime = 1800.0f;
        Infos[id].EmitterSize.set(0.5f, 0.5f, 0.5f);
        Infos[id].Direction.set(0.0f, 1.0f, 0.0f);
        Infos[id].Spread.set(1.0f, 0.0f, 1.0f);
        Infos[id].Acceleration.set(0.0f, 0.0f, 0.0f);
        Infos[id].Speed = 0.08f;
        Infos[id].SpeedDelta = 0.01f;
        Infos[id].Angle = 0.0f;
        Infos[id].AngleDelta = 0.0f;
        Infos[id].Spin = 1.0f;
        Infos[id].SpinDelta = 1.0f;
        Infos[id].SizeFrom.set(1.0f, 1.0f);
        Infos[id].SizeTo.set(8.0f, 8.0f);
        Infos[id].ColorFrom.set(0.0f, 0.0f, 0.0f, 1.0f);
        Infos[id].Color.set(1.0f, 1.0f, 1.0f, 1.0f);
        Infos[id].ColorTo.set(0.0f, 0.0f, 0.0f, 1.0f);
        Infos[id].init(CUI.TexParticle[1]);

        id = BULLET_DROWN1;
        Infos[id].BlendType = 1;
        Infos[id].Duration = 100.0f;
        Infos[id].SpawnDeltaTime = 1000.0f;
        Infos[id].SpawnCount = 3;
        Infos[id].FadeInTime = 400.0f;
        Infos[id].LifeTime = 1200.0f;
        Infos[id].FadeOutTime = 600.0f;
        // BULLET_DROWN1 spawns 3 particles from a single point with a narrow 0.2 spread, a higher
        // Speed of 0.4, and a negative Y acceleration that pulls them back down; it has no spin
        // and shrinks slightly, from 5 to 4.
        Infos[id].EmitterSize.set(0.0f, 0.0f, 0.0f);
        Infos[id].Direction.set(0.0f, 1.0f, 0.0f);
        Infos[id].Spread.set(0.2f, 0.0f, 0.2f);
        Infos[id].Acceleration.set(0.0f, -0.015f, 0.0f);
        Infos[id].Speed = 0.4f;
        Infos[id].SpeedDelta = 0.01f;
        Infos[id].Angle = 0.0f;
        Infos[id].AngleDelta = 0.0f;
        Infos[id].Spin = 0.0f;
        Infos[id].SpinDelta = 0.0f;
        Infos[id].SizeFrom.set(5.0f, 5.0f);
        Infos[id].SizeTo.set(4.0f, 4.0f);
        Infos[id].ColorFrom.set(0.0f, 0.0f, 0.0f, 1.0f);
        Infos[id].Color.set(1.0f, 1.0f, 1.0f, 1.0f);
        Infos[id].ColorTo.set(0.0f, 0.0f, 0.0f, 1.0f);
        Infos[id].init(CUI.TexParticle[2]);
    }
}
