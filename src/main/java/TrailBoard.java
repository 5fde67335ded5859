import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Occupancy grid indexed grid[x][y], plus each enemy's trail stored as a list of corner points so
 * it can be erased later.
 */
public class TrailBoard {

    // следы
    private short[][] grid; // 0 свободно, 99 игрок, 1 или выше след противника
	private Random random = new Random(); // генератор случайных чисел

	private int playerX; // позиция проверяемого игрока
	private int playerY; // позиция проверяемого игрока
	private int[] trailX; // последовательность x следа
	private int[] trailY; // последовательность y следа
	private int[] trailId; // идентификатор следа
	private int smallest = Integer.MAX_VALUE - 1;
	private int difficulty; // сложность ИИ
	private int maxTrails = 500; // текущий размер массивов следа (растет при заполнении)
	private int trailCount = 0; // следы, размещенные на доске
	private int k; // индекс при поиске свободного пути
	private int rows; // размер сетки по x
	private int cols; // размер сетки по y
	private int margin; // верхний отступ поля
	private boolean free = true; // переключение свободно/занято
	private int q; // индекс при проверке пути к цели
	private boolean collided = false; // true, когда произойдет столкновение, в противном случае false

	/**
	 * Инициализирует TrailBoard
	 * @param rows размер сетки по x
	 * @param cols размер сетки по y
	 * @param margin верхний отступ поля
	 * @param difficulty сложность ИИ
	 */
	public void setup(int rows, int cols, int margin, int difficulty) {
		this.difficulty = difficulty;
		grid = new short[rows][cols];
		this.rows = rows;
		this.cols = cols;
		this.margin = margin;
		trailX = new int[maxTrails];
		trailY = new int[maxTrails];
		trailId = new int[maxTrails];
	}

	public boolean isFree(int x, int y) {

		boolean free = false;
		// Only inner cells count, so the outer frame (x = 0 or rows - 1, y = 0 or cols - 1) is
		// always blocked.
		if ((x > 0) & (x <= rows - 2) & (y > 0) & (y <= cols - 2)) {
			if (grid[x][y] == 0) {
				// The check also claims the cell, so a second call on the same cell returns false.
				grid[x][y] = 99; // клетку игрока помечаем как 99
				free = true;
			}
		}

		return free;
	}

	/**
	 * Отмечает клетку следом противника n; при drawTrail запоминает точку поворота.
	 * @return true, если клетка была свободна
	 */
	public boolean markTrail(int x, int y, short n, boolean drawTrail,
			int x_prev, int y_prev) {
		boolean success = false;
		// Enemy n is stored as n + 1 so that 0 stays free; 99 is the player, so enemy values must
		// stay below 99.
		short v = (short) (n + 1);
		// There is no bounds check here, so callers must keep x and y inside the grid.
		if (grid[x][y] == 0) {
			// отметить на трейлбоарде
			grid[x][y] = v; // номер противника + 1
			success = true;

			// Only turning points are stored: x_prev, y_prev is the corner where the previous
			// straight segment ends.
			if (drawTrail) {
				// Capacity doubles from 500 to 1000 to 2000, and only the trailCount entries in
				// use are copied.
				if (trailCount == maxTrails) {
					// массивы заполнены - удваиваем их
					maxTrails = maxTrails * 2;
					int[] oldX = trailX;
					int[] oldY = trailY;
					int[] oldId = trailId;
					trailX = new int[maxTrails];
					trailY = new int[maxTrails];
					trailId = new int[maxTrails];
					System.arraycopy(oldX, 0, trailX, 0, trailCount);
					System.arraycopy(oldY, 0, trailY, 0, trailCount);
					System.arraycopy(oldId, 0, trailId, 0, trailCount);
				}
				// добавить след
				trailX[trailCount] = x_prev;
				trailY[trailCount] = y_prev;
				trailId[trailCount] = v;
				trailCount++;
			}

		}

		return success;
	}

