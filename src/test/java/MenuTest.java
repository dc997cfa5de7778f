/*
 * Drives the sound menu, main menu, options and instructions through a headless phone, each test
 * starting where the previous one stopped. Key presses wait until transitions and slides settle,
 * so each assertion sees the final state. States 3, 5 and 6 are checked as the main menu,
 * instructions and options, and the last test reads the settings record written on exit.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * All tests share one running midlet, so their order matters; NAME_ASCENDING with the t1 to t6
 * prefixes fixes it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
  @BeforeClass
  public static void startPhone() throws Exception {
    Phone.start();
    // FIRE leaves the press-any-key screen for the sound menu.
    Phone.press(Phone.FIRE);
  }

  @Test
  public void t1_soundMenuMusicOnOpensMainMenu() throws Exception {
    assertEquals(3, MainCanvas.getScreenState());
    // Two items repeat until there are six slots
    assertEquals(6, MainCanvas.getSlotLabels(Phone.canvas).length);
    assertArrayEquals(Phone.encode("Music on"), Phone.menuLabel());
    Phone.press(Phone.RIGHT);
    assertArrayEquals(Phone.encode("Music off"), Phone.menuLabel());
    // Confirming "Music on" starts the player and opens the main menu, its items repeated to ten
    // slots.
    Phone.press(Phone.LEFT, Phone.FIRE);
    assertTrue(MainCanvas.soundOn);
    Phone.waitUntil(() -> MainCanvas.musicPlayer.getState() == Player.STARTED);
    assertEquals(10, MainCanvas.getSlotLabels(Phone.canvas).length);
    assertArrayEquals(Phone.encode("New game"), Phone.menuLabel());
  }

  @Test
  public void t2_mainMenuSlidesBothWays() throws Exception {
    Phone.press(Phone.RIGHT);
    assertEquals(1, MainCanvas.getCursorPos(Phone.canvas));
    assertArrayEquals(Phone.encode("Options"), Phone.menuLabel());
    Phone.press(Phone.LEFT, Phone.LEFT);
    // The cursor may go negative; menuLabel wraps it onto the slot list.
    assertEquals(-1, MainCanvas.getCursorPos(Phone.canvas));
    assertArrayEquals(Phone.encode("Exit"), Phone.menuLabel());
    Phone.press(Phone.RIGHT);
  }

  @Test
  public void t3_optionsKeepVolumeWithinOneToNine() throws Exception {
    // Nine presses each way show that the volume level stops at 1 and at 9.
    Phone.press(Phone.RIGHT, Phone.FIRE);
    assertEquals(6, MainCanvas.getScreenState());
    Phone.press(Phone.UP, Phone.UP);
    for (int i = 0; i < 9; i++) Phone.press(Phone.LEFT);
    assertEquals(1, MainCanvas.volumeLevel);
    for (int i = 0; i < 9; i++) Phone.press(Phone.RIGHT);
    assertEquals(9, MainCanvas.volumeLevel);
    // The row below the volume switches sound off with LEFT and on with RIGHT.
    Phone.press(Phone.DOWN, Phone.LEFT);
    assertFalse(MainCanvas.soundOn);
    Phone.press(Phone.RIGHT);
    assertTrue(MainCanvas.soundOn);
    Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
    // Leaving options returns to the menu on Options, the item that opened it.
    assertEquals(3, MainCanvas.getScreenState());
    assertArrayEquals(Phone.encode("Options"), Phone.menuLabel());
  }

  @Test
  public void t4_instructionsScrollAndReturn() throws Exception {
    Phone.press(Phone.RIGHT, Phone.FIRE);
    assertEquals(5, MainCanvas.getScreenState());
    Phone.press(Phone.UP);
    // UP at the top keeps the scroll offset at 0, and two DOWN presses reach 2.
    assertEquals(0, Phone.field("scrollOffset"));
    Phone.press(Phone.DOWN, Phone.DOWN);
    assertEquals(2, Phone.field("scrollOffset"));
    Phone.press(Phone.FIRE);
    assertEquals(3, MainCanvas.getScreenState());
    assertArrayEquals(Phone.encode("Instructions"), Phone.menuLabel());
  }

  @Test
  public void t5_musicPausesWhileHidden() throws Exception {
    // Так телефон сворачивает игру и разворачивает ее
    MIDletBridge.getMIDletAccess(Main.currentMidlet).pauseApp();
    // pauseApp must stop the player, and startApp must start it again.
    Phone.waitUntil(() -> MainCanvas.musicPlayer.getState() != Player.STARTED);
    MIDletBridge.getMIDletAccess(Main.currentMidlet).startApp();
    Phone.waitUntil(() -> MainCanvas.musicPlayer.getState() == Player.STARTED);
  }

  @Test
  public void t6_exitSavesSettingsThatTheNextStartReads() throws Exception {
    // Exit is two places right of Instructions; the wait ends once a record store exists.
    Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
    Phone.waitUntil(() -> RecordStore.listRecordStores() != null);
    RecordStore store = RecordStore.openRecordStore("Settings", false);
    DataInputStream settings = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    // Record layout: a boolean for sound, then an int for the volume level.
    assertTrue(settings.readBoolean());
    assertEquals(9, settings.readInt());
    store.closeRecordStore();
    // These changed values must be overwritten by loadSettings from the saved record.
    MainCanvas.volumeLevel = 4;
    MainCanvas.soundOn = false;
    MainCanvas.loadSettings();
    assertEquals(9, MainCanvas.volumeLevel);
    assertTrue(MainCanvas.soundOn);
  }
}
