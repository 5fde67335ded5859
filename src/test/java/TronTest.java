/*
 * Drives the game end to end on a headless MicroEmulator phone and checks its pieces directly.
 * Each test boots a new phone and MIDlet in startPhone and stops the game thread in stopGame. The
 * tests send commands and keys through onPhone on the phone's event thread. They read private
 * state through the field helper and write into the shared trail grid to force collisions. The
 * game loop runs on its own thread, so waitFor polls state that changes later, with a five-second
 * limit.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/** The game's jobs, run headless in MicroEmulator: each test gets a new phone with empty record stores. */
public class TronTest
{
  private testmc midlet;

  @Before
  public void startPhone() throws Exception
  {
    // The system class loader flag lets the MIDlet class from the test classpath be launched by
    // name, so the MIDlet the bridge returns is a testmc that can be cast.
    Headless.main(new String[] {"--usesystemclassloader", "testmc"});
    midlet = (testmc) MIDletBridge.getCurrentMIDlet();
  }

  @After
  public void stopGame() throws Exception
  {
    // Stopping first and then joining for at most a second keeps the game thread of one test from
    // still moving when the next test's phone starts.
    if (game() != null) game().stop();
    Thread gameThread = (Thread) field(midlet, "gameThread");
    if (gameThread != null) gameThread.join(1000);
  }

  // --- the jobs ---

  @Test
  public void startShowsThePauseScreenWithTheLevelsWon() throws Exception
  {
    waitFor("the arena is shown", () -> current() == game());
    assertTrue(game().pauseFlag);
    // One paint call is made before the labels are read, since the menu commands are checked only
    // after the arena has been drawn.
    game().paint(Image.createImage(game().getWidth(), game().getHeight()).getGraphics());
    assertEquals("[Уровень 1, О Программе, Помощь, Выход]", labels().toString());

    // With three levels won the menu offers levels four down to one, newest first; a stored 25 is
    // outside the accepted range, so the next start resets it to 0 and only level one is offered
    // again.
    new HighScoreStore().saveHighScore(3);
    restart();
    assertEquals("[Уровень 4, Уровень 3, Уровень 2, Уровень 1, О Программе, Помощь, Выход]", labels().toString());

    new HighScoreStore().saveHighScore(25);
    restart();
    assertEquals(0, new HighScoreStore().readHighScore());
    assertEquals("[Уровень 1, О Программе, Помощь, Выход]", labels().toString());
  }

  @Test
  public void levelCommandStartsThatLevelAndMovesThePlayerOneCellATick() throws Exception
  {
    ArenaCanvas menuScreen = game();
    command("level4Command");
    ArenaCanvas game = game();
    assertNotSame(menuScreen, game);
    waitFor("the new arena is shown", () -> current() == game);
    LevelTable table = new LevelTable();
    // Each level setting is compared against a fresh LevelTable, so the test follows the table's
    // values instead of fixed numbers.
    assertEquals(table.getPlayerCount(4), ((boolean[]) field(game, "alive")).length);
    assertEquals(table.getThreshold(4), field(game, "threshold"));
    assertEquals(table.getDelay(4), field(game, "delay"));
    assertEquals(table.getStep(4), field(game, "step"));

    int x = x(), y = y();
    waitFor("the player moves down", () -> y() >= y + 4);
    assertEquals(x, x());
    short[][] grid = grid();
    // The player's trail is marked with 99 in every cell it passes, here the four cells below the
    // start.
    for (int cell = y + 1; cell <= y + 4; cell++) assertEquals(99, grid[x][cell]);
  }

  @Test
  public void arrowKeysTurnThePlayerButNotStraightBack() throws Exception
  {
    command("level1Command");
    int x = x();
    ArenaCanvas game = game();
    onPhone(() -> game.keyPressed(-3)); // LEFT
    // Key code -3 sets direction 4; the later -4 is the opposite way and is ignored, so the
    // direction stays 4 and x keeps falling.
    assertEquals((short) 4, field(game(), "direction"));
    waitFor("the player moves left twice", () -> x() <= x - 2);
    onPhone(() -> game.keyPressed(-4)); // RIGHT, straight back
    assertEquals((short) 4, field(game(), "direction"));
    waitFor("the player keeps moving left", () -> x() <= x - 4);
  }

  @Test
  public void runningIntoATrailLosesAndKeepsTheHighScore() throws Exception
  {
    command("level1Command");
    // A trail cell five below the player lies in its path while it moves down, so the crash ends
    // the game as a loss and the stored score stays 0.
    grid()[x()][y() + 5] = 1;
    waitFor("the game ends", () -> (Boolean) field(game(), "resultShown"));
    assertFalse(game().gameFlag);
    assertEquals(0, new HighScoreStore().readHighScore());
  }

