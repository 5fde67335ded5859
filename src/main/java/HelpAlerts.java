/*
 * Builds the two information pop-ups, About and Help, as MIDP Alerts over a given Display. Both
 * methods follow the same steps: they create a titled alert that stays up until the user dismisses
 * it, try to attach the bundled "/tronix.png" picture, set one of the two fixed texts and make the
 * alert current.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class HelpAlerts
{
  private static String aboutText
   = "На создание игры меня вдохновил фильм.\n\r\n"
    +"Эта версия Tron игры - 100%-ый MIDP 1.0 компилировался по крайней мере и, (мы надеемся,) функционирует на всех трубках.\n\r\n"
    +"Любые комментарии / предложения / сообщения об ошибке и т.д , посылают мне author@mail.example\n\r\n"
    +"(c) Иван Петров2003\n\r\n"
    +"Перевод TRANSLATOR'a 20.09.2007 22.09";

  private static String helpText=
    "Игра проста, Вы - красный игрок, другие (компьютер): синий.\n\r\n"
    +"Попробуйте пережить ваших противников, блокируя их в маленьких места и избежагая попадания в 'след', который они оставляют позади.\n\r\n"
    +"На большинстве трубок должны быть кнопки: 2=Вверх, 4=Влево, 6=Вправо, 8=Вниз.\n\r\n"
    +"Когда Вы заканчиваете уровень, открывается следующий, 20 всего.\n\r\n"
    +"Наслаждайтесь\r\n";


  /**
   * shows an About alert
   */
  public static void showAbout(Display display)
  {
    Alert alert= new Alert("О Программе");
    // Alert.FOREVER keeps the text on screen until the user dismisses it, which the long text
    // needs.
    alert.setTimeout(Alert.FOREVER);
    try{
     	// If the image cannot be loaded, the IOException is swallowed and the alert appears with
     	// text only.
     	alert.setImage(Image.createImage("/tronix.png"));
  	}  catch(IOException oops) {
	}
    alert.setString(aboutText);
    // Setting an Alert as current shows it over the screen, and MIDP returns to the previous
    // displayable once it is dismissed.
    display.setCurrent(alert);
  }

  public static void showHelp(Display display)
  {
    // create and setup the help alert
    Alert alert= new Alert("Помощь");
    alert.setTimeout(Alert.FOREVER);
    try{
     	// Same image lookup as in the About alert, and a missing file again just leaves the alert
     	// without a picture.
     	alert.setImage(Image.createImage("/tronix.png"));
  	}catch(IOException oops) {
	}
    alert.setString(helpText);


    display.setCurrent(alert);  }
}
