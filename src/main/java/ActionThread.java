/*
 * Runs one background job for the canvas, chosen by the action code given at construction. The
 * jobs are resource loading, a screen change with a closing and an opening band, the menu, options
 * and game animation loops, starting or stopping music, a delay, and shutdown. All state lives in
 * the canvas or in static fields reached through accessors, and the thread only changes it and
 * repaints between sleeps. The animation loops end when the screen state changes or
 * transitionPending is set, so a later openScreen job is what stops an older loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Поток для действий MainCanvas: загрузка, смена экранов с анимацией полосы,
 * циклы анимации меню, настроек и игры, музыка, задержка и выход.
 */
public final class ActionThread extends Thread {
  private MainCanvas canvas;
  /**
   * Job selector, read once by run; a code not in the switch makes the thread end at once without
   * doing anything.
   */
  private int action;
  /**
   * Extra argument: the target screen state for action 4 and the delay in milliseconds for action
   * 8; it is 0 when the two-argument constructor is used.
   */
  private int arg;

  public ActionThread(MainCanvas canvas, int action)
  {
    this(canvas, action, 0);
  }

  public ActionThread(MainCanvas canvas, int action, int arg)
  {
    this.canvas = canvas;
    this.action = action;
    this.arg = arg;
  }

  public void run()
  {
    // Each case runs to its end on this thread; the loops in cases 4, 6 and 9 keep the thread
    // alive until their screen is left.
    switch (action) {
    case 1:
      load();
      break;
    case 4:
      openScreen(arg);
      break;
    case 6:
      runGame();
      break;
    case 8:
      pause(arg);
      // Cleared only after the sleep, so anything polling threadWaiting sees it set for the whole
      // delay.
      MainCanvas.threadWaiting = false;
      break;
    case 9:
      runOptions();
      break;
    case 10:
      startMusic();
      break;
    case 11:
      stopMusic();
      break;
    case 99:
      // Playback is stopped before the midlet is destroyed.
      stopMusic();
      Main.currentMidlet.destroyApp(true);
      break;
    }
  }
  // Закрывает полосу текущего экрана, переключает экран и открывает его полосу
  private void openScreen(int state)
  {
    // Keys are ignored from here until the new band is fully open; the early return for the error
    // screen clears this flag too.
    MainCanvas.inputBlocked = true;
    // Layout mode 3 is held for the whole close-and-open and set back to 0 once the band is open.
    MainCanvas.setLayoutMode(canvas, 3);
    int previous = MainCanvas.getScreenState();
    if (previous == state) {
      // Меню поверх меню: цикл прежнего меню завершается
      MainCanvas.transitionPending = true;
    } else if (previous == MainCanvas.STATE_MAIN_MENU) {
      // Меню вновь откроется на пункте, открывшем этот экран
      MainCanvas.setPendingSlot(canvas, MainCanvas.getCursorPos(canvas));
    }
    // Closing: the half-height shrinks by the closing speed each tick and is clamped to 0. For
    // example, speed 6 takes a half of 20 through 14, 8, 2 and 0 in four ticks.
    while (MainCanvas.getBandTargetHalf(canvas) > 0) {
      if (MainCanvas.subtractBandTargetHalf(canvas, MainCanvas.getMenuAnimClosingSpeed()) < 0) {
        MainCanvas.setBandTargetHalf(canvas, 0);
      }
      tick(MainCanvas.getMenuAnimBaseInterval());
    }
    if (MainCanvas.getScreenState() == MainCanvas.STATE_ERROR) {
      // Пока полоса закрывалась, открылся экран ошибки: он остается
      MainCanvas.inputBlocked = false;
      return;
    }
    // Slots are rebuilt before the state switch, so the first menu frame already has its labels
    // and its cursor at pendingSlot.
    if (state == MainCanvas.STATE_MAIN_MENU) {
      buildSlots();
    }
    MainCanvas.setScreenState(state);
    // Open height by screen: the menu field, the options box, the finish field for state 89, none
    // for the game, and the help field for any other state.
    int half = MainCanvas.helpFieldHeight;
    if (state == MainCanvas.STATE_MAIN_MENU) {
      half = MainCanvas.getMenuFieldHeight();
    } else if (state == MainCanvas.STATE_OPTIONS) {
      half = MainCanvas.getOptionsBoxHeight();
    } else if (state == 89) {
      half = MainCanvas.getFinishFieldHeight();
    } else if (state == MainCanvas.STATE_GAME) {
      half = 0;
    }
    // Opening slows down: the step starts at the opening speed and drops by one per tick, but not
    // below the minimum. With speed 8, minimum 3 and target 20, the half goes 8, 15, then 21,
    // which is clamped to 20.
    for (int step = MainCanvas.getMenuAnimOpeningSpeed(); MainCanvas.getBandTargetHalf(canvas) < half;
        step = Math.max(step - 1, MainCanvas.getMenuAnimOpeningMinSpeed())) {
      if (MainCanvas.addBandTargetHalf(canvas, step) > half) {
        MainCanvas.setBandTargetHalf(canvas, half);
      }
      tick(MainCanvas.getMenuAnimBaseInterval());
    }
    // Layout mode and flags are restored only once the band is fully open, and a final repaint
    // shows the settled screen.
    MainCanvas.setLayoutMode(canvas, 0);
    MainCanvas.transitionPending = false;
    MainCanvas.inputBlocked = false;
    canvas.repaint();
    // Настройки и игра анимируются своими циклами (9 и 6)
    while ((state != MainCanvas.STATE_OPTIONS) && (state != MainCanvas.STATE_GAME)
        && (MainCanvas.getScreenState() == state) && (!MainCanvas.transitionPending)) {
      if (state == MainCanvas.STATE_MAIN_MENU) {
        slide();
      }
      swingArrows();
      tick(MainCanvas.getMenuAnimBaseInterval());
    }
  }
  // Слоты меню: пункты повторяются, пока слотов не станет не меньше getSlotCount()
  private void buildSlots()
  {
    // The slot count grows in whole multiples of items.length, and slot i maps back to item i %
    // items.length; two items with a slot count of 5 give six slots 0,1,0,1,0,1.
    int[][] items = MainCanvas.getCurrentMenuItems(canvas);
    int[] icons = MainCanvas.getCurrentMenuIcons(canvas);
    int count = items.length;
    while (count < MainCanvas.getSlotCount()) {
      count += items.length;
    }
    int[][] labels = new int[count][], subLabels = new int[count][], slotActions = new int[count][];
    int[] offsets = new int[count];
    // Text width is 176 less, on each side, the arrow margin, the arrow swing size and half the
    // arrow icon width, which keeps labels clear of the swinging arrows.
    int width = 176 - 2 * (MainCanvas.getArrowMargin() + MainCanvas.getMenuArrowMovementSize()
      + MainCanvas.getArrowIcon(canvas).getWidth() / 2);
    for (int i = 0; i < count; i++) {
      int[][] lines = MainCanvas.getTitleFont(canvas).layoutLines(items[i % items.length], width,
        MainCanvas.getBreakChar(canvas), MainCanvas.getNewlineChar(canvas));
      // The first laid-out line becomes the label and the second, if any, the sub-label; any
      // further lines are dropped.
      labels[i] = lines[0];
      subLabels[i] = lines.length > 1 ? lines[1] : null;
      // The slot action is the item's encoded text itself, not an index.
      slotActions[i] = items[i % items.length];
      offsets[i] = icons[i % items.length];
    }
    MainCanvas.setSlotLabels(canvas, labels);
    MainCanvas.setSlotSubLabels(canvas, subLabels);
    MainCanvas.setSlotActions(canvas, slotActions);
    MainCanvas.setSlotOffsets(canvas, offsets);
    // Cursor and target both start at pendingSlot with no slide, so the menu opens still on the
    // saved item.
    MainCanvas.setCursorPos(canvas, MainCanvas.getPendingSlot(canvas));
    MainCanvas.setTargetPos(canvas, MainCanvas.getPendingSlot(canvas));
    MainCanvas.setSlideOffset(canvas, 0);
  }
  // Сдвигает слоты к targetPos; на ширину слота - на одну позицию
  private void slide()
  {
    // One slot pitch is the icon width plus spacing. Each tick the offset moves by the arrow step,
    // and at a full pitch cursorPos moves one place and the offset resets: pitch 40 with step 8
    // takes five ticks per slot. Nothing moves when cursor equals target, and the cursor may pass
    // below zero.
    int slot = MainCanvas.getMenuIconsWidth() + MainCanvas.getSlotSpacing(canvas);
    if (MainCanvas.getTargetPos(canvas) > MainCanvas.getCursorPos(canvas)) {
      if (MainCanvas.addSlideOffset(canvas, MainCanvas.getArrowMoveStep()) >= slot) {
        MainCanvas.addCursorPos(canvas, 1);
        MainCanvas.setSlideOffset(canvas, 0);
      }
    } else if (MainCanvas.getTargetPos(canvas) < MainCanvas.getCursorPos(canvas)) {
      if (MainCanvas.subtractSlideOffset(canvas, MainCanvas.getArrowMoveStep()) <= -slot) {
        MainCanvas.addCursorPos(canvas, -1);
        MainCanvas.setSlideOffset(canvas, 0);
      }
    }
  }
  // Покачивание стрелок между 0 и MENU_ARROW_MOVEMENT_SIZE
  private void swingArrows()
  {
    // The step flips sign at each end, so the offset climbs by the movement step up to the size
    // and back down to 0.
    if (MainCanvas.getArrowOffset(canvas) <= 0) {
      MainCanvas.setArrowSwingStep(canvas, MainCanvas.getMenuArrowMovementStep());
    } else if (MainCanvas.getArrowOffset(canvas) >= MainCanvas.getMenuArrowMovementSize()) {
      MainCanvas.setArrowSwingStep(canvas, -MainCanvas.getMenuArrowMovementStep());
    }
    MainCanvas.addArrowOffset(canvas, MainCanvas.getArrowSwingStep(canvas));
  }
  // Ждет, пока экран state не откроется
  private static void awaitScreen(int state)
  {
    // Polls at the menu tick interval, so jobs 9 and 6 can be started before openScreen switches
    // the state and begin animating once it does.
    while (MainCanvas.getScreenState() != state) {
      pause(MainCanvas.getMenuAnimBaseInterval());
    }
  }
  // Настройки: стрелки качаются, цвет рамки пульсирует
  private void runOptions()
  {
    awaitScreen(MainCanvas.STATE_OPTIONS);
    while ((MainCanvas.getScreenState() == MainCanvas.STATE_OPTIONS) && (!MainCanvas.transitionPending)) {
      swingArrows();
      // The colour moves by its step each tick, and the step reverses at focusColor or at
      // focusColor plus eight steps.
      int color = MainCanvas.addFocusColor(canvas, MainCanvas.getFocusColorStep(canvas));
      if ((color <= canvas.focusColor) || (color >= canvas.focusColor + 8 * canvas.focusColorStep)) {
        MainCanvas.setFocusColorStep(canvas, -MainCanvas.getFocusColorStep(canvas));
      }
      tick(MainCanvas.getMenuAnimBaseInterval());
    }
  }
  // Игра: стрелки выбора качаются, цвет панели пульсирует, в мини-игре бегает бегунок
  private void runGame()
  {
    awaitScreen(MainCanvas.STATE_GAME);
    // The slider step is kept between iterations, so the slider keeps its direction between ticks.
    int step = MainCanvas.getArcadeArrowMoveStep();
    while ((MainCanvas.getScreenState() == MainCanvas.STATE_GAME) && (!MainCanvas.transitionPending)) {
      int sceneStep = MainCanvas.getSceneStep(canvas);
      // In scene steps 2 and 3 the drag offset bounces between minus and plus the move size at the
      // arcade speed, while the other animations wait.
      if ((sceneStep == 2) || (sceneStep == 3)) {
        // While the scene is drawing the slider the offset is left alone, but the loop still
        // sleeps.
        if (!MainCanvas.isDrawingSlider(canvas)) {
          int drag = MainCanvas.getDragOffset(canvas);
          if (drag >= MainCanvas.getArcadeArrowMoveSize()) {
            step = -MainCanvas.getArcadeArrowMoveStep();
          } else if (drag <= -MainCanvas.getArcadeArrowMoveSize()) {
            step = MainCanvas.getArcadeArrowMoveStep();
          }
          MainCanvas.setDragOffset(canvas, drag + step);
          canvas.repaint();
        }
        pause(MainCanvas.getArcadeArrowMoveSpeed());
        continue;
      }
      // Outside the slider steps, an offset swings between 0 and the max delay, reversing at each
      // end.
      int offset = MainCanvas.addAnimOffset(canvas, MainCanvas.getAnimSpeed(canvas));
      if ((offset <= 0) || (offset >= MainCanvas.getMaxAnimDelay())) {
        MainCanvas.setAnimSpeed(canvas, -MainCanvas.getAnimSpeed(canvas));
      }
      int color = MainCanvas.addAccentColor(canvas, MainCanvas.getAccentColorStep(canvas));
      // The accent colour is clamped back to the bound it crossed before the step reverses, so it
      // stays between the unselected and default accent colours.
      if ((color >= MainCanvas.defaultAccentColor) || (color <= MainCanvas.unselectedColor)) {
        MainCanvas.setAccentColor(canvas, color >= MainCanvas.defaultAccentColor
          ? MainCanvas.defaultAccentColor : MainCanvas.unselectedColor);
        MainCanvas.setAccentColorStep(canvas, -MainCanvas.getAccentColorStep(canvas));
      }
      tick(MainCanvas.getMenuAnimBaseInterval());
    }
  }
  // Мелодия по кругу с громкостью volumeLevel
  private static void startMusic()
  {
    // Nothing happens without a player. Volume level n is set as (n + 1) * 10, so level 9 gives
    // 100; without a volume control the player starts at its current level.
    Player player = MainCanvas.musicPlayer;
    if (player == null) return;
    try {
      VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
      if (volumeControl != null) {
        volumeControl.setLevel((MainCanvas.volumeLevel + 1) * 10);
      }
      player.start();
    } catch (MediaException ex) {
      ex.printStackTrace();
    }
  }

