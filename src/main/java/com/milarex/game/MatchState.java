package com.milarex.game;

/** Phase of a match. */
public enum MatchState {
    IDLE,
    LOBBY,
    PLAYING,
    GOAL_PAUSE,
    ENDED
}
