/*
 * Loads and saves the player's flags and frame-rate choice in a settings file, using the same
 * field order both ways. After either call, the FPS index is clamped into the FPS_VALUE range and
 * its value is pushed to SSRenderer.DeltaFrame, so a new choice takes effect once saved. Each call
 * returns true only when the file could be opened.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileStream;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSView;

/**
 * The player's settings and flags, kept in their own file apart from the save.
 */
public final class CSettings {
    /**
     * Paired by index with FPS_STR; each value is 1000 divided by its label, rounded down, and 0
     * goes with HIGHEST.
     */
    public static final long[] FPS_VALUE = {66, 50, 40, 33, 0};
    public static final String[] FPS_STR = {"15", "20", "25", "30", "HIGHEST"};

    public static boolean SoundsEnabled = true;
    public static boolean MusicEnabled = true;
    public static boolean VibrateEnabled = true;
    public static boolean GameSaved = false;
    public static boolean GamePlayed = false;
    public static boolean GameRated = false;
    /**
     * Index into FPS_VALUE and FPS_STR; the default 3 selects "30".
     */
    public static int FPS = 3;

    public static boolean load() {
        boolean result = false;
        SSFileStream fs = new SSFileStream();
        if (fs.openRead(SSView.mActivity, "insularpiratessettings.dat")) {
            SoundsEnabled = fs.readBoolean(true,0);
            MusicEnabled = fs.readBoolean(true,0);
            VibrateEnabled = fs.readBoolean(true,0);
            GameSaved = fs.readBoolean(false,0);
            GamePlayed = fs.readBoolean(false,0);
            GameRated = fs.readBoolean(false,0);
            FPS = fs.readInt(3,2);
            fs.close();
            // Clamps a stored index outside 0..4, so a stored 7 becomes 4, HIGHEST.
            if (FPS < 0) FPS = 0;
            else if (FPS > FPS_VALUE.length-1) FPS = FPS_VALUE.length-1;
            SSRenderer.DeltaFrame = FPS_VALUE[FPS];
            result = true;
        }
        return result;
    }

    public static boolean save() {
        boolean result = false;
        SSFileStream fs = new SSFileStream();
        if (fs.openWrite(SSView.mActivity, "insularpiratessettings.dat", 2)) {
            fs.writeBoolean(SoundsEnabled);
            fs.writeBoolean(MusicEnabled);
            fs.writeBoolean(VibrateEnabled);
            fs.writeBoolean(GameSaved);
            fs.writeBoolean(GamePlayed);
            fs.writeBoolean(GameRated);
            fs.writeInt(FPS);
            fs.close();
            // FPS was written before this clamp, so an out-of-range value is stored as it is and
            // is clamped again on the next load.
            if (FPS < 0) FPS = 0;
            else if (FPS > FPS_VALUE.length-1) FPS = FPS_VALUE.length-1;
            SSRenderer.DeltaFrame = FPS_VALUE[FPS];
            result = true;
        }
        return result;
    }
}
