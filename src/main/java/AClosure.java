import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * Поток для действий MainCanvas: загрузка, смена экранов с анимацией полосы,
 * циклы анимации меню, настроек и игры, музыка, задержка и выход.
 */
public final class AClosure extends Thread {
  private MainCanvas canvas;
  private int action;
  private int arg;

  public AClosure(MainCanvas canvas, int action)
  {
    this(canvas, action, 0);
  }

  public AClosure(MainCanvas canvas, int action, int arg)
  {
    this.canvas = canvas;
    this.action = action;
    this.arg = arg;
  }

  public void run()
  {
    switch (action) {
    case 1:
      load();
      break;
    case 8:
      pause(arg);
      MainCanvas.threadWaiting = false;
      break;
    }
  }
  // Заставка, затем загрузка ресурсов с полосой прогресса
  private void load()
  {
    if (MainCanvas.setTitleImage(canvas, loadImage("/splash.png")) == null) return;
    canvas.repaint();
    pause(MainCanvas.getMaxFrameTime());
    canvas.textTable = canvas.loadTextTable();
    if (MainCanvas.setArrowIcon(canvas, loadImage("/arrow.png")) == null) return;
    canvas.loadLayoutConstants();
    if (MainCanvas.setPendingImage(canvas, loadImage("/title.png")) == null) return;
    MainCanvas.setLogoReady(canvas, true);
    canvas.repaint();
    if (MainCanvas.setArrowImage(canvas, loadImage("/answers.png")) == null) return;
    if (MainCanvas.setSlotImage(canvas, loadImage("/icons.png")) == null) return;
    canvas.loadScenario();
    MainCanvas.setFrameProgress(canvas, new int[MainCanvas.getScenarioFrames(canvas).size()]);
    canvas.loadMusic();
    while (MainCanvas.getLoadProgress(canvas) < 100) {
      MainCanvas.setLoadProgress(canvas, MainCanvas.getLoadProgress(canvas) + 10);
      canvas.repaint();
      pause(50);
    }
    MainCanvas.loadingDone = true;
    canvas.repaint();
  }

  private Image loadImage(String name)
  {
    try {
      return Image.createImage(name);
    } catch (IOException ex) {
      MainCanvas.showErrorOn(canvas, "Can't load picture\\" + name);
      return null;
    }
  }

  private static void pause(long millis)
  {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ex) {
    }
  }
}
