/**
 * Maps a 1-based level from 1 to 20 onto four parallel arrays indexed by level minus 1: opponent
 * count, the AI threshold that TrailBoard receives as difficulty, the tick delay in milliseconds,
 * and the step length passed to chooseMove. Opponent counts climb from 1 to 8 by level 19 while
 * delays mostly shrink; level 20 has one opponent with delay 32 and threshold 100.
 */
public class LevelTable {

	private short[] playerCount = new short[20]; // количество противников
	private int[] threshold = new int[20]; // сложность ИИ
	private int[] delay = new int[20]; // задержка хода
	private int[] step = new int[20]; // шаг ИИ

	public LevelTable() {
		playerCount[0] = 1;
		threshold[0] = 40;
		delay[0] = 100;
		step[0] = 6;

		playerCount[1] = 1;
		threshold[1] = 45;
		delay[1] = 90;
		step[1] = 5;

		playerCount[2] = 1;
		threshold[2] = 50;
		delay[2] = 80;
		step[2] = 5;

		playerCount[3] = 2;
		threshold[3] = 55;
		delay[3] = 80;
		step[3] = 4;

		playerCount[4] = 2;
		threshold[4] = 65;
		delay[4] = 75;
		step[4] = 4;

		playerCount[5] = 2;
		threshold[5] = 75;
		delay[5] = 70;
		step[5] = 4;

		playerCount[6] = 3;
		threshold[6] = 75;
		delay[6] = 70;
		step[6] = 4;

		playerCount[7] = 3;
		threshold[7] = 80;
		delay[7] = 65;
		step[7] = 4;

		playerCount[8] = 3;
		threshold[8] = 80;
		delay[8] = 60;
		step[8] = 3;

		playerCount[9] = 4;
		threshold[9] = 85;
		delay[9] = 65;
		step[9] = 3;

		playerCount[10] = 4;
		threshold[10] = 70;
		delay[10] = 60;
		step[10] = 3;

		playerCount[11] = 4;
		threshold[11] = 85;
		delay[11] = 55;
		step[11] = 3;

		playerCount[12] = 5;
		threshold[12] = 80;
		delay[12] = 50;
		step[12] = 3;

		playerCount[13] = 5;
		threshold[13] = 90;
		delay[13] = 45;
		step[13] = 3;

		playerCount[14] = 5;
		threshold[14] = 95;
		delay[14] = 50;
		step[14] = 3;

		playerCount[15] = 6;
		threshold[15] = 85;
		delay[15] = 45;
		step[15] = 2;

		playerCount[16] = 6;
		threshold[16] = 90;
		delay[16] = 45;
		step[16] = 2;

		playerCount[17] = 6;
		threshold[17] = 95;
		delay[17] = 40;
		step[17] = 2;

		playerCount[18] = 8;
		threshold[18] = 95;
		delay[18] = 40;
		step[18] = 2;

		playerCount[19] = 1;
		threshold[19] = 100;
		delay[19] = 32;
		step[19] = 2;
	}

	/**
	 * Each getter shifts the level down by one. Level 0 or any level above 20 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public short getPlayerCount(int i) {
		i--;
		return playerCount[i];
	}

	public int getThreshold(int i) {
		i--;
		return threshold[i];
	}

	public int getDelay(int i) {
		i--;
		return delay[i];
	}

	public int getStep(int i) {
		i--;
		return step[i];
	}
}
