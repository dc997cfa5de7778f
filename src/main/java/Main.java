/*
 * Starts the game on the first startApp: loads settings, shows a new MainCanvas and runs its intro
 * thread. Later startApp calls after a pause only re-show that canvas, and destroyApp saves
 * settings before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet игры: открывает MainCanvas и запускает загрузку
 */
public final class Main extends MIDlet {
  public static Main currentMidlet = null;
  private MainCanvas canvas = null;

  protected void startApp()
  {
    if (canvas != null) {
      // После паузы телефон снова показывает игру
      canvas.showNotify();
      return;
    }
    currentMidlet = this;
    MainCanvas.loadSettings();
    canvas = new MainCanvas();
    Display.getDisplay(this).setCurrent(canvas);
    canvas.startIntroThread();
  }

  protected void pauseApp()
  {
    canvas.hideNotify();
  }

  public void destroyApp(boolean unconditional)
  {
    MainCanvas.saveSettings();
    notifyDestroyed();
  }
}