  @Test
  public void beatingEveryOpponentWinsAndOpensTheNextLevel() throws Exception
  {
    command("level1Command");
    int y = y();
    waitFor("the game runs", () -> y() > y);
    command("menuCommand");
    // The pause gives the loop time to stop before opponent 0's position is read; all four of its
    // neighbours are then filled with the player's trail value, so it has no free move when play
    // resumes.
    Thread.sleep(300);
    int ox = ((int[]) field(game(), "xCoord"))[0], oy = ((int[]) field(game(), "yCoord"))[0];
    short[][] grid = grid();
    grid[ox - 1][oy] = grid[ox + 1][oy] = grid[ox][oy - 1] = grid[ox][oy + 1] = 99;
    command("continueCommand");
    waitFor("the game ends", () -> (Boolean) field(game(), "resultShown"));
    assertTrue(game().gameFlag && game().gameOver);
    assertEquals(1, new HighScoreStore().readHighScore());
    command("menuCommand");
    assertTrue(labels().contains("Уровень 2"));
  }

  @Test
  public void menuPausesTheGameAndContinueResumesIt() throws Exception
  {
    command("level1Command");
    assertEquals("[Меню]", labels().toString());
    int start = y();
    waitFor("the game runs", () -> y() > start);
    command("menuCommand");
    assertEquals("[Продолжить, Уровень 1, О Программе, Помощь, Выход]", labels().toString());
    // Two readings 300 ms apart that give the same y show that the loop is paused rather than just
    // slow.
    Thread.sleep(300);
    int y = y();
    Thread.sleep(300);
    assertEquals(y, y());

    command("continueCommand");
    assertEquals("[Меню]", labels().toString());
    waitFor("the player moves again", () -> y() > y);
  }

  @Test
  public void helpAndAboutShowTheirAlerts() throws Exception
  {
    command("helpCommand");
    waitFor("Помощь is shown", () -> current() instanceof Alert && "Помощь".equals(current().getTitle()));
    Alert help = (Alert) current();
    assertTrue(help.getString().contains("20 всего"));
    assertNotNull(help.getImage());

    command("aboutCommand");
    waitFor("О Программе is shown", () -> current() instanceof Alert && "О Программе".equals(current().getTitle()));
    Alert about = (Alert) current();
    assertTrue(about.getString().contains("Иван Петров"));
    assertNotNull(about.getImage());
  }

