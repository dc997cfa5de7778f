/*
 * Runs a 176 by 206 MIDP game screen: a splash and loading screen, a sliding icon menu, an options
 * box, scrolling help and about text, a branching illustrated story read from a scenario resource,
 * a two-slider aiming mini-game, a finish screen and an error screen. paint and keyPressed both
 * dispatch on the static screenState, and each screen has a draw method and a key handler that
 * share fields such as the menu band height, the slot cursor and the current scenario frame. Setup
 * has an order: the constructor loads fonts and the text codec, then textTable must be filled and
 * the arrow icon set before loadLayoutConstants and loadScenario read them. Screen changes, music
 * and timed waits are handed to new ActionThread objects built with numeric codes, and the static
 * accessors at the end let outside code read and drive the loading, menu and slider animation
 * state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MainCanvas
  extends Canvas {
  /**
   * Key codes read from KEY_SOFTKEY1 and KEY_SOFTKEY2; getGameAction maps softKey1 to FIRE and
   * returns softKey2's own value for key -7, which handleSceneKey then reads as a request for the
   * pause menu.
   */
  private static int softKey1, softKey2;
  private Image slotImage = null;
  private Image arrowImage = null;
  private Image arrowIcon = null;
  private Image backgroundImage;
  /**
   * Integer screen states pushed by openSubMenu, openOptions and openTextScreen; each return path
   * (continue, OK in options, FIRE on a text screen) pops one, so every push needs exactly one
   * matching pop.
   */
  private Stack screenHistory = new Stack();
  /**
   * Key/value strings that readInt, readHexInt and readString look up; it must be filled, for
   * example from loadTextTable, before loadLayoutConstants runs, or every lookup reports an error.
   */
  public Hashtable textTable = new Hashtable();
  /**
   * Scenario frames indexed by frame id; ids missing from the scenario leave null entries, which
   * resetGame skips.
   */
  private Vector scenarioFrames = null;
  /**
   * One entry per frame id, holding choiceIndex + 1 as recorded when a frame is left (or when an A
   * frame's choice is made), with 0 meaning nothing recorded; J and V frames and returns to A
   * frames read it.
   */
  private int[] frameProgress = null;
  /**
   * Static, so paint, keyPressed, showError and the static getScreenState/setScreenState all share
   * one value; -1 until the constructor finishes loading fonts.
   */
  private static int screenState = -1;
  // Внутренние переменные
  public static boolean threadWaiting = false;
  public static int frameDelay = 750;
  public static boolean loadingDone = false;
  public static boolean logoFinished = false;
  public static boolean soundReady = false;
  public int previousScreen = -1, previousSubscreen = -1;
  private static int MAX_ANIM_DELAY = 500;
  // Состояния ядра игры
  private static final int STATE_SPLASH = 1;
  static final int STATE_MAIN_MENU = 3;
  private static final int STATE_ABOUT = 4;
  private static final int STATE_HELP = 5;
  static final int STATE_OPTIONS = 6;
  static final int STATE_GAME = 10;
  static final int STATE_ERROR = 99;
  // Шрифты
  private VectorFont currentFont;
  private VectorFont highlightFont;
  private VectorFont titleFont;
  private VectorFont regularFont;
  
  private TextCodec textCodec;
  // Хранилище спецсимволов
  private int boldChar, newlineChar, breakChar;
  /**
   * Clothes mask captured when the first A frame of a game is reached and restored when the arcade
   * menu item re-enters that frame; resetGame sets it back to -1.
   */
  private int savedClothesMask = -1;
  // Черный цвет обводки и белый цвет текста и фона
  private static int foregroundColor = 0x000000;
  private static int backgroundColor = 0xFFFFFF;
  /**
   * Set by keyPressed and cleared at the end of paint, so at most one key press is handled between
   * two paints.
   */
  private boolean inputLocked = false; // Блокировать нажатие клавиш
  public static boolean soundOn = false;
  public static int maxVolume = 9;
  private int loadProgress;
  /**
   * Starts at 4 because 9 / 2 truncates; handleOptionsKey keeps it within 1..maxVolume and the
   * player level is set to (volumeLevel + 1) * 10, so 4 gives 50 and 9 gives 100.
   */
  public static int volumeLevel = maxVolume / 2;
  public static boolean arcadeInMenu = false;
  public static int arcadeIndex = -1;
  private boolean logoReady;
  // Картинка заставки до окончания загрузки
  private Image titleImage;
  // Фон экрана загрузки, затем фон меню
  private Image pendingImage;
  private static int maxFrameTime = 1500;
  /* Ниже описание констант положения различных элементов на экране */
  /* Размеры полосы загрузки и половина высоты рамки настроек */
  private static int loadBarWidth, loadBarHeight, optionsBoxHeight;
  private static int menuFieldHeight;
  /* Цвет линий границы в меню */
  private static int menuFieldBorderColor, menuTextMargin,
		  menuIconsPosition, menuArrowMovementSize, menuArrowMovementStep, menuAnimOpeningSpeed, menuAnimClosingSpeed, menuAnimBaseInterval, menuAnimOpeningMinSpeed;
  // Ширина иконок в меню
  private static int menuIconsWidth;
  /* Количество видимых слотов */
  private static int visibleSlots = 3;
  /**
   * Six with three visible slots; read from outside through getSlotCount.
   */
  private static int slotCount = visibleSlots*2;
  private static int arrowMoveStep = 4;
  /* Высота поля помощи */
  public static int helpFieldHeight, helpTextWidth;
  /* Цвета панели текста в игре */
  public static int defaultAccentColor = 0xFFFFFF;
  public static int unselectedColor = 0xCCCCFF;
  // Цвет панели для ответов с кодами 1..6
  public static int partItemColor = 0xFFCCCC;
  // Цвет панели по умолчанию
  public static int emptyItemColor = 0xFFFFFF;
  // Шаг пульсации цвета панели по умолчанию
  public static int defaultAccentColorStep = 0x050500;
  // Отступ стрелок от края экрана
  private static int arrowMargin = 3;
  // Строки для меню
  private static int[] mainMenuText, exitText, optionsText, instructionsText, aboutText, continueText, blondiText, musicOnText, musicOffText, gotoMainText, arcadeText;
  /**
   * Value 3 makes drawMenu clip the slot strip to the band and makes handleMenuKey move cursorPos
   * together with targetPos.
   */
  private int layoutMode = 0;
  /**
   * 1 for the main menu, 2 for the pause menu, 3 for the sound menu, as set by the open methods
   * and read through getMenuKind.
   */
  private int menuKind = 0;
  private Image sceneImage = null;
  /**
   * cursorPos is the slot drawn in the centre and targetPos the slot key presses lead to; they
   * differ while the strip slides, and FIRE acts only once they are equal.
   */
  private int cursorPos = 0, targetPos = 0;
  // Позиция на которую нужно перейти с текущей
  private int pendingSlot = -1;
  // Надписи слотов и их действия
  private int[][] slotLabels = null;
  /**
   * slotActions entries are matched in handleMenuKey by reference against the menu text arrays, so
   * they must be those very arrays, not copies.
   */
  private int[][] slotActions = null, slotSubLabels = null;
  /**
   * Per-slot sprite column in slotImage; drawMenu multiplies it by menuIconsWidth to get the
   * source x.
   */
  private int[] slotOffsets = null;
  // Пункты и номера их иконок для текущего вида меню
  private int[][] currentMenuItems = null;
  private int[] currentMenuIcons = null;
  // Целевая половина высоты полосы меню
  private int bandTargetHalf = 0;
  // Текущая половина высоты полосы меню
  private int bandHalfHeight = 0;
  private static int[][] mainMenuItems, arcadeMenuItems, pauseMenuItems, soundMenuItems;
  private static int[] mainMenuIcons, arcadeMenuIcons, pauseMenuIcons, soundMenuIcons;
  public static boolean quitRequested = false;
  // Расстояние между слотами
  private int slotSpacing = 0;
  // Смещение слотов при прокрутке
  private int slideOffset = 0;
  public static boolean inputBlocked = false;
  // Смещение анимации стрелок
  private int arrowOffset = 0, arrowSwingStep = 0;
  public static boolean keyRepeatSuppressed = false;
  public int focusColor = 0x202020, focusColorStep = 0x101010;
  /**
   * The live focus colour and its step, moved by addFocusColor and setFocusColorStep, start from
   * the public defaults above.
   */
  private int activeFocusColor = focusColor, activeFocusColorStep = focusColorStep;
  private static String musicLabel, soundLabel, okLabel, yesLabel, noLabel; // Настройки
  private static String[] optionLabels;
  // Текущая позиция в настройках (0 - OK, 1 - звук, 2 - громкость музыки)
  private int optionCursor;
  private int optionSpacing;
  private static int lineSpacingExtra = 0;
  /**
   * Lines already wrapped by VectorFont.layoutLines; currentLines points to helpLines or
   * aboutLines while a text screen is open.
   */
  private int[][] helpLines, aboutLines, currentLines;
  // Стартовая строка текущего рендера
  private int scrollOffset = 0;
  // Сколько строк помещается в рамку
  private int visibleLines = 0;
  private int textMargin = 1;
  // Размеры финального экрана
  private static int finishFieldHeight, finishMargin;
  private static int[] finishText, loadingText, logoText = null, logoTextLine2 = null; // Строки для финалки, загрузки и главного экрана
  public static boolean transitionPending = false;
  private int animOffset = 0;
  private boolean animating = false; // Анимация бегунка запущена
  private int animSpeed = 0;
  private static int defaultAnimSpeed = 50;
  // Отступ стрелок панели текста от края
  private static int arrowInset = 1;
  private int accentColor;
  private int accentColorStep;
  /**
   * dragOffset is the moving slider value that drawScene copies into horizontalSlide or
   * verticalSlide while animating; all three start at -5.
   */
  private int dragOffset = -5, horizontalSlide = -5, verticalSlide = -5;
  private static int arcadeArrowOffsetX, arcadeArrowOffsetY, arcadeArrowMoveSize, arcadeArrowMoveSpeed, arcadeArrowMoveStep;
  private ScenarioFrame currentFrame = null;
  /**
   * frameMode 1 shows a frame's left texts (textLines), 2 its right texts (subTextLines), 0 and -1
   * hide the text panel; choiceIndex selects the line shown.
   */
  private int previousFrameId = 0, frameMode = 0, choiceIndex = 0;
  /**
   * currentChoices[choiceIndex] is the list of wrapped lines drawn in the text panel; it points at
   * the current frame's textLines or subTextLines.
   */
  private int[][][] currentChoices = null;
  /**
   * choiceMade is true while an A frame's choice and slider sequence runs; jumpPending is set by
   * gotoFrame when the 999 target sends the story back to the previous frame.
   */
  private boolean choiceMade = false, jumpPending = false;
  private boolean lastChoiceOk;
  private int lastImageId = -1;
  /**
   * Mini-game step: 1 choosing, 5 result text of the choice, 2 slider A moving, 3 slider B moving,
   * 4 hit or miss shown with the film overlay, -1 none.
   */
  private int sceneStep = -1;
  private boolean showFilm = false;
  // Маска надетых частей одежды
  private int clothesMask = 0;
  // Рисовать ли одежду поверх сцены
  private boolean clothesChanged = false;
  // Индекс перехода, выбранный в мини-игре
  private int jumpTarget = -1;
  // Высота панели текста
  private int choiceBoxHeight = 0;
  /* Позиции картинок частей одежды */
  private static final int[] partOffsetX = new int[] {
		  68, 45, 39 };
  private static final int[] partOffsetY = new int[] {
		  47, 80, 41 };
  /**
   * renderScene tests clothesMask against the first three masks, one per part image part1..part3.
   */
  public static final int[] bitMasks = {
      1, 2, 4, 8, 16, 32, 64, 128 };
  // Шаг смещения бегунка
  private int sliderSpacing = 5;
  private int sliderBase = 1;
  /**
   * With sliderSpacing 5, sliderBase 1 and sliderOffset 1, each unit of slide moves a handle 5
   * pixels and offsets it 1 pixel from the centre on the side it lies.
   */
  private int sliderOffset = 1;
  // Минимальная длина бегунка
  private int sliderHandleBase = 6;
  // Толщина бегунка
  private int sliderHandleWidth = 2;
  // Радиус зоны попадания
  private static int winningAreaRadius;
  public boolean sceneDrawn = false;
  // Цвет для стирания прежнего положения бегунка
  private int sliderTrackColor = 0x00FFFF;
  private boolean drawingSlider = false;
  // Положение и размеры бегунков
  private int sliderAX = 0, sliderAY = 0, sliderAHeight = 0,
      sliderBX = 0, sliderBY = 0, sliderBHeight = 0,
      hudState = -1;
  private String errorMessage = null;// Текст ошибки
  /**
   * Конструктор открывает все шрифты, проверяет загрузились ли и отслеживает ошибки при загрузке
   */
  public MainCanvas()
  {
    // Any exception from a font or the codec goes to the error screen and returns early, so
    // screenState stays unset and full-screen mode is not entered.
    try
    {
      regularFont = new VectorFont("/ls_12.font");
      titleFont = new VectorFont("/ls_15_b.font");
      currentFont = regularFont;
      highlightFont = new VectorFont("/ls_12_b.font");
      textCodec = new TextCodec("/charset.txt.JUTF", true);
      // The three special characters are taken from the first packed int low byte first, and
      // drawTextScreen compares a line's low byte with boldChar, so the low byte is the first
      // character: space gives breakChar, backslash newlineChar and asterisk boldChar.
      int[] specialChars = textCodec.encode(" \\*");
      breakChar = specialChars[0] & 0x000000FF;
      newlineChar = specialChars[0] >> 8 & 0x000000FF;
      boldChar = specialChars[0] >> 16 & 0x000000FF;
    }
    catch (Exception ex)
    {
      showError("Can't load vector fonts!\\" + ex.getMessage());
      System.out.println("Can't load vector fonts!");
      return;
    }
    screenState = STATE_SPLASH;
    setFullScreenMode(true);
  }

  /**
   * Reads layout numbers, menu strings and option labels from textTable and wraps the help, about
   * and press texts; a missing key shows an error and yields 0 or null, and arrowIcon must already
   * be set because the wrap widths use its width.
   */
  public final void loadLayoutConstants()
  {
    menuFieldHeight = readInt("MENU_FIELD_HEIGHT");
    menuFieldBorderColor = readInt("MENU_FIELD_BORDER_COLOR");
    menuTextMargin = readInt("MENU_TEXT_MARGIN");
    menuIconsPosition = readInt("MENU_ICONS_POSITION");
    menuAnimBaseInterval = readInt("MENU_ANIMATION_BASE_INTERVAL");
    menuAnimOpeningSpeed = readInt("MENU_ANIMATION_OPENING_SPEED");
    menuAnimClosingSpeed = readInt("MENU_ANIMATION_CLOSING_SPEED");
    menuAnimOpeningMinSpeed = readInt("MENU_ANIMATION_OPENING_MIN_SPEED");
    menuIconsWidth = readInt("MENU_ICONS_WIDTH");
    readInt("MENU_ICONS_SMALL_WIDTH");
    menuArrowMovementSize = readInt("MENU_ARROW_MOVEMENT_SIZE");
    menuArrowMovementStep = readInt("MENU_ARROW_MOVEMENT_STEP");
    mainMenuText = textCodec.encode(readString("TEXT_MENU_MAIN_START"));
    instructionsText = textCodec.encode(readString("TEXT_MENU_INSTRUCTIONS"));
    aboutText = textCodec.encode(readString("TEXT_MENU_ABOUT"));
    exitText = textCodec.encode(readString("TEXT_MENU_EXIT"));
    continueText = textCodec.encode(readString("TEXT_MENU_CONTINUE"));
    optionsText = textCodec.encode(readString("TEXT_MENU_OPTIONS"));
    gotoMainText = textCodec.encode(readString("TEXT_MENU_GOTO_MAIN"));
    arcadeText = textCodec.encode(readString("TEXT_MENU_ARCADE"));
    blondiText = textCodec.encode("blondi");
    textCodec.encode("romant");
    musicOnText = textCodec.encode(readString("TEXT_MUSIC_ON"));
    musicOffText = textCodec.encode(readString("TEXT_MUSIC_OFF"));
    // Each icon array pairs by index with its item array (5, 6, 5 and 2 entries), so an item added
    // to one list needs an icon in the other.
    mainMenuItems = new int[][]{
      mainMenuText, optionsText, instructionsText, aboutText, exitText};
    mainMenuIcons = new int[]{0, 3, 1, 2, 5};
    arcadeMenuItems = new int[][]{
      arcadeText, mainMenuText, optionsText, instructionsText, aboutText, exitText
    };
    arcadeMenuIcons = new int[]{
      6, 0, 3, 1, 2, 5
    };
    pauseMenuItems = new int[][]{
      continueText, optionsText, instructionsText, aboutText, gotoMainText
    };
    pauseMenuIcons = new int[]{
      6, 3, 1, 2, 4
    };
    soundMenuItems = new int[][]
    {
      musicOffText, musicOnText
    };
    soundMenuIcons = new int[]{
      8, 7
    };
    musicLabel = readString("OPTION_TEXT_MUSIC");
    readString("OPTION_TEXT_SOUND");
    soundLabel = readString("OPTION_TEXT_ENABLE_SOUND");
    okLabel = readString("OPTION_TEXT_OK");
    readString("OPTION_TEXT_OFF");
    yesLabel = readString("OPTION_TEXT_YES");
    noLabel = readString("OPTION_TEXT_NO");
    optionLabels = new String[]
    {
       okLabel, soundLabel, musicLabel
    };
    optionSpacing = 6;
    // Half the height of the options box: with three labels, spacing 6 and a title line height of
    // 15, (3 * 21 + 12) / 2 = 37.
    optionsBoxHeight = ( 
      optionLabels.length * (titleFont.lineHeight + optionSpacing) + optionSpacing * 2) / 2;
    helpFieldHeight = readInt("HELP_FIELD_HEIGHT");
    helpTextWidth = readInt("HELP_TEXT_WIDTH");
    int[] text = textCodec.encode(readString("help.text"));
    // Help lines wrap to helpTextWidth percent of the 176-pixel width less half the arrow sheet
    // width, leaving room for one scroll arrow.
    helpLines =
      currentFont.layoutLines(text, 
      176 * helpTextWidth / 100 - arrowIcon.getWidth() / 2, breakChar, newlineChar);
    // Lines that fit in the field, then the field is snapped to fit them exactly: with
    // HELP_FIELD_HEIGHT 50 and line height 12, 100 / 12 = 8 lines and the new half height is (96 +
    // 2 + 1) / 2 + 1 = 50.
    visibleLines = 
      helpFieldHeight * 2 / (currentFont.lineHeight + lineSpacingExtra);
    helpFieldHeight = 
      ((currentFont.lineHeight + lineSpacingExtra) * 
      visibleLines + 
      (textMargin << 1) + 1) / 2 + 1;
    text = textCodec.encode(readString("ABOUT_TEXT"));
    aboutLines =
      currentFont.layoutLines(text, 
      176 * helpTextWidth / 100 - arrowIcon.getWidth() / 2, breakChar, newlineChar);
    readInt("ABOUT_FIELD_HEIGHT");
    arcadeArrowOffsetX = readInt("ARCADE_ARROW_OFFSET_X");
    arcadeArrowOffsetY = readInt("ARCADE_ARROW_OFFSET_Y");
    arcadeArrowMoveSize = readInt("ARCADE_ARROW_MOVEMENT_SIZE");
    arcadeArrowMoveSpeed = readInt("ARCADE_ARROW_MOVEMENT_SPEED");
    arcadeArrowMoveStep = readInt("ARCADE_ARROW_MOVEMENT_STEP");
    winningAreaRadius = readInt("WINNING_AREA_RADIUS");
    // Start positions for the sliders, outside the winning area: with radius 3 and spacing 5,
    // sliderAX = 88 + 1 + offset + 1 + 25 = 115 + ARCADE_ARROW_OFFSET_X.
    sliderAX = 
      88 + sliderOffset + arcadeArrowOffsetX + 
      sliderBase + 
      (winningAreaRadius + 2) * sliderSpacing;
    sliderBY = 
      103 + sliderOffset + arcadeArrowOffsetY + 
      sliderBase + 
      (winningAreaRadius + 2) * sliderSpacing;
    finishFieldHeight = readInt("FINISH_FIELD_HEIGHT");
    finishMargin = readInt("FINISH_MARGIN");
    finishText = textCodec.encode(readString("FINISH_END_TEXT"));
    loadingText = textCodec.encode(readString("LOGO_TEXT_LOADING"));
    // The press prompt is wrapped at 167 pixels; drawLogo draws one line, or the first two when
    // the wrap produced more than one.
    int[][] logoLines = currentFont.layoutLines(
      textCodec.encode(readString("LOGO_TEXT_PRESS")), 
      167, breakChar, newlineChar);
    logoText = logoLines[0];
    if (logoLines.length > 1) {
      logoTextLine2 = logoLines[1];
    } else {
      readHexInt("LOGO_BAR_COLOR");
    }
    loadBarWidth = readInt("LOGO_BAR_WIDTH");
    loadBarHeight = readInt("LOGO_BAR_HEIGHT");
    readInt("LOGO_BAR_POS");
    readInt("LOGO_TEXT_POS");
    softKey1 = readInt("KEY_SOFTKEY1");
    softKey2 = readInt("KEY_SOFTKEY2");
    readInt("KEY_SOFTKEY3");
  }
  /**
   * Рисует экран, соответствующий текущему состоянию игры
   */
  public final void paint(Graphics graphics) {
    // State 89 is the finish screen that processScenarioStep requests for 'E' frames; STATE_ABOUT
    // and STATE_HELP share drawTextScreen and differ only in currentLines.
    switch (MainCanvas.screenState) {
    case STATE_SPLASH:
      drawLogo(graphics);
      break;
    case STATE_MAIN_MENU:
      drawMenu(graphics);
      break;
    case STATE_ABOUT:
      drawTextScreen(graphics);
      break;
    case STATE_HELP:
      drawTextScreen(graphics);
      break;
    case STATE_OPTIONS:
      drawOptions(graphics);
      break;
    case STATE_GAME:
      drawScene(graphics);
      break;
    case 89:
      drawFinish(graphics);
      break;
    case STATE_ERROR:
      drawError(graphics);
      break;
    default:
    }
    // Re-enables key handling once a frame has been painted.
    inputLocked = false;
  }
  /**
   * Передает нажатие клавиши обработчику текущего экрана
   */
  public final void keyPressed(int key) {
    // A press is dropped while an earlier one has not been painted yet or while inputBlocked is
    // set from outside.
    if ((!inputLocked) && (!inputBlocked)) {
      inputLocked = true;
    } else {
      return;
    }
    switch (MainCanvas.screenState)
    {
    case STATE_SPLASH: 
      onLogoPressed();
      break;
    case STATE_MAIN_MENU: 
      handleMenuKey(key);
      break;
    case STATE_ABOUT: 
      handleTextScreenKey(key);
      break;
    case STATE_HELP: 
      handleTextScreenKey(key);
      break;
    case STATE_OPTIONS:
     handleOptionsKey(key);
      break;
    case STATE_GAME: 
      handleSceneKey(key);
      break;
    case 89: 
      handleFinishKey(key);
      break;
    case STATE_ERROR: 
      quitApp();
    }
  }
  
  public final void keyRepeated(int key)
  {
    // Repeats are ignored while the menu strip is still sliding and keyRepeatSuppressed is set,
    // and FIRE never repeats, so a held select key acts once.
    if ((keyRepeatSuppressed) && (cursorPos != targetPos))return;
    if (getGameAction(key) == FIRE)return;
    keyPressed(key);
  }
  
  /**
   * The digit keys 2, 8, 4, 6 and 5 map to directions and FIRE before the platform mapping is
   * asked; codes the platform rejects with IllegalArgumentException yield 0, which matches no
   * action.
   */
  public final int getGameAction(int key)
  {
    if (key == -6) {
      return FIRE;
    }
    if (key == -7) {
      return softKey2;
    }
    if (key == KEY_NUM2) {
      return UP;
    }
    if (key == KEY_NUM8) {
      return DOWN;
    }
    if (key == KEY_NUM4) {
      return LEFT;
    }
    if (key == KEY_NUM6) {
      return RIGHT;
    }
    if (key == KEY_NUM5) {
      return FIRE;
    }
    if (key == softKey1) {
      return FIRE;
    }
    try
    {
      return super.getGameAction(key);
    }
    catch (IllegalArgumentException ex) {}
    return 0;
  }
  
  /**
   * Restores the sound flag and volume from the first record of the "Settings" store; when the
   * store does not exist the RecordStoreException branch falls back to sound on and half volume.
   */
  public static void loadSettings()
  {
    try
    {
      RecordStore recordStore = RecordStore.openRecordStore("Settings", false);
      
      // Record 1 holds a boolean followed by an int, the layout saveSettings writes.
      byte[] abyte0 = recordStore.getRecord(1);
      
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
      DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
      
      soundOn = datainputstream.readBoolean();
      volumeLevel = datainputstream.readInt();
      
      datainputstream.close();
      
      recordStore.closeRecordStore();
    }
    catch (RecordStoreException ex) {
      soundOn = true;
      arcadeInMenu = false;
      arcadeIndex = -1;
      volumeLevel = maxVolume / 2;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Rewrites the settings by deleting the whole store and creating it again with a single record,
   * so loadSettings finds the data as record 1.
   */
  public static void saveSettings()
  {
    try
    {
      // On first use the store does not exist yet; the exception is printed and writing goes on.
      RecordStore.deleteRecordStore("Settings");
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
    
    try
    {
      RecordStore recordStore = RecordStore.openRecordStore("Settings", true);
      
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      
      dataoutputstream.writeBoolean(soundOn);
      dataoutputstream.writeInt(volumeLevel);
      
      dataoutputstream.flush();
      
      // The stream holds the boolean and int written above, 5 bytes in all.
      recordStore.addRecord(bytearrayoutputstream.toByteArray(), 0, 
        bytearrayoutputstream.toByteArray().length);
      
      dataoutputstream.close();
      
      recordStore.closeRecordStore();
    }
    catch (RecordStoreNotOpenException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreException ex) {
      ex.printStackTrace();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  
  public final void startIntroThread()
  {
    new ActionThread(this, 1).start();
  }
  // Читает пары ключ=значение из текстовых ресурсов
  public final Hashtable loadTextTable()
  {
    DataInputStream datainputstream = null;
    Hashtable hashtable = new Hashtable();
    String textFiles[] = new String[]{
      "/lang.txt.JUTF", "/conf.txt.JUTF", "/about.txt.JUTF"
    };
    String line;
    for (int fileId = 0; fileId < textFiles.length; fileId++)
    {
      try
      {
        datainputstream = 
          new DataInputStream(
          getClass().getResourceAsStream(textFiles[fileId]));
        
        // readUTF throws EOFException at the end of a file; as an IOException it is caught below,
        // which ends that file and moves to the next.
        while ((line = datainputstream.readUTF()) != null)
        {
          if ((line.length() > 0) && 
            (line.indexOf('=') >= 0)) {
            // Splits at the first '=', so "A=b=c" stores key "A" with value "b=c"; lines without
            // '=' are skipped.
            hashtable.put(
              line.substring(0, line.indexOf('=')), 
              line.substring(line.indexOf('=') + 1));
          }
        }
        datainputstream.close();
      }
      catch (IOException iOException)
      {
      }
    }

    return hashtable;
  }
  
  /**
   * Parses a decimal value for the key; a missing or malformed value shows an error and returns 0,
   * and since later failures overwrite errorMessage the error screen shows the last failing key.
   */
  private int readInt(Object keyObject) {
    try {
      return Integer.parseInt((String)textTable.get(keyObject));
    } catch (Exception ex) {
      showError("Can't read " + keyObject);
    }
    return 0;
  }
  /**
   * Прочитать Hex-число.
   */
  private int readHexInt(Object keyObject) {
    try {
      // Radix 16, so a value "1F" gives 31.
      return Integer.parseInt((String)
        textTable
         .get(keyObject), 16);
    } catch (Exception ex) {
      showError("Can't read " + keyObject);
    }
    return 0;
  }
  
  /**
   * Returns null for a missing key after switching to the error screen.
   */
  private String readString(Object keyObject) {
    String text;
    if ((text = (String)textTable.get(keyObject)) == null)
    {

      showError("Can't read '" + keyObject);
    }
    
    return text;
  }
  /**
   * Разбор сценария из файла "scenario.txt.JUTF"
   */
  public final void loadScenario() {
	// Kept outside the try so the catch blocks can name the header that failed.
	String header = null;
    InputStream inputstream = getClass().getResourceAsStream("scenario.txt.JUTF");
    if (inputstream == null) {
      showError("Scenario file missing!");

      return;
    }
    
    DataInputStream datainputstream = new DataInputStream(inputstream);
    ScenarioFrame scenarioframe = null;
    scenarioFrames = new Vector(100);
    try
    {
      while (true) {
        // Header layout: chars 1..3 the frame id, 5 the image key, 6 the frame type, 8 a one-digit
        // line count, then from 10 two answer-code letters per line, then three-digit jump targets
        // every 4 chars; empty strings between frames are skipped.
        if ((header = datainputstream.readUTF()).length() != 0)
        {
          int frameId = Integer.parseInt(header.substring(1, 4));
          // A frame id seen twice stops the parse with an error, leaving the frames read so far.
          if ((scenarioFrames.size() > frameId) && (
            (scenarioFrames.elementAt(frameId) != null))) {

            showError("Frame " + frameId + 
              " already exists!");

            break;
          }
          char imageKey = header.charAt(5);
          char frameType = header.charAt(6);
          int lineCount = header.charAt(8) - '0';
          int nextFrames = lineCount;
          // A frames get two extra text lines and 2 * n + 1 targets (n = 2 gives 4 lines and 5
          // targets), C frames one extra target for the clothes mask, J frames one extra line and
          // two extra targets.
          if (frameType == 'A') {
            nextFrames = 2 * lineCount + 1;
            lineCount += 2;
          } else if (frameType == 'C') {
            nextFrames = lineCount + 1;
          } else if (frameType == 'J') {
            nextFrames += 2;
           lineCount++;
          }
          scenarioframe = new ScenarioFrame(frameId, 
            imageKey, frameType, lineCount, nextFrames);
          for (int i = 0; i < lineCount * 2; i++) {
            // Codes are letters offset from 'A', so 'A' gives 0 and 'C' gives 2; characters below
            // 'A' give negative codes, which drawScene shows as an empty panel.
            scenarioframe.answerCodes[i] = (header
              .charAt(10 + i) - 'A');
          }
          for (int i = 0; i < nextFrames; i++) {
            // Targets start one char after the codes, each three digits: with two lines the codes
            // fill 10..13 and the targets are read from 15..17, 19..21 and so on.
            scenarioframe.jumpTargets[i] = Integer.parseInt(header
              .substring(10 + lineCount * 2 + 1 + i * 4, 
              10 + lineCount * 2 + 4 + i * 4));
          }
          for (int line = 0; line < lineCount; 
              line++) {
            String lineText = datainputstream.readUTF();
            // 'I' frame lines are whole texts wrapped at 160 pixels; other types split each line
            // at '#'.
            if (frameType == 'I') {
              scenarioframe.textLines[line] = 
                regularFont.layoutLines(
                textCodec
                .encode(lineText), 160, this.breakChar, this.newlineChar);
            } else {
              int wrapWidth = 160;
              // Frames that show side arrows wrap narrower so the text clears the arrow icons.
              if ((lineCount > 1) && (
                (frameType == 'D') || (frameType == 'C') || (frameType == 'J') || (frameType == 'V'))) {

                wrapWidth = 176 - arrowIcon.getWidth() - 12;
              }
              else if ((lineCount > 3) && (frameType == 'A')) {
                wrapWidth = 176 - arrowIcon.getWidth() - 12;
              }
              
              // A line with no '#' makes substring throw StringIndexOutOfBoundsException, reported
              // below as a header error; the left part fills textLines and the right part
              // subTextLines.
              int[] leftPart = textCodec.encode(
                lineText.substring(0, lineText.indexOf('#')));
              int[] rightPart = textCodec.encode(
                lineText.substring(lineText.indexOf('#') + 1));
              
              scenarioframe.textLines[line] = 
                regularFont.layoutLines(leftPart, wrapWidth, 
                breakChar, newlineChar);
              scenarioframe.subTextLines[line] = 
                regularFont.layoutLines(rightPart, 160, 
                breakChar, newlineChar);
            }
          }
          // Grows the vector so the frame id can be used as an index directly.
          if (scenarioFrames.size() < frameId + 1) {
            scenarioFrames.setSize(frameId + 1);
          }
          scenarioFrames.setElementAt(scenarioframe, frameId);
        } } } catch (EOFException ex) {
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      showError("Can't parse some numbers at\\" + header);

    }
    catch (StringIndexOutOfBoundsException ex)
    {
      ex.printStackTrace();
      showError("Can't parse header at\\" + header);

    } catch (IOException ex) {
      ex.printStackTrace();
      showError("Can't read frame at\\" + header);

    } catch (Exception ex) {
      ex.printStackTrace();
      showError("Unknown error.\\" + ex.getMessage());

    }
    finally
    {
      try {
        datainputstream.close();
      }
      catch (IOException localIOException)
      {
      }
    }
  }
  
  public final void resumeMusic()
  {
    new ActionThread(this, 10).start();
  }
  
  public final void pauseMusic()
  {
    new ActionThread(this, 11).start();
  }
  public static Player musicPlayer = null;
  
  public final void loadMusic()
  {
    try
    {
      // A null stream or a failing player lands in the catch and opens the error screen, leaving
      // musicPlayer possibly null.
      musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(
        "/melody.mid"), "audio/midi");
      
      if (musicPlayer == null) {
        soundOn = false;
        return;
      }
      
      musicPlayer.realize();
      
      // -1 loops the melody without end.
      musicPlayer.setLoopCount(-1);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      showError("Can't load music file!\\" + 
        throwable.getMessage());

      return;
    }
    VolumeControl volumeControl = 
      ((VolumeControl)musicPlayer
      .getControl("VolumeControl"));
    // Sets the saved level at load, mapping 1..9 to 20..100.
    volumeControl.setLevel((volumeLevel + 1) * 10);
  }
  
  private void drawLogo(Graphics graphics)
  {
    System.gc();
    // Until logoReady and the pending image are both set, only the title image is shown centred on
    // a white screen.
    if ((logoReady) && (pendingImage != null))
    {
      graphics.drawImage(pendingImage, 0, 0, 20);
      
      // At 100 the bar is gone and the press prompt appears once loadingDone is set, drawn as one
      // centred line or two lines either side of the middle.
      if (loadProgress >= 100) {
        if (loadingDone)
        {
          graphics.setColor(backgroundColor);
          if ((logoTextLine2 != null) && (logoTextLine2.length != 0)) {
            drawOutlinedText(graphics, 
              logoText, 88, 103 - regularFont.lineHeight + 1, 17, 
              foregroundColor, currentFont);
            
            drawOutlinedText(graphics, 
              logoTextLine2, 88, 103 + 1, 17, 
              foregroundColor, currentFont);
          }
          else {
            drawOutlinedText(graphics, 
              logoText, 88, 103 - regularFont.lineHeight / 2 + 1, 17, 
              foregroundColor, currentFont);
          }
        }
        
        return;
      }
      
      graphics.setColor(backgroundColor);
      drawOutlinedText(graphics, 
        loadingText, 88, 103, 33, 
        foregroundColor, currentFont);

      graphics.setColor(foregroundColor);
      // Two outlines around the bar, one in the foreground colour and one just outside it in the
      // background colour.
      graphics.drawRect(88 - loadBarWidth - 1, 103 + loadBarHeight + 1, 
        2 * (loadBarWidth + 2) - 3, loadBarHeight + 1);
      

      graphics.setColor(backgroundColor);
      
      graphics.drawRect(88 - loadBarWidth - 2, 103 + loadBarHeight - 1 + 1, 
        2 * (loadBarWidth + 2) - 1, loadBarHeight + 3);
      
      // Fill width is loadProgress percent of twice loadBarWidth: with loadBarWidth 50 and
      // progress 40 it is 40 * 100 / 100 = 40 pixels.
      graphics.fillRect(88 - loadBarWidth, 
        103 + loadBarHeight - 1 + 2 + 1, 
        loadProgress * (loadBarWidth << 1) / 100, loadBarHeight);

    }
    else
    {
      if (titleImage != null)
      {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, 176, 206);
        
        graphics.drawImage(titleImage, 88, 103, 3);
      }
    }
  }
  // При нажатии любой клавиши на экране заставки после загрузки.
  private void onLogoPressed()
  {
    // Presses count only after loading reached exactly 100 and the logo is ready; the loading
    // background then becomes the scene and menu background and the sound menu opens.
    if ((loadProgress == 100) && (logoReady == true))
    {
      MainCanvas.logoFinished = true;
      
      titleImage = null;
      
      sceneImage = pendingImage;
      backgroundImage = pendingImage;
      pendingImage = null;
      
      System.gc();
      
      openSoundMenu();
    }
  }
  // Открывает главное меню
  private void openMainMenu(boolean resetSlot)
  {
    inputLocked = true;
    
    // A pending title image is reused once; otherwise backgroundImage may still hold the game's
    // scene buffer, so title.png is loaded afresh.
    if (pendingImage != null) {
      backgroundImage = pendingImage;
      pendingImage = null;
    }
    else {
      backgroundImage = null;
      System.gc();
      try {
        backgroundImage = Image.createImage("/title.png");
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    menuKind = 1;
    if (arcadeInMenu) {
      currentMenuItems = arcadeMenuItems;
      currentMenuIcons = arcadeMenuIcons;
    }
    else {
      currentMenuItems = mainMenuItems;
      currentMenuIcons = mainMenuIcons;
    }
    
    // Spreads the remaining width evenly: with icons 40 pixels wide, (176 - 120) / 3 = 18 pixels
    // between slots.
    slotSpacing = ((176 - menuIconsWidth * visibleSlots) / visibleSlots);
    showFilm = false;
    
    if (resetSlot) {
      pendingSlot = 0;
    }
    
    // Thread code 4 is started here and elsewhere with the target screen state as its argument.
    new ActionThread(this, 4, STATE_MAIN_MENU).start();

    
    inputLocked = false;
  }
  // Открывает меню паузы во время игры
  private void openSubMenu(boolean resetSlot)
  {
    // Saves the game state so the continue item can pop it and return to the scene.
    screenHistory.addElement(new Integer(screenState));
    
    if (resetSlot) {
      pendingSlot = 0;
    }
    menuKind = 2;
    currentMenuItems = pauseMenuItems;
    currentMenuIcons = pauseMenuIcons;
    
    transitionPending = true;
    
    new ActionThread(this, 4, STATE_MAIN_MENU).start();
  }
  // Меню включения музыки после заставки.
  private void openSoundMenu()
  {
    menuKind = 3;
    
    // Preselects the slot matching the current sound setting: index 1 is the music-on item, index
    // 0 music off.
    if (soundOn) {
      pendingSlot = 1;
    } else {
      pendingSlot = 0;
    }
    currentMenuItems = soundMenuItems;
    currentMenuIcons = soundMenuIcons;
    slotSpacing = 
      ((176 - slotImage.getHeight() * visibleSlots) / visibleSlots);
    new ActionThread(this, 4, STATE_MAIN_MENU).start();
  }
  // Экран меню со слотами
  private void drawMenu(Graphics graphics)
  {
    if (!drawMenuBackground(graphics)) {
      return;
    }
    int centerX = 88;
    // Slot row top, placed menuIconsPosition below the top of the menu field centred on y = 103.
    int topY = 103 - menuFieldHeight + menuIconsPosition;
    int menuH = slotImage.getHeight();
    // Во время анимации слоты обрезаются по полосе меню
    if (layoutMode == 3) {
      graphics.setClip(centerX - menuIconsWidth / 2 - 2, 
        Math.max(topY - 2, 103 - bandHalfHeight + 1), 
        menuIconsWidth + 4, 
        Math.min(menuH + 4, (bandHalfHeight << 1) - 1));
    }
    
    // Рисуем видимые слоты и по одному скрытому с каждой стороны
    for (int sliderIdx = -(visibleSlots / 2) - 1; sliderIdx <= 
        visibleSlots / 2 + 1; 
        sliderIdx++) {
      // Slot i sits i slot widths from the centre, shifted left by slideOffset while the strip
      // slides; with three visible slots the loop draws i = -2..2.
      int slotX = centerX - menuIconsWidth / 2 + 
        sliderIdx * (menuIconsWidth + slotSpacing) - slideOffset;
      

      // Wraps the slot index so the strip is endless: at cursorPos 0 with five items, i = -2 shows
      // item 3.
      int slotVisual = wrapIndex(sliderIdx + cursorPos, slotLabels.length);
      drawClipped(graphics, slotImage, 
        slotX, topY, menuIconsWidth, menuH, 
        slotOffsets[slotVisual] * menuIconsWidth, 0);
    }
    if (layoutMode == 3) {
      graphics.setClip(0, 103 - bandHalfHeight + 1, 176, (bandHalfHeight << 1) - 1);
    }
    // Рамка вокруг центрального слота
    graphics.drawRect(centerX - menuIconsWidth / 2 - 4, topY - 4, 
      menuIconsWidth + 7, menuH + 7);
    
    // Second frame rectangle one pixel inside the first, making a 2-pixel border around the
    // centred slot.
    graphics.drawRect(centerX - menuIconsWidth / 2 - 3, topY - 3, 
      menuIconsWidth + 5, menuH + 5);
    
    int labelY = 103 + menuFieldHeight - menuTextMargin;
    // The label and any sub-label follow targetPos, not cursorPos, so they show the destination
    // while the strip still slides.
    if ((slotSubLabels[wrapIndex(targetPos, slotLabels.length)] != null) && 
      (slotSubLabels[wrapIndex(targetPos, slotLabels.length)].length != 0)) {

      titleFont.drawText(
        graphics, slotLabels[wrapIndex(targetPos, slotLabels.length)], 
        88, labelY - titleFont.lineHeight / 2, 33);
      

      titleFont.drawText(
        graphics, slotSubLabels[wrapIndex(targetPos, slotLabels.length)], 
        88, labelY + titleFont.lineHeight / 2, 33);

    }
    else
    {
      titleFont.drawText(
        graphics, slotLabels[wrapIndex(targetPos, slotLabels.length)], 
        88, labelY, 33);
    }
    
    // Arrows sit centred on the label: the left one uses the top-left quarter of the arrow sheet,
    // the right one the top-right quarter, and both move in by arrowOffset.
    int arrowY = labelY - (
      titleFont.lineHeight / 2 + arrowIcon.getHeight() / 4);
    
    drawClipped(graphics, arrowIcon, arrowMargin + arrowOffset, arrowY, 
      arrowIcon.getWidth() / 2, 
      arrowIcon.getHeight() / 2, 0, 0);
    
    drawClipped(graphics, arrowIcon, 
      176 - arrowMargin - arrowOffset - arrowIcon.getWidth() / 2, 
      arrowY, arrowIcon.getWidth() / 2, 
      arrowIcon.getHeight() / 2, arrowIcon.getWidth() / 2, 0);
    
    drawMenuFrame(graphics);
  }
  
  /**
   * Draws the background, then clips and fills the menu band of half height bandTargetHalf around
   * y = 103; returns false while that half height is 0 or less, so callers draw only the
   * background during closing animations.
   */
  private boolean drawMenuBackground(Graphics graphics)
  {
    if (backgroundImage != null) {
      graphics.drawImage(backgroundImage, 0, 0, 20);
    }
    
    if (bandTargetHalf <= 0) return false;
    
    graphics.setColor(menuFieldBorderColor);
    bandHalfHeight = bandTargetHalf;
    
    int top = 103 - bandHalfHeight;
    int bottom = 103 + bandHalfHeight;
    
    // The clip confines the following fill to the band.
    graphics.setClip(0, top, getWidth(), bandHalfHeight << 1);
    
    graphics.setColor(0xDDDDFF);
    graphics.fillRect(0, top, getWidth(), bottom);
    
    graphics.setColor(foregroundColor);
    return true;
  }
  
  /**
   * Restores the full-screen clip and draws the band's top and bottom lines last, so they lie over
   * everything drawn inside the band.
   */
  private void drawMenuFrame(Graphics graphics) {
    graphics.setClip(0, 0, getWidth(), getHeight());
    graphics.setColor(foregroundColor);
    int top = 103 - bandHalfHeight;
    int bottom = 103 + bandHalfHeight;
    
    graphics.drawLine(0, top, getWidth(), top);
    graphics.drawLine(0, bottom - 1, getWidth(), bottom - 1);
  }
  
  private void handleMenuKey(int key)
  {
    if (inputBlocked) return;
    // Refuses more key moves once targetPos is a full turn or more away from cursorPos.
    if (Math.abs(cursorPos - targetPos) >= slotLabels.length) return;
    switch (getGameAction(key))
    {
    // Outside layout 3 only targetPos moves and the slide code outside this class brings cursorPos
    // after it.
    case LEFT: 
      if (layoutMode == 3) {
        targetPos = --cursorPos;
      }
      else {
        targetPos -= 1;
      }
      break;
    case RIGHT: 
      if (layoutMode == 3) {
        targetPos = ++cursorPos;
      }
      else {
        targetPos += 1;
      }
      break;
    case FIRE: 
      // FIRE acts only when the strip has come to rest; both positions are then wrapped into range
      // so they stop growing with each turn.
      if (cursorPos != targetPos) return;
    
      targetPos = (cursorPos = wrapIndex(cursorPos, slotLabels.length));
      // Actions are told apart by array reference, so two items with equal text still lead to
      // different actions.
      if (slotActions[cursorPos] == mainMenuText) {
        resetGame(true);
      } else if (slotActions[cursorPos] == arcadeText) {
        clothesMask = savedClothesMask;
        jumpToFrame(arcadeIndex);
      } else if (slotActions[cursorPos] == blondiText) {
        jumpToFrame(72);
      } else if (slotActions[cursorPos] == continueText) {
        // Returns to the state saved by openSubMenu, then starts thread code 6, as resetGame does
        // after entering the game.
        new ActionThread(this, 4, 
          ((Integer)screenHistory.pop()).intValue()).start();
        new ActionThread(this, 6).start();
      } else if (slotActions[cursorPos] == aboutText) {
        openTextScreen(STATE_ABOUT);
      } else if (slotActions[cursorPos] == instructionsText) {
        openTextScreen(STATE_HELP);
      } else if (slotActions[cursorPos] == optionsText) {
        openOptions();
      }
      else if (slotActions[cursorPos] == gotoMainText) {

  		  // Clears the story position so a later start begins from the first frame, and hides the
  		  // arcade item.
  		  transitionPending = true;
        currentFrame = null;
        lastImageId = -1;
        choiceMade = false;
        frameMode = -1;
        sceneStep = -1;
        jumpTarget = -1;
        choiceIndex = 0;
        clothesChanged = false;
        arcadeInMenu = false;
        showFilm = false;
        openMainMenu(true);
      } else {
        // Sets the quit flag, waits 50 ms so it can be seen, and starts thread code 99.
        if (slotActions[cursorPos] == exitText) {

      		  quitRequested = true;
          
          waitDelay(50);
          new ActionThread(this, 99).start();
          return;
        }
        // The sound menu's choice marks sound as decided, turns music on through thread code 10
        // when chosen, and then opens the main menu.
        if (slotActions[cursorPos] == musicOffText) {
          soundOn = false;
          soundReady = true;
        
          openMainMenu(true);
        } else if (slotActions[cursorPos] == musicOnText) {
          soundOn = true;
          soundReady = true;
          new ActionThread(this, 10).start();
          openMainMenu(true);
        }
      } break;
    }
  }
  // Открывает меню настроек.
  private void openOptions()
  {
    optionCursor = 0;
    
    // Saves the screen so OK can pop it and return.
    screenHistory.push(new Integer(screenState));
    
    new ActionThread(this, 4, STATE_OPTIONS).start();
    
    new ActionThread(this, 9).start();
  }
  // Рисует экран настроек.
  private void drawOptions(Graphics graphics) {
    if (!drawMenuBackground(graphics)) {
      return;
    }
    for (int i = 0; i < optionLabels.length; i++) {
      // Rows are laid out bottom-up: index 0 (OK) is lowest, so UP raises optionCursor and DOWN
      // lowers it.
      int y = 103 - optionsBoxHeight + (3 * optionSpacing / 2) - 1 + 
        (optionLabels.length - 1 - i) * (titleFont.lineHeight + optionSpacing);
      
      String label = optionLabels[i];
      // Labels are matched by reference to the strings read in loadLayoutConstants.
      if (optionLabels[i] == musicLabel) {
        label = new StringBuffer().append(label).append(": ").append(volumeLevel).toString();
      } else if (optionLabels[i] == soundLabel) {
        if (soundOn) {
          label = new StringBuffer().append(label).append(": ").append(yesLabel).toString();
        } else {
          label = new StringBuffer().append(label).append(": ").append(noLabel).toString();
        }
      }
      

      titleFont.drawText(graphics, textCodec.encode(label), 88, y, 17);
      if (optionCursor == i) {
        graphics.setColor(activeFocusColor);
        graphics.drawRect(2, y, 171, titleFont.lineHeight + 1);
        graphics.drawRect(1, y - 1, 173, titleFont.lineHeight + 3);
        if (optionCursor > 0) {
          drawClipped(graphics, arrowIcon, 
            arrowMargin + arrowOffset / 2, 
            y + 1 + titleFont.lineHeight / 2 - arrowIcon.getHeight() / 4, 
            arrowIcon.getWidth() / 2, arrowIcon.getHeight() / 2, 0, 0);
          
          drawClipped(graphics, arrowIcon, 
            176 - arrowMargin - arrowOffset / 2 - arrowIcon.getWidth() / 2, 
            y + 1 + titleFont.lineHeight / 2 - arrowIcon.getHeight() / 4, 
            arrowIcon.getWidth() / 2, 
            arrowIcon.getHeight() / 2, arrowIcon.getWidth() / 2, 0);
        }
        


        graphics.setColor(foregroundColor);
      }
    }
    
    drawMenuFrame(graphics);
  }
  // Проверяет какая клавиша была нажата в меню настроек
  private void handleOptionsKey(int key)
  {
    if (inputBlocked) return;
    

    switch (getGameAction(key)) {
    case LEFT: 
      if (optionLabels[optionCursor] == musicLabel) {
        // LEFT lowers the music level, never below 1; on the sound row LEFT and RIGHT both toggle
        // sound and start thread 11 to pause or 10 to resume music.
        if (volumeLevel > 1) {
          volumeLevel -= 1;
        }
      }
      
      if (optionLabels[optionCursor] == soundLabel) {
        soundOn = (!soundOn);
        if (soundOn) {
          new ActionThread(this, 10).start();
        } else {
          new ActionThread(this, 11).start();
        }
      }
      
      repaint();
      break;
    case RIGHT: 
      if (optionLabels[optionCursor] == musicLabel) {
        if (volumeLevel < maxVolume) {
          volumeLevel += 1;
        }
      }
      
      if (optionLabels[optionCursor] == soundLabel) {
        soundOn = (!soundOn);
        if (soundOn) {
          new ActionThread(this, 10).start();
        } else {
          new ActionThread(this, 11).start();
        }
      }
      
      repaint();
      break;
    // wrapIndex makes the cursor wrap: DOWN from 0 goes to the top row, index 2.
    case DOWN: 
      optionCursor = wrapIndex(--optionCursor, optionLabels.length);
      repaint();
      break;
    case UP: 
      optionCursor = wrapIndex(++optionCursor, optionLabels.length);
      repaint();
      break;
    case FIRE: 
      // Only the OK row leaves the screen; FIRE on the other rows does nothing.
      if (optionLabels[optionCursor] == okLabel) {
        new ActionThread(this, 4, 
          ((Integer)screenHistory.pop()).intValue()).start();
      }
      break;
    }
    
    // A second switch pushes the new level to the player after LEFT or RIGHT; any failure, such as
    // a missing player, is ignored.
    if (soundOn)
    {
      switch (getGameAction(key)) {
      case LEFT: 
      case RIGHT: 
        try
        {
          VolumeControl volumecontrol;

          
          if ((volumecontrol = (VolumeControl)
            musicPlayer
            .getControl("VolumeControl")) != null) {
            volumecontrol.setLevel((volumeLevel + 1) * 10);
          }
        }
        catch (Exception ex)
        {
        }
        

      }
      

    }
  }
  // Открывает экран помощи (5) или «об игре» (4)
  private void openTextScreen(int screenId)
  {
    System.gc();
    screenHistory.addElement(new Integer(screenState));
    
    // Both screens open in STATE_HELP, since drawing and keys depend only on currentLines.
    currentLines = 
      (screenId == STATE_HELP ? helpLines : aboutLines);
    scrollOffset = 0;
    
    new ActionThread(this, 4, STATE_HELP).start();
  }
  // Рисует прокручиваемый текст помощи или «об игре»
  private void drawTextScreen(Graphics graphics)
  {
    if (!drawMenuBackground(graphics)) {
      return;
    }
    VectorFont font = null;
    graphics.setColor(foregroundColor);
    
    // Draws up to visibleLines lines from scrollOffset; a line starting with boldChar drops that
    // marker and uses the bold font.
    for (int line = 0; (line < visibleLines) && (line < 
      currentLines.length); line++) {
      int[] currentLine;

      if (((currentLine = currentLines[(line + scrollOffset)]) != null) && 
        (currentLine.length > 0) && 
        ((currentLine[0] & 0xFF) == boldChar))
      {

        currentLine = VectorFont.dropChars(
          currentLine, 1);
        font = highlightFont;
      }
      else {
        font = currentFont;
      }
      int y
       = 103 - helpFieldHeight + 
        textMargin + line * 
        (currentFont.lineHeight + lineSpacingExtra);
      // Lines outside the current band are skipped, so text does not show while the band opens or
      // closes.
      if ((y + currentFont.lineHeight > 103 - bandHalfHeight) && (y < 103 + bandHalfHeight)) {

        font.drawText(graphics, currentLine, 
          88 - arrowIcon.getWidth() / 4, y, 17);
      }
    }
    // Стрелка прокрутки вверх.
    if (scrollOffset > 0) {
      // The up arrow uses the bottom-left quarter of the sheet and shows only when lines lie above
      // the view.
      drawClipped(graphics, arrowIcon, 
        176 - arrowIcon.getWidth() / 2 - 2, 103 - helpFieldHeight + 
        arrowOffset / 2, 
        arrowIcon.getWidth() / 2, 
        arrowIcon.getHeight() / 2, 0, 
        arrowIcon.getHeight() / 2);
    }
    
    // Стрелка прокрутки вниз.
    if (scrollOffset < currentLines.length - visibleLines) {
      // The down arrow uses the bottom-right quarter and shows while scrolling further down is
      // possible.
      drawClipped(graphics, arrowIcon, 
        176 - arrowIcon.getWidth() / 2 - 2, 103 + helpFieldHeight - 
        arrowIcon.getHeight() / 2 - 
        arrowOffset / 2, 
        arrowIcon.getWidth() / 2, 
        arrowIcon.getHeight() / 2, 
        arrowIcon.getWidth() / 2, 
        arrowIcon.getHeight() / 2);
    }
    
    drawMenuFrame(graphics);
  }
  // Обработка клавиш на экранах помощи и «об игре».
  private void handleTextScreenKey(int key)
  {
    if (inputBlocked) return;
    
    switch (getGameAction(key)) {
    case UP: 
      if (scrollOffset > 0) {
        scrollOffset -= 1;
      }
      repaint();
      break;
    case DOWN: 
      // Scrolling stops when the last line reaches the bottom of the view, at currentLines.length
      // - visibleLines.
      if (scrollOffset < currentLines.length - visibleLines) {
        scrollOffset += 1;
      }
      repaint();
      break;
    case FIRE: 
      new ActionThread(this, 4, 
        ((Integer)screenHistory.pop()).intValue()).start();
      break;
    }
  }
  // Отрисовка полоски финала, с описанием.
  private void drawFinish(Graphics graphics)
  {
    if (!drawMenuBackground(graphics)) {
      return;
    }
    int upperRow = 103 - finishFieldHeight + finishMargin;
    int lowerRow;
    // The ending line from the last frame's first sub-text is shown only when it does not start
    // with the encoded "(-)" marker; without it the finish text is centred in the band instead.
    if ((currentFrame != null) && 
      (currentFrame.subTextLines[0][0][0] != textCodec.encode("(-)")[0]))
    {
      titleFont.drawText(graphics, currentFrame.subTextLines[0][0], 
        88, upperRow, 17);
      
      lowerRow = 103 + finishFieldHeight - finishMargin;
    } else {
      lowerRow = 103 + titleFont.lineHeight / 2;
    }
    titleFont.drawText(graphics, finishText, 88, lowerRow, 33);
    
    drawMenuFrame(graphics);
  }
  // По клавише выбора возвращает в главное меню.
  private void handleFinishKey(int key) {
    if (inputBlocked) return;
    
    switch (getGameAction(key)) {
    case FIRE: 
      // Drops the scene image and frame so the next start reloads them, then returns to the main
      // menu.
      transitionPending = true;
      currentFrame = null;
      clothesChanged = false;
      sceneImage = null;
      System.gc();
      openMainMenu(true);
    }
  }
  // При сворачивании останавливает музыку.
  public final void hideNotify()
  {
    // Clearing sceneDrawn makes the next paint redraw the whole scene, not just the sliders.
    sceneDrawn = false;
    if ((soundReady) && (soundOn) && 
      (musicPlayer != null) && 
      (musicPlayer.getState() == Player.STARTED)) {
      pauseMusic();
    }
  }
  // Возобновляет музыку при возвращении на экран
  public final void showNotify()
  {
    sceneDrawn = false;
    if ((soundReady) && (soundOn) && 
      (musicPlayer != null) && 
      (musicPlayer.getState() != Player.STARTED)) {
      resumeMusic();
    }
  }

  /**
   * Starts or restarts play: resets colours and arcade state, zeroes the progress of V frames,
   * switches to STATE_GAME and advances one step; with startTimer a new progress array is made and
   * the story begins at the first frame.
   */
  private void resetGame(boolean startTimer)
  {
    accentColorStep = defaultAccentColorStep;
    accentColor = defaultAccentColor;
    
    animSpeed = defaultAnimSpeed;
    animOffset = 0;
    arcadeInMenu = false;
    arcadeIndex = -1;
    savedClothesMask = -1;
    lastImageId = -1;
    

    // Resetting V frames makes each of them start again from its first line.
    for (int i = 0; i < scenarioFrames.size(); i++) {
      ScenarioFrame scenarioframe;
      // В сценарии могут быть пропущенные номера кадров
      if (((scenarioframe = (ScenarioFrame)scenarioFrames.elementAt(i)) != null) && (scenarioframe.frameType == 
        'V')) {
        frameProgress[i] = 0;
      }
    }
    new ActionThread(this, 4, STATE_GAME).start();
    
    // Only a new game clears currentFrame; jumpToFrame passes false to keep the frame it prepared.
    if (startTimer) {
      currentFrame = null;
      frameMode = -1;
      lastImageId = 0;
      frameProgress = null;
      System.gc();
      frameProgress = new int[scenarioFrames.size()];
    }
    
    advanceScene();
    
    new ActionThread(this, 6).start();
  }
  
  /**
   * Builds a one-line 'I' frame whose only target is frameId, so the scenario step taken through
   * resetGame leads from it to frameId.
   */
  private void jumpToFrame(int frameId) {
    currentFrame = new ScenarioFrame(0, 0, 'I', 1, 1);
    currentFrame.jumpTargets[0] = frameId;
    lastImageId = -1;
    resetGame(false);
  }
  // Рисует игровую сцену, бегунки мини-игры и панель текста.
  private void drawScene(Graphics graphics)
  {
    // While a slider moves, dragOffset, changed from outside through setDragOffset, becomes the
    // value of the slider of the current step: slider A in step 2, slider B in step 3.
    if (animating) {
      if (sceneStep == 2) {
        horizontalSlide = dragOffset;
      } else if (sceneStep == 3) {
        verticalSlide = dragOffset;
      }
    }
    // Fast path once the full scene is on screen: erase the previous handle with sliderTrackColor
    // and draw it at its new place, leaving the rest of the screen untouched.
    if ((sceneDrawn) && ((sceneStep == 2) || (sceneStep == 3))) {
      drawingSlider = true;
      if (sceneStep == 2) {
        graphics.setColor(sliderTrackColor);
        graphics.fillRect(sliderAX, sliderAY, sliderHandleWidth, sliderAHeight);
        
        if (horizontalSlide != 0) {
          // Handle x from the slide value: with spacing 5 and base and offset 1, slide -5 gives 88
          // - 1 + 1 - 25 = 63 and slide 3 gives 88 - 1 - 1 + 15 = 101, before
          // ARCADE_ARROW_OFFSET_X.
          sliderAX = (88 - sliderOffset - sliderBase * (horizontalSlide / Math.abs(horizontalSlide)) + horizontalSlide * sliderSpacing + 
          arcadeArrowOffsetX);
        } else
          sliderAX = (88 - sliderOffset + arcadeArrowOffsetX);
        // The handle grows by 2 for every two units of distance: slide 5 gives 6 + 4 = 10 pixels,
        // slide 2 gives 6, centred on y = 103 plus the y offset.
        sliderAHeight = (sliderHandleBase + (Math.abs(horizontalSlide) - 1 >> 
          1 << 1));
        sliderAY = (103 - (sliderAHeight >> 1) + arcadeArrowOffsetY);
        graphics.setColor(foregroundColor);
        graphics.fillRect(sliderAX, sliderAY, sliderHandleWidth, sliderAHeight);
      }
      
      if (sceneStep == 3) {
        graphics.setColor(sliderTrackColor);
        graphics.fillRect(sliderBX, sliderBY, sliderBHeight, sliderHandleWidth);
        
        if (verticalSlide != 0) {
          // Slider B applies the same rule along y, with its bar centred on x = 88.
          sliderBY = (103 - sliderOffset - sliderBase * (verticalSlide / Math.abs(verticalSlide)) + verticalSlide * sliderSpacing + 
          arcadeArrowOffsetY);
        } else {
          sliderBY = (103 - sliderOffset + arcadeArrowOffsetY);
        }
        sliderBHeight = (sliderHandleBase + 
          2 * ((Math.abs(verticalSlide) - 1) / 2));
        sliderBX = (88 - (sliderBHeight >> 1) + arcadeArrowOffsetX);
        graphics.setColor(foregroundColor);
        graphics.fillRect(sliderBX, sliderBY, sliderBHeight, sliderHandleWidth);

      }
      
      drawingSlider = false;
      return;
    }
    
    sceneDrawn = false;
    // The buffer renderScene composed already holds scene, clothes and overlays, so it is drawn
    // as-is.
    graphics.drawImage(backgroundImage, 0, 0, 20); // Отрисовка картинок позади текстов
    if (currentChoices != null) {
      // The panel is 5 pixels plus one line height per text line: two lines of height 12 give 29
      // pixels and a top at 206 - 29 = 177.
      choiceBoxHeight = (5 + 
        currentChoices[choiceIndex].length * regularFont.lineHeight);
    } else {
      choiceBoxHeight = 0;
    }
    int boxY = 206 - choiceBoxHeight;
    // A full repaint during the sliders draws both handles at their current values and sets
    // sceneDrawn so the following paints take the fast path.
    if ((choiceMade) && (hudState < 0)) {
      if ((sceneStep == 2) || (sceneStep == 3)) {
        if (horizontalSlide != 0) {
          sliderAX = (88 - sliderOffset - sliderBase * (horizontalSlide / Math.abs(horizontalSlide)) + horizontalSlide * sliderSpacing + 
          arcadeArrowOffsetX);
        } else
          sliderAX = (88 - sliderOffset + arcadeArrowOffsetX);
        sliderAHeight = (sliderHandleBase + (Math.abs(horizontalSlide) - 1 >> 
          1 << 1));
        sliderAY = (103 - (sliderAHeight >> 1) + arcadeArrowOffsetY);
        graphics.setColor(foregroundColor);
        graphics.fillRect(sliderAX, sliderAY, sliderHandleWidth, sliderAHeight);
        sceneDrawn = true;
      }
      if (sceneStep == 3) {
        if (verticalSlide != 0) {
          sliderBY = (103 - sliderOffset - sliderBase * (verticalSlide / Math.abs(verticalSlide)) + verticalSlide * sliderSpacing + 
          arcadeArrowOffsetY);
        } else
          sliderBY = (103 - sliderOffset + arcadeArrowOffsetY);
        sliderBHeight = (sliderHandleBase + 
          2 * ((Math.abs(verticalSlide) - 1) / 2));
        sliderBX = (88 - (sliderBHeight >> 1) + arcadeArrowOffsetX);
        graphics.setColor(foregroundColor);
        graphics.fillRect(sliderBX, sliderBY, sliderBHeight, sliderHandleWidth);
      }
    }
    
    // The text panel is hidden while the sliders run and while frameMode is 0.
    if ((sceneStep != 2) && (sceneStep != 3) && (frameMode != 0)) {
      boolean isArrowed = false;
      // Side arrows show for D and C frames with more than one line and for A frames in step 1
      // with more than three lines; J and V frames never show them.
      if (((frameMode == 1) && 
        ((currentFrame.frameType == 'D') || 
        (currentFrame.frameType == 'C') || 
        (currentFrame.frameType == 'J') || 
        (currentFrame.frameType == 'V')) && (currentFrame.count > 1))) {
        isArrowed = true;
      }
      
      if (((frameMode == 1) && (sceneStep == 1) && (currentFrame.count > 3))) {
        isArrowed = true;
      }
      
      if ((frameMode == 1) && 
        ((currentFrame.frameType == 'J') || (currentFrame.frameType == 'V'))) {
        isArrowed = false;
      }
      
      if (frameMode == 1) {
        if (currentFrame.answerCodes[choiceIndex] >= 0) {
          // arrowImage is a strip of square frames of side getHeight; answer code n shows frame n,
          // so with height 16 code 2 is read from x = 32.
          drawClipped(graphics, arrowImage, 5, 
            boxY - 1 - arrowImage.getHeight(), 
            arrowImage.getHeight(), arrowImage.getHeight(), 
            arrowImage.getHeight() * currentFrame.answerCodes[choiceIndex], 0);
        }
        

        if (isArrowed) {
          graphics.setColor(accentColor);
        }
        else if (currentFrame.answerCodes[choiceIndex] >= 0) {
          graphics.setColor(unselectedColor);
        } else {
          graphics.setColor(emptyItemColor);
        }
      }
      else if ((frameMode == 2) && 
        (currentFrame.answerCodes[choiceIndex + 
        currentFrame.count] >= 0))
      {
        drawClipped(graphics, arrowImage, 5, 
          boxY - 1 - arrowImage.getHeight(), 
          arrowImage.getHeight(), arrowImage.getHeight(), 
          arrowImage.getHeight() * currentFrame.answerCodes[(choiceIndex + 
          currentFrame.count)], 0);
      }
      
      // Panel colour comes from the answer code of the shown line, at choiceIndex in mode 1 and
      // choiceIndex + count in mode 2: 0 gives the pulsing accent colour when arrowed and
      // unselectedColor otherwise, 1..6 partItemColor, any other code emptyItemColor.
      switch (currentFrame.answerCodes[(choiceIndex + (
        frameMode == 2 ? 
        currentFrame.count : 
        0))])
      {
      case 0: 
        if (isArrowed) {
          graphics.setColor(accentColor);
        } else {
          graphics.setColor(unselectedColor);
        }
        break;
      case 1: 
      case 2: 
      case 3: 
      case 4: 
      case 5: 
      case 6: 
        graphics.setColor(partItemColor);
        break;
      default: 
        graphics.setColor(emptyItemColor);
      }
      
      // Rounded panel with a white outer and a black inner outline, one pixel apart.
      graphics.fillRoundRect(0, boxY - 1, 175, 206 - boxY, 12, 12);
      
      graphics.setColor(backgroundColor);
      graphics.drawRoundRect(0, boxY - 1, 175, 206 - boxY, 12, 12);

      graphics.setColor(foregroundColor);
      graphics.drawRoundRect(1, boxY, 173, 206 - boxY - 2, 12, 12);

      
      graphics.setColor(foregroundColor);
      
      if (currentChoices != null) {
        // Text lines are centred vertically in the panel.
        drawTextLines(graphics, 
          currentChoices[choiceIndex], 88, 
          (206 + boxY - 1) / 2, regularFont, true, 0);
      }
      

      if (isArrowed) {
        // Arrows move in by animOffset / 100 pixels, so an offset of 250 shifts each arrow 2
        // pixels.
        drawClipped(graphics, arrowIcon, 
          arrowInset + animOffset / 100 + 1, 
          (206 + boxY) / 2 - arrowIcon.getHeight() / 4 - 1, 
          arrowIcon.getWidth() / 2, arrowIcon.getHeight() / 2, 0, 0);
        
        drawClipped(graphics, arrowIcon, 
          176 - arrowInset - arrowIcon.getWidth() / 2 - 
          animOffset / 100, (206 + boxY) / 2 - arrowIcon.getHeight() / 4 - 
          1, arrowIcon.getWidth() / 2, 
          arrowIcon.getHeight() / 2, arrowIcon.getWidth() / 2, 0);
      }
    }
  }
  // Обработка клавиш во время игры.
  private void handleSceneKey(int key)
  {
    // The pause menu opens either through softKey2 as mapped by getGameAction or when the raw key
    // code equals softKey2 with either sign.
    if (getGameAction(key) == softKey2) {
      openSubMenu(true);
      return;
    }
    // Код второй софт-клавиши, в том числе со знаком минус
    if ((key == softKey2) || (key == -softKey2)) {
      openSubMenu(true);
      return;
    }
    if (getGameAction(key) == FIRE) {
      advanceScene();
      return;
    }
    
    int optionCount = -1;
    if (((currentFrame.frameType == 'D') || (currentFrame.frameType == 'C')) && (
      (frameMode == 1))) {
      optionCount = currentFrame.count;
    }
    
    // An A frame's last two lines are result texts, so only count - 2 of its lines can be chosen.
    if ((currentFrame.frameType == 'A') && (sceneStep == 1) && (frameMode == 1))
      optionCount = currentFrame.count - 2;
    if (optionCount > 0) {
      switch (getGameAction(key)) {
      case LEFT: 
        choiceIndex = 
          wrapIndex(--choiceIndex, optionCount);
        repaint();
        return;
      case RIGHT: 
        choiceIndex = 
          wrapIndex(++choiceIndex, optionCount);
        repaint();
        return;
      }
    }
    
    if (currentFrame.frameType == 'A') {
      return;
    }
    

    if ((key != 1) && (key != 6) && (key != 2) && (key != 5)) {
      return;
    }
  }
  // Переход к следующему шагу сценария с пропуском пустых реплик
  private void advanceScene()
  {
    processScenarioStep();
    
    // An 'E' frame stops here unless it is still in mode 1.
    if ((currentFrame.frameType == 'E') && 
      (frameMode != 1)) {
      return;
    }
    
    // Lines whose first packed int equals that of the encoded "(-)" marker are skipped by stepping
    // again, so empty replies never stay on screen.
    if ((currentChoices != null) && (
      (sceneStep != 2) && 
      (sceneStep != 3) && 
      (currentChoices[choiceIndex][0][0] == textCodec.encode("(-)")[0])))
    {

      advanceScene();
    }
  }
  // Один шаг сценария: смена реплики, этапа мини-игры или кадра.
  private void processScenarioStep()
  {
    // During steps 2 and 3 a press counts only while the slider is moving; the press that stops it
    // is handled below.
    if (((
      sceneStep == 2) || (sceneStep == 3)) && (!animating)) {
      return;
    }
    
    // In mode 1 the first press switches the same line to its right-hand text; only the next press
    // moves the story on. Step 5 and 'E' frames skip this switch.
    if ((frameMode == 1) && (
      (sceneStep != 5) && (currentFrame.frameType != 'E')))
    {
      frameMode = 2;
      currentChoices = currentFrame.subTextLines;
      repaint();
      return;
    }
    
    if (choiceMade) {
      // Step 1 to 5: with two choices and index 1, the clothes mask is jumpTargets[3], progress
      // becomes 2 and the later target is jumpTargets[4]; progress is stored before choiceIndex is
      // overwritten with count - 2, the first result line.
      if (sceneStep == 1) {
        sceneStep = 5;
        frameMode = 1;
        currentChoices = 
          currentFrame.textLines;
        
        clothesMask = currentFrame.jumpTargets[(
          choiceIndex * 2 + 1)];
        

        frameProgress[currentFrame.frameId] = choiceIndex + 1;
        

        jumpTarget = (choiceIndex * 2 + 2);
        
        choiceIndex = (currentChoices.length - 2);
        renderScene(currentFrame.imageKey, true);
        repaint();
        return;
      }
      
      // Step 5 to 2: shows the right text of the result line and starts slider A.
      if (sceneStep == 5) {
        sceneStep = 2;
        animating = true;
        frameMode = 2;
        currentChoices = 
          currentFrame.subTextLines;
        
        renderScene(currentFrame.imageKey, true);
        repaint();
        return;
      }
      
      // Step 2 to 3: stops slider A, paints its final position before the 700 ms pause, then
      // starts slider B from dragOffset.
      if (sceneStep == 2) {
        animating = false;
        repaint();
        serviceRepaints();
        
        frameMode = 2;
        
        sceneDrawn = false;
        
        waitDelay(700);
        
        sceneStep = 3;
        verticalSlide = dragOffset;
        renderScene(currentFrame.imageKey, false);
        animating = true;
        return;
      }
      
      if (sceneStep == 3) {
        animating = false;
        repaint();
        serviceRepaints();
        
        waitDelay(350);
        
        // Both sliders must stop within the radius: with radius 2, slides -1 and 2 win, while any
        // slide of 3 misses.
        if ((Math.abs(horizontalSlide) <= winningAreaRadius) && (Math.abs(verticalSlide) <= winningAreaRadius)) {
          lastChoiceOk = true;
          showFilm = false;
        } else {
          lastChoiceOk = false;
          showFilm = true;
        }
        
        sceneStep = 4;
        frameMode = 2;
        // Step 4 shows the right text of line count - 2 over the film overlay, with Zb.png added
        // on a miss.
        choiceIndex = (currentFrame.count - 2);
        currentChoices = 
          currentFrame.subTextLines;
        
        renderScene(currentFrame.imageKey, true);
        repaint();
        return;
      }
      
      // A hit shows line count - 1 and keeps jumpTarget, so after the mode-2 switch the next press
      // follows the chosen target.
      if (sceneStep == 4) {
        if (lastChoiceOk) {
          choiceIndex = (currentFrame.count - 1);
          frameMode = 1;
          currentChoices = 
            currentFrame.textLines;
          choiceMade = false;
          
          arcadeInMenu = false;
          repaint();
          return;
        }
        // A miss clears jumpTarget and resets choiceIndex, so the code below follows
        // jumpTargets[0], and it offers the arcade item in the main menu.
        choiceMade = false;
        
        if (lastChoiceOk) {
          sceneStep = -1;
        }
        jumpTarget = -1;
        
        arcadeInMenu = true;
        choiceIndex = 0;
        frameMode = 1;
      }
    }
    // Переход к следующему кадру сценария.
    if (currentFrame == null) {
     // A new game starts at the first frame in the vector.
     currentFrame = (ScenarioFrame)scenarioFrames.firstElement();
      frameMode = 1;
      showFilm = false;
    } else if (!choiceMade) {
      // 'E' frames show their right text and move to the finish screen.
      if (currentFrame.frameType == 'E') {
        currentChoices = 
          currentFrame.subTextLines;
        
        frameMode = 2;
        
        new ActionThread(this, 4, 89).start();
        return;
      }
      
      // J frames branch on another frame's recorded progress: with jumpTargets[0] = 12 and
      // frameProgress[12] = 2, the target is jumpTargets[3]; progress 0 gives jumpTargets[1].
      if (currentFrame.frameType == 'J') {
        jumpTarget = 
          (frameProgress[currentFrame.jumpTargets[0]] + 1);
      }
      
      // A positive jumpTarget, set by an A frame hit or a J frame, wins over the shown choice;
      // step 4 is cleared only when the new frame is not an A frame.
      if (jumpTarget > 0) {
        gotoFrame(currentFrame.jumpTargets[jumpTarget]);
        
        jumpTarget = -1;
        
        if ((currentFrame.frameType != 'A') && (
          (sceneStep == 4))) {
          sceneStep = -1;
        }
      } else {
        if ((!choiceMade) && 
          (currentFrame.frameType != 'A') && (
          (sceneStep == 4))) {
          sceneStep = -1;
        }
        gotoFrame(currentFrame.jumpTargets[choiceIndex]);
      }
      
      // After a 999 target, gotoFrame went back to the previous frame: an A frame replays its
      // recorded choice straight into the result and sliders, and any other frame is left at once
      // along its jump for the current choiceIndex.
      if (jumpPending) {
        jumpPending = false;
        
        if (currentFrame.frameType == 'A') {
          choiceMade = true;
          
          frameMode = 2;
          sceneStep = 1;
          
          if (frameProgress[currentFrame.frameId] > 0) {
            choiceIndex = 
              (frameProgress[currentFrame.frameId] - 1);
          }
          
          advanceScene();
          return;
        }
        
        currentFrame = 
          ((ScenarioFrame)scenarioFrames
          .elementAt(currentFrame.jumpTargets[choiceIndex]));
      }
    }
    
    if (!choiceMade) {
      frameMode = 1;
      
      // Entering an A frame starts the choice step and draws clothes; the first A frame of a game
      // also records itself and the clothes mask for the arcade item.
      if (currentFrame.frameType == 'A') {
        choiceMade = true;
        
        frameMode = 1;
        sceneStep = 1;
        clothesChanged = true;
        
        if (arcadeIndex < 0) {
          arcadeIndex = currentFrame.frameId;
          savedClothesMask = clothesMask;
          arcadeInMenu = true;
        }
      }
      
      // A J frame shows the line matching the recorded progress of the frame it depends on.
      if (currentFrame.frameType == 'J') {
        choiceIndex = 
          frameProgress[currentFrame.jumpTargets[0]];
      } else if (currentFrame.frameType == 'V') {
        choiceIndex = frameProgress[currentFrame.frameId];
        if (choiceIndex >= currentFrame.count) {
          choiceIndex = (currentFrame.count - 1);
        }
      } else
        choiceIndex = 0;
      
      // The extra target of a C frame is its clothes mask; the scene is redrawn at once with the
      // new clothes.
      if (currentFrame.frameType == 'C') {
        clothesMask = currentFrame.jumpTargets[currentFrame.count];
        clothesChanged = true;
        
        System.out.println(new StringBuffer().append("#1. Clothes: ").append(clothesMask).toString());
        
        renderScene(currentFrame.imageKey, true);
      }
    }
    
    // Every step that reaches here shows the left texts of the now-current frame and renders its
    // image.
    currentChoices = currentFrame.textLines;
    

    renderScene(currentFrame.imageKey, false);
    repaint();
  }
  // Загружает фрэйм.
  private void gotoFrame(int frameId)
  {
    // A frames record progress when the choice is made, so it is not overwritten here with the
    // result line index.
    if (currentFrame.frameType != 'A') {
      frameProgress[currentFrame.frameId] = (choiceIndex + 1);
    }
    
    // Target 999 means back to the frame visited before this one, and flags jumpPending for
    // processScenarioStep.
    if (frameId == 999) {
      frameId = previousFrameId;
      jumpPending = true;
    }
    
    previousFrameId = currentFrame.frameId;
    currentFrame = ((ScenarioFrame)scenarioFrames.elementAt(frameId));
    
    // Clothes stay drawn only while the image stays the same.
    if (currentFrame.imageKey != lastImageId) {
      clothesChanged = false;
    }
  }
  // Рисует в буфер фон сцены с одеждой и наложениями.
  private void renderScene(int imageId, boolean forceRedraw)
  {
    System.gc();
    
    // The game draws into a mutable 176 by 206 buffer; an immutable image, such as the menu's
    // title, is replaced by a new buffer.
    if ((backgroundImage == null) || (!backgroundImage.isMutable()))
    {
      backgroundImage = null;
      
      System.gc();
      
      backgroundImage = Image.createImage(176, 206);
    }
    
    // Image key '@' reuses the last image.
    if (imageId == '@') {
      imageId = lastImageId;
    }
    
    // A new image key loads "/<key>.png" and forces a redraw; a load failure opens the error
    // screen.
    if (lastImageId != imageId) {
      sceneImage = null;
      forceRedraw = true;
      
      System.gc();
      
      try {
        sceneImage = 
          Image.createImage(new StringBuffer().append("/").append((char)imageId).append(".png").toString());

      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        showError(new StringBuffer().append("Cant load /").append((char)imageId).append(".png").toString());

        return;
      }
      
      lastImageId = currentFrame.imageKey;
    }
    
    Graphics graphics = backgroundImage.getGraphics();
    
    if (forceRedraw) {
      graphics.drawImage(sceneImage, 0, 0, 0);
      
      // Clothes are drawn in every mini-game step and whenever clothesChanged is set: each of the
      // three low mask bits adds its part image at its fixed offset, so mask 5 adds part1 and
      // part3.
      if ((sceneStep == 4) || (sceneStep == 2) || (sceneStep == 3) || (sceneStep == 1) || (
        (sceneStep == 5)) || (clothesChanged))
      {

        for (int part = 0; part < 3; part++) {
          try
          {
            if ((clothesMask & bitMasks[part]) > 0) {
              graphics.drawImage(
                Image.createImage(
                new StringBuffer().append("/part").append(part + 1).append(".png").toString()), 
                partOffsetX[part], partOffsetY[part], 0);
            }
          }
          catch (IOException ex) {
            ex.printStackTrace();
          }
        }
      }
      
      // Step 4 centres the film overlay on the screen, with Zb.png under it after a miss.
      if (sceneStep == 4) {
        if (showFilm) {
          try {
            graphics.drawImage(
              Image.createImage("/Zb.png"), 
              88, 103, 3);
          } catch (IOException ex) {
            ex.printStackTrace();
            showError("Can't load Zb.png");
          }
          
        }
        
        try
        {
          graphics.drawImage(Image.createImage("/film.png"), 
            88, 103, 3);
        } catch (IOException ex) {
          ex.printStackTrace();
          showError("Can't load film.png");
        }
      }
      
      // During the sliders the hud image is centred over the scene while hudState is negative.
      if ((choiceMade) && ((sceneStep == 2) || (sceneStep == 3))) {
        try {
          if (hudState < 0) {
            graphics.drawImage(
              Image.createImage("/hud.png"), 
              88, 103, 3);
          }
        } catch (IOException ex) {
          ex.printStackTrace();
          showError("Can't load hud.png");
          return;
        }
      }
    }
  }
  
  /**
   * Switches every later paint and key to the error screen; the next key press exits through
   * quitApp.
   */
  private void showError(String msg) {
    screenState = STATE_ERROR;
    errorMessage = msg;
    
    repaint();
  }
  
  private void drawError(Graphics graphics)
  {
    graphics.setColor(backgroundColor);
    graphics.fillRect(0, 0, 176, 206);
    
    graphics.setColor(foregroundColor);
    // The message is wrapped at 158 pixels, so a backslash in it starts a new line, and centred on
    // the screen.
    drawTextLines(graphics, 
      regularFont.layoutLines(textCodec.encode(errorMessage), 
      158, breakChar, newlineChar), 
      88, 103, regularFont, true, 0);
  }
  
  private static void quitApp() {
    Main.currentMidlet.destroyApp(true);
  }
  /**
   * Рисует часть изображения (кадр из листа) с учетом текущей обрезки.
   */
  private static void drawClipped(Graphics graphics, Image image, int x, int y, int w, int h, int srcX, int srcY)
  {
    // Draws only the w by h window at (srcX, srcY) of a sprite sheet at (x, y), intersected with
    // the current clip, and restores the clip afterwards.
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    
    int left = Math.max(x, clipX);
    int top = Math.max(y, clipY);
    int right = Math.min(x + w, clipX + clipWidth);
    int bottom = Math.min(y + h, clipY + clipHeight);
    
    graphics.setClip(left, top, right - left, bottom - top);
    
    // When the window and clip do not overlap, or the overlap starts at a negative coordinate,
    // nothing is drawn.
    if ((left < 0) || (top < 0) || (right - left <= 0) || 
      (bottom - top <= 0)) {
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
      return;
    }
    
    graphics.clipRect(left, top, right - left, bottom - top);
    // Shifting the image by the source offset lines the wanted window up with (x, y).
    graphics.drawImage(image, x - srcX, y - srcY, 20);
    
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
  }
  
  private static void drawTextLines(Graphics graphics, int[][] lines, int cx, int cy, VectorFont font, boolean vcenter, int extraSpacing)
  {
    int currentY = cy;
    // With vcenter, the block is raised by half its height: three lines of height 12 start 18
    // pixels above cy.
    if (vcenter) {
      currentY -= lines.length * (font.lineHeight + extraSpacing) / 2;
    }
    
    for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
      font.drawText(graphics, lines[lineIdx], cx, 
        currentY + lineIdx * (font.lineHeight + extraSpacing), 17);
    }
  }
  
  /**
   * Wraps value into 0..bound - 1, also for negatives: -1 with bound 5 gives (-1 + 5) % 5 = 4, -6
   * gives (-6 + 10) % 5 = 4; a bound of 0 throws ArithmeticException.
   */
  public static int wrapIndex(int value, int bound)
  {
    if (value >= 0) return value % bound;
    return (value + (-value / bound + 1) * bound) % bound;
  }
  
  private static void drawOutlinedText(Graphics graphics, int[] text, int x, int y, int anchor, int outlineColor, VectorFont font)
  {
    int prevColor = graphics.getColor();
    
    // The outline is the text drawn one pixel off in each direction in outlineColor; the text
    // itself is drawn last in the colour the caller set.
    graphics.setColor(outlineColor);
    font.drawText(graphics, text, x + 1, y + 1, anchor);
    font.drawText(graphics, text, x - 1, y, anchor);
    font.drawText(graphics, text, x + 1, y, anchor);
    font.drawText(graphics, text, x, y - 1, anchor);
    font.drawText(graphics, text, x, y + 1, anchor);
    font.drawText(graphics, text, x - 1, y - 1, anchor);
    font.drawText(graphics, text, x - 1, y + 1, anchor);
    font.drawText(graphics, text, x + 1, y - 1, anchor);
    font.drawText(graphics, text, x + 1, y + 1, anchor);
    
    graphics.setColor(prevColor);
    font.drawText(graphics, text, x, y, anchor);
  }
  // Запускает поток с задержкой и ждет, пока он не сбросит threadWaiting
  private void waitDelay(int delay)
  {
    // Blocks the calling thread until threadWaiting is cleared, so a caller on the key path holds
    // further input until then.
    threadWaiting = true;
    
    new ActionThread(this, 8, delay).start();
    
    while (threadWaiting)
    {
      System.out.print("");
    }
    System.out.println("");
  }

  /**
   * The static accessors from here on each read, set, add to or subtract from one field of the
   * given canvas or one static constant, and return the resulting value.
   */
  public static int getBandTargetHalf(MainCanvas tmp)
  {
    return tmp.bandTargetHalf;
  }

  public static int getMenuFieldHeight()
  {
    return menuFieldHeight;
  }

  public static int getOptionsBoxHeight()
  {
    return optionsBoxHeight;
  }

  public static int getFinishFieldHeight()
  {
    return finishFieldHeight;
  }

  public static Image setTitleImage(MainCanvas tmp, Image val)
  {
    return tmp.titleImage = val;
  }

  public static void showErrorOn(MainCanvas obj, String msg)
  {
    obj.showError(msg);
  }

  public static Image setArrowIcon(MainCanvas tmp, Image val)
  {
    return tmp.arrowIcon = val;
  }

  public static Image setPendingImage(MainCanvas tmp, Image val)
  {
    return tmp.pendingImage = val;
  }

  /**
   * loadProgress is a percentage: drawLogo draws the bar below 100, and onLogoPressed acts only at
   * exactly 100.
   */
  public static int setLoadProgress(MainCanvas tmp, int val)
  {
    return tmp.loadProgress = val;
  }

  /**
   * The array needs one entry per frame id in scenarioFrames, since frame ids index it directly.
   */
  public static int[] setFrameProgress(MainCanvas tmp, int[] val)
  {
    return tmp.frameProgress = val;
  }

  public static Vector getScenarioFrames(MainCanvas tmp)
  {
    return tmp.scenarioFrames;
  }

  public static Image setArrowImage(MainCanvas tmp, Image val)
  {
    return tmp.arrowImage = val;
  }

  public static Image setSlotImage(MainCanvas tmp, Image val)
  {
    return tmp.slotImage = val;
  }

  public static int getLoadProgress(MainCanvas tmp)
  {
    return tmp.loadProgress;
  }

  public static int getMaxFrameTime()
  {
    return MainCanvas.maxFrameTime;
  }

  public static boolean setLogoReady(MainCanvas tmp, boolean val)
  {
    return tmp.logoReady = val;
  }

  public static int getScreenState()
  {
    return MainCanvas.screenState;
  }

  /**
   * Setting the state changes which draw method and key handler paint and keyPressed use.
   */
  public static int setScreenState(int s)
  {
    return MainCanvas.screenState = s;
  }

  public static int getPendingSlot(MainCanvas tmp)
  {
    return tmp.pendingSlot;
  }

  public static int setCursorPos(MainCanvas tmp, int val)
  {
    return tmp.cursorPos = val;
  }

  public static int setTargetPos(MainCanvas tmp, int val)
  {
    return tmp.targetPos = val;
  }

  public static int setPendingSlot(MainCanvas tmp, int val)
  {
    return tmp.pendingSlot = val;
  }

  public static int[][] setSlotLabels(MainCanvas tmp, int[][] val)
  {
    return tmp.slotLabels = val;
  }

  public static int[][] getCurrentMenuItems(MainCanvas tmp)
  {
    return tmp.currentMenuItems;
  }

  public static int[][] setSlotSubLabels(MainCanvas tmp, int[][] val)
  {
    return tmp.slotSubLabels = val;
  }

  public static int getMenuArrowMovementSize()
  {
    return MainCanvas.menuArrowMovementSize;
  }

  public static int getArrowMargin()
  {
    return MainCanvas.arrowMargin;
  }

  public static Image getArrowIcon(MainCanvas tmp)
  {
    return tmp.arrowIcon;
  }

  public static int getBreakChar(MainCanvas tmp)
  {
    return tmp.breakChar;
  }

  public static int getNewlineChar(MainCanvas tmp)
  {
    return tmp.newlineChar;
  }

  public static VectorFont getTitleFont(MainCanvas tmp)
  {
    return tmp.titleFont;
  }

  public static int[][] getSlotLabels(MainCanvas tmp)
  {
    return tmp.slotLabels;
  }

  public static int[][] getSlotSubLabels(MainCanvas tmp)
  {
    return tmp.slotSubLabels;
  }

  public static int[][] setSlotActions(MainCanvas tmp, int[][] val)
  {
    return tmp.slotActions = val;
  }

  public static int[] setSlotOffsets(MainCanvas tmp, int[] val)
  {
    return tmp.slotOffsets = val;
  }

  public static int[] getCurrentMenuIcons(MainCanvas tmp)
  {
    return tmp.currentMenuIcons;
  }

  /**
   * Value 3 clips the slot strip to the band and moves cursorPos with each key.
   */
  public static int setLayoutMode(MainCanvas tmp, int val)
  {
    return tmp.layoutMode = val;
  }

  public static int getMenuKind(MainCanvas tmp)
  {
    return tmp.menuKind;
  }

  public static int setArrowSwingStep(MainCanvas tmp, int val)
  {
    return tmp.arrowSwingStep = val;
  }

  public static int getMenuArrowMovementStep()
  {
    return MainCanvas.menuArrowMovementStep;
  }

  public static int setArrowOffset(MainCanvas tmp, int val)
  {
    return tmp.arrowOffset = val;
  }

  public static int getTargetPos(MainCanvas tmp)
  {
    return tmp.targetPos;
  }

  public static int getCursorPos(MainCanvas tmp)
  {
    return tmp.cursorPos;
  }

  public static int getSlideOffset(MainCanvas tmp)
  {
    return tmp.slideOffset;
  }

  public static int getMenuIconsWidth()
  {
    return MainCanvas.menuIconsWidth;
  }

  public static int getSlotSpacing(MainCanvas tmp)
  {
    return tmp.slotSpacing;
  }

  public static int getSlotCount()
  {
    return MainCanvas.slotCount;
  }

  public static int getArrowMoveStep()
  {
    return MainCanvas.arrowMoveStep;
  }

  public static int addSlideOffset(MainCanvas tmp, int val)
  {
    return tmp.slideOffset += val;
  }

  /**
   * handleMenuKey blocks new moves once cursorPos trails targetPos by a full turn.
   */
  public static int addCursorPos(MainCanvas tmp, int val)
  {
    return tmp.cursorPos += val;
  }

  public static int subtractSlideOffset(MainCanvas tmp, int val)
  {
    return tmp.slideOffset -= val;
  }

  public static int setSlideOffset(MainCanvas tmp, int val)
  {
    return tmp.slideOffset = val;
  }

  public static int addArrowOffset(MainCanvas tmp, int val)
  {
    return tmp.arrowOffset += val;
  }

  public static int getArrowSwingStep(MainCanvas tmp)
  {
    return tmp.arrowSwingStep;
  }

  public static int addFocusColor(MainCanvas tmp, int val)
  {
    return tmp.activeFocusColor += val;
  }

  public static int getFocusColorStep(MainCanvas tmp)
  {
    return tmp.activeFocusColorStep;
  }

  public static int getArrowOffset(MainCanvas tmp)
  {
    return tmp.arrowOffset;
  }

  public static int setFocusColorStep(MainCanvas tmp, int val)
  {
    return tmp.activeFocusColorStep = val;
  }

  public static int getMenuAnimBaseInterval()
  {
    return MainCanvas.menuAnimBaseInterval;
  }

  public static int getSceneStep(MainCanvas tmp)
  {
    return tmp.sceneStep;
  }

  public static int getMenuAnimOpeningSpeed()
  {
    return MainCanvas.menuAnimOpeningSpeed;
  }

  public static int getMenuAnimOpeningMinSpeed()
  {
    return MainCanvas.menuAnimOpeningMinSpeed;
  }

  public static int addBandTargetHalf(MainCanvas tmp, int val)
  {
    return tmp.bandTargetHalf += val;
  }

  /**
   * A half height of 0 or less makes the band screens draw only their background.
   */
  public static int setBandTargetHalf(MainCanvas tmp, int val)
  {
    return tmp.bandTargetHalf = val;
  }

  public static int getMenuAnimClosingSpeed()
  {
    return MainCanvas.menuAnimClosingSpeed;
  }

  public static int subtractBandTargetHalf(MainCanvas tmp, int val)
  {
    return tmp.bandTargetHalf -= val;
  }

  public static int getFrameMode(MainCanvas tmp)
  {
    return tmp.frameMode;
  }

  /**
   * The accent colour fills the text panel for arrowed lines in drawScene.
   */
  public static int addAccentColor(MainCanvas tmp, int val)
  {
    return tmp.accentColor += val;
  }

  public static int getAccentColorStep(MainCanvas tmp)
  {
    return tmp.accentColorStep;
  }

  public static int getAccentColor(MainCanvas tmp)
  {
    return tmp.accentColor;
  }

  public static int setAccentColor(MainCanvas tmp, int val)
  {
    return tmp.accentColor = val;
  }

  public static int setAccentColorStep(MainCanvas tmp, int val)
  {
    return tmp.accentColorStep = val;
  }

  public static int addAnimOffset(MainCanvas tmp, int val)
  {
    return tmp.animOffset += val;
  }

  public static int getAnimSpeed(MainCanvas tmp)
  {
    return tmp.animSpeed;
  }

  public static int getAnimOffset(MainCanvas tmp)
  {
    return tmp.animOffset;
  }

  /**
   * drawScene divides animOffset by 100 to get the arrow shift in pixels.
   */
  public static int setAnimOffset(MainCanvas tmp, int val)
  {
    return tmp.animOffset = val;
  }

  public static int setAnimSpeed(MainCanvas tmp, int val)
  {
    return tmp.animSpeed = val;
  }

  public static int getMaxAnimDelay()
  {
    return MainCanvas.MAX_ANIM_DELAY;
  }

  /**
   * True only while drawScene is on its fast path redrawing a slider handle.
   */
  public static boolean isDrawingSlider(MainCanvas tmp)
  {
    return tmp.drawingSlider;
  }

  public static int getArcadeArrowMoveStep()
  {
    return MainCanvas.arcadeArrowMoveStep;
  }

  public static int getArcadeArrowMoveSize()
  {
    return MainCanvas.arcadeArrowMoveSize;
  }

  /**
   * drawScene copies this into the active slider's value while the mini-game is animating.
   */
  public static int setDragOffset(MainCanvas tmp, int val)
  {
    return tmp.dragOffset = val;
  }

  public static int getDragOffset(MainCanvas tmp)
  {
    return tmp.dragOffset;
  }

  public static int getArcadeArrowMoveSpeed()
  {
    return MainCanvas.arcadeArrowMoveSpeed;
  }
  
}