	// стирает след выбывшего противника
	public void clearTrail(int n, Graphics g, int width, int height,
			int x_prev, int y_prev) {
		int x = x_prev;
		int y = y_prev;
		int id = n + 1;

		g.setColor(0, 0, 0);
		// Walks the enemy's corners newest first, starting at its last cell. Each pair of points
		// shares a row or a column, so every segment is vertical or horizontal.
		for (int j = trailCount - 1; j >= 0; j--) {
			if (trailId[j] == id) {
				// найден следующий trail part

				// draw this trail part
				g.setColor(0, 0, 0);
				g.drawLine(x, y, trailX[j], trailY[j]);

				// set trailboard to free (0)
				g.setColor(0, 100, 0); // зеленый цвет для сетки
				if (x == trailX[j]) {
					// vertical line
					int y1 = 0;
					int y2 = 0;
					if (y <= trailY[j]) {
						y1 = y;
						y2 = trailY[j];
					} else {
						y1 = trailY[j];
						y2 = y;
					}
					// free boardspot and draw grid
					for (int i = y1; i <= y2; i++) {
						grid[x][i] = 0;
						// grid - перерисовывая сетку
						if ((x / 10 * 10 == x) | (i / 10 * 10 == i)) {
							// x / 10 * 10 == x holds only for multiples of 10 (37 gives 30), so
							// only pixels on the 10 px grid lines are redrawn.
							g.drawLine(x, i, x, i);
						}
					}
				}
				if (y == trailY[j]) {
					// horizontal line
					int x1 = 0;
					int x2 = 0;
					if (x <= trailX[j]) {
						x1 = x;
						x2 = trailX[j];
					} else {
						x1 = trailX[j];
						x2 = x;
					}
					// free boardspot and draw grid
					for (int i = x1; i <= x2; i++) {
						grid[i][y] = 0;
						// grid - перерисовывая сетку
						if ((y / 10 * 10 == y) | (i / 10 * 10 == i)) {
							g.drawLine(i, y, i, y);
						}
					}
				}

				x = trailX[j];
				y = trailY[j];
			}
		}
	}

