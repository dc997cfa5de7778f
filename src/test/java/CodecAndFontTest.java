/*
 * Unit tests for TextCodec packing and VectorFont line layout, using resource files; the space and
 * backslash codes are found by encoding them, so no charset positions are hard-coded.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CodecAndFontTest {
  private final TextCodec codec;
  private final VectorFont font;
  private final int space, newline;

  public CodecAndFontTest() throws Exception {
    codec = new TextCodec("/charset.txt.JUTF", true);
    font = new VectorFont("/ls_12.font");
    // Space is the first packed code, in the low byte, and backslash is the second; layout treats
    // backslash as a forced line break.
    int special = codec.encode(" \\")[0];
    space = special & 0xFF;
    newline = special >> 8 & 0xFF;
  }

  @Test
  public void encodePacksThreeCodesFirstInLowByte() {
    // Код - место в наборе с единицы: ' ' - 1, '!' - 2, 'A' - 34
    assertArrayEquals(new int[] {1 | 2 << 8 | 34 << 16, 34}, codec.encode(" !AA"));
    assertArrayEquals(new int[0], codec.encode(""));
  }

  @Test
  public void unknownCharactersAreSkippedOrRefused() throws Exception {
    // With skipping on, an unknown character vanishes and leaves no gap.
    assertArrayEquals(codec.encode("ab"), codec.encode("a\u0416b"));
    try {
      new TextCodec("/charset.txt.JUTF", false).encode("\u0416");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void layoutBreaksAtSpacesWithinWidthAndAlwaysAtNewline() {
    // At width 50, "one two" fits on one line, "three" starts a new line, and the backslash forces
    // "four" onto a third.
    int[][] lines = font.layoutLines(codec.encode("one two three\\four"), 50, space, newline);
    assertEquals(3, lines.length);
    assertArrayEquals(codec.encode("one two"), lines[0]);
    assertArrayEquals(codec.encode("three"), lines[1]);
    assertArrayEquals(codec.encode("four"), lines[2]);
    // Слово шире строки стоит в строке одно
    assertEquals(2, font.layoutLines(codec.encode("a unbreakable"), 20, space, newline).length);
  }

  @Test
  public void dropCharsRepacks() {
    // Dropping the first character shifts the rest down one place and repacks them.
    assertArrayEquals(codec.encode("Keys"), VectorFont.dropChars(codec.encode("*Keys"), 1));
  }
}
