import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingTest {
  @Test
  public void loadingReachesPressAnyKey() throws Exception {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Main"});
    for (int i = 0; i < 100 && !MainCanvas.loadingDone; i++) Thread.sleep(100);
    assertTrue(MainCanvas.loadingDone);
    assertEquals(1, MainCanvas.getScreenState());
  }
}