	// draw trail
	public void paintBoard(Graphics g) {

		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < cols-1; i++) {
				// Full redraw: player cells in trail orange, every enemy cell in blue.
				if (grid[j][i] == 99) {
					g.setColor(255, 90, 10); // след игрока
					g.drawLine(j, i, j, i);
				} else if (grid[j][i] != 0) {
					g.setColor(100, 100, 255); // blue
					g.drawLine(j, i, j, i);
				}
			}
		}
	}

	public int chooseMove(int x, int y, int dir, int step, int target_x, int target_y) {

		// dir: 1= вверх, 2 = вправо, 3 = вниз, 4 = влево

		smallest = Integer.MAX_VALUE - 1;

		playerX = x;
		playerY = y;

		collided = false;

		// случайно меняем длину шага
		if (random.nextInt() >= 2000000000) {
			// Each of the two random draws here fires with a chance of about 3.4%, since 147483648
			// of the 2^32 possible ints lie past the bound.
			step++;
		}
		if (random.nextInt() <= -2000000000) {
			step--;
		}

		// иногда пробуем повернуть прямо к цели, если путь свободен
		if (random.nextInt() >= 1800000000) {
			// This fires with a chance of about 8.1%. Only a turn perpendicular to dir is tried,
			// and only if every cell up to one past the target's coordinate is empty.
			if ((dir != 2) & (dir != 4)) {

				// horizontal
				q = playerX;
				free = true;
				if (playerX > target_x) {
					while (q >= target_x) {
						q--;
						if (grid[q][playerY] != 0) {
							free = false;
						}
					}
					if (free) {
						// путь к цели свободен
						return (4);
					}

				} else {
					while (q <= target_x) {
						q++;
						if (grid[q][playerY] != 0) {
							free = false;
						}
					}

					if (free) {
						// путь к цели свободен
						return (2);
					}
				}
			} else {
				// vertical
				free = true;
				q = playerY;
				if (playerY > target_y) {
					while (q >= target_y) {
						q--;
						if (grid[playerX][q] != 0) {
							free = false;
						}
					}

					if (free) {
						// путь к цели свободен
						return (1);
					}

				} else {
					while (q <= target_y) {
						q++;
						if (grid[playerX][q] != 0) {
							free = false;
						}
					}

					if (free) {
						// путь к цели свободен
						return (3);
					}
				}
			}
		}

		if (dir == 1) {
			// вверх
			int yC = y - 1;

			// The bound wraps in int arithmetic: difficulty 40 gives 429496770, which nextInt
			// reaches about 40% of the time. In general an obstacle one cell ahead is noticed
			// about difficulty percent of the time.
			if (((grid[x][yC] != 0) | (yC <= 0))) {
				// возможно, столкнемся
				if (random.nextInt() >= -smallest - (smallest / 100) * (difficulty * 2)) {
					collided = true;
				}
			}
			// Then look step cells ahead; the bounds test here sets collided, which keeps the grid
			// read below inside the array.
			y = y - step; // update y
			yC = y - margin;
			if (yC <= 0) {
				collided = true;
			}
		} else if (dir == 2) {
			// вправо
			int xC = x + 1;

			if (((grid[xC][y] != 0) | (xC >= rows - 1))) {
				// возможно, столкнемся
				if (random.nextInt() >= -smallest - (smallest / 100) * (difficulty * 2)) {
					collided = true;
				}
			}
			x = x + step; // update x
			xC = x;

			// Правая граница:
			if (xC >= rows) {
				collided = true;
			}
		} else if (dir == 3) {
			// вниз
			int yC = y + 1;

			if (((grid[x][yC] != 0) | (yC >= cols-1))) {
				// возможно, столкнемся
				if (random.nextInt() >= -smallest - (smallest / 100) * (difficulty * 2)) {
					collided = true;
				}
			}
			y = y + step; // update y
			yC = y;

			if (yC >= cols) {
				collided = true;
			}
		} else if (dir == 4) {
			// влево
			int xC = x - 1;

			if (((grid[xC][y] != 0) | (xC <= 0))) {
				// возможно, столкнемся
				if (random.nextInt() >= -smallest - (smallest / 100) * (difficulty * 2)) {
					collided = true;
				}
			}
			x = x - step; // update x
			xC = x;

			if (xC <= 0) {
				collided = true;
			}
		}


		// Проверяем новую клетку
		if (collided == false) {
			// Only the cell exactly step ahead is tested, not the cells in between.
			if ((grid[x][y] != 0) | (x <= 0) | (x >= rows - 1) | (y <= 0) |
					(y >= cols - 1)) {
				collided = true;
			}
		}

		// No Collisions
		if (collided == false) {
			return (dir);

			// Collision happens
		} else {

			// ищем свободный путь в сторону
			if ((dir != 2) & (dir != 4)) {

				// horizontal
				k = playerX;
				// On collision, count the free cells to the right and then to the left. The larger
				// side wins, ties go right, and with no room on either side dir is kept.
				free = true;
				k++;
				int k_free_right = 0;
				int k_free_left = 0;
				while (free) {
					if ((grid[k][playerY] != 0) | (k >= rows-1)) {
						free = false;

					} else {
						k_free_right++;
						k++;
					}
				}
				k = playerX;
				free = true;
				k--;
				while (free) {
					if ((grid[k][playerY] != 0) | (k <= 0)) {
						free = false;

					} else {
						k_free_left++;
						k--;
					}
				}
				if ((k_free_right == 0) & (k_free_left == 0)) {
					return (dir);
				} else if (k_free_right >= k_free_left) {
					return (2);
				} else {
					return (4);
				}


				// vertical
			} else {

				// Same count downward and upward; ties go down.
				k = playerY;
				free = true;
				k++;
				int k_free_up = 0;
				int k_free_down = 0;
				while (free) {
					if ((grid[playerX][k] != 0) | (k >= cols-1)) {
						free = false;

					} else {
						k_free_down++;
						k++;
					}

				}
				k = playerY;
				free = true;
				k--;
				while (free) {
					if ((grid[playerX][k] != 0) | (k <= 0)) {
						free = false;

					} else {
						k_free_up++;
						k--;
					}
				}
				if ((k_free_down == 0) & (k_free_up == 0)) {
					return (dir);
				} else if (k_free_down >= k_free_up) {
					return (3);
				} else {
					return (1);
				}
			}
		}
	}
}
