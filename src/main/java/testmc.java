/*
 * Runs the game MIDlet: a single ArenaCanvas carries every menu command, and commandAction reacts
 * to them. The unlocked levels are read from HighScoreStore each time the level menu is built.
 * Choosing a level throws away the current canvas and builds a new one for that level, running on
 * its own thread. During play only Menu is offered: it pauses the game and swaps in the full
 * command set, Continue swaps it back and resumes, and Help and About show alerts over the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class testmc extends MIDlet implements CommandListener
{
  /** Holds the game object */
  private ArenaCanvas game = null;

  /** helper class for showing the help and about alerts */
  private HelpAlerts info;

  /** holds the main game thread */
  private Thread gameThread;

  /** the command used by the menu */
  private Command menuCommand= new Command("Меню", Command.SCREEN, 1);
  /**
   * In MIDP a lower priority value marks a more important command, which the device may use for
   * ordering: Menu and Continue (1) rank first, then the level commands, then About and Help, with
   * Exit (99) last.
   */
  private Command helpCommand= new Command("Помощь", Command.SCREEN, 23);
  private Command aboutCommand= new Command("О Программе", Command.SCREEN, 22);
  private Command exitCommand= new Command("Выход", Command.SCREEN, 99);
  private Command continueCommand= new Command("Продолжить", Command.SCREEN, 1);
  /**
   * Level priorities fall as the level number rises, from 21 for level 1 to 2 for level 20, so
   * higher levels rank ahead of lower ones.
   */
  private Command level1Command= new Command("Уровень 1", Command.SCREEN, 21);
  private Command level2Command= new Command("Уровень 2", Command.SCREEN, 20);
  private Command level3Command= new Command("Уровень 3", Command.SCREEN, 19);
  private Command level4Command= new Command("Уровень 4", Command.SCREEN, 18);
  private Command level5Command= new Command("Уровень 5", Command.SCREEN, 17);
  private Command level6Command= new Command("Уровень 6", Command.SCREEN, 16);
  private Command level7Command= new Command("Уровень 7", Command.SCREEN, 15);
  private Command level8Command= new Command("Уровень 8", Command.SCREEN, 14);
  private Command level9Command= new Command("Уровень 9", Command.SCREEN, 13);
  private Command level10Command= new Command("Уровень 10", Command.SCREEN, 12);
  private Command level11Command= new Command("Уровень 11", Command.SCREEN, 11);
  private Command level12Command= new Command("Уровень12", Command.SCREEN, 10);
  private Command level13Command= new Command("Уровень 13", Command.SCREEN, 9);
  private Command level14Command= new Command("Уровень 14", Command.SCREEN, 8);
  private Command level15Command= new Command("Уровень 15", Command.SCREEN, 7);
  private Command level16Command= new Command("Уровень 16", Command.SCREEN, 6);
  private Command level17Command= new Command("Уровень 17", Command.SCREEN, 5);
  private Command level18Command= new Command("Уровень 18", Command.SCREEN, 4);
  private Command level19Command= new Command("Уровень 19", Command.SCREEN, 3);
  private Command level20Command= new Command("Уровень 20", Command.SCREEN, 2);

 
  /** constructs the MIDlet */
  public testmc()
  {
    // A level-1 canvas is created at once so the menu commands have a displayable to attach to
    // before any level is chosen.
    game = new ArenaCanvas(Display.getDisplay(this), 1);
    showLevelMenu();
    game.setCommandListener(this);
  }

  /**
   * Created only while the saved value is read and set back to null afterwards.
   */
  private HighScoreStore progress;
  private int level;
  boolean started=false;
  /**
   * Set once the in-game menu has been opened. After that, refreshMainCommands also offers
   * Continue.
   */
  boolean menuShown=false;
  
  public void showLevelMenu()
  {
        refreshMainCommands();
        progress = new HighScoreStore();
        // A stored value above 20 is overwritten with 0 and read again, which leaves only level 1
        // on offer.
        level= progress.readHighScore();
        if(level>20){
          progress.saveHighScore(0);
          level= progress.readHighScore();
          }
        // The value read decides how many level commands appear, as traced in addLevelCommands.
        addLevelCommands(level);
        progress = null;
  }

  private void refreshMainCommands() {
        // Menu is removed first because the level menu replaces it with Exit, Help, About and the
        // level commands.
        game.removeCommand(menuCommand);
        if (menuShown) game.addCommand(continueCommand);
        game.addCommand(exitCommand);
        game.addCommand(helpCommand);
        game.addCommand(aboutCommand);
  }

  public void startApp() throws MIDletStateChangeException
  {
    gameThread = new Thread(game);
    // Shows the canvas built in the constructor, which already carries the level menu.
    game.show();
  }

  public void destroyApp(boolean flag) throws MIDletStateChangeException
  {
    // Releases the canvas and clears the references, so the canvas and thread can be collected.
    game.release();
    game = null;
    gameThread = null;
    System.gc();
  }
  private void startLevel(int r) {
           // The commands are removed from the old canvas before it is released. The replacement
           // canvas starts with none of them, so only Menu has to be added to it.
           removeLevelCommands();
           game.stop();
           game.release();
           game = null;
           gameThread = null;
           System.gc();
           // The new canvas gets level r, and the listener is attached again because it belongs to
           // the canvas object, not the MIDlet.
           game = new ArenaCanvas(Display.getDisplay(this),r);
           game.setCommandListener(this);
           gameThread = new Thread(game);
           game.show();
           // The thread starts only after the canvas is shown. Menu is added and resume is called
           // so that play begins at once.
           gameThread.start();
            started= true;
           game.addCommand(menuCommand);
           game.resume();
  }

  private void removeLevelCommands() {
        // MIDP ignores removeCommand for a command the displayable does not hold, so this list can
        // be run whatever is currently attached.
        game.removeCommand(exitCommand);
        game.removeCommand(helpCommand);
        game.removeCommand(aboutCommand);
        game.removeCommand(continueCommand);
        game.removeCommand(level1Command);
        game.removeCommand(level2Command);
        game.removeCommand(level3Command);
        game.removeCommand(level4Command);
        game.removeCommand(level5Command);
        game.removeCommand(level6Command);
        game.removeCommand(level7Command);
        game.removeCommand(level8Command);
        game.removeCommand(level9Command);
        game.removeCommand(level10Command);
        game.removeCommand(level11Command);
        game.removeCommand(level12Command);
        game.removeCommand(level13Command);
        game.removeCommand(level14Command);
        game.removeCommand(level15Command);
        game.removeCommand(level16Command);
        game.removeCommand(level17Command);
        game.removeCommand(level18Command);
        game.removeCommand(level19Command);
        game.removeCommand(level20Command);
  }

  /**
   * Level 1 is always added, and level k+1 is added when r is at least k. For r=3 this gives
   * levels 1 to 4, r=0 gives only level 1, and r of 19 or more gives all 20.
   */
  private void addLevelCommands(int r){
        // Adding a command that is already on the canvas has no effect in MIDP, so opening the
        // menu again adds no duplicates.
        game.addCommand(level1Command);
        if (r>=1) game.addCommand(level2Command);
        if (r>=2) game.addCommand(level3Command);
        if (r>=3) game.addCommand(level4Command);
        if (r>=4) game.addCommand(level5Command);
        if (r>=5) game.addCommand(level6Command);
        if (r>=6) game.addCommand(level7Command);
        if (r>=7) game.addCommand(level8Command);
        if (r>=8) game.addCommand(level9Command);
        if (r>=9) game.addCommand(level10Command);
        if (r>=10) game.addCommand(level11Command);
        if (r>=11) game.addCommand(level12Command);
        if (r>=12) game.addCommand(level13Command);
        if (r>=13) game.addCommand(level14Command);
        if (r>=14) game.addCommand(level15Command);
        if (r>=15) game.addCommand(level16Command);
        if (r>=16) game.addCommand(level17Command);
        if (r>=17) game.addCommand(level18Command);
        if (r>=18) game.addCommand(level19Command);
        if (r>=19) game.addCommand(level20Command);
  }