  private static void stopMusic()
  {
    // Same null guard as startMusic; a failure to stop is printed and ignored.
    if (MainCanvas.musicPlayer == null) return;
    try {
      MainCanvas.musicPlayer.stop();
    } catch (MediaException ex) {
      ex.printStackTrace();
    }
  }

  private void tick(long millis)
  {
    // The repaint is requested before the sleep, so each animation step is drawn once per
    // interval.
    canvas.repaint();
    pause(millis);
  }
  // Заставка, затем загрузка ресурсов с полосой прогресса
  private void load()
  {
    // A null from a setter means loadImage failed and has already shown the error screen; loading
    // stops there and loadingDone stays false.
    if (MainCanvas.setTitleImage(canvas, loadImage("/splash.png")) == null) return;
    canvas.repaint();
    pause(MainCanvas.getMaxFrameTime());
    // Texts are read before the layout constants, which are looked up in this table; a missing key
    // brings up the error screen.
    canvas.textTable = canvas.loadTextTable();
    if (MainCanvas.setArrowIcon(canvas, loadImage("/arrow.png")) == null) return;
    canvas.loadLayoutConstants();
    if (MainCanvas.setPendingImage(canvas, loadImage("/title.png")) == null) return;
    // The logo is marked ready as soon as the title image is in, and the repaint shows it while
    // the rest loads.
    MainCanvas.setLogoReady(canvas, true);
    canvas.repaint();
    if (MainCanvas.setArrowImage(canvas, loadImage("/answers.png")) == null) return;
    if (MainCanvas.setSlotImage(canvas, loadImage("/icons.png")) == null) return;
    canvas.loadScenario();
    // One progress counter per scenario frame, so the array can be sized only after the scenario
    // is parsed.
    MainCanvas.setFrameProgress(canvas, new int[MainCanvas.getScenarioFrames(canvas).size()]);
    canvas.loadMusic();
    // After the real loading the bar steps by 10 every 50 ms, so from 0 it takes ten steps, about
    // half a second, to reach 100.
    while (MainCanvas.getLoadProgress(canvas) < 100) {
      MainCanvas.setLoadProgress(canvas, MainCanvas.getLoadProgress(canvas) + 10);
      canvas.repaint();
      pause(50);
    }
    // Set last; the tests wait on this flag before pressing keys.
    MainCanvas.loadingDone = true;
    canvas.repaint();
  }

  private Image loadImage(String name)
  {
    try {
      return Image.createImage(name);
    } catch (IOException ex) {
      // The error screen replaces the current one; callers get null and stop.
      MainCanvas.showErrorOn(canvas, "Can't load picture\\" + name);
      return null;
    }
  }

  /**
   * An interruption is swallowed: the sleep just ends early and the caller carries on.
   */
  private static void pause(long millis)
  {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ex) {
    }
  }
}
