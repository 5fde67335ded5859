public class LevelTable {

	private short[] tier = new short[20]; // количество противников
	private int[] threshold = new int[20]; // сложность ИИ
	private int[] delay = new int[20]; // задержка хода
	private int[] count = new int[20]; // шаг ИИ

	public LevelTable() {
		tier[0] = 1;
		threshold[0] = 40;
		delay[0] = 100;
		count[0] = 6;

		tier[1] = 1;
		threshold[1] = 45;
		delay[1] = 90;
		count[1] = 5;

		tier[2] = 1;
		threshold[2] = 50;
		delay[2] = 80;
		count[2] = 5;

		tier[3] = 2;
		threshold[3] = 55;
		delay[3] = 80;
		count[3] = 4;

		tier[4] = 2;
		threshold[4] = 65;
		delay[4] = 75;
		count[4] = 4;

		tier[5] = 2;
		threshold[5] = 75;
		delay[5] = 70;
		count[5] = 4;

		tier[6] = 3;
		threshold[6] = 75;
		delay[6] = 70;
		count[6] = 4;

		tier[7] = 3;
		threshold[7] = 80;
		delay[7] = 65;
		count[7] = 4;

		tier[8] = 3;
		threshold[8] = 80;
		delay[8] = 60;
		count[8] = 3;

		tier[9] = 4;
		threshold[9] = 85;
		delay[9] = 65;
		count[9] = 3;

		tier[10] = 4;
		threshold[10] = 70;
		delay[10] = 60;
		count[10] = 3;

		tier[11] = 4;
		threshold[11] = 85;
		delay[11] = 55;
		count[11] = 3;

		tier[12] = 5;
		threshold[12] = 80;
		delay[12] = 50;
		count[12] = 3;

		tier[13] = 5;
		threshold[13] = 90;
		delay[13] = 45;
		count[13] = 3;

		tier[14] = 5;
		threshold[14] = 95;
		delay[14] = 50;
		count[14] = 3;

		tier[15] = 6;
		threshold[15] = 85;
		delay[15] = 45;
		count[15] = 2;

		tier[16] = 6;
		threshold[16] = 90;
		delay[16] = 45;
		count[16] = 2;

		tier[17] = 6;
		threshold[17] = 95;
		delay[17] = 40;
		count[17] = 2;

		tier[18] = 8;
		threshold[18] = 95;
		delay[18] = 40;
		count[18] = 2;

		tier[19] = 1;
		threshold[19] = 100;
		delay[19] = 32;
		count[19] = 2;
	}

	public short getTier(int i) {
		i--;
		return tier[i];
	}

	public int getThreshold(int i) {
		i--;
		return threshold[i];
	}

	public int getDelay(int i) {
		i--;
		return delay[i];
	}

	public int getCount(int i) {
		i--;
		return count[i];
	}
}
