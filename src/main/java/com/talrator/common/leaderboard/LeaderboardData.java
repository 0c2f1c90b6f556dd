/*
 * Holds one player's leaderboard state in fields whose Gson names match the Java names: the
 * player, game and session ids, a name, and an array of per-leaderboard objects. Each of those
 * objects carries at most ten top scores and the player's rank. getLeaderboard and setLeaderboard
 * both scan that array linearly by id, and setLeaderboard only overwrites an entry that already
 * exists. Getters hand back the stored arrays themselves, so callers and this object share them.
 */
package com.talrator.common.leaderboard;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Handles data for a leaderboard of a player
 *
 */
@Deprecated
public class LeaderboardData
{

    @SerializedName("playerid")
    private String playerid;

    @SerializedName("gameid")
    private String gameid;

    @SerializedName("playerName")
    private String playerName;

    @SerializedName("sessionid")
    private String sessionid;

    /**
     * Stays null until setLeaderboards or Gson fills it, and both id lookups treat null as having
     * no leaderboards at all.
     */
    @SerializedName("leaderboards")
    private LeaderboardObj[] leaderboards = null;


    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getPlayerid() {
        return playerid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    /**
     * Does not change the player name
     *
     * @param name The new name
     * @return status code. Always 0
     */
    public int setPlayerName(String name)
    {

        return 0;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Gets the leaderboard information
     * @param leaderboardid The id of the leaderboard to get
     * @return The information for the requested leaderboard
     */
    public LeaderboardObj getLeaderboard(String leaderboardid)
    {
        // Without an array, any id, known or not, yields null rather than throwing.
        if(leaderboards == null)
        {
            return null;
        }

        for(int i=0; i < leaderboards.length; i++)
        {
            // Every stored entry must have a non-null id because equals is called on it. A null
            // argument simply matches nothing and ends in null.
            if(leaderboards[i].getLeaderboardid().equals(leaderboardid))
            {
                // The first match wins, so if two entries share an id the later one is never
                // returned.
                return leaderboards[i];
            }
        }
        return null;
    }

    /**
     * Updates the leaderboard information
     * @param leaderboardid The id of the leaderboard
     * @param leaderboard The leaderboard data
     */
    public void setLeaderboard(String leaderboardid, LeaderboardObj leaderboard)
    {
        // This replaces only the first entry whose id matches. An unknown id is silently ignored
        // and nothing is appended, as is any id while no leaderboards are set, like in
        // getLeaderboard.
        if(leaderboards == null)
        {
            return;
        }

        for(int i=0; i < leaderboards.length; i++)
        {
            if(leaderboards[i].getLeaderboardid().equals(leaderboardid))
            {
                // The slot is replaced inside the shared array, so anyone holding the array from
                // getLeaderboards sees the new object.
                leaderboards[i]= leaderboard;
                return;
            }
        }
    }

    public LeaderboardObj[] getLeaderboards() {
        return leaderboards;
    }

    public void setLeaderboards(LeaderboardObj[] leaderboards) {
        this.leaderboards = leaderboards;
    }

    /**
     * One leaderboard entry, found by its leaderboardid in the outer lookups.
     */
    public static class LeaderboardObj
    {
        @SerializedName("leaderboardid")
        private String leaderboardid;

        @SerializedName("top10")
        private Score[] top10;

        @SerializedName("rank")
        private Rank rank;

        public String getLeaderboardid() {
            return leaderboardid;
        }

        public void setLeaderboardid(String leaderboardid) {
            this.leaderboardid = leaderboardid;
        }

        public Score[] getTop10() {
            return top10;
        }

        public void setTop10(Score[] top10) {
            // Copies at most the first ten scores: 15 scores keep indices 0 to 9, and 4 scores are
            // copied whole. The copy is a new array, so later edits to the caller's array do not
            // reach this object. A null argument throws, since its length is read.
            this.top10 = Arrays.copyOfRange(top10, 0, top10.length<=10 ? top10.length : 10);
        }

        public Rank getRank() {
            return rank;
        }

        public void setRank(Rank rank) {
            this.rank = rank;
        }

        @Override
        public String toString() {
            // Builds JSON-shaped text for logging, with string values inserted without quotes or
            // escaping. Each Score in top10 prints through its own toString.
            return "{\n" +
                    "\t\"leaderboardid\": "+leaderboardid + ",\n" +
                    "\t\"top10\": " + Arrays.toString(top10) + ",\n" +
                    "\t\"rank\": " + rank + "\n" +
                    "}";
        }
    }

    /**
     * One element of a top10 array.
     */
    public static class Score
    {
        @SerializedName("playerid")
        private String playerid;

        @SerializedName("position")
        private int position;

        @SerializedName("score")
        private int score;

        @SerializedName("isCurrentPlayer")
        private boolean isCurrentPlayer;

        @SerializedName("name")
        private String name;

        public String getPlayerid() {
            return playerid;
        }

        public void setPlayerid(String playerid) {
            this.playerid = playerid;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isCurrentPlayer() {
            return isCurrentPlayer;
        }

        public void setCurrentPlayer(boolean currentPlayer) {
            isCurrentPlayer = currentPlayer;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Same layout as LeaderboardObj.toString: numbers and booleans are printed directly
            // and strings are left unquoted.
            return "{\n" +
                    "\t\"playerid\": "+playerid + ",\n" +
                    "\t\"position\": " + position + ",\n" +
                    "\t\"score\": " + score + ",\n" +
                    "\t\"isCurrentPlayer\": " + isCurrentPlayer + ",\n" +
                    "\t\"name\": " + name + "\n" +
                    "}";
        }
    }

    public static class Rank
    {
        @SerializedName("rank")
        private int rank;

        @SerializedName("score")
        private int score;

        @SerializedName("rankstr")
        private String rankstr;

        @SerializedName("message")
        private String message;

        /**
         * There is no setter for message, so only deserialization or reflection can give it a
         * value.
         */
        public String getMessage() {
            return message;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getRankstr() {
            return rankstr;
        }

        public void setRankstr(String rankstr) {
            this.rankstr = rankstr;
        }

        @Override
        public String toString() {
            // The "rank" key shows rankstr, the text form, and the integer rank field is not
            // printed.
            return "{\n" +
                    "\t\"message\": "+this.message + ",\n" +
                    "\t\"rank\": " + rankstr + ",\n" +
                    "\t\"score\": " + score + "\n" +
                    "}";
        }
    }

}