protected void pauseApp()
  {
  }

  /**
   * Called when the command is clicked
   */
  public void commandAction(Command command, Displayable d)
  {
    // If destroyApp throws, the exception is swallowed and notifyDestroyed is skipped, so the
    // MIDlet stays alive.
    if (command == exitCommand)
    {
      try
      {
        destroyApp(true);
        notifyDestroyed();
      }
      catch(MIDletStateChangeException oops)
      {
      }
    }
    else if (command == menuCommand)
    {  
      // Menu pauses the game before the full command set is shown, so play does not go on behind
      // the menu.
      game.removeCommand(menuCommand);
      game.pause();
      
      game.addCommand(continueCommand);
      game.addCommand(exitCommand);
      game.addCommand(helpCommand);
      game.addCommand(aboutCommand);
      // Same read-and-reset of the stored level as in showLevelMenu, so the offered levels match
      // what is saved now.
      progress = new HighScoreStore();
      level= progress.readHighScore();
      if(level>20){
          progress.saveHighScore(0);
          level= progress.readHighScore();
          }
      addLevelCommands(level);
          progress = null;
      // Recorded so that later menu rebuilds through refreshMainCommands also offer Continue.
      menuShown=true;
    }
    else if (command == continueCommand)
    {
      // Continue removes every menu and level command, puts back the single Menu command, and
      // resumes the paused game.
      game.removeCommand(continueCommand);
      game.removeCommand(exitCommand);
      game.removeCommand(helpCommand);
      game.removeCommand(aboutCommand);
      game.removeCommand(level1Command);
      game.removeCommand(level2Command);
      game.removeCommand(level3Command);
      game.removeCommand(level4Command);
      game.removeCommand(level5Command);
      game.removeCommand(level6Command);
      game.removeCommand(level7Command);
      game.removeCommand(level8Command);
      game.removeCommand(level9Command);
      game.removeCommand(level10Command);
      game.removeCommand(level11Command);
      game.removeCommand(level12Command);
      game.removeCommand(level13Command);
      game.removeCommand(level14Command);
      game.removeCommand(level15Command);
      game.removeCommand(level16Command);
      game.removeCommand(level17Command);
      game.removeCommand(level18Command);
      game.removeCommand(level19Command);
      game.removeCommand(level20Command);
      game.addCommand(menuCommand);
      game.resume();
    }
    else if (command == level1Command)
    {
        // Each level command maps to its own number. startLevel replaces the canvas, so play
        // restarts at that level.
        startLevel(1);
    }
    else if (command == level2Command)
    {
        startLevel(2);
    }else if (command == level3Command)
    {
        startLevel(3);
    }else if (command == level4Command)
    {
        startLevel(4);
    }else if (command == level5Command)
    {
        startLevel(5);
    }else if (command == level6Command)
    {
        startLevel(6);
    }else if (command == level7Command)
    {
        startLevel(7);
    }else if (command == level8Command)
    {
        startLevel(8);
    }else if (command == level9Command)
    {
        startLevel(9);
    }else if (command == level10Command)
    {
        startLevel(10);
    }else if (command == level11Command)
    {
        startLevel(11);
    }else if (command == level12Command)
    {
        startLevel(12);
    }else if (command == level13Command)
    {
        startLevel(13);
    }else if (command == level14Command)
    {
        startLevel(14);
    }else if (command == level15Command)
    {
        startLevel(15);
    }else if (command == level16Command)
    {
        startLevel(16);
    }else if (command == level17Command)
    {
        startLevel(17);
    }else if (command == level18Command)
    {
        startLevel(18);
    }else if (command == level19Command)
    {
        startLevel(19);
    }else if (command == level20Command)
    {
        startLevel(20);
    }
    else if (command == aboutCommand)
    {
      // showAbout and showHelp are static, so the call is resolved by the declared type
      // HelpAlerts. The alert then returns to the canvas when dismissed.
      info.showAbout(Display.getDisplay(this));
      System.gc();
    }
    else if (command == helpCommand)
    {
      info.showHelp(Display.getDisplay(this));
      System.gc();
    }
  }

}
