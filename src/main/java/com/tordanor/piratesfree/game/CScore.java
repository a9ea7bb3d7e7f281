/*
 * Tracks two kill streaks and a running score in static counters. addKill raises the score and
 * both counts and posts the highest achievement tier each count has reached; playerHit ends the
 * no-hit streak and cancelBattle ends the one-battle streak. Both of those record the running
 * score into HighscoreWithoutHit when it beats the current best. init clears all four counters.
 */
package com.tordanor.piratesfree.game;

/**
 * Achievement ids and the kill streaks and scores that post them.
 */
public final class CScore {
    public static String FIRST_FIGHT                           = "1656962";
    public static String DESTROY_5_WITHOUT_HIT                 = "1658252";
    public static String DESTROY_12_WITHOUT_HIT                = "1658262";
    public static String DESTROY_30_WITHOUT_HIT                = "1657062";
    public static String DESTROY_60_WITHOUT_HIT                = "1658272";
    public static String DESTROY_5_ONE_BATTLE                  = "1657032";
    public static String DESTROY_8_ONE_BATTLE                  = "1657052";
    public static String DESTROY_15_ONE_BATTLE                 = "1657042";
    public static String DESTROY_25_ONE_BATTLE                 = "1658292";

    public static int HighscoreWithoutHit = 0;
    public static int ScoreWithoutHit = 0;
    public static int NumDestroyedEnemiesWithoutHit = 0;
    public static int NumDestroyedEnemiesOneBattle = 0;

    public static void init() {
        HighscoreWithoutHit = 0;
        ScoreWithoutHit = 0;
        NumDestroyedEnemiesWithoutHit = 0;
        NumDestroyedEnemiesOneBattle = 0;
    }

    public static void addKill(CShipObjEnemy soe) {
        // Each kill is worth twice the ship's level plus 20, so a level 3 ship adds 26.
        ScoreWithoutHit += (soe.ShipInfo.Level*2 + 20);

        NumDestroyedEnemiesWithoutHit++;
        // The else-if chain posts only the highest tier reached and posts it again on every later
        // kill; at 7 kills only DESTROY_5_WITHOUT_HIT is posted.
        if (NumDestroyedEnemiesWithoutHit >= 60) postAchievement(DESTROY_60_WITHOUT_HIT);
        else if (NumDestroyedEnemiesWithoutHit >= 30) postAchievement(DESTROY_30_WITHOUT_HIT);
        else if (NumDestroyedEnemiesWithoutHit >= 12) postAchievement(DESTROY_12_WITHOUT_HIT);
        else if (NumDestroyedEnemiesWithoutHit >= 5) postAchievement(DESTROY_5_WITHOUT_HIT);

        NumDestroyedEnemiesOneBattle++;
        if (NumDestroyedEnemiesOneBattle >= 25) postAchievement(DESTROY_25_ONE_BATTLE);
        else if (NumDestroyedEnemiesOneBattle >= 15) postAchievement(DESTROY_15_ONE_BATTLE);
        else if (NumDestroyedEnemiesOneBattle >= 8) postAchievement(DESTROY_8_ONE_BATTLE);
        else if (NumDestroyedEnemiesOneBattle >= 5) postAchievement(DESTROY_5_ONE_BATTLE);
    }

    /**
     * Records the streak score before zeroing it; the one-battle count is left alone.
     */
    public static void playerHit() {
        postScoreWithoutHit();
        ScoreWithoutHit = 0;
        NumDestroyedEnemiesWithoutHit = 0;
    }

    /**
     * Only the battle count is reset, so the no-hit score and count carry over into the next
     * battle.
     */
    public static void cancelBattle() {
        NumDestroyedEnemiesOneBattle = 0;
        postScoreWithoutHit();
    }

    public static void postScoreWithoutHit() {
        if (ScoreWithoutHit > HighscoreWithoutHit) HighscoreWithoutHit = ScoreWithoutHit;
    }

    public static void postAchievement(String achievementId) {
    }
}
