/*
 * Checks start-up: loading ends at the press-any-key screen, the scenario headers parse as
 * expected, and two failures lead to the error screen, state 99. Tests run in name order on one
 * midlet, and t3 leaves the error screen up for t4.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
  @BeforeClass
  public static void startPhone() throws Exception {
    Phone.start();
  }

  @Test
  public void t1_loadingReachesPressAnyKey() throws Exception {
    // State 1 with progress 100 is where loading stops.
    assertEquals(1, MainCanvas.getScreenState());
    assertEquals(100, MainCanvas.getLoadProgress(Phone.canvas));
    assertTrue(((Boolean) Phone.field("logoReady")).booleanValue());
  }

  @Test
  public void t2_scenarioHeadersAreParsed() throws Exception {
    ScenarioFrame arcade = (ScenarioFrame) MainCanvas.getScenarioFrames(Phone.canvas).elementAt(5);
    assertEquals('d', arcade.imageKey);
    assertEquals('A', arcade.frameType);
    // A: два выбора, затем строка съемки и строка удачи
    assertEquals(4, arcade.count);
    // Two choice codes, then -1 for the remaining six of the eight codes (twice count).
    assertArrayEquals(new int[] {1, 4, -1, -1, -1, -1, -1, -1}, arcade.answerCodes);
    assertArrayEquals(new int[] {7, 3, 6, 5, 6}, arcade.jumpTargets);
    ScenarioFrame branch = (ScenarioFrame) MainCanvas.getScenarioFrames(Phone.canvas).elementAt(4);
    // J: строк на одну больше ответов; переходы: кадр вопроса, без ответа, по одному на ответ
    assertEquals(3, branch.count);
    assertArrayEquals(new int[] {2, 5, 5, 5}, branch.jumpTargets);
    ScenarioFrame dressing = (ScenarioFrame) MainCanvas.getScenarioFrames(Phone.canvas).elementAt(2);
    // The dressing frame has one jump target beyond its count.
    assertEquals(1, dressing.jumpTargets[dressing.count]);
    assertArrayEquals(Phone.encode("It is hers now!"), dressing.subTextLines[0][0]);
  }

  @Test
  public void t3_newGameWithoutItsFirstPictureKeepsTheErrorScreen() throws Exception {
    // Картинки /z.png в наборе нет
    ((ScenarioFrame) MainCanvas.getScenarioFrames(Phone.canvas).elementAt(0)).imageKey = 'z';
    // FIRE for the sound menu, for "Music on" and for "New game"; loading the first frame's
    // picture then fails.
    Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
    assertEquals(99, MainCanvas.getScreenState());
    assertEquals("Cant load /z.png", Phone.field("errorMessage"));
  }

  @Test
  public void t4_brokenSettingShowsErrorAndAnyKeyEndsTheMidlet() throws Exception {
    // Removing a required key and reading the constants again brings up the error screen directly.
    Phone.canvas.textTable.remove("LOGO_BAR_WIDTH");
    Phone.canvas.loadLayoutConstants();
    assertEquals(99, MainCanvas.getScreenState());
    assertEquals("Can't read LOGO_BAR_WIDTH", Phone.field("errorMessage"));
    // Any key on the error screen ends the midlet, and the Settings store then exists.
    Phone.press(Phone.LEFT);
    Phone.waitUntil(() -> RecordStore.listRecordStores() != null);
    assertEquals("Settings", RecordStore.listRecordStores()[0]);
  }
}
