/*
 * Names the two play styles; LevelManager picks its level file folder by this value.
 */
package com.jalbevio.wordpark.level;

public enum GameMode {
	CrossWord, Board
}
