/*
 * Starts the midlet and returns its canvas only after loading is done. Each key press blocks until
 * input is unblocked and the menu cursor has reached its target, so tests can assert right after
 * pressing. It also reads private canvas fields by reflection and encodes expected text with the
 * game's charset.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Помощник тестов: запускает Main в MicroEmulator без окна и нажимает клавиши телефона */
final class Phone {
  /**
   * Key codes given to keyPressed: negative values for the arrows, fire and the right soft key.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7;
  static MainCanvas canvas;

  static MainCanvas start() throws Exception {
    Headless.main(new String[] {"--appclassloader", "system", "Main"});
    waitUntil(() -> MainCanvas.loadingDone);
    canvas = (MainCanvas) Display.getDisplay(Main.currentMidlet).getCurrent();
    return canvas;
  }

  static void press(int... keys) throws Exception {
    for (int key : keys) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      // The pause lets the key's transition set inputBlocked before the settle condition is
      // checked.
      Thread.sleep(200);
      waitUntil(() -> !MainCanvas.inputBlocked
        && MainCanvas.getCursorPos(canvas) == MainCanvas.getTargetPos(canvas));
    }
  }

  static void waitUntil(Callable<Boolean> condition) throws Exception {
    // Polls up to 100 times at 50 ms, about five seconds, then asserts, so a timeout fails the
    // test.
    for (int i = 0; i < 100 && !condition.call(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.call());
  }

  static Object field(String name) throws Exception {
    Field field = MainCanvas.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(canvas);
  }
  // Надпись под центральным слотом меню
  static int[] menuLabel() {
    int[][] labels = MainCanvas.getSlotLabels(canvas);
    // Uses the target rather than the cursor, and wrapIndex maps negative positions onto the
    // array.
    return labels[MainCanvas.wrapIndex(MainCanvas.getTargetPos(canvas), labels.length)];
  }

  static int[] encode(String text) throws Exception {
    return new TextCodec("/charset.txt.JUTF", true).encode(text);
  }
}