  @Test
  public void exitDestroysTheMidlet() throws Exception
  {
    command("exitCommand");
    assertNull(game());
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  // --- the rules the jobs rest on ---

  @Test
  public void highScoreStoreKeepsTheHigherLevelAndResetsBadValues() throws Exception
  {
    HighScoreStore progress = new HighScoreStore();
    assertEquals(0, progress.readHighScore());
    // After the first read, the store already holds one record.
    RecordStore store = RecordStore.openRecordStore("HLC", false);
    assertEquals(1, store.getNumRecords());
    store.closeRecordStore();

    progress.saveHighScore(5);
    progress.saveHighScore(3);
    assertEquals(5, progress.readHighScore());
    // 21 is outside the accepted range and resets the score, so the lower 2 is then kept; between
    // valid values the higher one wins, as with 5 over 3.
    progress.saveHighScore(21);
    progress.saveHighScore(2);
    assertEquals(2, progress.readHighScore());
  }

  @Test
  public void trailBoardTakesOnlyFreeCellsInsideTheBorder()
  {
    TrailBoard board = new TrailBoard();
    board.setup(20, 20, 0, 40);
    // isFree also takes the cell, so a second call on the same cell returns false; row and column
    // 0 and 19 form the border of the 20 by 20 board.
    assertTrue(board.isFree(5, 5));
    assertFalse(board.isFree(5, 5));
    assertFalse(board.isFree(0, 5));
    assertFalse(board.isFree(19, 5));
    assertFalse(board.isFree(5, 0));
    assertFalse(board.markTrail(5, 5, (short) 0, false, 5, 5));
    assertTrue(board.markTrail(6, 6, (short) 0, false, 6, 6));
    assertFalse(board.isFree(6, 6));
  }

  @Test
  public void opponentKeepsAFreeHeadingAndTurnsToTheFreerSideWhenBlocked() throws Exception
  {
    TrailBoard board = new TrailBoard();
    board.setup(20, 20, 0, 40);
    short[][] grid = (short[][]) field(board, "grid");
    grid[9][10] = grid[11][10] = 1;
    // With only the cells at x 9 and 11 blocked, heading 1 is still free and chooseMove keeps it.
    assertEquals(1, board.chooseMove(10, 10, 1, 2, 15, 15));

    grid[9][10] = grid[11][10] = 0;
    grid[12][10] = 1;
    for (int y = 0; y < 10; y++) grid[10][y] = 1;
    // With cell (12,10) and the column above (10,10) blocked, chooseMove returns 4.
    assertEquals(4, board.chooseMove(10, 10, 1, 2, 15, 15));
  }

  @Test
  public void clearTrailFreesOnlyTheFallenOpponentsTrail()
  {
    TrailBoard board = new TrailBoard();
    board.setup(30, 30, 0, 40);
    board.markTrail(5, 5, (short) 0, true, 5, 5);
    for (int y = 6; y <= 10; y++) board.markTrail(5, y, (short) 0, false, 5, y - 1);
    board.markTrail(6, 10, (short) 0, true, 5, 10);
    for (int x = 7; x <= 10; x++) board.markTrail(x, 10, (short) 0, false, x - 1, 10);
    board.markTrail(20, 20, (short) 1, true, 20, 20);

    // The trail runs down from (5,5) to (5,10), turns at (6,10) and ends at the head (10,10); only
    // opponent 0's cells are freed, and opponent 1's cell at (20,20) stays taken.
    board.clearTrail(0, Image.createImage(30, 30).getGraphics(), 30, 30, 10, 10);
    for (int y = 5; y <= 10; y++) assertTrue(board.isFree(5, y));
    for (int x = 6; x <= 10; x++) assertTrue(board.isFree(x, 10));
    assertFalse(board.isFree(20, 20));

    // a staircase trail of 500 turn points fills the arrays; a 501st mark must still be taken
    board = new TrailBoard();
    board.setup(260, 260, 0, 40);
    board.markTrail(2, 2, (short) 0, true, 2, 2);
    // Each step alternates one cell right and one cell down, for example step 1 goes to (3,2) and
    // step 2 to (3,3); step 499 ends at (252,251), the head passed to clearTrail.
    for (int step = 1; step < 500; step++) board.markTrail(2 + (step + 1) / 2, 2 + step / 2, (short) 0, true, 2 + step / 2, 2 + (step - 1) / 2);
    board.clearTrail(0, Image.createImage(260, 260).getGraphics(), 260, 260, 252, 251);
    for (int step = 0; step < 500; step++) assertTrue(board.isFree(2 + (step + 1) / 2, 2 + step / 2));
    // After 500 turn points have been recorded and cleared, a new mark for opponent 1 must still
    // be accepted.
    assertTrue(board.markTrail(100, 200, (short) 1, true, 100, 200));
  }

  // --- helpers ---

  private void restart() throws Exception
  {
    // The replacement MIDlet is started directly with startApp, so it reads the high score saved
    // just before.
    midlet = new testmc();
    midlet.startApp();
  }

  private Displayable current()
  {
    return Display.getDisplay(midlet).getCurrent();
  }

  private ArenaCanvas game() throws Exception
  {
    return (ArenaCanvas) field(midlet, "game");
  }

  private int x() throws Exception
  {
    return (Integer) field(game(), "x");
  }

  private int y() throws Exception
  {
    return (Integer) field(game(), "y");
  }

  private short[][] grid() throws Exception
  {
    return (short[][]) field(game().board, "grid");
  }

  private void command(String name) throws Exception
  {
    Command command = (Command) field(midlet, name);
    ArenaCanvas game = game();
    // The current arena is passed as the displayable, the same screen the phone would report when
    // a command is pressed.
    onPhone(() -> midlet.commandAction(command, game));
  }

  /** Hands a command or a key to the MIDlet on the phone's event thread, as the phone does. */
  private void onPhone(Runnable event) throws Exception
  {
    FutureTask<Void> handled = new FutureTask<Void>(event, null);
    Display.getDisplay(midlet).callSerially(handled);
    // get waits at most five seconds; an exception thrown by the handler comes back here wrapped,
    // so the test fails instead of hanging.
    handled.get(5, TimeUnit.SECONDS);
  }

  private List<String> labels() throws Exception
  {
    // getCommands is not public, so reflection is used to read the commands in the order the
    // screen holds them.
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    List<String> labels = new ArrayList<String>();
    for (Object command : (Vector<?>) getCommands.invoke(game())) labels.add(((Command) command).getLabel());
    return labels;
  }

  private static Object field(Object owner, String name) throws Exception
  {
    // getDeclaredField looks only at the object's own runtime class, so each name must be declared
    // on that class itself.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static void waitFor(String what, Callable<Boolean> done) throws Exception
  {
    long end = System.currentTimeMillis() + 5000;
    // The condition is checked every 10 ms; when the deadline passes, the test fails with the
    // given description.
    while (!done.call())
    {
      if (System.currentTimeMillis() > end) fail(what);
      Thread.sleep(10);
    }
  }
}
