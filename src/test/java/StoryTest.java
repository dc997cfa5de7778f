/*
 * Plays one scripted story from a new game through the pause menu, dressing, a branch on an
 * earlier answer, the arcade mini-game with a miss and a hit, and the finish band. Each test
 * continues from where the previous one stopped. Progress is read from the private fields
 * currentFrame, choiceIndex, clothesMask and showFilm, and the scenario is padded with frame 10 so
 * the jump after frame 8 finds a frame.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
  @BeforeClass
  public static void startNewGame() throws Exception {
    Phone.start();
    // Номер 009 в сценарии пропущен: за кадром 008 идет 010
    Vector frames = MainCanvas.getScenarioFrames(Phone.canvas);
    // setSize pads the list to ten entries, leaving index 9 empty, so the added frame lands at
    // index 10, matching its id.
    frames.setSize(10);
    frames.addElement(new ScenarioFrame(10, 'f', 'I', 1, 1));
    // FIRE on press-any-key, "Music on" and "New game" starts the story at state 10.
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
  }

  private static int frame() throws Exception {
    return ((ScenarioFrame) Phone.field("currentFrame")).frameId;
  }

  private static int[] shownLine() throws Exception {
    int[][][] choices = (int[][][]) Phone.field("currentChoices");
    // First line of the choice now shown.
    return choices[((Integer) Phone.field("choiceIndex")).intValue()][0];
  }
  // Ставит бегунок мини-игры и ждет, пока сцена его нарисует
  private static void aimAndFire(int offset) throws Exception {
    // Sets the slider directly; the sleep gives the scene time to draw it before FIRE stops it
    // there.
    MainCanvas.setDragOffset(Phone.canvas, offset);
    Thread.sleep(100);
    Phone.press(Phone.FIRE);
  }
  // Останавливает горизонтальный, затем вертикальный бегунок
  private static void shoot(int horizontal, int vertical) throws Exception {
    aimAndFire(horizontal);
    // Scene step 3 follows the first stop, and step 4 the second.
    Phone.waitUntil(() -> MainCanvas.getSceneStep(Phone.canvas) == 3);
    aimAndFire(vertical);
    Phone.waitUntil(() -> MainCanvas.getSceneStep(Phone.canvas) == 4);
  }

  @Test
  public void t1_newGameShowsFramesAndPassesOverEmptyReplies() throws Exception {
    assertEquals(10, MainCanvas.getScreenState());
    assertEquals(0, frame());
    Phone.press(Phone.FIRE);
    // After its first line, frame 0 shows no choices.
    assertNull(Phone.field("currentChoices"));
    Phone.press(Phone.FIRE, Phone.RIGHT);
    assertEquals(1, frame());
    assertEquals(1, Phone.field("choiceIndex"));
    // Ответ "(-)" пропускается
    Phone.press(Phone.FIRE);
    // Skipping the empty reply goes past frame 2 straight to frame 3.
    assertEquals(3, frame());
  }

  @Test
  public void t2_visitedFrameMovesOnToItsNextLine() throws Exception {
    // Frame 3 is reached again here, and the next presses show its next line, so choiceIndex
    // becomes 1.
    assertEquals(0, Phone.field("choiceIndex"));
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
    assertEquals(3, frame());
    assertEquals(1, Phone.field("choiceIndex"));
  }

  @Test
  public void t3_pauseMenuContinuesAtTheSamePlace() throws Exception {
    // The right soft key opens the pause menu over the game, in state 3 on "Continue".
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(3, MainCanvas.getScreenState());
    assertArrayEquals(Phone.encode("Continue"), Phone.menuLabel());
    Phone.press(Phone.FIRE);
    assertEquals(10, MainCanvas.getScreenState());
    assertEquals(3, frame());
    assertEquals(1, Phone.field("choiceIndex"));
  }

  @Test
  public void t4_dressingAndBranchOnEarlierAnswer() throws Exception {
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    assertEquals(2, frame());
    // clothesMask grows as a bitmask: 1 after the first purchase, 3 after the next.
    assertEquals(1, Phone.field("clothesMask"));
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertEquals(4, frame());
    // Платье куплено в кадре 2: вторая строка ветвления
    assertEquals(1, Phone.field("choiceIndex"));
  }

  @Test
  public void t5_arcadeMissShowsFilmAndTakesMissFrame() throws Exception {
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertEquals(5, frame());
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertEquals(3, Phone.field("clothesMask"));
    Phone.press(Phone.FIRE);
    assertEquals(2, MainCanvas.getSceneStep(Phone.canvas));
    // A horizontal stop at 8 misses, so the film is shown and the miss target, frame 7, follows.
    shoot(8, 0);
    assertTrue(((Boolean) Phone.field("showFilm")).booleanValue());
    Phone.press(Phone.FIRE);
    assertEquals(7, frame());
  }

  @Test
  public void t6_finishBandThenMainMenuOffersArcade() throws Exception {
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertEquals(8, frame());
    Phone.press(Phone.FIRE);
    // After frame 8 the finish band opens, in state 89.
    assertEquals(89, MainCanvas.getScreenState());
    assertArrayEquals(Phone.encode("See you tomorrow!"), shownLine());
    Phone.press(Phone.FIRE);
    assertEquals(3, MainCanvas.getScreenState());
    // Once the story is finished, the main menu offers Arcade.
    assertArrayEquals(Phone.encode("Arcade"), Phone.menuLabel());
  }

  @Test
  public void t7_arcadeHitGoesOnWithTheSavedClothes() throws Exception {
    Phone.press(Phone.FIRE);
    assertEquals(5, frame());
    // Arcade restarts at frame 5 with the saved clothes mask 1.
    assertEquals(1, Phone.field("clothesMask"));
    Phone.press(Phone.RIGHT, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    assertEquals(5, Phone.field("clothesMask"));
    // Both stops at 0 hit: no film, the hit line, and then frame 6.
    shoot(0, 0);
    assertFalse(((Boolean) Phone.field("showFilm")).booleanValue());
    Phone.press(Phone.FIRE);
    assertArrayEquals(Phone.encode("A perfect shot!"), shownLine());
    Phone.press(Phone.FIRE, Phone.FIRE);
    assertEquals(6, frame());
  }

  @Test
  public void t8_pauseMenuLeavesForMainMenu() throws Exception {
    // LEFT from "Continue" picks the item that leaves for the main menu, which clears the current
    // frame and offers "New game" again.
    Phone.press(Phone.SOFT_RIGHT, Phone.LEFT, Phone.FIRE);
    assertEquals(3, MainCanvas.getScreenState());
    assertNull(Phone.field("currentFrame"));
    assertArrayEquals(Phone.encode("New game"), Phone.menuLabel());
  }
}
