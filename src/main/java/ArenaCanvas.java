/*
 * Runs a single-player trail game on a Canvas against computer-driven opponents. The constructor
 * reads per-level settings from LevelTable, spreads the opponents along the lower part of the
 * screen and sizes a TrailBoard to the screen. run() is the game thread: each tick it waits delay
 * ms, moves the player one pixel, claims that cell with isFree, then steers each live opponent
 * with chooseMove and marks its cell with markTrail. paint normally draws only the pixels that
 * changed since the last call; resume sets updatePause so the next paint redraws the grid and
 * every stored trail.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArenaCanvas extends Canvas implements Runnable
{

	// Дисплей мидлета
	private Display display;

	// Уровень сложности
	private int level;

	TrailBoard board = new TrailBoard();
	LevelTable levels = new LevelTable();

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private short playerCount = 1;
	private boolean resultShown = false;
	private int threshold;
	private int delay;
	private int step;

    private boolean isPauseInit = false;
    private boolean flagN = false;
	private boolean turned = false;
    public Image mainImage = null;


	// ゲームステータス
	boolean pauseFlag = true;
    boolean updatePause = false;
	boolean gameFlag = true;
	boolean[] alive; // true, пока противник в игре
    /**
     * Set once a dead opponent's trail has been erased, so clearTrail runs only once per opponent.
     */
    boolean[] drawn;
	boolean gameOver = false;
	int prevDirection; // направление противника до хода

	// направление игрока: 1 вверх, 2 вправо, 3 вниз, 4 влево
	private short direction = 3; // default down
	/**
	 * Passed to the board as its margin; with 0 the field starts at the top edge of the screen.
	 */
	private short top = 0; // верхний отступ поля

	private int lastX = 0; // x of last paint
	private int lastY = 0; // y of last paint
	private int height;
	private int width;
	private boolean draw_init = true;
	private int x;
	private int y;
	private int[] xCoord;
	private int[] yCoord;
	/**
	 * Head position at the previous paint, which paint recolours from white head to blue trail.
	 */
	private int[] x_player_prev;
	private int[] y_player_prev;
	/**
	 * Opponent directions, using the same codes as direction: 1 up, 2 right, 3 down, 4 left.
	 */
	private int[] v_player;

	// ゲームコントロール変数
	private boolean isRunning = true;
	/**
	 * Allows one turn per tick. Without it, pressing left then up within one tick while moving
	 * down would reverse the player into its own trail.
	 */
	private boolean keysDown = false;
	private int x_prev;
	private int y_prev;
	private short paintIndex; // paint sequence for players
	private short k; // player index


	/**
	 * aLevel is 1-based because LevelTable subtracts 1. Opponents start at x =
	 * (h+1)*(width/(n+1)); with width 240 and 3 opponents the spacing is 60, giving 60, 120, 180.
	 * Their y is height/8*7, so height 320 gives 280.
	 */
	public ArenaCanvas( Display aDisplay, int aLevel )
	{
		try
		{
			// A failed load is ignored and mainImage stays null.
			mainImage = Image.createImage( "/main.png" );
		} catch ( Exception e )
        {
        }

		level = aLevel;
		playerCount = levels.getPlayerCount( level );

		threshold = levels.getThreshold(level);
		delay = levels.getDelay(level);
		step = levels.getStep( level );

		display = aDisplay;

		height = this.getHeight();
		width = this.getWidth();
		x = width / 2;
		y = height / 8;

		//manage custom amount of players
		xCoord = new int[playerCount];
		yCoord = new int[playerCount];
		x_player_prev = new int[playerCount];
		y_player_prev = new int[playerCount];
		v_player = new int[playerCount];
		alive = new boolean[playerCount];
        drawn = new boolean[playerCount];

		// The board is indexed [x][y], so its rows are the screen width and its cols are the
		// screen height.
		board.setup(width, height, top, threshold);

		// position players
		for (int h = 0; h < playerCount; h++) {
			alive[h] = true;
            drawn[h] = false;
			xCoord[h] = (h + 1) * (width / (playerCount + 1));
			yCoord[h] = height / 8 * 7;
			x_player_prev[h] = xCoord[h];
			y_player_prev[h] = yCoord[h];
			v_player[h] = 1;
		}
	}

	void show()
	{
		display.setCurrent( this );
	}

	/**
	 * 後始末をします。
	 */
	public void release()
	{
		display = null;
		board = null;
	}

	/*
	* スレッド開始
	*/
	public void run() {
		int tick = 1;

		// init
		for (k = 0; k < playerCount; k++) {
			// Passing true records each start cell as the first turn point, which clearTrail later
			// walks back to.
			alive[k] = board.markTrail(xCoord[k], yCoord[k], k, true, xCoord[k], yCoord[k]);
		}

		while (isRunning) {

			// game loop ----------------------------------------
			if (gameFlag & !gameOver) {


				// 'pause?
				if (!pauseFlag) {


					// Reset at the start of each tick, so keyPressed can accept one new direction.
					keysDown = false;

					// wait
					synchronized (this) {
						try {
							wait(delay);
						} catch (Exception e) {
						}
					}

					// двигаем игрока по текущему направлению
					if (direction==1){y--;}
					else if(direction==2){x++;}
					else if(direction==3){y++;}
					else if(direction==4){x--;}

					// Test Game Over
					if (board.isFree(x,y) == false) {
						// Game Over !!
						endGame();
					}

					// Stays true only if the player crashed or no opponent was alive when the loop
					// below checked it. An opponent dying in this tick still clears it for this
					// tick.
					gameOver = true; // останется true, если не осталось живых противников

					for (k = 0; k < playerCount; k++) {
						if (alive[k]) {
							// противник выбирает ход к позиции игрока
							prevDirection = v_player[k];
							v_player[k] = board.chooseMove(xCoord[k], yCoord[k],
									v_player[k], step, x, y);
							// On a direction change the previous cell is stored as a turn point,
							// so each trail is kept as a list of corners.
							if (prevDirection != v_player[k]) {
								turned = true;
							}

							y_prev = yCoord[k];
							x_prev = xCoord[k];
								if (v_player[k] == 1) {
									yCoord[k]--;
								}else if(v_player[k] == 2){
									xCoord[k]++;
								}else if(v_player[k] == 3){
									yCoord[k]++;
								}else if(v_player[k] == 4){
									xCoord[k]--;
								}

							// markTrail returns false when the new cell is already taken, which
							// eliminates the opponent.
							alive[k] = board.markTrail(xCoord[k], yCoord[k], k, turned, x_prev, y_prev);
							turned = false;

							// выход за границы поля
							if (xCoord[k] <= 0 | xCoord[k] >= width - 1 |
									yCoord[k] <= top | yCoord[k] >= height-1) {
								alive[k] = false;
							}

							// game se - is somebody still alive?
							if (gameFlag == true) {
								gameOver = false;
							}
						}
					}

					repaint();
					// Blocks until paint has finished, so each paint shows exactly one step of
					// movement.
					serviceRepaints();
					if (tick == 1) {
						// на первом шаге перерисовываем всё поле
						resume();
						repaint();
					}
					// From now on paint draws only the differences between frames.
					draw_init = false;
					tick++;
				} else {
					// game paused

					// wait
					synchronized (this) {
						try {
							wait(100);
						} catch (Exception e) {
						}
					}

					repaint();
					serviceRepaints();
				}
			}else if (resultShown == false){
				// This branch runs once, after the game ends. gameFlag is still true only if the
				// player did not crash, and in that case the level number is saved as the score.
				if (gameFlag) {
					new HighScoreStore().saveHighScore(level);
				}
				resultShown = true;

				// wait
				synchronized (this) {
					try {
						wait(100);
					} catch (Exception e) {
					}
				}

				repaint();
				serviceRepaints();
			}else {

				// wait
				synchronized (this) {
					try {
						wait(100);
					} catch (Exception e) {
					}
				}

				repaint();
				serviceRepaints();
			}
		}
	}

	public void stop()
	{
		isRunning = false;
	}

	//ゲーム停止
	public void pause()
	{
		pauseFlag = true;
	}

	//ゲーム再開
	public void resume()
	{
		pauseFlag = false;
		updatePause = true;
	}

	private void endGame() {
		// gameFlag false marks a player loss, so paint shows the AI-wins message.
		gameFlag = false;
		gameOver = true;
	}

	private void drawToBack(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, top, width,height);

		g.setColor(0, 255, 0);
		// рамка поля
		g.drawRect(0, top, width -1, height - (top+1));
		g.setColor(255, 255, 255);
		g.drawLine(0, top,0, top);
		g.setColor(0, 100, 0);
		// Grid lines are drawn every 10 pixels, matching the multiples of 10 that clearTrail uses
		// when it restores the grid.
		int m = 0;
		while (m < width) {
			m = m + 10;
			g.drawLine(m, top + 1, m, height -2);
		}
		int n = top;
		while (n < height) {
			n = n + 10;
			g.drawLine(1, n, width -2, n);
		}
	}

	public void paint(Graphics g)
	{

		// draw in-game messages

		if ( gameOver ) {

			// Each message is drawn in grey and then in white, offset by one pixel, to give it a
			// shadow.
			if ( gameFlag ) {


			g.setFont(font);
			g.setColor(70, 70, 70);
			g.drawString("ИГРОК ВЫИГРАЛ", width / 2 - font.stringWidth("ИГРОК ВЫИГРАЛ") / 2, height / 2, 0);

			g.setColor(255, 255, 255);
			g.drawString("ИГРОК ВЫИГРАЛ", width / 2 - font.stringWidth("ИГРОК ВЫИГРАЛ") / 2 + 1, height / 2 + 1, 0);

			} else {

			g.setFont(font);
			g.setColor(70, 70, 70);
			g.drawString("AI ВЫИГРАЛ", width / 2 - font.stringWidth("AI ВЫИГРАЛ") / 2, height / 2, 0);

			g.setColor(255, 255, 255);
			g.drawString("AI ВЫИГРАЛ", width / 2 - font.stringWidth("AI ВЫИГРАЛ") / 2 + 1, height / 2 +1, 0);

			}

		}

		if ( !pauseFlag ) {

			if (draw_init) {
				// Draw the basic Layout
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, width, top);
				drawToBack(g);

			} else {

				// прежняя голова игрока становится следом
				g.setColor(255, 90, 10);
				// The player's previous head is repainted in the colour paintBoard uses for player
				// cells (99).
				g.drawLine(lastX, lastY, lastX, lastY);

			}
			lastX = x;
			lastY = y;
			// голова игрока
			g.setColor(255, 255, 255);
			g.drawLine(x, y, x, y);
			// draw
			for ( paintIndex = 0; paintIndex < playerCount; paintIndex++) {
				if (alive[paintIndex] == true) {
					g.setColor(255, 255, 255);
					g.drawLine(xCoord[paintIndex], yCoord[paintIndex], xCoord[paintIndex], yCoord[paintIndex]);
					g.setColor(100, 100, 255);
					// The previous opponent head turns blue, the colour paintBoard uses for
					// opponent cells.
					g.drawLine(x_player_prev[paintIndex], y_player_prev[paintIndex], x_player_prev[paintIndex], y_player_prev[paintIndex]);
					x_player_prev[paintIndex] = xCoord[paintIndex];
					y_player_prev[paintIndex] = yCoord[paintIndex];
				} else if (drawn[paintIndex] == false) {

					// player destroyed - remove trail
					board.clearTrail(paintIndex, g, width, height, x_player_prev[paintIndex],y_player_prev[paintIndex]);
					drawn[paintIndex] = true;
				}
			}
		} else {
			// if pause
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, width, height);
			// Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
			g.drawImage( mainImage, width/2, height /2, 3 );
		}
        // Redraws the background and every board cell over whatever was painted, such as the pause
        // screen.
        if ( updatePause ) {
			drawToBack(g);
			board.paintBoard(g);
            updatePause = false;
        }
	}

	//キー入力を監視
	public void keyPressed( int keyCode )
	{

		int key = getGameAction( keyCode );

		// left
		if ((key == LEFT) && (direction != 2) && (keysDown == false)) {
			direction = 4;

		} else {

			// right
			if ((key == RIGHT) && (direction != 4) && (keysDown == false)) {
				direction = 2;

			} else {
				// up
				if ((key == UP) && (direction != 3) && (keysDown == false)) {
					direction = 1;
				} else {
					// down
					if ((key == DOWN) && (direction != 1) && (keysDown == false)) {
						direction = 3;
					}
				}
			}
		}
		keysDown = true;


	}
}
